/*
 * Drives a purchase screen: it loads goods, places an order for a chosen good and payment channel,
 * waits for the payment result and fetches the order status, reporting each step to the view.
 * attachView subscribes to WXPayEvent and UpdataUserInfoEvent on the shared EventBus. Every
 * subscription goes through addSubscribe, so the base class holds them. startPaymentWait shows a
 * non-cancelable dialog and after six seconds hands control back to the view.
 * callbackGetOrderDetail then closes that dialog and, for pay status 2, resets the cached
 * is_try_switch_text flag.
 */
package app.presenter3;

import app.media.RxTransformers;

import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.WXPayEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import activity.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.contract.SwitchOrderContract;

import base.BasePresenter;

public class OrderPresenter extends BasePresenter<SwitchOrderContract.SwitchOrderView> implements SwitchOrderContract.SwitchOrderPresenter {

    @Override
    public void loadGoodsList() {
        mView.showLoadingDialog();
        addSubscribe(
                mDataManager.goodsList2("2")
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(mView) {

                            @Override
                            public void onNext(GoodList2Bean payChannelBeans) {
                                mView.dismissLoadingDialog();
                                mView.onGoodsLoaded(payChannelBeans);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base observer's error handling runs before the dialog
                                // closes. On failure the view gets no goods callback.
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void startPaymentWait() {
        // This dialog stays up through the wait. In the shown code it is closed only by
        // onTimerError or by either outcome of callbackGetOrderDetail.
        mView.showLoadingDialogOfNoCancelable();
        addSubscribe(
                Observable
                        .timer(6, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTimeout, this::onTimerError)
        );
    }


    @Override
    public void attachView(SwitchOrderContract.SwitchOrderView view) {
        super.attachView(view);
        // Subscribing after super.attachView means the view is in place before any event can reach
        // the handlers.
        subscribeEvents();
    }

    @Override
    public void makeOrderOfSwitch(String goodId, final String channel) {
        mView.showLoadingDialog();
        addSubscribe(
                mDataManager.makeOrderOfSwitch(goodId, channel)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<MakeOrderBean>(mView) {
                            @Override
                            public void onNext(MakeOrderBean makeOrderBean) {
                                mView.dismissLoadingDialog();
                                // channel is final so the anonymous observer can hand it back to
                                // the view with the order.
                                mView.onOrderMade(makeOrderBean, channel);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialog();
                            }
                        })
        );
    }

    @Override
    public void userDetail() {
        addSubscribe(
                mDataManager.userDetail()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                            @Override
                            public void onNext(UserDetailBean userDetailBean) {
                                // The detail is written to CacheStore before the view callback, so
                                // the cache and the screen agree by the time onUserDetailSuccess
                                // runs.
                                CacheStore.saveUserDetail(userDetailBean);
                                mView.onUserDetailSuccess(userDetailBean);
                            }
                        })
        );
    }

    @Override
    public void callbackGetOrderDetail(String orderNo) {
        addSubscribe(
                mDataManager.callbackGetOrderDetail(orderNo)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<CallbackGetOrderDetailBean>(mView) {
                            @Override
                            public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                                mView.dismissLoadingDialogOfNoCancelable();
                                mView.onOrderDetailCallback(callbackGetOrderDetailBean);
                                // Only pay status 2 counts as paid. Status 2 sets
                                // is_try_switch_text to 0 and shows the success toast, while any
                                // other value, such as 1, shows only the failure toast. The view
                                // receives the detail first in both cases.
                                if (callbackGetOrderDetailBean.getPay_status() == 2) {
                                    CacheStore.put("is_try_switch_text", 0);
                                    mView.showToast("支付成功");
                                } else {
                                    mView.showToast("支付失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On error the view gets no order detail, and only the dialog from
                                // startPaymentWait is closed.
                                mView.dismissLoadingDialogOfNoCancelable();
                            }
                        })
        );
    }

    public void loadPurchaseHistory() {
        addSubscribe(
                mDataManager.getPurchaseHistoryBean()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new PresenterErrorObserver<List<PurchaseHistoryBean>>(null) {
                            @Override
                            public void onNext(List<PurchaseHistoryBean> purchaseHistoryBeans) {
                                mView.onPurchaseHistoryLoaded(purchaseHistoryBeans);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed history load still calls the view, passing null instead
                                // of a list, so the view has to accept null.
                                mView.onPurchaseHistoryLoaded(null);
                            }
                        })
        );
    }

    /**
     * final keeps subclasses from overriding the method that attachView calls.
     */
    public final void subscribeEvents() {
        addSubscribe(
                EventBus.getInstance()
                        .observe(WXPayEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onWxPayEvent)
        );

        addSubscribe(
                EventBus.getInstance()
                        .observe(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUserInfoUpdated)
        );
    }

    private void onTimeout(Long value) throws Exception {
        // The emitted value is ignored; reaching the six-second mark is the whole signal.
        mView.onOrderDetailRequested();
    }

    private void onTimerError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialogOfNoCancelable();
    }

    private void onWxPayEvent(WXPayEvent wxPayEvent) throws Exception {
        // The event's back result is passed on unchanged for the view to interpret.
        mView.onPayFinished(wxPayEvent.getBackResult());
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        mView.showUpdataUserInfoEvent();
    }
}
