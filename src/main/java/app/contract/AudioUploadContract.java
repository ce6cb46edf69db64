/*
 * Links the upload screen and its presenter: the presenter checks a selection, queues it for
 * upload or saves it, and answers with onSelectDone, onSaveDone, a message or a list refresh;
 * openAudition opens a file for listening.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AudioUploadContract {
    interface View extends PageView {
        void openAudition(String name, String path, String otherInfo, int from);

        void refreshAudioList();

        void onSelectDone(List<AudioFileBean> listSelected);

        void showMessage(String msg);

        void onSaveDone();
    }

    interface Presenter extends BasePresenter<View> {
        void checkUpload(List<AudioFileBean> listSelected);

        void addToUploadQueue(List<AudioFileBean> listSelected);

        void saveAudio(List<AudioFileBean> listSelected);
    }
}
