/*
 * Drives a purchase screen. It loads a random comment and the goods for "2", then creates an order
 * for the chosen goods and pay type. After payment, startWaitTimer holds a non-cancelable dialog
 * for 6 seconds and then asks the view to retry. callbackGetOrderDetail closes that dialog and
 * shows a success toast only for pay_status 2. attachView subscribes to WXPayEvent and LoginEvent,
 * so payment and login results reach the view on the main thread. userDetail caches the fetched
 * details before handing them to the view.
 */
package app.presenter3;

import presenter.contract.SwitchOrderListContract;

import app.media.RxTransformers;

import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.WXPayEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class SwitchPayPresenter extends BasePresenter<SwitchOrderListContract.SwitchOrderListView> implements SwitchOrderListContract.SwitchOrderListPresenter {
    @Override
    public void attachView(SwitchOrderListContract.SwitchOrderListView view) {
        // super.attachView runs first so the view is set before any event handler can use it.
        super.attachView(view);
        subscribeEvents();
    }

    @Override
    public void loadCommentRandom(boolean isRefresh) {
        // The view always gets exactly one callback: onCommentCopied with the bean on success, or
        // onCommentFinished with the same isRefresh flag on failure.
        mView.showLoadingDialog();
        addSubscribe(mDataManager.getCommentRandomBean()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<GetCommentRandomBean>(mView) {
                    @Override
                    public void onNext(GetCommentRandomBean authTokenBean) {
                        mView.dismissLoadingDialog();
                        mView.onCommentCopied(authTokenBean, isRefresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                        mView.onCommentFinished(isRefresh);
                    }
                }));
    }

    @Override
    public void loadGoodList() {
        mView.showLoadingDialog();
        // "2" is passed as is to select the goods list.
        addSubscribe(mDataManager.goodsList2("2")
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(GoodList2Bean goodList2Bean) {
                        mView.dismissLoadingDialog();
                        mView.onGoodsLoaded(goodList2Bean);
                    }
                }));
    }

    @Override
    public void startWaitTimer() {
        // The non-cancelable dialog opened here is closed by callbackGetOrderDetail's callbacks,
        // or by onTimerError. The tick itself leaves it open.
        mView.showLoadingDialogOfNoCancelable();
        // Emits once, 6 seconds later, and the observeOn puts the tick on the main thread before
        // it touches the view.
        addSubscribe(Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTimerTick(aLong),
                        throwable -> onTimerError(throwable)));
    }

    private void onTimerTick(Long tick) throws Exception {
        // The tick value is unused. Observable.timer always emits 0L.
        mView.retryOrderDetail();
    }

    /**
     * Only reached if the timer fails, and then it just closes the dialog.
     */
    private void onTimerError(Throwable e) throws Exception {
        mView.dismissLoadingDialogOfNoCancelable();
    }

    @Override
    public void callbackGetOrderDetail(String orderNo) {
        // Shows no dialog of its own. Both callbacks dismiss the non-cancelable one opened by
        // startWaitTimer.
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
                        // The view gets the bean before the toast, whatever the pay status is.
                        mView.onOrderDetailCallback(bean);
                        // Only a pay_status of 2 counts as paid. Any other value, such as 0 or 1,
                        // shows the failure toast and leaves the cached flag unchanged.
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


    @Override
    public void makeOrderOfSwitch(String goodsId, String payType) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.makeOrderOfSwitch(goodsId, payType)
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
     * Called from attachView. Each subscription observes on the main thread, so the view callbacks
     * run there whatever thread posts the event.
     */
    public final void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onWxPayEvent(o)));

        addSubscribe(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoginEvent(o)));
    }

    private void onWxPayEvent(WXPayEvent event) throws Exception {
        // The event's contents are not inspected. Any WXPayEvent triggers onSwitchSuccess.
        mView.onSwitchSuccess();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        mView.onRefreshUser();
    }

    @Override
    public void userDetail() {
        addSubscribe(mDataManager.userDetail()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // The details are cached before the view is told, so cache reads made from
                        // onUserDetailLoaded see the new values.
                        CacheStore.saveUserDetail(userDetailBean);
                        mView.onUserDetailLoaded(userDetailBean);
                    }
                }));
    }

    @Override
    public void addUserAppNum() {
        // "3" is passed as is, and the result goes straight to the view.
        addSubscribe(mDataManager.addUserAppNum("3")
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<AddUserAppNumBean>(mView) {
                    @Override
                    public void onNext(AddUserAppNumBean bean) {
                        mView.onAppNumAdded(bean);
                    }
                }));
    }

}
