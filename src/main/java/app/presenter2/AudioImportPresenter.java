/*
 * Lists local audio files for a view, copies chosen ones into the app's save directory with a
 * database row for each, and runs AudioDecoder commands (format copy, reverse, stereo-to-mono)
 * whose outputs are also recorded as rows. Each operation wraps its work in an Rx observable
 * created per call, adds the subscription to the presenter's disposables, and sends the emitted
 * status or list back to the view and to EventBus. Progress for the AudioDecoder runs comes from
 * the statistics callback registered in Config just before each run. Event-driven conversions only
 * start after attachView has subscribed to the bus.
 */
package app.presenter2;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import app.config2.ErrorMessages;
import app.contract.LocalAudioImportContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.AudioFileLoader;
import app.media.FFmpegArgs;
import app.media.FileCopyUtils;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StorageUtils;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;
import app.view.PageView;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AudioSwitchFormatEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import activity.EventBus;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.R;

import base.BasePresenter;

/**
 * 本地音频导入Presenter
 */
public class AudioImportPresenter extends BasePresenter<LocalAudioImportContract.LocalAudioImportView> implements LocalAudioImportContract.LocalAudioImportPresenter {

    @Override
    public void attachView(LocalAudioImportContract.LocalAudioImportView view) {
        super.attachView(view);
        // Bus subscriptions start here, so a format-switch event reaches this presenter only once
        // a view is attached; each further attachView call adds another pair of subscriptions.
        subscribeEvents();
    }

    /**
     * Shows a non-cancelable loading dialog, runs importFileToFolder inside the observable, and
     * routes its single status to onImportResult or onImportError, both of which dismiss the
     * dialog, so every outcome closes it.
     */
    public void importAudioFileToFolder(Long folderId, String folderName, LocalAudioFileBean audioInfo) {
        new StringBuilder().append("importFile").append(folderId);
        view.showLoadingDialogOfNoCancelable();
        addDisposable(Observable.create(emitter ->
                importFileToFolder(audioInfo, folderId, folderName, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onImportResult, this::onImportError));
    }

    @Override
    public void importSelectedFiles() {
        // requestEachCombined folds both storage permissions into one Permission: granted only
        // when both are granted, the rationale flag when at least one can still be asked again,
        // and otherwise the refused-for-good case handled by the last branch.
        addDisposable(rxPermissions.requestEachCombined(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission data) {
                        // Granted shows the empty list and the rationale case ends the scan state;
                        // a lasting refusal opens a dialog with the refusal text from resources,
                        // using the view's context.
                        if (data.granted) {
                            ((LocalAudioImportContract.LocalAudioImportView) getHostViewA(AudioImportPresenter.this)).showEmptyList();
                        } else if (data.shouldShowRequestPermissionRationale) {
                            ((LocalAudioImportContract.LocalAudioImportView) getHostViewB(AudioImportPresenter.this)).showScanFinished();
                        } else {
                            AppLinks.showPermissionDialog(((LocalAudioImportContract.LocalAudioImportView) getHostViewJ(AudioImportPresenter.this)).getViewContext(), ((LocalAudioImportContract.LocalAudioImportView) getHostViewK(AudioImportPresenter.this)).getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the scan state ends just
                        // as it does for a rationale refusal.
                        super.onError(e);
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewL(AudioImportPresenter.this)).showScanFinished();
                    }
                }));
    }

    /**
     * Status 1 posts a list update with false, shows a success toast, posts a TabEvent with 1 and
     * calls showImportFile; any other Integer apart from -888005, and any non-Integer, only
     * dismisses the dialog.
     */
    private void onImportResult(Object result) throws Exception {
        view.dismissLoadingDialogOfNoCancelable();
        if (result instanceof Integer) {
            Integer status = (Integer) result;
            if (status == 1) {
                EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                view.showToast("导入成功");
                EventBus.getInstance().post(new TabEvent(1));
                view.showImportFile();
            } else if (status == -888005) {
                // -888005 is the copy-failure code emitted by importFileToFolder; its message is
                // resolved by ErrorMessages.
                ErrorMessages.showErrorMessage(-888005);
            }
        }
    }

    /**
     * Any exception thrown while copying or inserting lands here as a generic failure toast,
     * because Observable.create routes throws from its body to onError.
     */
    private void onImportError(Throwable throwable) throws Exception {
        view.dismissLoadingDialogOfNoCancelable();
        view.showToast("执行失败");
    }

