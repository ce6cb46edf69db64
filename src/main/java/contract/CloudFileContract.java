package contract;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;

/**
 * The cloud files list of CloudFilePresenter: list, rename or move, share link, delete.
 */
public interface CloudFileContract {

    interface View extends PageView {

        void showCloudList(List<VoiceCloudBean> list);

        /** The item at position now has the entered title or folder. */
        void updateCloudItem(String inputContent, int position);

        void removeCloudItem(int position);

        void showGetShareUrl(String title, GetVoiceShareUrlBean bean);
    }

    interface Presenter extends BasePresenter<View> {

        void loadCloudFileList();

        void editCloudFile(int type, String voiceId, String title, String inputContent, int position);

        void getVoiceShareUrl(String content, String title);

        void deleteCloudFile(String voiceId, int position);
    }
}
