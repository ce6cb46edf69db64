/*
 * Presenter bound to AppContract.View2 that adds no behaviour beyond BasePresenter.
 */
package app.presenter;

import base.BasePresenter;

import app.adtime.AppContract;

public class AudioPresenter extends BasePresenter<AppContract.View2> implements AppContract.Presenter {

}
