package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The exit presenter closes the app and can close the view's loading indicator.
 */
public interface ExitContract {

    interface ExitView extends PageView {
        void dismissLoading();
    }


    interface ExitPresenter extends BasePresenter<ExitView> {
        void exitApp();
    }
}
