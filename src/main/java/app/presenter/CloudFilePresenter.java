/*
 * Manages the cloud file list screen: it loads the full server list, edits a file's title or
 * folder, fetches share links and deletes files. Edit and delete mirror a successful server change
 * into the local database and post UpdataCloudFileListEvent, then update or remove the item at the
 * given list position. Every call except the list load shows a loading dialog that is dismissed on
 * both success and error.
 */
package app.presenter;

import app.media.RxTransformers;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudDelBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataCloudFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import java.util.List;

import activity.EventBus;

import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import contract.CloudFileContract;

import base.BasePresenter;

public class CloudFilePresenter extends BasePresenter<CloudFileContract.View> implements CloudFileContract.Presenter {

    /**
     * Requests the list with an empty search string and passes the result to showCloudList. No
     * dialog is opened, so none is closed on failure.
     */
    @Override
    public void loadCloudFileList() {
        addSubscribe(dataManager.voiceCloudSearchList("")
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<List<VoiceCloudBean>>(null) {
                    @Override
                    public void onNext(List<VoiceCloudBean> data) {
                        CloudFilePresenter.this.view.showCloudList(data);
                    }
                }));
    }

    /**
     * type selects the local follow-up. Type 1 renames the local record to inputContent, and type
     * 2 moves it to the folder whose name is inputContent, passing title along. Other types change
     * only the server and the list item.
     */
    @Override
    public void editCloudFile(final int type, final String voiceId, final String title, final String inputContent, final int position) {
        view.showLoadingDialog();
        addSubscribe(dataManager.voiceCloudEdit(voiceId, title, inputContent)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                        // This chain has no result check, so a refused edit stops here.
                        if (baseResponse.getStatus() != 1) {
                            CloudFilePresenter.this.view.showToast(baseResponse.getMsg());
                            return;
                        }
                        CloudFilePresenter.this.view.showToast("修改成功");
                        EventBus.getInstance().post(new UpdataCloudFileListEvent());
                        CloudFilePresenter.this.view.updateCloudItem(inputContent, position);
                        if (type == 1) {
                            DBAudioFileUtils.updataTitle(voiceId, inputContent);
                        } else if (type == 2) {
                            // When no local folder has that name, the local record keeps its old
                            // folder while the server and the list already show the new one.
                            Long folderId = DBFolderUtils.queryFolderIdByFolderName(inputContent);
                            if (folderId != null)
                                DBAudioFileUtils.updataFolderByServerFileId(voiceId, folderId, title);
                        }
                    }
                }));
    }

    /**
     * content is sent as the id of the file to share, and title is passed to the view only
     * alongside the link.
     */
    @Override
    public void getVoiceShareUrl(String content, final String title) {
        view.showLoadingDialog();
        addSubscribe(dataManager.getVoiceShareUrl(content)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(view) {

                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                        CloudFilePresenter.this.view.showGetShareUrl(title, getVoiceShareUrlBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * On success, the local record tied to the returned voice id goes back to upload status 0 and
     * its cached entry is dropped. User info and the cloud list are refreshed by events before the
     * row at position is removed.
     */
    @Override
    public void deleteCloudFile(String voice_id, final int position) {
        view.showLoadingDialog();
        addSubscribe(dataManager.voiceCloudDel(voice_id)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudDelBean>(view) {

                    @Override
                    public void onNext(VoiceCloudDelBean voiceCloudDelBean) {
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                        DBAudioFileUtils.updataUpStatus0ByServerFileId(voiceCloudDelBean.getVoice_id());
                        CacheStore.remove(voiceCloudDelBean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        EventBus.getInstance().post(new UpdataCloudFileListEvent());
                        CloudFilePresenter.this.view.removeCloudItem(position);
                        CloudFilePresenter.this.view.showToast("删除成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CloudFilePresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }
}
