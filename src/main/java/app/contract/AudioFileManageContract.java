/*
 * Declares the audio file management screen: the view gets the AudioFileBean list, per-file delete
 * and export results and a format-switch prompt, while the presenter adds only a manage-mode
 * switch to BasePresenter.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

public interface AudioFileManageContract {
    interface AudioFileManageView extends PageView {

        void showMyAudioFile(List<AudioFileBean> audioFiles);

        void showDeleteAudioSuc(AudioFileBean audioFile);

        /**
         * Export success carries the list position beside the exported path, letting the view
         * address that row directly.
         */
        void showExportAuidoSuc(int position, String audioPath);

        void showAudioSwitchFormat();
    }

    interface AudioFileManagePresenter extends BasePresenter<AudioFileManageView> {

        void setManageMode(boolean sel);
    }
}
