/*
 * An empty view and presenter pair adding nothing to PageView and BasePresenter.
 */
package presenter.contract;

import app.presenter.BasePresenter;

import app.view.PageView;

public interface MainContract {

    interface MainView extends PageView {

    }


    interface MainPresenter extends BasePresenter<MainView> {

    }
}
