package presenter.contract;

import java.util.Map;

import app.presenter.BasePresenter;

import app.view.PageView;

/**
 * The recycle bin: the presenter deletes the selected (or all) files for good and the view
 * reloads its list through refreshList.
 */
public interface SelectionContract {

    interface SelectionView extends PageView {

        void refreshList();
    }

    interface SelectionPresenter extends BasePresenter<SelectionView> {

        /**
         * state 0 clears the whole recycle bin; any other state deletes the files checked in
         * selected (keyed by audio id).
         */
        void deleteSelected(int state, Map<Long, Boolean> selected);
    }
}
