/*
 * Holds two order-list view and presenter pairs. OrderListPresenter and OrderListView cover
 * loading, paging, refreshing and cancelling orders plus login-dependent display. View and
 * Presenter cover polling, deletion and status-filtered loading, with separate show and update
 * calls for the VoiceTextOrderListBean list.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

    public interface OrderListContract {
        interface OrderListPresenter extends BasePresenter<OrderListView>{

            void loadOrderList();

            /**
             * Paging is driven by an explicit page number from the caller.
             */
            void loadOrderPage(int page);

            void refreshOrders();

            void cancelOrder(String addOrderNo);
        }
        interface OrderListView extends PageView{

            void showOrderList(List<VoiceTextOrderListBean> orderList);

            void showOrdersAfterLogin();

            void reloadOrders();

            void showAdDislikeSelected();

            void showMoreOrders(List<VoiceTextOrderListBean> voiceTextOrderListBeans);

            void showLoadingMore();

            void showLoggedOut();

        }

        /**
         * Within this contract the simple name View means this nested interface, not
         * android.view.View.
         */
        interface View extends PageView {

            void onLogin();

            void onOrderUpdate();

            void onLogout();

            void onOrderDeleted();

            void showOrderList(List<VoiceTextOrderListBean> orderList);

            void updateOrderList(List<VoiceTextOrderListBean> orderList);
        }

        interface Presenter extends BasePresenter<View> {

            /**
             * Polling is started and stopped from outside through this pair of calls; nothing in
             * the contract ties it to the view's lifecycle.
             */
            void stopPolling();

            void deleteOrder(String orderId);

            /**
             * Loads orders filtered by an int status code.
             */
            void getOrderList(int status);

            void startPolling();
        }
    }
