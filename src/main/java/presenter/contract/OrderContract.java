package presenter.contract;

import android.app.Activity;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * A VIP order: goods, the order for a pay method, a 6 s wait after paying, the order's state and the
 * user detail after it.
 */
public interface OrderContract {

    interface OrderView extends PageView {

        void showMakeOrder(MakeOrderBean bean, String type);

        void showUserDetail(UserDetailBean bean);

        void showPayResult(CallbackGetOrderDetailBean data);

        void showGoodsList(GoodListBean bean);

        void showUpdataUserInfoEvent();

        /** The wait after paying is over: the order's state can be asked for. */
        void onPayTimeout();

        /** The WeChat pay result (0 paid, -1 failed, -2 cancelled). */
        void showWxPayResult(int result);
    }


    interface OrderPresenter extends BasePresenter<OrderView> {

        void onPayMethodSelected(Activity activity, String method);

        void startPayTimer();

        void callbackGetOrderDetail(String orderSn);

        void makeOrderOfVip(String goodsId, String payType);

        void loadGoods();

        void userDetail();
    }
}
