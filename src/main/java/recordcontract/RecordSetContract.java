package recordcontract;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * Recording settings screen: the labels follow the stored format and sample rate.
 */
public interface RecordSetContract {

    interface RecordSetView extends PageView {
        void updateFormatLabel();

        void updateSampleLabel();
    }

    interface Presenter extends BasePresenter<RecordSetView> {
    }
}
