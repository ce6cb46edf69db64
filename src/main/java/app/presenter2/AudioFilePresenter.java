/*
 * Drives the audio file list screen: it loads file records from the local database, imports
 * outside audio into the app's audio folder, copies files out to a documents folder, and puts the
 * submit action behind a storage permission check. Uploading runs from uploadAudio to
 * startOssUpload and uploadToOss, whose progress values and final object key go to
 * handleUploadResult, which then calls uploadAudioFile to register the file with the server and
 * fetch a share link. Every subscription the presenter starts goes through addSubscription. The
 * event bus streams set up in subscribeEvents turn posted events into view calls, or into
 * uploadAudio for UploadAudioEvent.
 */
package app.presenter2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AsrAvailability;
import app.media.FileCopyUtils;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StorageUtils;
import app.media.StringUtils;

import app.prefs2.AppConfig2;
import app.config2.AppConstants;
import app.config2.ErrorMessages;
import app.contract.AudioListContract;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent.ToolFragmentAdDislikeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderUpdateEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UploadAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import activity.EventBus;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 文件列表相关
 */
public class AudioFilePresenter extends BasePresenter<AudioListContract.AudioListView> implements AudioListContract.AudioListPresenter {
    /**
     * Confirm dialog used by showShareDialog; it is created on first use and then reused, with its
     * click listener replaced each time it is shown so the confirm acts on the latest View.
     */
    public ConfirmDialog dialog;


    @Override
    public void attachView(AudioListContract.AudioListView audioListView) {
        super.attachView(audioListView);
        // Event subscriptions are made after the base attach, so handlers that call pageView run
        // against the view that was just attached.
        subscribeEvents();
    }


