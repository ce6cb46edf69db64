package app.presenter;

import contract.EmptyContract;

import base.BasePresenter;

/**
 * Presenter with no behaviour beyond what BasePresenter gives it.
 */
public class EmptyPresenter extends BasePresenter<EmptyContract.View> implements EmptyContract.Presenter {
}
