package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Adding feedback takes content and title; onFeedbackAdded is the view's callback.
 */
public interface FeedbackAddContract {

    interface FeedbackAddView extends PageView {
        void onFeedbackAdded();
    }

    interface FeedbackAddPresenter extends BasePresenter<FeedbackAddView> {
        void feedBackAdd(String content, String title);
    }
}
