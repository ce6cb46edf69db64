/*
 * Presenter for the cloud voice file screen: it calls the remote API to list, edit, delete and get
 * share links for uploaded recordings, and downloads their audio to local storage. Each request
 * shows the view's loading dialog, composes RxTransformers.ioToMain, closes the dialog in both
 * onNext and onError, and registers its disposable through addSubscription. Successful edits and
 * deletes refresh the list with loadVoiceCloudList(false) and update the local audio database.
 * attachView also subscribes to UpdataCloudFileListEvent so other screens can trigger the same
 * refresh. Downloads wrap a one-task DownloadQueue in an Observable, and the queue listener pushes
 * the saved path or an error into its emitter.
 */
package app.presenter;

import io.reactivex.Observable;

import base.BasePresenter;
import app.prefs2.AppConfig2;
import app.contract.VoiceCloudContract;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.download.DownloadListener;
import app.download.DownloadQueue;
import app.download.DownloadTask;
import app.media.AppPathUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs2.CacheStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudDelBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataCloudFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadManager;

import io.reactivex.ObservableEmitter;

public  class VoiceCloudPresenter   extends BasePresenter<VoiceCloudContract.VoiceCloudView> implements VoiceCloudContract.VoiceCloudPresenterContract {

    /**
     * flag chooses the local follow-up after the server accepts the edit. With 1, the local
     * record's title becomes editName. With 2, folderType is treated as the target folder name and
     * the local record is moved to that folder. Any other flag only updates the server and reloads
     * the list. A status other than 1 shows the server message and skips both the reload and the
     * database change.
     */
    @Override
    public void editVoiceCloud(int flag, String voiceCloudId, String folderType, String editName) {
        view.showLoadingDialog();
        // Unlike the other requests in this class, this chain is not passed through
        // RxTransformers.handleErrors, so onNext checks the status itself.
        addSubscription(apiService.voiceCloudEdit(voiceCloudId, folderType, editName)
                .compose(RxTransformers.ioToMain()).
                        subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {
                            // The loading dialog opened at the start of editVoiceCloud is closed
                            // on failure too, so a failed request does not leave it on screen.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                            }

                            @Override
                            public void onNext(BaseResponse folderCreateBaseResponse) {
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                if (folderCreateBaseResponse.getStatus() != 1) {
                                    VoiceCloudPresenter.this.view.showToast(folderCreateBaseResponse.getMsg());
                                    return;
                                }
                               // The list is reloaded without its own dialog because the edit's
                               // dialog was already dismissed above.
                               VoiceCloudPresenter.this.view.showToast("修改成功");
                                loadVoiceCloudList(false);
                                if (flag == 1) {
                                    DBAudioFileUtils.updataTitle(voiceCloudId, editName);
                                } else if (flag == 2) {
                                    //移动文件夹
                                    String folderName = folderType;
                                    // A null id means no local folder has this name, so the local
                                    // record keeps its old folder while the server copy has moved.
                                    Long folderId = DBFolderUtils.queryFolderIdByFolderName(folderName);
                                    if (folderId != null) {
                                        DBAudioFileUtils.updataFolderByServerFileId(voiceCloudId, folderId, folderType);
                                    }
                                }
                            }
                        }));
    }

    /**
     * showLoading controls both showing and dismissing the dialog. Silent refreshes from edits,
     * deletes and update events therefore never close a dialog they did not open. The observer
     * passes the server list to showVoiceCloudList without changing it.
     */
    @Override
    public void loadVoiceCloudList(boolean showLoading) {
        if (showLoading) {
            view.showLoadingDialog();
        }
        addSubscription(apiService.voiceCloudList()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleErrors()).subscribeWith(new PresenterErrorObserver<List<VoiceCloudListBean>>(view) {
            @Override
            public void onNext(List<VoiceCloudListBean> list) {
                if (showLoading) {
                    VoiceCloudPresenter.this.view.dismissLoadingDialog();
                }
                VoiceCloudPresenter.this.view.showVoiceCloudList(list);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (showLoading) {
                    VoiceCloudPresenter.this.view.dismissLoadingDialog();
                }
            }
        }));
    }

    /**
     * type is not sent to the server. It is handed back to the view together with the result so
     * the view can tell which share action asked for the URL.
     */
    @Override
    public void getVoiceShareUrl(String voiceCloudId, String type) {
        view.showLoadingDialog();
        addSubscription(apiService.getVoiceShareUrl(voiceCloudId)
                .compose(RxTransformers.ioToMain()).
                        compose(RxTransformers.handleErrors()).
                        subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(view) {
                            @Override
                            public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                VoiceCloudPresenter.this.view.showGetShareUrl(type, getVoiceShareUrlBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * The event subscription is made after super.attachView, so the view is already set when an
     * update event calls loadVoiceCloudList.
     */
    @Override
    public void attachView(VoiceCloudContract.VoiceCloudView view) {
        super.attachView(view);
        subscribeCloudFileUpdates();
    }

    /**
     * DownloadManager.setup must run before downloadVoiceFile, which relies on
     * DownloadManager.getImpl(). On success the saved path is first recorded against
     * voiceCloudBean in the local audio database and then passed to the view. Any download error
     * shows the download-failed toast.
     */
    public void downloadVoice(final VoiceCloudBean voiceCloudBean) {
        view.showLoadingDialog();
        DownloadManager.setup(App.getContext());
        // Observable.create starts the download only when the chain is subscribed, and the queue
        // listener later completes the emitter.
        addSubscription(Observable.create(emitter -> downloadVoiceFile(voiceCloudBean,emitter))
                .compose(RxTransformers.ioToMain()).
                                subscribeWith(new PresenterErrorObserver<Object>(view) {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        e.printStackTrace();
                                        VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                        VoiceCloudPresenter.this.view.showToast("音频下载失败");
                                    }

                                    @Override
                                    public void onNext(Object downloadPath) {
                                        VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                        DBAudioFileUtils.downFile(voiceCloudBean, (String) downloadPath);
                                        VoiceCloudPresenter.this.view.showDownloadAudio((String) downloadPath);
                                    }
                                }));

    }
    /**
     * The local file name comes from getVoice_url_true() placed under AppConfig2.AUDIO_DIR, so
     * downloading the same recording again targets the same path. An existing file there is
     * deleted first, so the new download does not land on stale data.
     */
    private void downloadVoiceFile(final VoiceCloudBean voiceCloudBean, ObservableEmitter emitter) throws Exception {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        final String voiceCloudPath = AppConfig2.AUDIO_DIR + StringUtils.getFileName(voiceCloudBean.getVoice_url_true());
        if (FileUtils.isFileExists(voiceCloudPath)) {
            FileUtils.delete(voiceCloudPath);
        }
        // The same URL given to create is the one whose file name built voiceCloudPath, so the
        // task writes exactly the path later stored in the database.
        DownloadTask downloadTask = DownloadManager.getImpl().create(voiceCloudBean.getVoice_url_true()).path(voiceCloudPath).tag(1);
        downloadTasks.add(downloadTask);

        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {
            }

            @Override
            public void onConnected(DownloadTask task, int taskCount, int soFarCount) {
            }

            @Override
            public void onProgress(DownloadTask task, int taskCount, int soFarCount) {
            }

            // The download error is replaced with a LocalDisposeException, so the observer in
            // downloadVoice receives it in onError and shows its failure toast.
            @Override
            public void onError(DownloadTask task, Throwable e) {
                e.printStackTrace();
                emitter.onError(new LocalDisposeException("保存失败"));
                emitter.onComplete();
            }

            @Override
            public void onRetry(DownloadTask task, int taskCount, int soFarCount) {
            }

            // task.getPath() is the voiceCloudPath set on the task. onNext in downloadVoice casts
            // it back to String.
            @Override
            public void onCompleted(DownloadTask task) {
                int tag = (Integer) task.getTag();
                emitter.onNext(task.getPath());
                emitter.onComplete();
            }
        };
        // The listener is bound at construction. start runs only after the single task has been
        // added, and with a parallel count of 1 the task runs on its own.
        DownloadQueue downloadQueue = new DownloadQueue(listener);
        downloadQueue.reset();
        downloadQueue.setParallelCount(1);
        downloadQueue.addTasks(downloadTasks);
        downloadQueue.start();

    }





    /**
     * This uses the same download pattern as downloadVoice, but saves to the general download
     * directory under the title. The result is not written to the local database; the path goes to
     * showDownloadAudioTmp.
     */
    public void previewImage(final String voiceUrl, final String title) {
        view.showLoadingDialog();
        DownloadManager.setup(App.getContext());

        addSubscription(Observable.create(emitter -> downloadAudioFile(title,voiceUrl,emitter))
                .compose(RxTransformers.ioToMain()).
                                subscribeWith(new PresenterErrorObserver<Object>(view) {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        e.printStackTrace();
                                        VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                        VoiceCloudPresenter.this.view.showToast("图片预览失败");
                                    }

                                    @Override
                                    public void onNext(Object downloadPath) {
                                        VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                        VoiceCloudPresenter.this.view.showDownloadAudioTmp((String) downloadPath);
                                    }
                                }));

    }
    /**
     * The file name is the title as given plus ".mp3". For example, title "meeting" gives
     * getDownloadDir() + "meeting.mp3". Two recordings with the same title share one path, and the
     * earlier file is deleted before the new download.
     */
    private void downloadAudioFile(String title,final String voiceUrl, ObservableEmitter emitter) throws Exception {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        final String savePath = AppPathUtils.getDownloadDir() + title + ".mp3";
        if (FileUtils.isFileExists(savePath)) {
            FileUtils.delete(savePath);
        }
        DownloadTask downloadTask = DownloadManager.getImpl().create(voiceUrl).path(savePath).tag(1);
        downloadTasks.add(downloadTask);

        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {
            }

            @Override
            public void onConnected(DownloadTask task, int taskCount, int soFarCount) {
            }

            @Override
            public void onProgress(DownloadTask task, int taskCount, int soFarCount) {
            }

            // As in downloadVoiceFile, the failure reaches previewImage's observer as a
            // LocalDisposeException.
            @Override
            public void onError(DownloadTask task, Throwable e) {
                e.printStackTrace();
                emitter.onError(new LocalDisposeException("保存失败"));
                emitter.onComplete();
            }

            @Override
            public void onRetry(DownloadTask task, int taskCount, int soFarCount) {
            }

            // Emits the save path that previewImage's onNext casts to String.
            @Override
            public void onCompleted(DownloadTask task) {
                int tag = (Integer) task.getTag();
                emitter.onNext(task.getPath());
                emitter.onComplete();
            }
        };
        DownloadQueue downloadQueue = new DownloadQueue(listener);
        downloadQueue.reset();
        downloadQueue.setParallelCount(1);
        downloadQueue.addTasks(downloadTasks);
        downloadQueue.start();

    }











    /**
     * Every argument is forwarded to getWebpageUrl in order. Only the webpage URL field of the
     * response reaches the view, through the one-argument showGetShareUrl overload.
     */
    public void getShareUrl(int type,String title,String voiceCloudId,String voiceUrl,String word_url) {
        view.showLoadingDialog();
        addSubscription(apiService.getWebpageUrl(type,title, voiceCloudId, voiceUrl,word_url,"")
                .compose(RxTransformers.ioToMain()).
                        compose(RxTransformers.handleErrors()).
                        subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(view) {
                            @Override
                            public void onNext(AudioShareUrlBean audioShareUrlBean) {
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                VoiceCloudPresenter.this.view.showGetShareUrl(audioShareUrlBean.getWebpage_url());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

    /**
     * Events are moved to the main thread because the handler ends in view calls inside
     * loadVoiceCloudList. The subscription is added with addSubscription, so it is tracked
     * together with the presenter's requests.
     */
    public void subscribeCloudFileUpdates() {
        addSubscription(EventBus.getInstance().observe(UpdataCloudFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudFileListUpdated));
    }

    /**
     * Refreshes silently, so an update event never shows or dismisses the loading dialog.
     */
    private void onCloudFileListUpdated(UpdataCloudFileListEvent updataCloudFileListEvent) throws Exception {
        loadVoiceCloudList(false);

    }

    @Override
    public void deleteVoiceCloud(String voiceCloudId) {
        view.showLoadingDialog();
        addSubscription(apiService.voiceCloudDel(voiceCloudId)
                .compose(RxTransformers.ioToMain()).
                        compose(RxTransformers.handleErrors()).
                        subscribeWith(new PresenterErrorObserver<VoiceCloudDelBean>(view) {
                            // The voice id used here comes from the response, not from the request
                            // argument. After the local upload status changes, the response is
                            // passed to CacheStore.remove and UpdataUserInfoEvent is posted for
                            // any user-info listeners. The list is then reloaded without a dialog.
                            @Override
                            public void onNext(VoiceCloudDelBean deleteFolderBaseResponse) {
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                                DBAudioFileUtils.updataUpStatus0ByServerFileId(deleteFolderBaseResponse.getVoice_id());//重置上传状态
                                CacheStore.remove(deleteFolderBaseResponse);
                                EventBus.getInstance().post(new UpdataUserInfoEvent());
                               VoiceCloudPresenter.this.view.showToast("删除成功");
                                loadVoiceCloudList(false);

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                VoiceCloudPresenter.this.view.dismissLoadingDialog();
                            }
                        }));
    }

}
