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
 * The VIP purchase tab: goods, an order for the chosen goods and channel, the wait for the payment,
 * the order's state, and the user detail after it.
 */
public interface OrderDetailContract {

    interface OrderDetailView extends PageView {

        void onGoodsLoaded(GoodListBean bean);

        void onOrderMade(MakeOrderBean bean, String payType);

        void onUserDetailLoaded(UserDetailBean bean);

        /** The 6 s wait after paying is over: the order's state is asked for. */
        void requestOrderDetail();

        void onOrderDetailLoaded(CallbackGetOrderDetailBean data);

        /** The WeChat pay result (0 paid, -1 failed, -2 cancelled). */
        void onWxPayCallback(int errCode);

        void showUpdataUserInfoEvent();

        /** The Alipay SDK's result string (9000 paid). */
        void handleAlipayResult(String resultStr);

        /**
         * History arrives as a whole list, or null when it could not be loaded.
         */
        void onPurchaseHistory(List<PurchaseHistoryBean> bean);
    }


    interface OrderDetailPresenter extends BasePresenter<OrderDetailView> {

        void loadVipGoods();

        void callbackGetOrderDetail(String orderSn);

        void makeOrderOfVip(String goodsId, String payType);

        void startWaitTimer();

        void userDetail();
    }
}
