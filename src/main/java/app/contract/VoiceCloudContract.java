/*
 * The presenter fills the list, edits and deletes entries by voiceCloudId and fetches share links;
 * the view also has callbacks for a downloaded file and a temporary download.
 */
package app.contract;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;

/**
 * The cloud files screen: its folders and files from the server, rename/move, delete, download
 * and the share links.
 */
public interface VoiceCloudContract {

    interface VoiceCloudView extends PageView {
        void showVoiceCloudList(List<VoiceCloudListBean> list);

        /**
         * Two forms: one with the requested type and the full bean, one with only the link.
         */
        void showGetShareUrl(String type, GetVoiceShareUrlBean getVoiceShareUrlBean);

        void showGetShareUrl(String shareUrl);

        void showDownloadAudio(String path);

        void showDownloadAudioTmp(String path);
    }

    interface VoiceCloudPresenterContract extends BasePresenter<VoiceCloudView> {
        void loadVoiceCloudList(boolean showLoading);

        /**
         * One call covers both edits; flag selects the kind, with folderType and editName carrying
         * the new values.
         */
        void editVoiceCloud(int flag, String voiceCloudId, String folderType, String editName);

        void deleteVoiceCloud(String voiceCloudId);

        void getVoiceShareUrl(String voiceCloudId, String type);
    }
}
