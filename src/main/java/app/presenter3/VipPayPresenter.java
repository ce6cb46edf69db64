/*
 * Drives the VIP purchase screen. It loads goods for a given module id, or for the fixed id "4",
 * along with the purchase history, and creates VIP orders for the chosen pay type. After payment,
 * startWaitTimer holds a non-cancelable dialog for 6 seconds and then asks the view to request the
 * order detail. callbackGetOrderDetail closes the dialog and checks whether pay_status is 2.
 * attachView subscribes to WXPayEvent and UpdataUserInfoEvent on the main thread. userDetail
 * caches the details, hands them to the view and posts PaySuccessEvent.
 */
package app.presenter3;

import presenter.contract.OrderDetailContract;

import app.media.RxTransformers;

import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.PaySuccessEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.WXPayEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class VipPayPresenter extends BasePresenter<OrderDetailContract.OrderDetailView> implements OrderDetailContract.OrderDetailPresenter {
    /**
     * Both goodsList and loadVipGoods end in onGoodsLoaded, so the view cannot tell which call
     * produced the list.
     */
    public void goodsList(String moduleID) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.goodsList(moduleID)
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<GoodListBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The stack trace is printed after PresenterErrorObserver has run its own
                        // error handling.
                        e.printStackTrace();
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        mView.dismissLoadingDialog();
                        mView.onGoodsLoaded(goodListBean);
                    }
                }));
    }


    @Override
    public void loadVipGoods() {
        mView.showLoadingDialog();
        // Same as goodsList, with the module id fixed to "4".
        addSubscribe(mDataManager.goodsList("4")
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<GoodListBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        mView.dismissLoadingDialog();
                        mView.onGoodsLoaded(goodListBean);
                    }
                }));
    }


    @Override
    public void attachView(OrderDetailContract.OrderDetailView view) {
        // super.attachView runs first so mView is set before the event subscriptions can reach it.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Shows no loading dialog. onPurchaseHistory gets the list on success and null on failure, so
     * the view has to handle null.
     */
    public void loadPurchaseHistory() {
        addSubscribe(mDataManager.getPurchaseHistoryBean()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<List<PurchaseHistoryBean>>(null) {
                    @Override
                    public void onNext(List<PurchaseHistoryBean> historyBean) {
                        mView.onPurchaseHistory(historyBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onPurchaseHistory(null);
                    }
                }));
    }


    @Override
    public void makeOrderOfVip(String goodsId, String payType) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.makeOrderOfVip(goodsId, payType)
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<MakeOrderBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        mView.dismissLoadingDialog();
                        // payType is passed back with the order so the view knows which payment
                        // route to start.
                        mView.onOrderMade(makeOrderBean, payType);
                    }
                }));
    }

    /**
     * Called from attachView. observeOn puts both handlers on the main thread whatever thread
     * posts the event.
     */
    public final void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onWxPayEvent(o)));

        addSubscribe(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onUserInfoUpdated(o)));
    }

    private void onWxPayEvent(WXPayEvent event) throws Exception {
        // The event's back result is handed to the view unchanged, and the view decides what it
        // means.
        mView.onWxPayCallback(event.getBackResult());
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        mView.showUpdataUserInfoEvent();
    }

    @Override
    public void userDetail() {
        addSubscribe(mDataManager.userDetail()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        CacheStore.saveUserDetail(userDetailBean);
                        mView.onUserDetailLoaded(userDetailBean);
                        // PaySuccessEvent is posted after every successful detail fetch. Nothing
                        // here checks that a payment took place. It goes out after the cache and
                        // the view are updated.
                        EventBus.getInstance().post(new PaySuccessEvent());
                    }
                }));
    }

    @Override
    public void startWaitTimer() {
        mView.showLoadingDialogOfNoCancelable();
        // Emits once after 6 seconds, on the main thread. The dialog stays open past the tick
        // until callbackGetOrderDetail's callbacks or onTimerError close it.
        addSubscribe(Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTimerTick(aLong),
                        throwable -> onTimerError(throwable)));
    }

    private void onTimerTick(Long tick) throws Exception {
        // The tick value, always 0L, is ignored.
        mView.requestOrderDetail();
    }

    private void onTimerError(Throwable e) throws Exception {
        mView.dismissLoadingDialogOfNoCancelable();
    }

    @Override
    public void callbackGetOrderDetail(String orderNo) {
        // Shows no dialog. Both callbacks dismiss the non-cancelable one from startWaitTimer.
        addSubscribe(mDataManager.callbackGetOrderDetail(orderNo)
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<CallbackGetOrderDetailBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(CallbackGetOrderDetailBean bean) {
                        mView.dismissLoadingDialogOfNoCancelable();
                        mView.onOrderDetailLoaded(bean);
                        // Only a pay_status of 2 counts as paid and resets "is_try_switch_text" to
                        // 0. Any other value shows the failure toast and leaves the cache alone.
                        if (bean.getPay_status() == 2) {
//                            支付成功
                            CacheStore.put("is_try_switch_text", 0);
                            mView.showToast("支付成功");
                        }else{
                            mView.showToast("支付失败");
                        }
                    }
                }));
    }


}
