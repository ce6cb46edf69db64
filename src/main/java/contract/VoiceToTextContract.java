/*
 * Declares the audio submission flow as presenter requests and view callbacks, whose values line
 * up with later requests. showGetStsAccount hands a bean and a path of the kind
 * uploadToVoiceTextEngine accepts, and showVoiceCloudAdd yields a voice id for voiceTextOrderAdd.
 * showVoiceTextOrderAdd gives an order id that voiceTextOrderDetail takes beside a voice id. Only
 * trySwitchText takes a seconds count.
 */
package contract;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.AudioInfo;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

/**
 * Submitting an audio file for transcription: file info, eligibility, conversion, upload, order.
 */
public interface VoiceToTextContract {

    interface VoiceToTextView extends PageView {

        void showImportAndGoSwitchText(AudioFileBean audioFileBean);

        void showUpdataUserInfoEvent();

        void showCheckUserVoiceToTextQualifications();

        void showGetAudioInfo(AudioInfo audioInfo);

        void showTryOutSwitchOrderId(String orderId);

        void showVoiceTextOrderAdd(String orderId);

        void showSwitchAudioFormat(String formatPath);

        void showUploadFileSuccess(String filePath, String uploadKey);

        void showVoiceCloudAdd(String voiceCloudId);

        void showVoiceTextOrderDetail(VoiceTextOrderDetailBean bean);

        /**
         * The path returned here is the one to hand on, with the bean, to uploadToVoiceTextEngine.
         */
        void showGetStsAccount(GetStsAccountBean bean, String formatPath);

        void showGoodsList2(List<String> goodsList);
    }

    interface Presenter extends BasePresenter<VoiceToTextView> {

        void loadAudioInfo(String path);

        void trySwitchText(String path, String fileName, int seconds);

        void loadGoodsList();

        /**
         * The same six string details that voiceCloudAdd takes, without its type and objectKey.
         */
        void checkUserVoiceToTextQualifications(String folderName, String fileName, String fileSize, String duration, String format, String sampleRate);

        void loadStsAccount(String path);

        void uploadToVoiceTextEngine(GetStsAccountBean bean, String path);

        void voiceCloudAdd(String type, String folderName, String fileName, String fileSize, String duration, String format, String sampleRate, String objectKey);

        void voiceTextOrderAdd(String voiceId);

        void voiceTextOrderDetail(String orderId, String voiceId);

        /**
         * Takes only a path; no other presenter method here converts between formats.
         */
        void convertAudioToWav(String path);
    }
}
