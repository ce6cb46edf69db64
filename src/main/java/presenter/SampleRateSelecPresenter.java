package presenter;

import contract.SampleRateSelecContract;

/**
 * Sample rate picker: the screen stores its choice itself, so the presenter only holds the view.
 */
public class SampleRateSelecPresenter implements SampleRateSelecContract.Presenter {

    private SampleRateSelecContract.View view;

    @Override
    public void attachView(SampleRateSelecContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
