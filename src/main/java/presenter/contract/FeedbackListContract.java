package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;

import java.util.List;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The list screen repeats feedBackAdd and onFeedbackAdded, so it can submit feedback as well as
 * list it.
 */
public interface FeedbackListContract {

    interface FeedbackListView extends PageView {
        void onFeedbackAdded();
        void showFeedbackList(List<UserFeedbackListBean> list);
    }

    interface FeedbackListPresenter extends BasePresenter<FeedbackListView> {
        void loadFeedbackList();
        void loadFeedbackPage(int page);
        void feedBackAdd(String content, String title);
    }
}
