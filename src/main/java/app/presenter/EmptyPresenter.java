/*
 * Binds AppContract's view to the base presenter behavior and adds no logic of its own.
 */
package app.presenter;

import app.adtime.AppContract;

import base.BasePresenter;

public class EmptyPresenter extends BasePresenter<AppContract.View2> implements AppContract.Presenter {
}
