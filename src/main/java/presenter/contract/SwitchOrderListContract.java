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
 * Joins the praise-reward calls of CommentContract with the goods and order calls of
 * SwitchOrderContract on one screen.
 */
public interface SwitchOrderListContract {

    interface SwitchOrderListView extends PageView {

        void onCommentCopied(GetCommentRandomBean bean, boolean isStartWechat);

        void onCommentFinished(boolean isStartWechat);

        void onGoodsLoaded(GoodList2Bean bean);

        void onOrderMade(MakeOrderBean bean, String payType);

        void onAppNumAdded(AddUserAppNumBean bean);

        void onUserDetailLoaded(UserDetailBean bean);

        /** The 6 s wait after paying is over: the order's state is asked for again. */
        void retryOrderDetail();

        void onOrderDetailCallback(CallbackGetOrderDetailBean data);

        /** A WeChat pay result arrived. */
        void onSwitchSuccess();

        /** A login happened: the screen is refreshed for the new user. */
        void onRefreshUser();

        void onAlipayResult(String result);
    }


    interface SwitchOrderListPresenter extends BasePresenter<SwitchOrderListView> {

        void loadCommentRandom(boolean isStartWechat);

        void loadGoodList();

        void startWaitTimer();

        void callbackGetOrderDetail(String orderSn);

        void makeOrderOfSwitch(String goodsId, String payType);

        void userDetail();

        void addUserAppNum();
    }
}
