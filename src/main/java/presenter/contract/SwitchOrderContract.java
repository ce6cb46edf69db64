package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;

import java.util.List;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The transcription-time purchase tab: goods arrive as GoodList2Bean; order, payment wait and the
 * order's state as on the VIP tab.
 */
public interface SwitchOrderContract {

    interface SwitchOrderView extends PageView {

        void onGoodsLoaded(GoodList2Bean bean);

        /**
         * payType is passed through from makeOrderOfSwitch.
         */
        void onOrderMade(MakeOrderBean bean, String payType);

        void onUserDetailSuccess(UserDetailBean bean);

        /** The 6 s wait after paying is over: the order's state is asked for. */
        void onOrderDetailRequested();

        void onOrderDetailCallback(CallbackGetOrderDetailBean data);

        /** The WeChat pay result (0 paid, -1 failed, -2 cancelled). */
        void onPayFinished(int errorCode);

        void showUpdataUserInfoEvent();

        /** The Alipay SDK's result string (9000 paid). */
        void handlePayResult(String resultStr);

        void onPurchaseHistoryLoaded(List<PurchaseHistoryBean> bean);
    }


    interface SwitchOrderPresenter extends BasePresenter<SwitchOrderView> {

        void loadGoodsList();

        void startPaymentWait();

        void callbackGetOrderDetail(String orderSn);

        void makeOrderOfSwitch(String goodsId, String payType);

        void userDetail();
    }
}