    /**
     * Emits exactly one status, 1 or -888005, then completes. The row is written only after the
     * FileUtils.copy step succeeds.
     */
    public static void importFileToFolder(LocalAudioFileBean audioInfo, Long folderId, String folderName, ObservableEmitter emitter) throws Exception {

        // The destination name is the encoded result of AppLinks.generateUniqueId plus the
        // source's audio extension, e.g. save path + encoded id + ".mp3" for an mp3 source.
        String uniqueId = AppLinks.generateUniqueId();
        String suffix = StringUtils.extractAudioExtension(audioInfo.getPath());
        String destPath = AppPathUtils.getSavePath() + AuthCode.encode(uniqueId) + "." + suffix;

        if (!FileUtils.copy(audioInfo.getPath(), destPath)) {
            emitter.onNext(-888005);
            emitter.onComplete();
            return;
        }

        // The row takes its title from the source name with its extension removed and its size
        // from the source bean, but its duration from the copied file at destPath.
        AudioFileBean entity = new AudioFileBean();
        entity.setUserId(AppPreferences.getUserId());
        entity.setFolderId(folderId);
        entity.setFolderName(folderName);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setTitle(StringUtils.removeExtension(audioInfo.getName()));
        entity.setFileSize(audioInfo.getSize());
        entity.setDuration(MediaInfoUtils.getDuration(destPath));
        // New rows start with upload, update and text-switch status 0, empty text and cloud URL,
        // and show status 1, the same values insertAudioFileRecord writes.
        entity.setUploadCloudStatus(0);
        entity.setFileName(StringUtils.getFileName(destPath));
        entity.setFileLocalPath(destPath);
        entity.setUpdataStatus(0);
        entity.setContentText("");
        entity.setFileCloudUrl("");
        entity.setShowStatus(1);
        entity.setSwitchTextStatus(0);
        // The inserted id is not checked; only an exception from the insert changes the outcome,
        // and it reaches onImportError.
        DBAudioFileUtils.insertFile(entity);

        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Unlike importAudioFileToFolder, this method shows no loading dialog itself, but it dismisses
     * the dialog on every result and on error.
     */
    public void importLocalAudioFile(LocalAudioFileBean audioInfo) {
        addDisposable(Observable.<Boolean>create(emitter ->
                importLocalFile(audioInfo, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean success) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewD(AudioImportPresenter.this)).dismissLoadingDialogOfNoCancelable();
                        // True means both the copy and the insert went through; false is the
                        // copy-failure path of importLocalFile.
                        if (success) {
                            // The success toast's wording depends on the running package name: the
                            // two listed names get one message, every other package gets the
                            // other.
                            if (!App.getContext().getPackageName().equals("com.example.transcriber.alpha")
                                    && !App.getContext().getPackageName().equals("com.example.transcriber.beta")) {
                                ((LocalAudioImportContract.LocalAudioImportView) getHostViewF(AudioImportPresenter.this)).showToast("已成功导入");
                            } else {
                                ((LocalAudioImportContract.LocalAudioImportView) getHostViewE(AudioImportPresenter.this)).showToast("已成功导入至文件库");
                            }
                            // The list update here carries true, while importAudioFileToFolder
                            // posts it with false.
                            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                            ((LocalAudioImportContract.LocalAudioImportView) getHostViewG(AudioImportPresenter.this)).showImportFile();
                        } else {
                            ((LocalAudioImportContract.LocalAudioImportView) getHostViewH(AudioImportPresenter.this)).showToast("执行失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base observer reports the error, the dialog is dismissed so it
                        // does not stay open.
                        super.onError(e);
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewI(AudioImportPresenter.this)).dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    public static void importLocalFile(LocalAudioFileBean audioInfo, ObservableEmitter emitter) throws Exception {
        String name = audioInfo.getName();
        String oldPath = audioInfo.getPath();

        // The extension comes from the file path even when the source is only known by URI.
        String suffix = StringUtils.extractAudioExtension(oldPath);
        // newPath is the save path plus the encoded display name and the extension, so two sources
        // with the same name give the same newPath; a name "memo" with suffix "m4a" gives save
        // path + encode("memo") + ".m4a".
        String newPath = AppPathUtils.getSavePath() + AuthCode.encode(name) + "." +
                suffix;

        boolean isMoveFileSuccess = false;
        // An empty path means the source is reachable only through its URI, so it is opened as a
        // DocumentFile and copied into newPath; otherwise a plain path-to-path copy is used.
        if (TextUtils.isEmpty(audioInfo.getPath())) {
            DocumentFile sourceDocFile = StorageUtils.getDocumentFile(App.getContext(), StorageUtils.parseUri(audioInfo.getUri().toString()));
            isMoveFileSuccess = FileCopyUtils.copyToFile(App.getContext(), sourceDocFile, new File(newPath));
        } else {
            isMoveFileSuccess = FileUtils.copy(oldPath, newPath);
        }
        if (!isMoveFileSuccess) {
            emitter.onNext(false);
            emitter.onComplete();
            return;
        }

        // No folder id or name is set on this row, the title keeps the name as given, extension
        // included, and the size is read from the copied file rather than the source bean.
        AudioFileBean bean = new AudioFileBean();
        bean.setUserId(AppPreferences.getUserId());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());

        bean.setTitle(name);
        bean.setFileSize(FileUtils.getLength(newPath));
        // Duration is read from newPath, the copied file.
        bean.setDuration(MediaDurationUtils.getDurationSeconds(newPath));
        bean.setUploadCloudStatus(0);
        bean.setFileName(StringUtils.getFileName(newPath));
        bean.setFileLocalPath(newPath);
        bean.setShowStatus(1);
        // As in importFileToFolder, the returned id is ignored and an exception from the insert
        // reaches the observer's onError.
        DBAudioFileUtils.insertFile(bean);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Each of the seventeen getHostView accessors returns the presenter's view field unchanged;
     * the anonymous observers cast the result to the contract's view type before calling it.
     */
    public static PageView getHostViewA(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewB(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewC(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewD(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewE(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewF(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewG(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewH(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewI(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewJ(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewK(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewL(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewM(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewN(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewO(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewP(AudioImportPresenter p) {
        return p.view;
    }

    public static PageView getHostViewQ(AudioImportPresenter p) {
        return p.view;
    }

    /**
     * Loads all local audio files through AudioFileLoader inside the observable and passes the
     * list to the view in one emission.
     */
    @Override
    public void loadLocalAudioFiles() {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<LocalAudioFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalAudioFileBean>> emitter) throws Exception {
                emitter.onNext(AudioFileLoader.loadAllLocalFiles());
                emitter.onComplete();
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(view) {
                    @Override
                    public void onNext(List<LocalAudioFileBean> audioInfo) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewM(AudioImportPresenter.this)).showLocalAudioFiles(audioInfo);
                    }

                    // Errors are handled here without calling super.onError: the view gets an
                    // empty list in place of the result and the stack trace is printed.
                    @Override
                    public void onError(Throwable e) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewN(AudioImportPresenter.this)).showLocalAudioFiles(new ArrayList<>());
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The context, start flag and selected paths go unchanged to AudioFileLoader.loadLocalFiles;
     * result and error handling match the no-argument overload.
     */
    public void loadLocalAudioFiles(final Context context, final boolean start, final List<String> selectPath) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<LocalAudioFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalAudioFileBean>> e) throws Exception {
                List<LocalAudioFileBean> audioFileBeans = AudioFileLoader.loadLocalFiles(context, start, selectPath);
                e.onNext(audioFileBeans);
                e.onComplete();
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(view) {
                    @Override
                    public void onNext(List<LocalAudioFileBean> audioInfo) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewO(AudioImportPresenter.this)).showLocalAudioFiles(audioInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewP(AudioImportPresenter.this)).showLocalAudioFiles(new ArrayList<>());
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Builds beans only for the given paths through AudioFileLoader.loadSelectedFiles; an error
     * again shows an empty list.
     */
    public void loadSelectedAudioFiles(final Context context, final List<String> paths) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<LocalAudioFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalAudioFileBean>> e) throws Exception {
                List<LocalAudioFileBean> audioFileBeans = AudioFileLoader.loadSelectedFiles(context, paths);
                e.onNext(audioFileBeans);
                e.onComplete();
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(view) {
                    @Override
                    public void onNext(List<LocalAudioFileBean> audioInfo) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewQ(AudioImportPresenter.this)).showLocalAudioFiles(audioInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((LocalAudioImportContract.LocalAudioImportView) getHostViewC(AudioImportPresenter.this)).showLocalAudioFiles(new ArrayList<>());
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Both subscriptions deliver on the main thread, so the handlers call the view directly; they
     * join the presenter's disposables like the other work here.
     */
    public final void subscribeEvents() {
        addDisposable(EventBus.getInstance().observe(AudioSwitchFormatEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAudioSwitchFormatEvent));
        addDisposable(EventBus.getInstance().observe(FinishActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishActyEvent));
    }

    private void onAudioSwitchFormatEvent(AudioSwitchFormatEvent event) throws Exception {
        // Only events whose fromType is 1 start a conversion; events of any other type are ignored
        // by this presenter.
        if (event.getFromType() == 1) {
            startFormatConversion(event.getSrcPath(), event.getOutPath(), event.getTitle());
        }
    }

    private void onFinishActyEvent(FinishActyEvent event) throws Exception {
        // The finishing activity is matched by its exact name string; any other value is ignored.
        if (event.getActyStr().equals("SelecFileActivity")) {
            view.showLoadingComplete();
        }
    }

    /**
     * Unlike the other operations, this chain sets its schedulers directly: the run happens on the
     * io scheduler, and both progress values and the final code arrive on the main thread in
     * onConvertTaskResult.
     */
    public void startFormatConversion(String srcPath, String outPath, String fileName) {
        view.showWheelProgressDialog(0, "正在转格式...");
        addDisposable(Observable.create(emitter ->
                runFormatConvert(srcPath, outPath, fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConvertTaskResult, this::onConvertTaskError));
    }

    /**
     * The final code is 1 for success, -1 if the run returns non-zero, -888008 if the
     * FileUtils.isFileExists check on outPath fails, and -999999 if no row id comes back. Each
     * emits once and then completes.
     */
    private void runFormatConvert(String srcPath, String outPath, String fileName, ObservableEmitter<Object> emitter) throws Exception {
        // Media info is read before the run because each progress value is divided by its
        // duration.
        AudioFile audioInfo = AudioDecoder.getMediaInfo(srcPath);
        // Statistics are reset before the callback is registered, so this run's progress starts
        // from cleared statistics.
        Config.resetStatistics();
        // Reports conversion progress through the emitter
        Config.enableStatisticsCallback(progress -> emitConvertProgress(audioInfo, emitter, progress));
        // The copyArgs command runs synchronously; a non-zero return ends the task with -1 before
        // the output is checked.
        int ret = AudioDecoder.execute(FFmpegArgs.copyArgs(srcPath, outPath));
        if (ret != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        if (!FileUtils.isFileExists(outPath)) {
            emitter.onNext(-888008);
            emitter.onComplete();
            return;
        }
        // The record's title is the fixed conversion prefix followed by fileName.
        long dbResult = insertAudioFileRecord("转格式-" + fileName, outPath);
        if (dbResult > 0) {
            emitter.onNext(1);
            emitter.onComplete();
        } else {
            emitter.onNext(-999999);
            emitter.onComplete();
        }
    }

    /**
     * The row goes into the save folder, the same folder that the folder switch event posted
     * afterwards names.
     */
    public final long insertAudioFileRecord(String title, String outPath) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setFolderId(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderName(AppPreferences.getSaveFolderName());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(title);
        audioFileBean.setFileSize(FileUtils.getLength(outPath));
        audioFileBean.setDuration(MediaInfoUtils.getDuration(outPath));
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(outPath));
        audioFileBean.setFileLocalPath(outPath);
        audioFileBean.setUpdataStatus(0);
        audioFileBean.setContentText("");
        audioFileBean.setFileCloudUrl("");
        audioFileBean.setShowStatus(1);
        audioFileBean.setSwitchTextStatus(0);
        // The id is returned as-is; runFormatConvert counts only a positive id as success, while
        // the other run methods ignore it.
        long insertedId = DBAudioFileUtils.insertFile(audioFileBean);
        // Both events are posted whatever id the insert returned.
        EventBus.getInstance().post(new FolderSwitchEvent(AppPreferences.getSaveFolderId(),
                AppPreferences.getSaveFolderName()));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        return insertedId;
    }

    /**
     * Emits the fraction done as a Double, which onConvertTaskResult tells apart from the Integer
     * final code; a time of 30000 against a duration of 120000 gives 0.25.
     */
    public static void emitConvertProgress(AudioFile audioInfo, ObservableEmitter emitter, MediaProgress progress) {
        double progressPercent = (double) progress.getTime() / (double) audioInfo.getDuration();
        emitter.onNext(progressPercent);
    }

    /**
     * Integers are final codes and close the dialog; Doubles are progress and redraw it. Code 1
     * posts a list update on top of the one insertAudioFileRecord already posted, and every other
     * code (-1, -888008, -999999) gets the same failure toast.
     */
    private void onConvertTaskResult(Object result) throws Exception {
        if (result instanceof Integer) {
            view.closeWheelProgressDialog();
            int code = (int) result;
            if (code == 1) {
                view.showToast("转换成功");
                EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                view.showScanning();
            } else {
                view.showToast("转格式失败");
            }
        } else if (result instanceof Double) {
            double progressValue = (double) result;
            // Truncation turns 0.25 into 25 and 0.999 into 99, so the dialog shows 100 only when
            // the time reaches the full duration.
            int intProgress = (int) (progressValue * 100);
            view.showWheelProgressDialog(intProgress, "正在转格式...");
        }
    }

    private void onConvertTaskError(Throwable err) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Media info is read and the callback registered on the calling thread before the observable
     * exists; the callback updates the view itself rather than going through the emitter, so
     * onFormatConvertDone only ever sees the final code.
     */
    public void convertAudioFormat(String fileName, String srcPath, String outPath) {
        view.showWheelProgressDialog(0, "正在转换格式，请稍后...");
        AudioFile srcFile = AudioDecoder.getMediaInfo(srcPath);
        Config.enableStatisticsCallback(progress -> updateFormatProgress(srcFile, progress));
        addDisposable(Observable.create(emitter -> runFormatConvertTask(srcPath, outPath, fileName, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onFormatConvertDone, this::onFormatConvertError));
    }

    /**
     * Percent is the truncated ratio of current time to source duration, e.g. 45 of 60 gives 75.
     */
    private void updateFormatProgress(AudioFile file, MediaProgress progress) {
        String progressInfo = "cur time: " + String.format("%d", progress.getTime()) + "total time: " + file.getDuration();
        double ratio = (double) progress.getTime() / (double) file.getDuration();
        int percent = (int) (ratio * 100);
        view.showWheelProgressDialog(percent, "正在转换格式，请稍后...");
    }

    /**
     * Success here is 0, not 1 as in runFormatConvert. It needs both a zero exit and
     * AudioFileChecker accepting the output; the id from insertAudioFileRecord is not consulted.
     */
    private void runFormatConvertTask(String srcPath, String outPath, String fileName, ObservableEmitter<Object> emitter) throws Exception {
        int execResult = AudioDecoder.execute(FFmpegArgs.copyArgs(srcPath, outPath));
        if (execResult == 0 && AudioFileChecker.isValid(outPath)) {
            insertAudioFileRecord("转格式-" + fileName, outPath);
            emitter.onNext(0);
            emitter.onComplete();
        } else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    /**
     * Result 0 shows the success toast and calls showAllSelected; anything else shows the failure
     * toast.
     */
    private void onFormatConvertDone(Object result) throws Exception {
        view.closeWheelProgressDialog();
        if (result instanceof Integer) {
            if ((int) result == 0) {
                view.showToast("转格式成功，已保存至文件列表");
                view.showAllSelected();
            } else {
                view.showToast("转格式失败");
            }
        }
    }

    private void onFormatConvertError(Throwable err) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Follows convertAudioFormat step for step, with reverseArgs in place of copyArgs and a
     * separate set of dialog texts.
     */
    public void reverseAudio(String fileName, String srcPath, String outPath) {
        view.showWheelProgressDialog(0, "正在倒放音频，请稍后...");
        AudioFile srcFile = AudioDecoder.getMediaInfo(srcPath);
        Config.enableStatisticsCallback(progress -> updateReverseProgress(srcFile, progress));
        addDisposable(Observable.create(emitter -> runReverseAudio(srcPath, outPath, fileName, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onReverseResult, this::onReverseError));
    }

    /**
     * Computes percent the same way as updateFormatProgress, only with the reverse dialog text.
     */
    private void updateReverseProgress(AudioFile file, MediaProgress progress) {
        String progressInfo = "cur time: " + String.format("%d", progress.getTime()) + "total time: " + file.getDuration();
        double ratio = (double) progress.getTime() / (double) file.getDuration();
        int percent = (int) (ratio * 100);
        view.showWheelProgressDialog(percent, "正在倒放音频，请稍后...");
    }

    private void runReverseAudio(String srcPath, String outPath, String fileName, ObservableEmitter<Object> emitter) throws Exception {
        int execResult = AudioDecoder.execute(FFmpegArgs.reverseArgs(srcPath, outPath));
        if (execResult == 0 && AudioFileChecker.isValid(outPath)) {
            // The row's title is fileName as given, with no prefix.
            insertAudioFileRecord(fileName, outPath);
            emitter.onNext(0);
            emitter.onComplete();
        } else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    /**
     * On 0 the success toast is followed by showImportCancelled.
     */
    private void onReverseResult(Object result) throws Exception {
        view.closeWheelProgressDialog();
        if (result instanceof Integer) {
            if ((int) result == 0) {
                view.showToast("倒放音频成功，已保存至文件列表");
                view.showImportCancelled();
            } else {
                view.showToast("倒放音频失败");
            }
        }
    }

    private void onReverseError(Throwable err) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * The same flow again, built on the stereoToMonoArgs command.
     */
    public void extractAccompaniment(String fileName, String srcPath, String outPath) {
        view.showWheelProgressDialog(0, "正在提取伴奏，请稍后...");
        AudioFile srcFile = AudioDecoder.getMediaInfo(srcPath);
        Config.enableStatisticsCallback(progress -> updateExtractProgress(srcFile, progress));
        addDisposable(Observable.create(emitter -> runExtractAccompaniment(srcPath, outPath, fileName, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::onExtractResult, this::onExtractError));
    }

    /**
     * Computes percent as the other progress handlers do, showing the extraction dialog text.
     */
    private void updateExtractProgress(AudioFile file, MediaProgress progress) {
        String progressInfo = "cur time: " + String.format("%d", progress.getTime()) + "total time: " + file.getDuration();
        double ratio = (double) progress.getTime() / (double) file.getDuration();
        int percent = (int) (ratio * 100);
        view.showWheelProgressDialog(percent, "正在提取伴奏，请稍后...");
    }

    private void runExtractAccompaniment(String srcPath, String outPath, String fileName, ObservableEmitter<Object> emitter) throws Exception {
        int execResult = AudioDecoder.execute(FFmpegArgs.stereoToMonoArgs(srcPath, outPath));
        if (execResult == 0 && AudioFileChecker.isValid(outPath)) {
            // As in runReverseAudio, fileName is used unchanged as the title and success is
            // emitted as 0.
            insertAudioFileRecord(fileName, outPath);
            emitter.onNext(0);
            emitter.onComplete();
        } else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    /**
     * On 0 the success toast is followed by showImportStarted.
     */
    private void onExtractResult(Object result) throws Exception {
        view.closeWheelProgressDialog();
        if (result instanceof Integer) {
            if ((int) result == 0) {
                view.showToast("提取伴奏成功，已保存至文件列表");
                view.showImportStarted();
            } else {
                view.showToast("提取伴奏失败");
            }
        }
    }

    private void onExtractError(Throwable err) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Unlike insertAudioFileRecord, this puts the row in the current folder rather than the save
     * folder, uses the file name as the title, and sets only the show status among the status
     * fields.
     */
    public AudioFileBean createAudioFileBean(String outputPath) {
        AudioFileBean bean = new AudioFileBean();
        bean.setUserId(AppPreferences.getUserId());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());

        bean.setTitle(StringUtils.getFileName(outputPath));
        bean.setFileSize(FileUtils.getLength(outputPath));
        bean.setDuration(MediaDurationUtils.getDurationSeconds(outputPath));
        bean.setFileName(StringUtils.getFileName(outputPath));
        bean.setFileLocalPath(outputPath);
        bean.setFolderName(AppPreferences.getCurrentFolderName());
        bean.setFolderId(AppPreferences.getCurrentFolderId());
        bean.setShowStatus(1);
        // The insert's returned id is discarded and a list update is posted, so the caller gets
        // back the bean as it was built.
        DBAudioFileUtils.insertFile(bean);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        return bean;
    }
}
