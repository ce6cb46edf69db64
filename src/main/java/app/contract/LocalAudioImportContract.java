/*
 * Declares a local audio import screen whose view follows the scan, load and import stages through
 * separate callbacks, including empty list, all selected and import started or cancelled. The
 * presenter's import call takes no file list, so the selection must already be known to the
 * implementation.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

public interface LocalAudioImportContract {

    interface LocalAudioImportView extends PageView {

        void showImportFile();

        void showLocalAudioFiles(List<LocalAudioFileBean> localAudioFileBeans);

        void showScanning();

        void showScanFinished();

        void showLoadingComplete();

        void showEmptyList();

        void showAllSelected();

        void showImportStarted();

        void showImportCancelled();

    }

    interface LocalAudioImportPresenter extends BasePresenter<LocalAudioImportView>{

        void loadLocalAudioFiles();

        void importSelectedFiles();
    }
}
