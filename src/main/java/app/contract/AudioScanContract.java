package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

/**
 * Scanning the phone for audio files and importing one of them into a folder.
 */
public interface AudioScanContract {

    interface AudioScanView extends PageView {

        void showAudioList(List<LocalAudioFileBean> audioFiles);

        void showImportFile();
    }

    interface AudioScanPresenter extends BasePresenter<AudioScanView> {

        void scanLocalAudio();

        void importAudio(Long folderId, String folderName, LocalAudioFileBean selectDataBean);
    }
}
