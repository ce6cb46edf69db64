package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * List of per-device setting guides.
 */
public interface TutoriaListContract {

    interface View extends PageView {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
