package contract;

import android.view.View;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.YtInfoBean;

/**
 * Real-time transcription: the recording screen (AsrView, driven by RealTimeAsrPresenter) and the
 * transcript detail screen (RealTimeAsrContractView, driven by AudioFilePresenter).
 */
public interface RealTimeAsrContract {

    interface AsrView extends PageView {

        void showBtnRecord();

        /** Raw PCM of the record service, for devices where the screen can't capture a second stream. */
        void showRecordRealDataEvent(byte[] data);

        void showRecordOpEvent(int recordOp);

        void showRecordDataEvent(byte[] data);

        void showVolumeEvent(int volume);

        void showTimerEvent(int second);

        void showStartMyAuidoActyEvent();

        void showClearEvent();

        void showRecordServiceAccidentKillEvent();

        /** The transcribed time of the session is booked on the server. */
        void showRecodeTransTime();

        void showYtInfo(YtInfoBean ytInfoBean);

        void showYtInfoError(int code, String msg);
    }

    interface AsrPresenter extends BasePresenter<AsrView> {

        void prepareRecord();

        void getYtInfo(String langCode);

        void reportUsedTime(int seconds, String token);

        void saveTransTime(int seconds);
    }

    interface RealTimeAsrContractView extends PageView {

        void showCreateTxt(String path);

        void showCreateDoc(String path);

        void showSaveFile(Boolean isSuccess);

        void showUpdateAudioInfo();

        void showVoiceTextOrderDetail(VoiceTextOrderDetailBean bean, boolean showToast);

        void showGetShareUrl(String shareUrl);

        void showUpdataUserInfo();

        void showVoiceTextOrderEdit();

        void showSubmit(View view);
    }

    interface Presenter extends BasePresenter<RealTimeAsrContractView> {
    }
}
