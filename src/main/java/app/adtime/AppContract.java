/*
 * Pairs an empty view interface with a presenter bound to it.
 */
package app.adtime;

import app.view.PageView;

import app.presenter.BasePresenter;

public interface AppContract {

    interface View2 extends PageView {
    }

    interface Presenter extends BasePresenter<View2> {
    }

}
