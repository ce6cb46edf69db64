package contract;

import android.view.View;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;

/**
 * A file transcription's detail: load and edit the order, export the text (TXT, Word, PDF), upload
 * and share the audio, save it, download a cloud copy.
 */
public interface AudioExportContract {

    interface PresenterView extends PageView {

        void showVoiceTextOrderEdit();

        void showVoiceTextOrderDetail(VoiceTextOrderDetailBean data, boolean isReload);

        /** The write permission is granted (or not needed): export for the tapped view. */
        void showSubmit(View view);

        void showCreateTxt(String filePath);

        void showCreateDoc(String filePath);

        void showSaveFile(boolean flag);

        void showDownloadAudioTmp(String path);

        void showUpdateAudioInfo();

        void showGetShareUrl(String shareUrl);
    }

    interface Presenter extends BasePresenter<PresenterView> {
    }
}