    /**
     * 上传文件到服务器
     */
    public void uploadAudioFile(final AudioFileBean audioFileBean) {
        // The cloud URL passed last is the object key that handleUploadResult stored on the bean
        // just before calling this method; format and sample rate are read from the local file
        // when the call is made.
        final String format = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        // Registers the uploaded object with the server, then in one chain saveCloudVoiceId
        // records the returned voice id and fetchVoiceShareUrl requests a share link for that id.
        // A failure at any step reaches onError and the later steps are skipped.
        addSubscription(apiService.voiceCloudAdd(
                "1",
                audioFileBean.getFolderName(),
                audioFileBean.getTitle(),
                String.valueOf(audioFileBean.getFileSize()),
                String.valueOf(audioFileBean.getDuration()),
                format,
                MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath()) + "",
                audioFileBean.getFileCloudUrl()).compose(RxTransformers.handleResult())
                .map(voiceCloudAddBean -> saveCloudVoiceId(audioFileBean, voiceCloudAddBean))
                .flatMap(voiceCloudId -> fetchVoiceShareUrl(voiceCloudId))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(pageView) {
                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        // The wheel is closed on both outcomes, so no progress dialog from the
                        // upload is left open after the share-link request.
                        pageView.closeWheelProgressDialog();
                        pageView.showGetShareUrl(audioFileBean.getTitle(), getVoiceShareUrlBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.closeWheelProgressDialog();
                    }
                }));

    }


    /**
     * 获取网页后续分享链接
     */
    public void requestWebPageUrl(int type, String title, String voice_cloud_id, String voice_cloud_url, String voice_text) {
        // The loading dialog opened here is dismissed in both onNext and onError; the last request
        // argument is always an empty string.
        pageView.showLoadingDialog();
        new StringBuilder().append("type:").append(type);
        new StringBuilder().append("voice_cloud_id:").append(voice_cloud_id);
        new StringBuilder().append("voice_text:").append(voice_text);
        addSubscription(apiService.getWebpageUrl(type, title, voice_cloud_id, voice_cloud_url, voice_text, "")
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(pageView) {
                    @Override
                    public void onNext(AudioShareUrlBean audioShareUrlBean) {
                        pageView.dismissLoadingDialog();
                        // Only the web page URL from the response reaches the view.
                        pageView.showGetWebPageUrl(audioShareUrlBean.getWebpage_url());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.dismissLoadingDialog();

                    }
                }));
    }

    public void importFile(String audioTitle, String audioPath) {
        // importAudioFile runs inside Observable.create, so the file copy and database insert
        // happen on the scheduler set by RxTransformers.ioToMain, and an exception it throws is
        // routed to onError.
        addSubscription(Observable.<Boolean>create(e -> importAudioFile(audioTitle, audioPath, e))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Boolean>(pageView) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The non-cancelable loading dialog is closed here and in onError, but it
                        // is not opened anywhere in this method.
                        pageView.dismissLoadingDialogOfNoCancelable();
                        if (aBoolean) {
                            pageView.showToast("已成功导入至文件库");
                            // Both subscriptions to this event type in subscribeEvents receive
                            // this post, which calls showFolderUpdateEvent(0) and
                            // showUpdataAudioFileListEvent(true).
                            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                            pageView.showImportFile();
                        } else {
                            pageView.showToast("执行失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.dismissLoadingDialogOfNoCancelable();
                    }
                }));

    }

    /**
     * Subscribes to seven event streams, each observed on the Android main thread.
     * UpdataAudioFileListEvent is observed twice, so one posted event runs both
     * handleFolderRefresh and handleAudioListUpdate.
     */
    public final void subscribeEvents() {
        addSubscription(EventBus.getInstance().observe(UpdataAudioFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleFolderRefresh(event)));

        addSubscription(EventBus.getInstance().observe(ToolFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleAdDislike(event)));

        addSubscription(EventBus.getInstance().observe(FolderUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleFolderUpdate(event)));

        addSubscription(EventBus.getInstance().observe(FolderSwitchEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleFolderSwitch(event)));

        addSubscription(EventBus.getInstance().observe(UpdataAudioFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleAudioListUpdate(event)));

        addSubscription(EventBus.getInstance().observe(UploadAudioEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleUploadAudio(event)));

        addSubscription(EventBus.getInstance().observe(RealTimeDetailEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleRealTimeDetail(event)));
    }

    /**
     * Ignores what the event carries and always passes type 0 to the folder update view call.
     */
    private void handleFolderRefresh(UpdataAudioFileListEvent event) throws Exception {
        pageView.showFolderUpdateEvent(0);
    }

    private void handleAdDislike(ToolFragmentAdDislikeEvent event) throws Exception {
        pageView.showAdDislikeSelected();
    }

    private void handleFolderUpdate(FolderUpdateEvent event) throws Exception {
        pageView.showFolderUpdateEvent(event.getType());
    }

    private void handleFolderSwitch(FolderSwitchEvent event) throws Exception {
        pageView.showFolderSwitchEvent(event.getFolderId(), event.getFolderName());
    }

    private void handleAudioListUpdate(UpdataAudioFileListEvent event) throws Exception {
        pageView.showUpdataAudioFileListEvent(event.isRefreshFolder());
    }

    /**
     * Starts the full upload flow for the bean the event carries, exactly as a direct call to
     * uploadAudio would.
     */
    private void handleUploadAudio(UploadAudioEvent event) throws Exception {
        uploadAudio(event.getAudioFileBean());
    }

    private void handleRealTimeDetail(RealTimeDetailEvent event) throws Exception {
        pageView.showRealTimeDetail(event.getId(), event.isShowMaxHit(), event.isShowSubmit());
    }

    /**
     * Requests write storage permission and acts on the result: if it is granted, showSubmit runs
     * at once, and if it is denied in either way, the is_refuse_write_permission preference that
     * showShareDialog reads is set.
     */
    public void checkWritePermission(View view) {
        // requestEachCombined emits one Permission that combines all requested permissions; only
        // one is requested here.
        addSubscription(rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Permission>(pageView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            pageView.showSubmit(view);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied but still askable: only the flag is recorded and no dialog is
                            // shown.
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        } else {
                            // Denied with "never ask again", so the system prompt will not appear;
                            // the permission dialog from AppLinks explains the refusal instead.
                            AppLinks.showPermissionDialog(pageView.getViewContext(),
                                    pageView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        }
                    }
                }));

    }

    /**
     * The copy runs inside Observable.create while a custom loading message is shown.
     * saveFileToAlbum emits a Boolean, which onNext casts back from Object.
     */
    public void saveFile(Context pContext, File file) {
        pageView.showLoadingCustomMsgDialog("正在保存文件，请稍后...");
        addSubscription(Observable.create(e -> saveFileToAlbum(file, pContext, e))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Object>(pageView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.dismissLoadingCustomDialog();
                        pageView.showToast("保存相册失败");

                    }

                    @Override
                    public void onNext(Object isSaved) {
                        pageView.dismissLoadingCustomDialog();
                        // A failed copy arrives here as false rather than in onError, so the view
                        // learns of it through this call.
                        pageView.showSaveFile((boolean) isSaved);

                    }
                }));
    }

    /**
     * Shows the permission dialog only when read storage is not granted and the stored flag says
     * an earlier write request was refused; otherwise the confirm dialog comes first. Only
     * checkWritePermission sets that flag, and nothing in this class clears it.
     */
    public void showShareDialog(View view) {
        boolean isRefuseWritePermission = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AppLinks.showPermissionDialog(pageView.getViewContext(),
                    pageView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (dialog == null) {
                dialog = new ConfirmDialog(pageView.getViewContext(), DialogHelper.getPermissionTip());
            }
            // Confirming runs onDialogConfirm, which starts checkWritePermission for the same
            // view.
            dialog.setOnDialogClickListener(() -> onDialogConfirm(view));
            dialog.show();
        }

    }

    /**
     * The stream carries Double progress values during the upload and the String object key at the
     * end, and handleUploadResult handles both kinds; an exception thrown in uploadToOss goes to
     * handleUploadError.
     */
    public void startOssUpload(GetStsAccountBean getStsAccountBean, AudioFileBean audioFileBean) {
        addSubscription(Observable.create(e -> uploadToOss(audioFileBean, getStsAccountBean, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(o -> handleUploadResult(audioFileBean, o),
                        throwable -> handleUploadError(throwable)));
    }

    /**
     * First step of an upload: it shows the wheel at 0, fetches temporary storage credentials from
     * the server, and passes them to startOssUpload. If the credential request fails, the wheel
     * closes and the flow stops.
     */
    public void uploadAudio(AudioFileBean audioFileBean) {
        pageView.showWheelProgressDialog(0, "正在上传...");
        addSubscription(apiService.getStsAccount()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(pageView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(GetStsAccountBean getStsAccountBean) {
                        startOssUpload(getStsAccountBean, audioFileBean);

                    }
                }));

    }

    /**
     * Registers an already uploaded file with the server the same way uploadAudioFile does, but
     * afterwards it may request a web page URL, chosen by file type, instead of a share URL.
     */
    public void syncAudioToCloud(AudioFileBean audioFileBean) {
        final String format = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        addSubscription(apiService.voiceCloudAdd(
                "1",
                audioFileBean.getFolderName(),
                audioFileBean.getTitle(),
                String.valueOf(audioFileBean.getFileSize()),
                String.valueOf(audioFileBean.getDuration()),
                format,
                MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath()) + "",
                audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(pageView) {
                    @Override
                    public void onNext(VoiceCloudAddBean voiceCloudAddBean) {

                        audioFileBean.setServerFileId(voiceCloudAddBean.getVoice_id());
                        // The voice id must be on the bean first, because the web page request
                        // below reads it back through getServerFileId.
                        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), voiceCloudAddBean.getVoice_id(), audioFileBean.getFileCloudUrl());
                        audioFileBean.setUploadCloudStatus(1); //状态更改为已上传
                        // Posting false refreshes list subscribers without the folder refresh
                        // flag; UpdateAudioFileEvent is posted for other listeners.
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        EventBus.getInstance().post(new UpdateAudioFileEvent());

                        // File type 1 requests page type 3 and file type 3 requests page type 2,
                        // both with an empty title and the bean's text; other file types request
                        // nothing. For example, a type 3 bean calls requestWebPageUrl(2, "", id,
                        // key, text).
                        if (audioFileBean.getFileType() == 1) {
                            requestWebPageUrl(3, "", audioFileBean.getServerFileId(), audioFileBean.getFileCloudUrl(), audioFileBean.getContentText());
                        } else if (audioFileBean.getFileType() == 3) {
                            requestWebPageUrl(2, "", audioFileBean.getServerFileId(), audioFileBean.getFileCloudUrl(), audioFileBean.getContentText());
                        }

                    }
                }));

    }

    /**
     * Fetches the share URL for an existing server voice id without uploading; the loading dialog
     * closes on both outcomes.
     */
    public void getVoiceShareUrl(String voiceId, String audioTitle) {
        pageView.showLoadingDialog();
        addSubscription(apiService.getVoiceShareUrl(voiceId)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(pageView) {
                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        pageView.dismissLoadingDialog();
                        pageView.showGetShareUrl(audioTitle, getVoiceShareUrlBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageView.dismissLoadingDialog();
                    }
                }));

    }


    /**
     * 查询文件列表
     *
     * @param isShowLoading 是否显示加载框
     */
    @Override
    public void setEditMode(boolean isShowLoading) {
        // Reloads the whole file list from the database. The loading dialog is shown and dismissed
        // only when isShowLoading is true, so a silent refresh shows nothing until the list
        // arrives.
        if (isShowLoading) {
            pageView.showLoadingDialog();
        }
        addSubscription(Observable.<List<AudioFileBean>>create(e -> queryAudioFiles(e))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<List<AudioFileBean>>(null) {
                    @Override
                    public void onNext(List<AudioFileBean> audioFileList) {
                        if (isShowLoading) {
                            pageView.dismissLoadingDialog();
                        }
                        pageView.showMyAudioFile(audioFileList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (isShowLoading) {
                            pageView.dismissLoadingDialog();
                        }
                    }
                }));

    }



    /**
     * 查询数据库音频文件，列表展示
     */
    private static void queryAudioFiles(ObservableEmitter<List<AudioFileBean>> emitter) throws Exception {
        // Emits the full result of a single database query as one list and then completes; an
        // exception from the query becomes onError through Observable.create.
        emitter.onNext(DBAudioFileUtils.queryAllAudioFile());
        emitter.onComplete();
    }

    private void onDialogConfirm(View view) {
        checkWritePermission(view);
    }


    /**
     * Submits at once when DialogHelper.canSubmitDirectly returns true; otherwise it goes through
     * showShareDialog, which can lead to the permission request and then showSubmit.
     */
    public void onSubmitClick(View view) {
        if (DialogHelper.canSubmitDirectly()) {
            pageView.showSubmit(view);
        } else {
            showShareDialog(view);
        }
    }

    /**
     * Map step of uploadAudioFile: it puts the server voice id on the bean, marks the database row
     * with the id and the cloud key, and posts a list update with false. The returned id feeds
     * fetchVoiceShareUrl, so a database exception here stops the share-link request.
     */
    private static String saveCloudVoiceId(AudioFileBean audioFileBean, VoiceCloudAddBean voiceCloudAddBean) throws Exception {
        audioFileBean.setServerFileId(voiceCloudAddBean.getVoice_id());
        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), voiceCloudAddBean.getVoice_id(), audioFileBean.getFileCloudUrl());
        audioFileBean.setUploadCloudStatus(1); //状态更改为已上传
        String voiceId = voiceCloudAddBean.getVoice_id();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        return voiceId;
    }

    /**
     * Applies handleResult to the share-URL request so that flatMap in uploadAudioFile can chain
     * it as the next step.
     */
    private ObservableSource<GetVoiceShareUrlBean> fetchVoiceShareUrl(String voiceCloudId) throws Exception {
        return apiService.getVoiceShareUrl(voiceCloudId).compose(RxTransformers.handleResult());
    }

    /**
     * The copy keeps the source file's extension, and the file name comes from the title through
     * AuthCode.d. If FileUtils.copy returns false, false is emitted and no database row is written.
     */
    private static void importAudioFile(String audioTitle, String audioPath, ObservableEmitter<Boolean> emitter) throws Exception {
        String format = FileUtils.getFileExtension(audioPath);
        // Target path is the audio dir, then AuthCode.encode(title), a dot and the source
        // extension; for example, a source "song.mp3" gives a target ending in ".mp3".
        String saveFilePath = AppPathUtils.getAudioDir() + AuthCode.encode(audioTitle) + "." + format;
        if (!FileUtils.copy(audioPath, saveFilePath)) {
            emitter.onNext(false);
            emitter.onComplete();
            return;
        }
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(audioTitle);
        // The size is measured on the copy, while the duration below is read from the source path;
        // the created and modified times come from two separate clock reads.
        audioFileBean.setFileSize(FileUtils.getLength(saveFilePath));
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(audioPath));
        // New imports start with status 0, the same field that saveCloudVoiceId later sets to 1.
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(saveFilePath));
        audioFileBean.setFileLocalPath(saveFilePath);
        DBAudioFileUtils.insertFile(audioFileBean);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Ensures the documents directory exists, picks a free target name there, and copies the file
     * by one of two routes. It then asks the media scanner to index the target and emits whether
     * the copy succeeded.
     */
    private void saveFileToAlbum(File file, Context pContext, ObservableEmitter<Object> e) throws Exception {
        File picDir = new File(AppConstants.DOCUMENTS_DIR);
        boolean result = false;
        // The directory is created only when it is missing.
        if (!picDir.exists()) {
            picDir.mkdirs();
            FileUtils.createOrExistsDir(picDir);
        }
        new StringBuilder().append("picDir.exists():").append(picDir.exists());
        // The target keeps the source name, but an existing file is not overwritten: the current
        // milliseconds are inserted before the extension, so "a.mp3" becomes "a", then the millis,
        // then ".mp3".
        File file2 = new File(picDir, file.getName());
        // For files under app-specific Android/data, the content is read through a content URI
        // stream while isAvailable holds. This branch renames on a name clash as the other one does.
        if (AsrAvailability.isAvailable() && file.getPath().contains("Android/data")) {
            if (file2.exists()) {
                file2 = new File(picDir, FileUtils.getFileNameNoExtension(file2.getName()) + System.currentTimeMillis() + "." + FileUtils.getFileExtension(file2.getName()));
            }
            // The source is opened as a stream from a content URI built from its path, rather than
            // being copied by path as in the other branch.
            InputStream inputStream = FileCopyUtils.openInputStream(pContext, StorageUtils.pathToUri(pContext, file.getPath()));
            result = FileIOUtils.writeFileFromIS(file2.getPath(), inputStream);
        } else {
            if (file2.exists()) {
                file2 = new File(picDir, FileUtils.getFileNameNoExtension(file2.getName()) + System.currentTimeMillis() + "." + FileUtils.getFileExtension(file2.getName()));
            }
            result = FileUtils.copy(file, file2);
        }
        new StringBuilder().append("copy:").append(result);
        // The scan broadcast is sent whether or not the copy succeeded, with a file URI for the
        // final target name.
        pageView.getViewContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
        e.onNext(result);
        e.onComplete();

    }


    /**
     * Emits the fraction done as a double: currentSize 2500 and totalSize 10000 emit 0.25, which
     * handleUploadResult turns into 25 percent. If totalSize is 0, the division gives NaN or
     * Infinity instead of throwing.
     */
    private void onUploadProgress(ObservableEmitter<Object> e, PutObjectRequest request, long currentSize, long totalSize) {
        new StringBuilder().append("上传进度: currentSize:").append(currentSize).append("------totalSize:").append(totalSize);
        e.onNext((double) currentSize / totalSize);
    }

    /**
     * Builds an object storage client from the temporary credentials and uploads the local file
     * with blocking put calls, reporting progress through the emitter. It emits the object key
     * once those calls return.
     */
    private void uploadToOss(AudioFileBean audioFileBean, GetStsAccountBean getStsAccountBean, ObservableEmitter<Object> e) throws Exception {
        // The key is file_dir followed by the local file name; for example, ".../a.mp3" with
        // file_dir "audio/" gives "audio/a.mp3".
        String fileName = StringUtils.getFileName(audioFileBean.getFileLocalPath());
        //文件路径
        String ossFileName = getStsAccountBean.getFile_dir() + fileName;
        OSSCredentialProvider credentialProvider2 = Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(),
                getStsAccountBean.getAccesskeysecret(), getStsAccountBean.getSecuritytoken());
        OSSClient ossClient = new OSSClient(App.getInstance().getApplicationContext(), getStsAccountBean.getEndpoint(), credentialProvider2, Oss.getClientConfiguration());
        //上传
        final PutObjectRequest request = new PutObjectRequest(getStsAccountBean.getBucketname(), ossFileName, audioFileBean.getFileLocalPath());
        //设置进度回调
        request.setProgressCallback((request2, currentSize, totalSize) -> onUploadProgress(e, request2, currentSize, totalSize));
        ossClient.putObject(request);
        ossClient.putObject(request);
        // The key, not a full URL, is what handleUploadResult stores as the cloud URL and what is
        // later sent to the server.
        e.onNext(ossFileName);
        e.onComplete();

    }

    /**
     * Branches on the type of each emitted value: a String is the final object key and a Double is
     * a progress fraction. Anything else closes the wheel and shows an error message.
     */
    private void handleUploadResult(AudioFileBean audioFileBean, Object o) throws Exception {

        if ((o instanceof String)) {// 成功
            pageView.closeWheelProgressDialog();
            audioFileBean.setFileCloudUrl((String) o);
            // With the key stored on the bean, the flow continues in uploadAudioFile, which
            // registers the file and fetches the share link.
            uploadAudioFile(audioFileBean);
        } else if (o instanceof Double) {
            // Turns the fraction into a whole percent by truncation, so 0.257 becomes 25; a NaN
            // fraction becomes 0.
            int currentPerSize = (int) ((double) o * 100);
            pageView.showWheelProgressDialog(currentPerSize, "正在上传...");
        } else {
            pageView.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * A failure in the storage step closes the wheel and shows a toast; the server registration is
     * never reached.
     */
    private void handleUploadError(Throwable throwable) throws Exception {
        pageView.closeWheelProgressDialog();
        pageView.showToast("执行失败");
        throwable.getMessage();
    }

}
