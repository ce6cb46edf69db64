package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;

import java.util.List;

/**
 * The list screen can submit feedback as well as list it: its view and presenter extend the add
 * contract's.
 */
public interface FeedbackListContract {

    interface FeedbackListView extends FeedbackAddContract.FeedbackAddView {
        void showFeedbackList(List<UserFeedbackListBean> list);
    }

    interface FeedbackListPresenter extends FeedbackAddContract.FeedbackAddPresenter {
        void loadFeedbackList(int page);

        void markFeedbackRead();
    }
}
