package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The purchase hub's praise reward: a random review to copy before rating the app, the reward for
 * coming back (addUserAppNum), and the user detail reloaded after login or a reward.
 */
public interface CommentContract {

    interface CommentView extends PageView {
        /**
         * isHuaweiChannel carries the flag given to loadCommentRandom.
         */
        void showCommentRandom(GetCommentRandomBean bean, boolean isHuaweiChannel);

        /** No review could be fetched: go on to the store anyway. */
        void goToPraise(boolean isHuaweiChannel);

        void showAddUserAppNum(AddUserAppNumBean bean);

        /** The user detail was reloaded and cached. */
        void showUserDetail();

        /** A login happened: the screen is rebuilt for the new user. */
        void refreshView();
    }


    interface CommentPresenter extends BasePresenter<CommentView> {

        void loadCommentRandom(boolean isHuaweiChannel);

        void userDetail();

        void addUserAppNum();
    }
}
