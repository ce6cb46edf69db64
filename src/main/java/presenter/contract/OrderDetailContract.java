package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;

import java.util.List;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The view repeats the OrderContract callbacks and adds purchase history. The presenter has no pay
 * method.
 */
public interface OrderDetailContract {

    interface OrderDetailView extends PageView {

        void showMakeOrder(MakeOrderBean bean, String type);

        void showUserDetail(UserDetailBean bean);

        void showLoading();

        void showError(String msg);

        void showOrderDetail(CallbackGetOrderDetailBean data);

        /**
         * status is a plain int whose values are set by the implementing presenter.
         */
        void showStatus(int status);

        void showGoodsList(GoodListBean bean);

        void showUpdataUserInfoEvent();

        /**
         * History arrives as a whole list, not as single beans.
         */
        void showPurchaseHistory(List<PurchaseHistoryBean> bean);
    }


    interface OrderDetailPresenter extends BasePresenter<OrderDetailView> {

        void loadOrderDetail();

        void callbackGetOrderDetail(String orderId);

        void makeOrderOfVip(String sku, String type);

        void payOrder();

        void userDetail();
    }
}
