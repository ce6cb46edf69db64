package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Reports the order detail together with an int result.
 */
public interface OrderStatusContract {

    interface OrderStatusView extends PageView {

        void showOrderStatus(CallbackGetOrderDetailBean data , int result);
    }


    interface OrderStatusPresenter extends BasePresenter<OrderStatusView> {

        /**
         * orderType is a plain int chosen by the caller.
         */
        void loadOrderStatus(String outTradeNo,int orderType);
    }
}
