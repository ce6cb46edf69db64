package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * Account deletion: the user is deleted on the server, the local account is cleared, the config list
 * is reloaded, and the view goes back to the main screen.
 */
public interface ExitContract {

    interface ExitView extends PageView {
        void navigateToMain();
    }


    interface ExitPresenter extends BasePresenter<ExitView> {
        void deleteUser();
    }
}
