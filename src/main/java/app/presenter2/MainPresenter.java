/*
 * Drives a main screen's view: it listens on the app event bus, runs audio jobs in the background
 * and posts the results back to the view. The audio jobs are deleting, exporting, format
 * conversion, finishing a draft recording and syncing edits to the cloud, plus network calls for
 * config, updates, marketing and user details. Most jobs share one pattern: a worker method pushes
 * a result into an ObservableEmitter on a background thread, and a handler on the main thread
 * reads that result. Integer results are error or status codes, Strings are output paths and
 * Doubles are progress. attachView must run before any job, because every handler uses mView and
 * the event listeners are registered there.
 */
package app.presenter2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.ListUtils;
import app.media.MediaDurationUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.media.AsrAvailability;

import base.BasePresenter;
import app.config2.AppConstants;
import app.config2.ErrorMessages;
import app.contract.MinePageContract;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.download.DownloadProgress;
import app.download.Downloader;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.TmpRecordPrefs;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.BatchUpdataParameter;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent.ShowAdEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.FIleEditEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AudioSwitchFormatEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.DeleteAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ExportAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.PlayStopEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ReBindPlayerServiceEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.StatusBarIconEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabShowOrHiddenEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import activity.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Every subscription is handed to addDisposable, so its lifetime follows whatever BasePresenter
 * does with that collection.
 */
public class MainPresenter extends BasePresenter<MinePageContract.MinePageView> implements MinePageContract.MinePagePresenter {

    /**
     * Created lazily on first use and then reused, so later permission prompts show the same
     * dialog instance with a fresh click listener.
     */
    public ConfirmDialog permissionDialog;

    /**
     * Goes straight to the submit UI when DialogHelper reports the permission as granted;
     * otherwise it falls through to the explain-then-request flow.
     */
    public void onSubmitClick(View view) {
        if (DialogHelper.isPermissionGranted()) {
            mView.showSubmit(view);
        } else {
            showSubmitOrRequest(view);
        }
    }

