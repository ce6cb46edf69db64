package contract;

import android.view.View;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;

/**
 * One transcription order: load and edit its text, and export it as TXT or Word.
 */
public interface OrderDetailContract {

    interface OrderDetailContractView extends PageView {

        void showVoiceTextOrderDetail(VoiceTextOrderDetailBean voiceTextOrderDetailBean);

        void showVoiceTextOrderEdit();

        void showCreateTxt(String filename);

        void showCreateDoc(String filename);

        /** The write permission is granted (or not needed): export for the tapped view. */
        void showSubmit(View view);
    }

    interface VoiceTextPresenter extends BasePresenter<OrderDetailContractView> {

        void voiceTextOrderDetail(String orderId, String voiceId);

        void voiceTextOrderEdit(String orderId, String text);

        void createTxt(String dir, String fileName, String content);

        void createDoc(String dir, String fileName, String content);
    }
}
