/*
 * Links the audio tools screen and its presenter: the presenter loads local audio files and runs
 * format conversion, accompaniment extraction and playback, each reporting through its own success
 * callback on the view. The three tool calls share one shape: a title, a source path and a new
 * file path.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AudioToolContract {
    interface View extends PageView {
        void onDenoiseSucceeded();

        void showLocalAudioFiles(List<LocalAudioFileBean> localAudioFileBeans);

        void showEditText(String str);

        void closeEditText();

        void onConvertFormatSucceeded();

        void onAccompanimentSucceeded();

        void onPlaySucceeded();
    }

    interface Presenter extends BasePresenter<View> {
        void loadLocalFiles();

        void convertFormat(String title, String filePath, String newFilePath);

        void extractAccompaniment(String title, String filePath, String newFilePath);

        void playAudio(String title, String filePath, String newFilePath);
    }
}
