package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Reports the order detail together with the check state it was asked for.
 */
public interface OrderStatusContract {

    interface OrderStatusView extends PageView {

        void onOrderStatus(CallbackGetOrderDetailBean data, int state);
    }


    interface OrderStatusPresenter extends BasePresenter<OrderStatusView> {

        /**
         * state 0 checks quietly; 1 to 3 show a blocking loading dialog.
         */
        void checkPayResult(String orderSn, int state);
    }
}
