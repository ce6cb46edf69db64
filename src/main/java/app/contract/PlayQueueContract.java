/*
 * Declares the play queue screen. The presenter plays one AudioFileBean, builds the queue by
 * replacing, appending, inserting at a position, removing or clearing, deletes file lists and
 * requests share URLs. The view is told of the queue or its emptiness and size, the current
 * PlayQueueAudioBean, play position, title, playing state, repeat and shuffle modes and folder
 * events.
 */
package app.contract;

import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

import app.presenter.BasePresenter;
import app.view.PageView;

import java.util.List;

public interface PlayQueueContract {
    interface PlayQueueView extends PageView {

        void showPlayQueue(List<AudioFileBean> audioFiles);

        void showPlayQueueAudio(PlayQueueAudioBean audio);

        void showPlayPosition(int progress);

        void showAudioTitle(String audioTitle);

        void showPlayingState(boolean isPlay);

        void showPlayQueueEmpty();

        void showPlayQueueSize(int size);

        /**
         * The changed audio is named by a boxed Long id, which may be null.
         */
        void showAudioChanged(Long id);

        /**
         * Repeat and shuffle flags arrive in one call, so the view gets both mode states together.
         */
        void showPlayModes(boolean isRepeatMode, boolean isShuffleMode);

        void showGetShareUrl(String postData, GetVoiceShareUrlBean bean);

        void showFolderSwitchEvent(long sessionId,String name);

        void showFolderUpdateEvent(int id);

        void showMessage(String audioTitle);

        void showUpdataAudioFileListEvent(boolean isSubmit);

        void showPlayButton();

        void showRefresh();

        /**
         * The target view is passed in, so one call can set the checked state of any of several
         * controls.
         */
        void setViewChecked(View vw,boolean check);

    }

    interface PlayQueuePresenter extends BasePresenter<PlayQueueView> {

        void getVoiceShareUrl(String postData,String title);

        void playAudio(AudioFileBean audioFile);

        /**
         * Takes the queue index to insert at, beside the file itself.
         */
        void addToPlayQueueAt(int position, AudioFileBean audioFile);

        void setPlayQueue(List<AudioFileBean> audios);

        void clearPlayQueue();

        void removeFromPlayQueue(AudioFileBean audioFile);

        void appendAudioList(List<AudioFileBean> audios);

        /**
         * Takes a list of files, unlike removeFromPlayQueue which takes a single one.
         */
        void deleteAudioList(List<AudioFileBean> audios);
    }
}
