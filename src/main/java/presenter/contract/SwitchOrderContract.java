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
 * Goods arrive as GoodList2Bean through showGoods, unlike the GoodListBean that OrderContract
 * uses.
 */
public interface SwitchOrderContract {

    interface SwitchOrderView extends PageView {

        void showMakeOrder(MakeOrderBean bean, String type);

        void showUserDetail(UserDetailBean bean);

        void showLoading();

        void showError(String msg);

        void showOrderDetail(CallbackGetOrderDetailBean data);

        void showGoods(GoodList2Bean bean);

        void showStatus(int status);

        void showUpdataUserInfoEvent();

        void showPurchaseHistory(List<PurchaseHistoryBean> bean);
    }


    interface SwitchOrderPresenter extends BasePresenter<SwitchOrderView> {

        void loadOrderDetail();

        void callbackGetOrderDetail(String orderId);

        /**
         * sku and type are passed through; type comes back in showMakeOrder.
         */
        void makeOrderOfSwitch(String sku, String type);

        void userDetail();

        void loadGoods();
    }
}
