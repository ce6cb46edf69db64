/*
 * Runs the VIP purchase flow: it loads goods of type "1", creates an order, and checks the order's
 * payment status once payment is attempted. startPayTimer opens a non-cancelable dialog, and after
 * 6 seconds it calls onPayTimeout. That dialog is closed only by a timer error or by
 * callbackGetOrderDetail, so the view is expected to follow the timeout with that call. attachView
 * subscribes to WXPayEvent and UpdataUserInfoEvent so that pay results and user-info changes
 * posted elsewhere reach the view.
 */
package app.presenter3;

import android.app.Activity;

import app.media.RxTransformers;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.WXPayEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.contract.OrderContract;

import base.BasePresenter;

import app.prefs2.CacheStore;

public class OrderPresenter2 extends BasePresenter<OrderContract.OrderView> implements OrderContract.OrderPresenter {

    @Override
    public void onPayMethodSelected(Activity activity, String method) {

    }

    @Override
    public void startPayTimer() {
        view.showLoadingDialogOfNoCancelable();

        // Observable.timer emits a single 0L after 6 seconds; it is moved to the main thread
        // because onTimerTick calls into the view.
        addDisposable(Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick, this::onTimerError));
    }

    /**
     * The emitted value is ignored; only the fact that the delay elapsed matters.
     */
    private void onTimerTick(Long aLong) throws Exception {
        view.onPayTimeout();
    }

    /**
     * On timer failure onPayTimeout never fires, so the blocking dialog is closed here instead.
     */
    private void onTimerError(Throwable throwable) throws Exception {
        view.dismissLoadingDialogOfNoCancelable();
    }

    @Override
    public void callbackGetOrderDetail(String order_id) {
        addDisposable(api.callbackGetOrderDetail(order_id)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<CallbackGetOrderDetailBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<CallbackGetOrderDetailBean>(view) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean bean) {
                        // The dialog closed here is the non-cancelable one opened by
                        // startPayTimer, not the normal loading dialog.
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showPayResult(bean);

                        // Only pay_status 2 counts as paid. Any other value, including a
                        // still-pending order, shows the failure toast, while showPayResult has
                        // already received the bean either way.
                        if(bean.getPay_status() == 2) {
                            view.showToast("支付成功");
                        }else {
                            view.showToast("支付失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the blocking dialog is still closed, so a failed status check
                        // cannot leave the screen locked.
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    @Override
    public void attachView(OrderContract.OrderView view) {
        super.attachView(view);
        registerEvents();
    }

    /**
     * Called from attachView. Calling it a second time would deliver each WXPayEvent and
     * UpdataUserInfoEvent to the view twice.
     */
    public final void registerEvents(){
        addDisposable(EventBus.getInstance()
                .observe(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxPayEvent));

        addDisposable(EventBus.getInstance()
                .observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));
    }

    private void onWxPayEvent(WXPayEvent event) throws Exception {
        // The view receives only the event's back result, not the event object.
        view.showWxPayResult(event.getBackResult());
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.showUpdataUserInfoEvent();
    }

    @Override
    public void makeOrderOfVip(String goodsId,String orderType) {
        view.showLoadingDialog();
        addDisposable(api.makeOrderOfVip(goodsId,orderType)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<MakeOrderBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<MakeOrderBean>(view) {
                    @Override
                    public void onNext(MakeOrderBean bean) {
                        view.dismissLoadingDialog();
                        // orderType is echoed back with the bean so the view knows which kind of
                        // order was created.
                        view.showMakeOrder(bean,orderType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void loadGoods() {
        view.showLoadingDialog();
        // The goods type is fixed at "1", the same request MainPresenter sends for goodsList("1").
        addDisposable(api.goodsList("1")
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<GoodListBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean bean) {
                        view.dismissLoadingDialog();
                        view.showGoodsList(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void userDetail() {
        addDisposable(api.userDetail()
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<UserDetailBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        // The detail is cached before the view receives it, so the cache already
                        // holds the same bean when showUserDetail runs.
                        CacheStore.saveUserDetail(bean);
                        view.showUserDetail(bean);
                    }
                }));
    }

}
