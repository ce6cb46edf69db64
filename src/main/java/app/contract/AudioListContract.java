/*
 * Declares the audio list screen. The view is told of list contents, deletion and export results,
 * share and web-page URLs, folder switches and updates, save and submit actions and real-time
 * detail opening; the presenter adds only an edit-mode switch on top of BasePresenter.
 */
package app.contract;

import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

public interface AudioListContract {
    interface AudioListView extends PageView {

        void showMyAudioFile(List<AudioFileBean> audioFiles);

        void showDeleteAudioSuc(AudioFileBean audioFile);

        void showExportAuidoSuc(int position, String audioPath);

        void showGetShareUrl(String postData, GetVoiceShareUrlBean bean);

        void showGetWebPageUrl(String folderName);

        void showAudioSwitchFormat();

        void showImportFile();

        /**
         * A switched-to folder is named by a long session id plus its name, whereas
         * showFolderUpdateEvent gets only an int id.
         */
        void showFolderSwitchEvent(long sessionId,String name);

        void showFolderUpdateEvent(int id);

        void showAdDislikeSelected();

        /**
         * Takes a boxed Boolean, so null can be passed, unlike the primitive flag of
         * showUpdataAudioFileListEvent.
         */
        void showSaveFile(Boolean isSubmit );

        void showUpdataAudioFileListEvent(boolean isSubmit);

        void showSubmit(View v);

        /**
         * The login and old-member flags come with the record id, so the view gets both in the
         * same call.
         */
        void showRealTimeDetail(long id, boolean isLogin, boolean isOldMember);
    }

    interface AudioListPresenter extends BasePresenter<AudioListView> {

        void setEditMode(boolean isEditMode);
    }
}
