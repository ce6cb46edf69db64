package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * A page that is told of three kinds of app-wide events while its presenter is attached.
 */
public interface EventSubscribeContract {

    interface View extends PageView {
        void showTripleEvent(Object first, Object third, Object second);

        void showPairEvent(Object first, Object second);

        void showEmptyEvent();
    }

    interface Presenter extends BasePresenter<View> {
    }
}
