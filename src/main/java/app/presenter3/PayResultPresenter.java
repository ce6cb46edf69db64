/*
 * Checks whether an order has been paid and reports the result to the view, tagged with a state
 * code that is passed through unchanged. When the order is paid, it fetches the user detail again,
 * caches it, and posts UpdataUserInfoEvent and PaySuccessEvent before reporting. States 1 to 3
 * wrap the whole sequence in a non-cancelable dialog. Every exit path repeats the same state test,
 * so a dialog is dismissed only where one was shown.
 */
package app.presenter3;

import app.media.RxTransformers;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.PaySuccessEvent;

import presenter.contract.OrderStatusContract;

import base.BasePresenter;

public class PayResultPresenter extends BasePresenter<OrderStatusContract.OrderStatusView> implements OrderStatusContract.OrderStatusPresenter {
    // Check states; only the non-initial ones show the blocking loading dialog
    public static final int STATE_INITIAL = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;

    @Override
    public void checkPayResult(String order_id, int state) {
        // A state outside 1 to 3, such as 0 or 7, shows no dialog, and every later dismiss is
        // skipped by the same test.
        if (state==STATE_FIRST||state==STATE_SECOND||state==STATE_THIRD){
            view.showLoadingDialogOfNoCancelable();
        }
        addDisposable(api.callbackGetOrderDetail(order_id)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<CallbackGetOrderDetailBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<CallbackGetOrderDetailBean>(view) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean bean) {
                        // For a paid order the dialog stays up through the second request and is
                        // dismissed in refreshUserAndNotify.
                        if(bean.getPay_status() == 2){
                            refreshUserAndNotify(bean,state);
                        }else {
                            if (state==STATE_FIRST||state==STATE_SECOND||state==STATE_THIRD){
                                view.dismissLoadingDialogOfNoCancelable();
                            }
                            // An unpaid order is reported straight away with the same state the
                            // caller passed in.
                            view.onOrderStatus(bean,state);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                       if (state==STATE_FIRST||state==STATE_SECOND||state==STATE_THIRD){
                           view.dismissLoadingDialogOfNoCancelable();
                       }
                    }
                }));
    }

    /**
     * The state passed here must be the one used to show the dialog, or the dialog is left open or
     * dismissed without being shown. On failure onOrderStatus is never called, so a paid order
     * whose user refresh fails gets no status callback.
     */
    public void refreshUserAndNotify(CallbackGetOrderDetailBean bean,int state){
        addDisposable(api.userDetail()
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<UserDetailBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetail) {
                        // The fresh detail is cached before the two events are posted, so
                        // subscribers that react to UpdataUserInfoEvent find the new data already
                        // stored.
                        CacheStore.saveUserDetail(userDetail);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        EventBus.getInstance().post(new PaySuccessEvent());
                        if (state==STATE_FIRST||state==STATE_SECOND||state==STATE_THIRD){
                            view.dismissLoadingDialogOfNoCancelable();
                        }
                        view.onOrderStatus(bean,state);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override does not call super, so the failure is only handled by
                        // closing the dialog.
                        if (state==STATE_FIRST||state==STATE_SECOND||state==STATE_THIRD){
                            view.dismissLoadingDialogOfNoCancelable();
                        }
                    }
                }));

    }
}
