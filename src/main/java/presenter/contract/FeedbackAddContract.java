package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Adding feedback takes the contact and the content; onFeedbackAdded is the view's callback.
 */
public interface FeedbackAddContract {

    interface FeedbackAddView extends PageView {
        void onFeedbackAdded();
    }

    interface FeedbackAddPresenter extends BasePresenter<FeedbackAddView> {
        void feedBackAdd(String contact, String content);
    }
}
