/*
 * Declares both halves of the video submission flow: each Presenter call starts a step, and a View
 * method carries its result back. The callback arguments match what the next call takes. The bean
 * and path of showGetStsAccount fit uploadFile, and the voice id of showVoiceCloudAdd fits
 * voiceTextOrderAdd.
 */
package contract;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;

/**
 * Submitting a video for transcription: its duration, eligibility, the audio track to mp3 (or a
 * trial clip), upload, order.
 */
public interface Video2TxtSubmitContract {

    interface View extends PageView {

        void showGoodsList2(List<String> hitList);

        void showCheckUserVoiceToTextQualifications();

        void showFailed(String message);

        void showGetStsAccount(GetStsAccountBean data, String compressPath);

        void showOrderSuccess();

        void showVoiceCloudAdd(String voiceId);

        void showUpdataUserInfoEvent();

        void showVideoToAudioSuccess(String path);

        void showUploadFileSuccess(String compressPath, String url);

        void showVideoDuration(int seconds);
    }

    interface Presenter extends BasePresenter<View> {

        void loadHitList();

        /**
         * All six file details are passed as strings, the duration and sample rate included.
         */
        void checkUserVoiceToTextQualifications(String folderName, String fileName, String fileSize, String duration, String format, String sampleRate);

        void getStsAccount(String path);

        void uploadFile(GetStsAccountBean bean, String path);

        void prepareUpload(String path);

        void prepareTrialUpload(String path, int seconds);

        /**
         * Takes the same six details as the eligibility check, plus a type and an objectKey.
         */
        void voiceCloudAdd(String type, String folderName, String fileName, String fileSize, String duration, String format, String sampleRate, String objectKey);

        void voiceTextOrderAdd(String voiceId);

        void getVideoDuration(String path);
    }
}
