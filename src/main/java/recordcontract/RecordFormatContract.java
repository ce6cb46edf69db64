/*
 * Declares the record format picker's view and presenter types, adding nothing to their bases.
 */
package recordcontract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * Record format picker.
 */
public interface RecordFormatContract {

    interface RecordFormatView extends PageView {
    }

    interface Presenter extends BasePresenter<RecordFormatView> {
    }
}
