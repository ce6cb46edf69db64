package app.presenter;

import base.BasePresenter;

import app.contract.AudioContract;

/**
 * Declares no logic of its own; everything comes from BasePresenter.
 */
public class AudioPresenter extends BasePresenter<AudioContract.View> implements AudioContract.Presenter {

}
