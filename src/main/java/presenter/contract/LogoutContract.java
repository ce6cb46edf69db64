package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * After logout, the presenter can close the loading indicator through dismissLoading.
 */
public interface LogoutContract {

    interface LogoutView extends PageView {
        void dismissLoading();
    }


    interface LogoutPresenter extends BasePresenter<LogoutView> {
        void logout();
    }
}
