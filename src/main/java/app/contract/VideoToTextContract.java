/*
 * Links the video-to-text screen and its presenter across the steps of a transcription: reading
 * the video's duration, turning the video into audio, fetching an STS account and uploading,
 * registering the cloud record and placing a text order, plus the goods list and a trial
 * conversion.
 */
package app.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface VideoToTextContract {
    interface View extends PageView {
        void showUploadSuccess(AudioFileBean audioFileBean);

        void showVideoToAudioSuccess(AudioFileBean audioFileBean);

        void showVideoDuration(int duration);

        void showGoodsList(GoodList2Bean bean);

        /**
         * The audio bean comes back with the account, so the view can hand both to
         * startAudioUpload.
         */
        void showStsAccount(GetStsAccountBean bean, AudioFileBean audioFileBean);

        void showCheckUserVoiceToTextQualifications();

        void showVoiceCloudAdd(String voiceId);

        void showVoiceTextOrderSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void loadVideoDuration(String videoPath);

        void startAudioUpload(GetStsAccountBean bean, AudioFileBean audioBean);

        void loadGoodsList();

        void fetchStsAndUpload(AudioFileBean audioBean);

        void convertVideoToText(String videoPath);

        /**
         * Every file detail travels as a string except the local audio id.
         */
        void addVoiceCloud(long audioId, String typeId, String folderName, String originalName, String fileSize, String duration, String format, String sampleRate, String fileId);

        void startTrialConversion(String videoPath, int duration);

        void voiceTextOrderAdd(String voiceCloudId);
    }
}
