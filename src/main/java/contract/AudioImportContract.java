/*
 * View and Presenter contract for importing audio and submitting it for transcription. Presenter
 * methods start each step, and View callbacks receive the outcome. Several callbacks echo the
 * arguments of the request that triggered them, such as a file path or ids, so the view can pass
 * them straight into the next request.
 */
package contract;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

/**
 * Importing an audio file (converting it to wav where needed) and submitting it for transcription:
 * goods, upload, cloud record, order, trial clip.
 */
public interface AudioImportContract {

    /**
     * Extends the shared PageView, so an implementation also has to meet that interface.
     */
    interface View extends PageView {

        void showImportAndGoSwitchText(AudioFileBean audioFileBean);

        void importWavFile(AudioFileBean audioFileBean);

        void showGoodsList(GoodList2Bean goodList2Bean);

        void showCheckUserVoiceToTextQualifications();

        /**
         * Carries the same filePath given to loadStsAccount, which matches the arguments
         * uploadAndCreateOrder takes next.
         */
        void showGetStsAccount(GetStsAccountBean bean, String filePath);

        /**
         * Reports the uploaded file's path together with its upload key.
         */
        void showUploadFileSuccess(String filePath, String uploadKey);

        void onSwitchTextOrderDone();

        void showUpdataUserInfoEvent();

        void showVoiceCloudAdd(String voiceId);

        void onConvertedAudioReady(String path);

        void playAudio(String path);

        /**
         * Echoes the voiceId and voiceTextOrderId passed to voiceTextOrderDetail next to the
         * loaded order.
         */
        void showVoiceTextOrderDetail(VoiceTextOrderDetailBean bean, String voiceId, String voiceTextOrderId);
    }

    interface Presenter extends BasePresenter<View> {

        void importTextFile(String filePath);

        void importAudioFromPath(String filePath);

        void loadGoodsList();

        void loadStsAccount(String filePath);

        void uploadAndCreateOrder(GetStsAccountBean bean, String filePath);

        void tryAudioSwitchText(AudioFileBean fileBean, String localPath, int time);

        void switchTextOrder(int type, String goodsVoiceId);

        /**
         * Size, duration, format and waiting state all travel as strings, while the audio id is a
         * long.
         */
        void addVoiceCloud(long audioId, String filename, String filesize, String duration, String audioFormat, String content,
                           String voiceTextEngineType, String isWaitingForText, String filedir);

        /**
         * Takes a source name, a target name and a second count.
         */
        void convertAndPlay(String oldName, String newName, int second);

        void voiceTextOrderDetail(String voiceId, String voiceTextOrderId);
    }
}
