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
    }


    interface OrderPresenter extends BasePresenter<OrderView> {

        void loadOrderDetail();

        void callbackGetOrderDetail(String orderId);

        void makeOrderOfVip(String sku, String type);

        void payOrder();

        void userDetail();

        /**
         * Takes the Activity to pay from. orderString is passed on as given.
         */
        void pay(Activity activity, String orderString);
    }
}
