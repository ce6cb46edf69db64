package recordpresenter;

import recordcontract.RecordFormatContract;

/**
 * Record format picker: the screen stores its choice itself, so the presenter only holds the view.
 */
public class FormatSelectPresenter implements RecordFormatContract.Presenter {

    private RecordFormatContract.RecordFormatView view;

    @Override
    public void attachView(RecordFormatContract.RecordFormatView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
