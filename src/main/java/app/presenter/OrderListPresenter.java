/*
 * Presenter for the order list: it loads and deletes orders and can poll the server for updates.
 * Login, logout and order-update events are forwarded to the view on the main thread. startPolling
 * and stopPolling share pollSubscription, so only one poll runs at a time.
 */
package app.presenter;

import app.contract.OrderListContract;
import app.media.RxTransformers;
import base.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataOrderEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;

import activity.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class OrderListPresenter extends BasePresenter<OrderListContract.View> implements OrderListContract.Presenter {
    /**
     * This subscription is not passed to addSubscribe, so it ends only through stopPolling or a
     * terminal error.
     */
    public Disposable pollSubscription;

    @Override
    public void attachView(OrderListContract.View view) {
        super.attachView(view);
        subscribeEvents();
    }

    public final void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLogin));
        addSubscribe(EventBus.getInstance().observe(UpdataOrderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleOrderUpdate));
        addSubscribe(EventBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLogout));
    }

    private void handleLogin(LoginEvent event) throws Exception {
        mView.onLogin();
    }

    private void handleOrderUpdate(UpdataOrderEvent event) throws Exception {
        mView.onOrderUpdate();
    }

    private void handleLogout(LogoutEvent event) throws Exception {
        mView.onLogout();
    }

    @Override
    public void stopPolling() {
        // Calling this when nothing is polling, or more than once, does nothing.
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
        }
    }

    @Override
    public void deleteOrder(String orderId) {
        // mDataManager performs the delete request; the response is handled on the schedulers from
        // applySchedulers.
        Observable<BaseResponse<Object>> observable = mDataManager.voiceTextOrderDel(orderId);
        addSubscribe(observable.compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse<Object>>(mView) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        mView.dismissLoadingDialog();
                        // Only status 1 shows the server message and notifies the view; any other
                        // status only closes the dialog.
                        if (t.getStatus() == 1) {
                            mView.showToast(t.getMsg());
                            mView.onOrderDeleted();
                        }
                    }
                }));
    }

    @Override
    public void getOrderList(int status) {
        Observable<BaseResponse<List<VoiceTextOrderListBean>>> observable = mDataManager.voiceTextOrderList(status);
        addSubscribe(observable.compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<List<VoiceTextOrderListBean>>(mView) {
                    @Override
                    public void onNext(List<VoiceTextOrderListBean> t) {
                        mView.showOrderList(t);
                    }
                }));
    }

    // Reloads the first page of orders every 10 seconds
    @Override
    public void startPolling() {
        // Stopping first keeps a second call from leaving an earlier interval running.
        stopPolling();
        // The first request fires 10 seconds after the start, not at once. By Rx rules, an error
        // from any request ends the interval, so polling stops until startPolling is called again.
        pollSubscription = Observable.interval(10, TimeUnit.SECONDS)
                .flatMap(tick -> fetchOrderList(tick))
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<List<VoiceTextOrderListBean>>(null) {
                    @Override
                    public void onNext(List<VoiceTextOrderListBean> data) {
                        mView.updateOrderList(data);
                    }
                });
    }

    private ObservableSource<BaseResponse<List<VoiceTextOrderListBean>>> fetchOrderList(Long tick) throws Exception {
        // The tick value is ignored; every poll asks for status 1.
        return mDataManager.voiceTextOrderList(1);
    }
}
