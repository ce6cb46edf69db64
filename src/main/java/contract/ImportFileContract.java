/*
 * A presenter imports the file at a path into a folder given by id and name, and the view is told
 * through showImportFile.
 */
package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface ImportFileContract {
    interface View extends PageView {
        void showImportFile();
    }

    interface Presenter extends BasePresenter<View> {
        void importFile(Long folderId, String folderName, String filePath);
    }
}
