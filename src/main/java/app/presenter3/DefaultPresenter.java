/*
 * Presenter for the main view that adds nothing beyond BasePresenter.
 */
package app.presenter3;

import presenter.contract.MainContract;

import base.BasePresenter;

public class DefaultPresenter extends BasePresenter<MainContract.MainView> implements MainContract.MainPresenter {
}
