package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import listener.PlaybackListener;

/**
 * The player screen and its presenter: upload to the cloud, share link, export copy, and the
 * player events that the presenter relays to the screen.
 */
public interface PlayerContract {

    interface PlayerView extends PageView, PlaybackListener {
        void showGetShareUrl(String title, GetVoiceShareUrlBean bean);

        void onShareDialogDismissed();

        void onFinishRequested();

        /** The path of an exported copy to share, or null when it was only saved. */
        void onRenameResult(String newName);

        void onUploadFinished(long audioId, String serverFileId);

        void onCloseSignal(String signal);

        void onPlaySpeedChanged(String speedMode);
    }

    interface Presenter extends BasePresenter<PlayerView> {
        void uploadAudioFile(AudioFileBean audioFileBean);

        void saveToFolder(int action, AudioFileBean audioFileBean);

        void getVoiceShareUrl(String content, String title);

        void addToUploadQueue(AudioFileBean audioFileBean);
    }
}
