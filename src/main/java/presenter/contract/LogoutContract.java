package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Logout: the local account is cleared, the config list is reloaded, and the view is told.
 */
public interface LogoutContract {

    interface LogoutView extends PageView {
        void showLogoutSuccess();
    }


    interface LogoutPresenter extends BasePresenter<LogoutView> {
        void logout();
    }
}
