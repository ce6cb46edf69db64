/*
 * Presenter for the order list screen: it loads order pages from orderApi, polls page 1 every ten
 * seconds, cancels an order and clears its link on the local audio record, and passes login,
 * logout, order-update and ad events on to the view. pollDisposable is the only state of its own.
 * refreshOrders starts the poll, while loadOrderList only disposes it and loads nothing;
 * detachView calls loadOrderList before the base detach, so the poll ends along with the screen.
 */
package app.presenter2;

import app.contract.OrderListContract;
import app.media.RxTransformers;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import base.BasePresenter;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent.ToolFragmentAdDislikeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataOrderListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdataOrderEvent;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderListPresenter extends BasePresenter<OrderListContract.OrderListView>
        implements OrderListContract.OrderListPresenter {

    /**
     * Kept apart from addSubscription so the poll can be stopped and replaced on its own;
     * loadOrderList and refreshOrders both dispose it first, and detachView through loadOrderList.
     */
    public Disposable pollDisposable;

    @Override
    public void attachView(OrderListContract.OrderListView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Delivers five bus event types to the view on the main thread; both order-update event types
     * lead to the same reloadOrders call.
     */
    public final void subscribeEvents() {
        addSubscription(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event)));

        addSubscription(EventBus.getInstance().observe(UpdataOrderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUpdateOrderEvent(event)));

        addSubscription(EventBus.getInstance().observe(UpdataOrderListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUpdateOrderListEvent(event)));

        addSubscription(EventBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogoutEvent(event)));

        addSubscription(EventBus.getInstance().observe(ToolFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAdDislikeEvent(event)));
    }

    private void onLoginEvent(LoginEvent event) {
        view.showOrdersAfterLogin();
    }

    private void onUpdateOrderEvent(UpdataOrderEvent event) {
        view.reloadOrders();
    }

    private void onUpdateOrderListEvent(UpdataOrderListEvent event) {
        view.reloadOrders();
    }

    private void onLogoutEvent(LogoutEvent event) {
        view.showLoggedOut();
    }

    private void onAdDislikeEvent(ToolFragmentAdDislikeEvent event) {
        view.showAdDislikeSelected();
    }

    @Override
    public void detachView() {
        // The poll is stopped before the base detach because pollDisposable is not registered
        // through addSubscription.
        loadOrderList();
        super.detachView();
    }

    @Override
    public void loadOrderList() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    @Override
    public void refreshOrders() {
        // Disposing the old poll first means repeated calls restart the timer instead of running
        // several polls at once.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        // Every 10-second tick fetches page 1 again; the tick count is passed on but not used. A
        // tick whose request fails is skipped, so the poll goes on.
        pollDisposable = Observable.interval(10L, TimeUnit.SECONDS)
                .flatMap((Long time) -> Observable.wrap(requestOrderList(time)).onErrorResumeNext(Observable.empty()))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleErrors())
                .subscribeWith(new PresenterErrorObserver<List<VoiceTextOrderListBean>>(null) {
                    @Override
                    public void onNext(List<VoiceTextOrderListBean> beans) {
                        view.showOrderList(beans);
                    }
                });
    }

    /**
     * The page is always 1 and the tick value is ignored, so each poll replaces the first page
     * instead of paging further.
     */
    private ObservableSource<BaseResponse<List<VoiceTextOrderListBean>>> requestOrderList(
            Long time) {
        int page = 1;
        return orderApi.voiceTextOrderList(page);
    }

    /**
     * When the server returns status 1, the local audio record linked to this order, if any, loses
     * its order id, and its upload and conversion statuses go back to 0 with an empty cloud URL
     * before the audio list is refreshed. The server's message is shown as a toast whatever the
     * status.
     */
    @Override
    public void cancelOrder(String orderId) {
        addSubscription(orderApi.voiceTextOrderDel(orderId)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        if (baseResponse.getStatus() == 1) {
                            final AudioFileBean audioFileBean =
                                    DBAudioFileUtils.queryAudioFileByOrderId(orderId);
                            if (audioFileBean != null) {
                                audioFileBean.setSwitchTextOrderId(null);
                                audioFileBean.setUploadCloudStatus(0);
                                audioFileBean.setSwitchTextStatus(0);
                                audioFileBean.setFileCloudUrl("");
                                DBAudioFileUtils.updateAudioFileBean(audioFileBean);
                                EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                            }
                            view.showLoadingMore();
                        }
                        view.showToast(baseResponse.getMsg());
                    }
                }));
    }

    /**
     * The requested page is handed to showMoreOrders, so the view adds it to what it already shows
     * rather than replacing it.
     */
    @Override
    public void loadOrderPage(int page) {
        addSubscription(orderApi.voiceTextOrderList(page)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleErrors())
                .subscribeWith(new PresenterErrorObserver<List<VoiceTextOrderListBean>>(view) {
                    @Override
                    public void onNext(List<VoiceTextOrderListBean> beans) {
                        view.showMoreOrders(beans);
                    }
                }));
    }
}
