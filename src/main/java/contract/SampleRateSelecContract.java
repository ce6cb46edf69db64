/*
 * Declares no members beyond those inherited from PageView and BasePresenter.
 */
package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * Sample rate picker.
 */
public interface SampleRateSelecContract {

    interface View extends PageView {
    }

    interface Presenter extends BasePresenter<View> {
    }
}
