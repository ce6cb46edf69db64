package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Joins the comment calls of CommentContract with the goods and order calls of SwitchOrderContract
 * on one screen.
 */
public interface SwitchOrderListContract {

    interface SwitchOrderListView extends PageView {

        void showCommentRandom(GetCommentRandomBean bean, boolean isLoadingMore);

        void showCommentLoading(boolean needShowLoading);

        /**
         * Kept apart from showEmptyGoods, so each empty state can be shown on its own.
         */
        void showEmpty();

        void showMakeOrder(MakeOrderBean bean, String type);

        void showAddUserAppNum(AddUserAppNumBean bean);

        void dismissLoading();

        void showUserDetail(UserDetailBean bean);

        void showEmptyGoods();

        void showError(String msg);

        void showOrderDetail(CallbackGetOrderDetailBean data);

        void showGoods(GoodList2Bean bean);
    }


    interface SwitchOrderListPresenter extends BasePresenter<SwitchOrderListView> {

        void getCommentRandom(boolean loadingMore);

        void loadGoods();

        void loadOrderDetail();

        void callbackGetOrderDetail(String orderId);

        void makeOrderOfSwitch(String sku, String type);

        void userDetail();

        void loadComments();
    }
}
