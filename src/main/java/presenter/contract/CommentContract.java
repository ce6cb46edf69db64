package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The presenter fetches random comments and user data. The view gets the results, the loading
 * state, and the empty and error states.
 */
public interface CommentContract {

    interface CommentView extends PageView {
        /**
         * isLoadingMore carries the flag given to getCommentRandom.
         */
        void showCommentRandom(GetCommentRandomBean bean, boolean isLoadingMore);

        void showCommentLoading(boolean needShowLoading);

        void showAddUserAppNum(AddUserAppNumBean bean);

        void showCommentEmpty();

        void showCommentError();
    }


    interface CommentPresenter extends BasePresenter<CommentView> {

        void getCommentRandom(boolean loadingMore);

        void userDetail();

        void loadComments();
    }
}
