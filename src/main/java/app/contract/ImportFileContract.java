/*
 * Holds two separate view and presenter pairs for importing audio. ImportFileView and
 * ImportFilePresenter handle one java.io.File with progress, file name, folder list and success
 * callbacks. View and Presenter handle a chosen set of LocalAudioFileBean entries imported into a
 * folder.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

import app.model.AudioFolder;
import app.presenter.BasePresenter;
import app.view.PageView;

import java.io.File;
import java.util.List;

public interface ImportFileContract {
    interface ImportFileView extends PageView {

        void showLocalAudioFile(int resultCode, LocalAudioFileBean audioFile);

        void showImportFile();

        void showImportSuccess();

        void showFileName(String fileName);

        void showProgress();

        void hideProgress();

        void showFolderList(List<AudioFolder> localFolderList);
    }

    interface ImportFilePresenter extends BasePresenter<ImportFileView> {

        void importFile(File file);
    }

    /**
     * Inside this contract the simple name View resolves to this nested interface, so
     * android.view.View would need its full name here.
     */
    interface View extends PageView {
        /**
         * Removal gets both the list position and the path, whereas addition takes the whole bean.
         */
        void removeSelectedFile(int pos, String path);

        void addSelectedFile(LocalAudioFileBean fileBean);

        void showLocalAudioFiles(List<LocalAudioFileBean> list);

        void showImportFile();
    }

    interface Presenter extends BasePresenter<View> {
        void loadLocalAudioFiles();

        /**
         * The folder id is a boxed Long and so may be null; the folder name travels alongside it.
         */
        void importFiles(List<LocalAudioFileBean> files, Long folderId, String folderName);
    }
}
