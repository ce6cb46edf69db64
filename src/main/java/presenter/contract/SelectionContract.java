package presenter.contract;

import java.util.Map;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The presenter updates the selection and the view redraws through refreshSelection.
 */
public interface SelectionContract {

    interface SelectionView extends PageView {

        void refreshSelection();
    }

    interface SelectionPresenter extends BasePresenter<SelectionView> {

        /**
         * selection is keyed by Long; pos is the position that changed.
         */
        void updateSelection(int pos, Map<Long, Boolean> selection);
    }
}
