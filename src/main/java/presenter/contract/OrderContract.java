package presenter.contract;

import android.app.Activity;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Same shape as OrderDetailContract, with no purchase history but with pay.
 */
public interface OrderContract {

    interface OrderView extends PageView {

        void showMakeOrder(MakeOrderBean bean, String type);

        void showUserDetail(UserDetailBean bean);

        void showLoading();

        void showError(String msg);

        void showOrderDetail(CallbackGetOrderDetailBean data);

        void showStatus(int status);

        void showGoodsList(GoodListBean bean);

        void showUpdataUserInfoEvent();

        void onPayTimeout();

        void showPayResult(CallbackGetOrderDetailBean bean);

        void showWxPayResult(int backResult);
    }


    interface OrderPresenter extends BasePresenter<OrderView> {

        void loadGoods();

        void callbackGetOrderDetail(String orderId);

        void makeOrderOfVip(String sku, String type);

        void startPayTimer();

        void userDetail();

        /**
         * Takes the Activity to pay from and the chosen pay method.
         */
        void onPayMethodSelected(Activity activity, String method);
    }
}