    /**
     * 删除
     *
     * @param audioFileBean
     */
    public final void deleteAudio(AudioFileBean audioFileBean) {
        // The loading dialog opened here is closed by onDeleteSuccess or onDeleteError, so every
        // path through the pipeline has to reach one of them.
        mView.showLoadingDialog();
        // deleteAudioFile removes the database row and the file off the main thread; the result
        // only signals completion.
        addDisposable(Observable.create(emitter -> deleteAudioFile(audioFileBean, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribe(o -> onDeleteSuccess(audioFileBean, o),
                        throwable -> onDeleteError(throwable)));
    }

    /**
     * 导出
     *
     * @param path
     */
    public final void exportAudio(Context context, int type, String path, String title, String exportFolderPath) {
        // Like delete, the loading dialog is dismissed in both the result and the error handler.
        mView.showLoadingDialog();
        // copyAudioFile emits either an Integer error code or the String path of the exported
        // file, and onExportResult branches on that type.
        addDisposable(Observable.create(emitter -> copyAudioFile(exportFolderPath, path, title, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribe(object -> onExportResult(context, type, object),
                        throwable -> onExportError(throwable)));
    }

    /**
     * Called from attachView. TabEvent and LoginEvent each get two subscriptions, so one event of
     * either type runs both handlers, in the order they were registered here.
     */
    public final void registerEventListeners() {
        addDisposable(EventBus.getInstance().observe(StatusBarIconEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleStatusBarIcon(t)));
        addDisposable(EventBus.getInstance().observe(TabEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleTabEvent(t)));
        addDisposable(EventBus.getInstance().observe(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleLoginMarketing(t)));
        addDisposable(EventBus.getInstance().observe(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleUserInfoUpdate(t)));
        addDisposable(EventBus.getInstance().observe(ExportAudioEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleExportEvent(t)));
        addDisposable(EventBus.getInstance().observe(DeleteAudioEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleDeleteEvent(t)));
        addDisposable(EventBus.getInstance().observe(AudioSwitchFormatEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleFormatSwitchEvent(t)));
        addDisposable(EventBus.getInstance().observe(ReBindPlayerServiceEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleRebindPlayerEvent(t)));
        // Second TabEvent subscriber; handleTabEvent above also receives the same event and
        // updates the feedback count.
        addDisposable(EventBus.getInstance().observe(TabEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleTabSwitch(t)));
        addDisposable(EventBus.getInstance().observe(TabShowOrHiddenEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleTabVisibility(t)));
        // Second LoginEvent subscriber; handleLoginMarketing also reacts to the same login and
        // refetches the marketing result.
        addDisposable(EventBus.getInstance().observe(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleLoginEvent(t)));
        addDisposable(EventBus.getInstance().observe(FIleEditEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleFileEditEvent(t)));
        addDisposable(EventBus.getInstance().observe(PlayStopEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handlePlayStopEvent(t)));
        addDisposable(EventBus.getInstance().observe(ShowAdEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> handleShowAdEvent(t)));
    }

    private void handleStatusBarIcon(StatusBarIconEvent event) throws Exception {
        mView.showLoginState(event.isWhite());
    }

    private void handleTabEvent(TabEvent event) throws Exception {
        mView.showFeedbackCount(event.getTab());
    }

    private void handleLoginEvent(LoginEvent event) throws Exception {
        mView.showUserProfile();
    }

    private void handleFileEditEvent(FIleEditEvent event) throws Exception {
        mView.setRefreshing(event.isEdit());
    }

    private void handlePlayStopEvent(PlayStopEvent event) throws Exception {
        mView.showRefreshDone();
    }

    private void handleShowAdEvent(ShowAdEvent event) throws Exception {
        mView.showUnreadCount(event.getAdLocation());
    }

    private void handleLoginMarketing(LoginEvent event) throws Exception {
        getMarketingResult();
    }

    private void handleUserInfoUpdate(UpdataUserInfoEvent event) throws Exception {
        mView.showUpdataUserInfoEvent();
    }

    /**
     * Export and delete requests can arrive from other screens through the bus and go into the
     * same pipelines as direct calls.
     */
    private void handleExportEvent(ExportAudioEvent event) throws Exception {
        exportAudio(event.getContext(), event.getType(), event.getPath(), event.getTitle(), event.getExportFolderPath());
    }

    private void handleDeleteEvent(DeleteAudioEvent event) throws Exception {
        deleteAudio(event.getAudioFileBean());
    }

    /**
     * Only events with fromType 0 start a conversion here; any other value is ignored by this
     * presenter.
     */
    private void handleFormatSwitchEvent(AudioSwitchFormatEvent event) throws Exception {
        new StringBuilder().append("event.getFromType():").append(event.getFromType());
        if (event.getFromType() == 0) {
            startConvert(event.getSrcPath(), event.getOutPath(), event.getTitle());
        }
    }

    private void handleRebindPlayerEvent(ReBindPlayerServiceEvent event) throws Exception {
        mView.showError2();
    }

    private void handleTabSwitch(TabEvent event) throws Exception {
        mView.showAudioCount(event.getTab());
    }

    private void handleTabVisibility(TabShowOrHiddenEvent event) throws Exception {
        mView.showMemberState(event.isHidden());
    }

    /**
     * Requests write storage access; the result is a single combined Permission, so granted is
     * true only if every requested permission was granted.
     */
    public final void requestWritePermission(View view) {
        addDisposable(rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE").compose(RxTransformers.ioToMain()).subscribeWith(new PresenterErrorObserver<Permission>(mView) {
            @Override
            public void onNext(Permission permission) {
                // When access is denied, a flag is stored so that showSubmitOrRequest later skips
                // the confirmation dialog and goes straight to the settings-style prompt.
                if (permission.granted) {
                    mView.showSubmit(view);
                } else {
                    // A false rationale flag after a denial means the system will no longer show
                    // its own request dialog, so the app shows its own explanation as well.
                    if (permission.shouldShowRequestPermissionRationale) {
                        AppConfig2.putPref("is_refuse_write_permission", Boolean.TRUE);
                    } else {
                        AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                        AppConfig2.putPref("is_refuse_write_permission", Boolean.TRUE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    public void showSubmitOrRequest(View view) {
        // Defaults to false, so a fresh install always gets the confirmation dialog first.
        boolean isRefused = (Boolean) AppConfig2.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        //写权限已被拒绝过，只提示
        if (!rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE") && isRefused) {
            // When the write permission is still missing and was refused before, only the
            // explanation is shown, because asking again would not bring up the system prompt.
            AppLinks.showPermissionDialog(mView.getViewContext(),
                    mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The dialog is built once with the context from the first call and reused after that.
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(mView.getViewContext(), DialogHelper.getPermissionMessage());
        }
        // The listener is replaced on every call, so confirming always requests the permission for
        // the view passed most recently.
        permissionDialog.setOnDialogClickListener(() -> onDialogConfirm(view));
        permissionDialog.showDialog();
    }

    private void onDialogConfirm(View view) {
        requestWritePermission(view);
    }

    @Override
    public void refresh() {
        // Finishes any leftover draft recording in the background; the Boolean result is ignored
        // and errors go to an observer with no view.
        addDisposable(Observable.<Boolean>create(emitter -> finishTempRecord(emitter))
                .compose(RxTransformers.backgroundToMain())
                .subscribeWith(new PresenterErrorObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                }));
    }

    /**
     * Reads the draft saved in TmpRecordPrefs and turns it into a finished recording. With no
     * draft, the id default of -1000 fails the guard and true is emitted right away.
     */
    private void finishTempRecord(ObservableEmitter emitter) throws Exception {
        String tmpFormat = (String) TmpRecordPrefs.getPref("tmp_record_format", "");
        long tmpId = (long) TmpRecordPrefs.getPref("tmp_record_id", -1000L);
        if (tmpId > 0 && !TextUtils.isEmpty(tmpFormat)) {
            // For mp3 drafts the file is already playable, so only its duration, size and path are
            // written back. The draft is cleared only if that write succeeded.
            if (tmpFormat.equals(".mp3")) {
                //如果格式为mp3使用草稿数据，填充正常流程
                String tmpPath = (String) TmpRecordPrefs.getPref("tmp_record_path", "");
                if (fillRecordInfo(tmpPath)) {
                    TmpRecordPrefs.clearTmpRecord();
                }
            } else if (tmpFormat.equals(".wav")) {
                //如果格式为wav 读取草稿中已录制好的pcm文件，完成pcm的拼接，并转换成wav
                List<String> pcmLists = listPcmFiles(AppPathUtils.getTmpRecordDir());
                // With no pcm chunks there is nothing to merge; false is emitted and the draft
                // prefs are kept.
                if (ListUtils.isNullOrEmpty(pcmLists)) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                // The chunks are joined in the lexical order of their full paths, so the names of
                // the chunk files decide the order of the audio in the result.
                Collections.sort(pcmLists);
                // The merged pcm goes to the pcm directory under a millisecond-stamped name. The
                // wav name comes from encoding a generated unique id, so repeated finishes never
                // overwrite each other.
                String pcmPath = AppPathUtils.getPcmDir() + System.currentTimeMillis() + ".pcm";
                String wavName = AuthCode.encode(AppLinks.generateUniqueId()) + ".wav";
                String wavPath = AppPathUtils.getAudioDir() + wavName;
                File file = new File(pcmPath);
                // On a failed merge, false is emitted and both the draft directory and the prefs
                // stay in place, so a later refresh can try again.
                boolean isSuc = AudioFileChecker.mergeFiles(file, pcmLists);
                if (!isSuc) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                // The raw pcm has no header, so the sample rate and channel count come from the
                // prefs, defaulting to 16000 Hz mono if they are missing.
                int result = AudioDecoder.execute(FFmpegArgs.rawPcmArgs(pcmPath, wavPath, (int) TmpRecordPrefs.getPref("tmp_record_samplerate", 16000), (int) TmpRecordPrefs.getPref("tmp_record_channels", 1)));
                // A non-zero FFmpeg return code or a failed info write both stop the flow before
                // the draft is deleted, so the source chunks survive the failure.
                if (result != 0 || !fillRecordInfo(wavPath)) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                //删除草稿所在文件夹
                FileUtils.delete(AppPathUtils.getTmpRecordDir());
                // Clearing the prefs after deleting the directory means the next refresh finds no
                // draft id and does nothing.
                TmpRecordPrefs.clearTmpRecord();
            }
        }
        // Reached after a successful wav finish, after the mp3 branch whether or not its info
        // write succeeded, and when there is no draft.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Returns the paths of regular files ending in ".pcm" directly inside dirPath. Subdirectories
     * are not searched and the order is whatever listFiles returns.
     */
    public List<String> listPcmFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null && files.length > 0) {
            List<String> pcmLists = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Compares the last four characters of the path, so the check is case-sensitive:
                // "a.PCM" is skipped.
                if (file.isFile() && file.getPath().substring(file.getPath().length() - 4).equals(".pcm")) {
                    pcmLists.add(file.getPath());
                }
            }
            return pcmLists;
        }
        // Both a missing or unreadable directory (listFiles gives null) and an empty one return
        // null rather than an empty list, which ListUtils.isNullOrEmpty covers.
        return null;
    }


    /**
     * 插入转格式后的音频记录
     *
     * @param audioFilePath
     */
    public final long insertAudioFile(String simpleName, String audioFilePath) {
        // Builds a database row for a converted file, owned by the current user and filed under
        // the folder currently selected in AppPreferences.
        AudioFileBean audioFileBean = new AudioFileBean();
        //字段添加
        audioFileBean.setUserId(AppPreferences.getUserId());
        //创建时间
        audioFileBean.setCreateTime(System.currentTimeMillis());
        //修改时间
        audioFileBean.setModifiedTime(System.currentTimeMillis());

        //文件显示名称
        audioFileBean.setTitle("转格式-" + simpleName);

        //文件大小
        audioFileBean.setFileSize(FileUtils.getLength(audioFilePath));

        //文件时长
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(audioFilePath));
        //上传云端的状态
        audioFileBean.setUploadCloudStatus(0);

        //文件名称
        audioFileBean.setFileName(StringUtils.getFileName(audioFilePath));

        //文件储存本地的路径
        audioFileBean.setFileLocalPath(audioFilePath);

        //文件夹id
        audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
        //文件夹名称
        audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());

        //录音文件显示状态
        audioFileBean.setShowStatus(1);
        // The caller treats a returned id greater than 0 as success and anything else as a failed
        // insert.
        return DBAudioFileUtils.insertFile(audioFileBean);
    }


    /**
     * Derives the MIME type from the file extension alone, without reading the file; an unknown or
     * missing extension gives null.
     */
    public static String getMimeType(String filePath) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String type = suffix != null
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
                : null;
        new StringBuilder().append("mType:").append(type);
        return type;
    }

    /**
     * Copies the audio at path into exportFolderPath under a new name and emits the new path, or
     * an Integer code that onExportResult hands to ErrorMessages. exportFolderPath has to end with
     * a separator, because the name is appended directly.
     */
    private void copyAudioFile(String exportFolderPath, String path, String title, ObservableEmitter observableEmitter) throws Exception {
        // The folder is created before the source check, so it can exist even when the export then
        // fails.
        FileUtils.createOrExistsDir(exportFolderPath);
        // A missing source emits a code and returns before anything is written.
        if (!FileUtils.isFileExists(path)) {
            observableEmitter.onNext(-888008);
            observableEmitter.onComplete();
            return;
        }
        int dotIndex = path.lastIndexOf('.');
        String suffix = dotIndex >= 0 ? path.substring(dotIndex) : "";
        // For example, title "memo" and path ".../rec.mp3" give "memo_<current millis>.mp3"; a
        // path with no dot gives a name with no extension.
        String newFileName = title + "_" + System.currentTimeMillis() + suffix;
        String newPath = exportFolderPath + newFileName;
        // The timestamp makes a clash unlikely, but an existing file with the same name is removed
        // first so the copy cannot fail on it.
        boolean isFileExit = FileUtils.isFileExists(newPath);
        if (isFileExit) {
            FileUtils.delete(newPath);
        }
        new StringBuilder().append("FileUtils.isFileExists(path):").append(FileUtils.isFileExists(path));
        boolean isCopySuc;
        // When AsrAvailability reports true, the file is written through MediaStore instead of a
        // direct file copy.
        if (AsrAvailability.isAvailable()) {
            Uri external = MediaStore.Audio.Media.getContentUri("external");
            ContentValues values = new ContentValues();
            //目录相对于外部存储根目录，并且目录分隔符需要去掉最后一个
            String substring = exportFolderPath.replace(Environment.getExternalStorageDirectory() + File.separator, "");
            // For example, "/storage/emulated/0/Music/Export/" becomes "Music/Export/" and then
            // "Music/Export". The last character is dropped unconditionally, so the folder path
            // must end with a separator.
            values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, substring.substring(0, substring.length() - 1));

            //设置标题 带后缀名
            values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, newFileName);
            //媒体类型
            values.put(MediaStore.Audio.Media.MIME_TYPE, getMimeType(newPath));
            // Needs an attached view for its context, even though this method runs on a background
            // thread.
            ContentResolver resolver = mView.getViewContext().getContentResolver();

            //通过ContentResolver获得音频的uri
            Uri insertUri = resolver.insert(external, values);

            OutputStream outputStream = resolver.openOutputStream(insertUri);

            BufferedOutputStream outputStream1 = new BufferedOutputStream(outputStream);

            // The whole source file is read into memory and written in one call, so memory use
            // grows with the file size.
            byte[] readContent = FileIOUtils.readFile2BytesByStream(path);
            outputStream1.write(readContent);
            outputStream1.close();
            // Success on this branch is judged by whether a file exists at newPath, not by whether
            // the write succeeded.
            isCopySuc = FileUtils.isFileExists(newPath);
            new StringBuilder().append("isCopySuc:").append(isCopySuc);
        } else {
            // Outside the MediaStore branch, FileUtils.copy's return value decides success
            // directly.
            isCopySuc = FileUtils.copy(path, newPath);
        }

        if (!isCopySuc) {
            observableEmitter.onNext(-888005);
            observableEmitter.onComplete();
        } else {
            observableEmitter.onNext(newPath);
            observableEmitter.onComplete();
        }
    }


    /**
     * 刷新
     */
    public void scheduleCommonListLoad() {
        // Waits five seconds once, then loads the common list a single time; the timer does not
        // repeat.
        addDisposable(Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTimerTick(aLong))
        );
    }

    private void onTimerTick(Long aLong) throws Exception {
        getCommonList();
    }

    @Override
    public void getCommonList() {
        // The result is only cached through AppConfig2; the view is not touched, and errors go to
        // an observer with no view.
        addDisposable(apiService.getCommonList().compose(RxTransformers.backgroundToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<List<CommonListBean>>(null) {
            @Override
            public void onNext(List<CommonListBean> commonListBeans) {
                AppConfig2.saveCommonList(commonListBeans);
            }
        }));
    }


    @Override
    public void softUpdate() {
        // Unlike the other calls here, this one hands its result to the view, which decides what
        // to show for the update info.
        addDisposable(apiService.softUpdate().compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<SoftUpdateBean>(null) {
            @Override
            public void onNext(SoftUpdateBean softUpdateBean) {
                mView.showSoftUpdate(softUpdateBean);
            }
        }));
    }

    @Override
    public void attachView(MinePageContract.MinePageView view) {
        // The parent attach has to run first so mView is set before any event handler can fire.
        super.attachView(view);
        registerEventListeners();
    }

    /**
     * 获取营销信息
     */
    @Override
    public void getMarketingResult() {
        // Caches the praise flag from the response under "try_five_start"; nothing is shown on the
        // view.
        addDisposable(apiService.getMarketingResult().compose(RxTransformers.backgroundToMain()).compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(GetMarketingResultBean getMarketingResultBean) {
                        CacheStore.put("try_five_start", getMarketingResultBean.getIs_praise());
                    }
                }));
    }

    /**
     * 获取用户信息
     */
    @Override
    public void loadUserProfile() {
        // Skipped while logged out, so no request is sent without a session.
        if (!AppPreferences.isLoggedIn()) {
            return;
        }
        addDisposable(apiService.userDetail().compose(RxTransformers.backgroundToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
            @Override
            public void onNext(UserDetailBean userDetailBean) {
                CacheStore.saveUserDetail(userDetailBean);
                // This presenter also listens for UpdataUserInfoEvent, so the post ends up calling
                // showUpdataUserInfoEvent on its own view.
                EventBus.getInstance().post(new UpdataUserInfoEvent());
            }
        }));
    }


    @Override
    public void initialize(Context context) {
    }


    public void startConvert(String path, String newPath, String title) {
        // Opens the progress dialog at 0; convertAudio then streams Double progress values and
        // finally an Integer result into onConvertResult.
        mView.showWheelProgressDialog(0, "正在转格式...");
        addDisposable(Observable.create(observableEmitter -> convertAudio(path, newPath, title, observableEmitter))
                .compose(RxTransformers.ioToMain())
                .subscribe(object -> onConvertResult(object),
                        throwable -> onConvertError(throwable)));
    }

    /**
     * Deletes the database row first, then the local file, and emits 1 as its result.
     */
    public static void deleteAudioFile(AudioFileBean audioFileBean, ObservableEmitter observableEmitter) throws Exception {
        String path = audioFileBean.getFileLocalPath();
        DBAudioFileUtils.deleteByAudioId(audioFileBean.getAudioId());
        boolean isFileExit = FileUtils.isFileExists(path);
        Integer result = 1;
        if (!isFileExit) {
            observableEmitter.onNext(result);
            observableEmitter.onComplete();
        }
        FileUtils.delete(path);
        observableEmitter.onNext(result);
        observableEmitter.onComplete();
    }

    /**
     * Asks the home list to reload with UpdataAudioFileListEvent after the view removes the item.
     */
    private void onDeleteSuccess(AudioFileBean audioFileBean, Object o) throws Exception {
        mView.dismissLoadingDialog();
        mView.showDeleteAudioSuc(audioFileBean);
        mView.showToast("删除成功");
        //刷新首页列表
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
    }

    private void onDeleteError(Throwable error) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
    }

    /**
     * Integer results are error codes passed to ErrorMessages; a String is the exported path shown
     * in a dialog along with the export type.
     */
    private void onExportResult(Context context, int type, Object o) throws Exception {
        mView.dismissLoadingDialog();
        if (o instanceof Integer) {
            ErrorMessages.showErrorMessage((Integer) o);
        } else if (o instanceof String) {
            //字符串 导出路径
            mView.showMessageDialog(context, type, (String) o);
        }
    }


    private void onExportError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
        throwable.printStackTrace();
    }

    /**
     * Doubles are progress fractions that update the dialog. Integers are final: 1 means the file
     * was converted and recorded, and any other value shows the failure toast.
     */
    private void onConvertResult(Object object) throws Exception {
        if (object instanceof Double) {
            double progress = (double) object;
            // For example, 0.256 times 100 is 25.6, which the int cast truncates to 25 percent.
            int mProgress = (int) (progress * 100);
            mView.showWheelProgressDialog(mProgress, "正在转格式...");

        } else if (object instanceof Integer) {
            mView.closeWheelProgressDialog();
            int result = (int) object;
            if (result == 1) {
                mView.showToast("转换成功");
                mView.showAudioSwitchFormat();
                mView.showUnreadCount(4);
                //刷新首页列表
                EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
            } else {
                mView.showToast("转格式失败");
            }
        }
    }

    private void onConvertError(Throwable error) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }


    /**
     * Runs the FFmpeg command built by copyArgs from path to newPath, reporting progress through
     * the statistics callback. After it finishes, it checks the output and inserts a database row
     * for it.
     */
    private void convertAudio(String path, String newPath, String title, ObservableEmitter emitter) throws Exception {
        //获取源文件信息，用于计算进度
        AudioFile af = AudioDecoder.getMediaInfo(path);

        //转换进度
        Config.resetStatistics();
        // Statistics are reset before the callback is registered so that numbers from an earlier
        // FFmpeg run do not show up as progress for this one.
        Config.enableStatisticsCallback(p -> reportProgress(af, emitter, p));
        String[] cmds = FFmpegArgs.copyArgs(path, newPath);
        // A non-zero return code emits -1, and onConvertResult treats that like any other non-1
        // result.
        int result = AudioDecoder.execute(cmds);
        if (result != 0) {
            //提示转换失败
            emitter.onNext(-1);
            emitter.onComplete();
        } else {
            //检查是否存在对应路径下的音频文件
            boolean isExit = FileUtils.isFileExists(newPath);
            // Even when FFmpeg reports success, the output file must exist before a row is
            // inserted for it.
            if (!isExit) {
                emitter.onNext(-888008);
                emitter.onComplete();
                return;
            }
            //创建新文件，填充转换后的音频信息
            long insertId = insertAudioFile(title, newPath);
            // Emitting 1 here is the only success signal onConvertResult accepts.
            if (insertId > 0) {
                //通知界面刷新转格式列表
                emitter.onNext(1);
                emitter.onComplete();
            } else {
                //提示转换失败
                emitter.onNext(-999999);
                emitter.onComplete();
            }
        }
    }

    /**
     * Divides the processed time by the source duration. For example, getTime 15000 and
     * getDuration 60000 give 0.25, so both values must use the same unit.
     */
    public static void reportProgress(AudioFile input, ObservableEmitter emitter, MediaProgress p) {
        double mProgress = (double) p.getTime() / input.getDuration();
        emitter.onNext(mProgress);
    }

    /**
     * Any existing file with the same name in the download directory is deleted before
     * downloading, so the new file takes its place.
     */
    public void startDownload(Context context, String url) {
        new StringBuilder().append("下载url：").append(url);
        String fileName = StringUtils.getFileName(url);
        String path = AppConstants.DOWNLOAD_DIR + fileName;
        boolean isFileExit = FileUtils.isFileExists(path);
        if (isFileExit) {
            FileUtils.delete(path);
        }
        mView.showToast("正在下载...");
        // Each progress update goes through onDownloadProgress, which acts only when the
        // downloaded size equals the total size.
        addDisposable(Downloader.download(url)
                .compose(RxTransformers.flowableIoToMain())
                .subscribe(p -> onDownloadProgress(fileName, context, p),
                        throwable -> onDownloadError(throwable)));
    }

    private void onDownloadProgress(String fileName, Context context, DownloadProgress progress) throws Exception {
        if (progress.getDownloadedSize() == progress.getTotalSize()) {
            mView.showToast("下载完成");
            // The extension is compared without its dot, so only names ending in "apk" start the
            // installer.
            if (StringUtils.extractExtension(fileName).equals("apk")) {
                installApk(context, fileName);
            }
        }
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        mView.showToast("下载失败");
    }

    /**
     * Opens the system package installer for a file in the download directory.
     */
    public void installApk(Context context, String fileName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String downloadDir = AppConstants.DOWNLOAD_DIR;
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(downloadDir + fileName);
            uriForFile = FileProvider.getUriForFile(context, App.getInstance().getPackageName() + ".fileprovider", file);
            intent.setFlags(268435456);
            intent.addFlags(1);
        } else {
            intent.addFlags(268435456);
            uriForFile = Uri.parse("file://" + downloadDir + fileName);
        }
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * 同步待更新的文件信息到云端
     */
    public void syncEditBatch() {
        // Loads the rows marked as locally edited; with none, no request is made.
        List<AudioFileBean> audioFileBeans = DBAudioFileUtils.queryUpdataStatus1ByUserId();
        if (ListUtils.isNullOrEmpty(audioFileBeans)) {
            return;
        }
        // Turns the rows into batch parameters, sends them as JSON, then clears the edited status
        // on success, all off the main thread.
        addDisposable(Observable.just(audioFileBeans)
                .map(beans -> collectBatchParameters(beans))
                .flatMap(o -> editBatchInCloud(o))
                .map(baseResponse -> onEditBatchResult(audioFileBeans, baseResponse))
                .compose(RxTransformers.backgroundToMain())
                .subscribeWith(new PresenterErrorObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                }));
    }

    /**
     * Only rows that already have a server file id are included, because the cloud edit needs one.
     * If none qualify, LocalDisposeException ends the chain in the observer's onError.
     */
    public static Object collectBatchParameters(List<AudioFileBean> audioFileBeans) throws Exception {
        List<BatchUpdataParameter> batchUpdataParameters = new ArrayList<>();
        for (int i = 0; i < audioFileBeans.size(); i++) {
            AudioFileBean audioFileBean = audioFileBeans.get(i);
            if (!TextUtils.isEmpty(audioFileBean.getServerFileId())) {
                batchUpdataParameters.add(new BatchUpdataParameter(audioFileBean.getServerFileId(), audioFileBean.getFolderName(), audioFileBean.getTitle()));
            }
        }
        if (ListUtils.isNullOrEmpty(batchUpdataParameters)) {
            throw new LocalDisposeException("无同步数据", -999);
        }
        return batchUpdataParameters;
    }

    /**
     * 云端同步
     */
    private ObservableSource<BaseResponse<Object>> editBatchInCloud(Object o) throws Exception {
        // The list is serialised to one JSON string and sent as a single request.
        String params = GsonUtils.toJson(o);
        return apiService.voiceCloudEditBatch(params);
    }

    /**
     * Any status other than 1 leaves the rows marked as edited, so the next sync sends them again.
     * On success, every queried row is reset, including those skipped for having no server id.
     */
    public static Boolean onEditBatchResult(List<AudioFileBean> audioFileBeans, BaseResponse response) throws Exception {
        if (response.getStatus() != 1) {
            return Boolean.FALSE;
        }
        DBAudioFileUtils.batchUpdataOfUpdataStatus0(audioFileBeans);
        return Boolean.TRUE;
    }


    /**
     * 录制结束，补全录音信息
     */
    public final boolean fillRecordInfo(String audioFilePath) {
        // Uses MediaPlayer to read the duration of the finished file, then writes the duration,
        // file name, size and path into the row of the current draft record id.
        String fileName = StringUtils.getFileName(audioFilePath);
        MediaPlayer player = new MediaPlayer();
        try {
            player.reset();
            player.setDataSource(audioFilePath);
            player.setAudioStreamType(3);
            player.prepare();
            // getDuration is in milliseconds and integer division truncates: 61999 ms becomes 61
            // seconds.
            int duration = player.getDuration() / 1000;
            DBAudioFileUtils.complementFileInfoByRecordId((long) TmpRecordPrefs.getPref("tmp_record_id", -1000L), duration, fileName,
                    FileUtils.getLength(audioFilePath), audioFilePath);
            return true;
        } catch (IOException e) {
            // Only IOException is turned into false; other exceptions from the player or the
            // database propagate to the caller.
            return false;
        } finally {
            // The player is released on every path, including the early returns.
            player.release();
        }
    }

}
