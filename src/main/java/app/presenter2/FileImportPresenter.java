/*
 * Presenter behind an import screen: it lists the audio files and subfolders of a chosen folder,
 * copies a chosen audio file into the app's audio directory and records it in the local database,
 * and converts a file's format with a progress wheel. Each long task runs inside Observable.create
 * or map, is moved off the main thread by RxTransformers.ioToMain, and hands its result to a
 * handler that closes the matching dialog and updates the view. The conversion and local-file
 * import report integer result codes instead of throwing, and their handlers treat 1 as success.
 * attachView must run first because it subscribes to the event bus, and an AudioSwitchFormatEvent
 * with fromType 2 is one way conversion starts.
 */
package app.presenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import app.config2.ErrorMessages;
import app.contract.ImportFileContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import base.BasePresenter;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.ImpotAudioSelecEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AudioSwitchFormatEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.SelecFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import app.media.FileUtil;

import io.reactivex.ObservableEmitter;

import app.model.AudioFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileImportPresenter extends BasePresenter<ImportFileContract.ImportFileView>
        implements ImportFileContract.ImportFilePresenter {

    /**
     * Shows the loading dialog, scans the folder off the main thread, and sends the list to
     * onScanResult or any exception to onScanError; both dismiss the dialog.
     */
    @Override
    public void importFile(File selecFile) {
        view.showLoadingDialog();
        addSubscription(Observable.create(emitter -> scanAudioFiles(selecFile, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribe(folders -> onScanResult(folders), e -> onScanError(e)));
    }

    /**
     * Looks only at the direct children of selecFile and does not recurse. Hidden entries are
     * skipped, extensions are matched after lower-casing so "Song.MP3" is kept, and directories
     * are kept whatever their name. Each kept entry is followed by a type-1 divider item, so two
     * matches give four items: entry, divider, entry, divider. If selecFile is not a directory, or
     * listFiles returns null, an empty list is emitted.
     */
    public static void scanAudioFiles(File selecFile, ObservableEmitter<Object> e)
            throws Exception {
        List<AudioFolder> folders = new ArrayList<>();
        if (selecFile.isDirectory()) {
            File[] listFiles = selecFile.listFiles();
            if (listFiles != null) {
                List<File> fileList = new ArrayList<>();
                java.util.Collections.addAll(fileList, listFiles);
                // Sorting happens before filtering, so the emitted order is whatever
                // FileUtil.NAME_COMPARATOR gives.
                java.util.Collections.sort(fileList, FileUtil.NAME_COMPARATOR);
                for (File listFile : fileList) {
                    if (!listFile.isHidden()) {
                        final String name = listFile.getName().toLowerCase();
                        if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".aac")
                                || name.endsWith(".m4a") || name.endsWith(".amr")
                                || name.endsWith(".flac") || name.endsWith(".opus")
                                || name.endsWith(".wma") || name.endsWith(".ogg")
                                || listFile.isDirectory()) {
                            AudioFolder folder = new AudioFolder();
                            folder.setName(listFile.getName());
                            folder.setPath(listFile.getAbsolutePath());
                            folder.setModifiedTime(FileUtil.getLastModified(listFile));
                            folder.setFileType(FileUtil.getFileType(listFile));
                            folder.setFileSize(listFile.length());
                            // Type 0 marks a real entry; the divider below has type 1 and no name,
                            // path or size.
                            folder.setType(0);
                            folders.add(folder);
                            AudioFolder divider = new AudioFolder();
                            divider.setType(1);
                            folders.add(divider);
                        }
                    }
                }
            }
        }
        // Exactly one list is emitted and then the stream completes; an exception thrown while
        // building an entry reaches onScanError instead.
        e.onNext(folders);
        e.onComplete();
    }

    private void onScanResult(Object resultObj) {
        view.dismissLoadingDialog();
        // The unchecked cast holds because scanAudioFiles emits nothing but a List<AudioFolder>.
        List<AudioFolder> folders = (List<AudioFolder>) resultObj;
        view.showFolderList(folders);
    }

    private void onScanError(Throwable throwable) {
        view.dismissLoadingDialog();
        view.showToast("检索文件失败");
    }

    @Override
    public void attachView(ImportFileContract.ImportFileView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * The same stream carries Double progress fractions and a final Integer code, and
     * onConvertResult tells them apart by type.
     */
    public void convertAudioFormat(String src, String out, String title) {
        view.showWheelProgressDialog(0, "正在转格式...");
        addSubscription(Observable.create(e -> convertFormat(src, out, title, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(result -> onConvertResult(result), err -> onConvertError(err)));
    }

    /**
     * The source duration is read first so the statistics callback can turn elapsed time into a
     * fraction. Result codes: -1 when the FFmpeg run returns non-zero, -888008 when the output
     * file does not exist afterwards, 1 when the database insert returns a positive id, and
     * -999999 when it does not. The record's title is the given title with the "转格式-" prefix.
     */
    private void convertFormat(String srcPath, String outPath, String title,
                               ObservableEmitter<Object> e) throws Exception {
        AudioFile audioFile = AudioDecoder.getMediaInfo(srcPath);

        // Statistics are reset before the callback is enabled, so values left from an earlier run
        // are not reported as this run's progress.
        Config.resetStatistics();
        Config.enableStatisticsCallback(progress -> reportConvertProgress(audioFile, e, progress));

        if (AudioDecoder.execute(FFmpegArgs.copyArgs(srcPath, outPath)) != 0) {
            e.onNext(-1);
            e.onComplete();
            return;
        }
        if (!FileUtils.isFileExists(outPath)) {
            e.onNext(-888008);
            e.onComplete();
            return;
        }
        if (insertAudioRecord("转格式-" + title, outPath) > 0) {
            e.onNext(1);
            e.onComplete();
        } else {
            e.onNext(-999999);
            e.onComplete();
        }
    }

    /**
     * Emits elapsed time divided by total duration; for example a time of 30000 against a duration
     * of 60000 emits 0.5. Because the division is done in double, a zero duration yields Infinity
     * or NaN rather than an exception.
     */
    public static void reportConvertProgress(AudioFile audioFile, ObservableEmitter<Object> e,
                                             MediaProgress progress) {
        e.onNext((double) progress.getTime() / audioFile.getDuration());
    }

    /**
     * An Integer is the final code: the wheel closes, and only code 1 posts a list refresh and
     * reports success, while every other code gets the same failure toast. A Double is progress,
     * scaled and truncated toward zero, so 0.5 shows 50 and 0.999 shows 99.
     */
    private void onConvertResult(Object result) {
        if (result instanceof Integer) {
            view.closeWheelProgressDialog();
            int code = (int) result;
            if (code == 1) {
                EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                view.showToast("转换成功");
                view.showImportSuccess();
            } else {
                view.showToast("转格式失败");
            }
        } else if (result instanceof Double) {
            double progress = (double) result;
            final int progressValue = (int) (progress * 100);
            view.showWheelProgressDialog(progressValue, "正在转格式...");
        }
    }

    private void onConvertError(Throwable throwable) {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * The copy and insert run in map on the io thread. On success the list refresh is posted with
     * false, unlike conversion, which posts true; on error the base observer's handling runs first
     * and the loading dialog is dismissed afterwards.
     */
    public void importFile(String path) {
        new StringBuilder().append("importFile").append(path);
        view.showLoadingDialog();

        addSubscription(Observable.just(path)
                .map(filePath -> copyAndInsertFile(filePath))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Long>(view, "导入失败") {
                    @Override
                    public void onNext(Long aLong) {
                        view.dismissLoadingDialog();
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        view.showImportFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The copy is named with the audio directory, the encoded unique id and the source's
     * extension, so the source's own name is not reused. A failed copy throws IOException, which
     * reaches the observer's onError. The returned value is the database id from
     * insertAudioRecord; the title is "导入-" followed by the source file name with its extension
     * removed.
     */
    private Long copyAndInsertFile(String path) throws Exception {
        final String extension = StringUtils.extractAudioExtension(path);
        final String uniqueId = AppLinks.generateUniqueId();
        final String fileName = AppPathUtils.getAudioDirectory() + AuthCode.encode(uniqueId) + "." + extension;

        if (!FileUtils.copy(path, fileName)) {
            throw new IOException("copy failed: " + path);
        }

        return insertAudioRecord("导入-" + StringUtils.removeExtension(StringUtils.getFileName(path)), fileName);
    }

    /**
     * Uses the non-cancelable loading dialog, so the user cannot dismiss it while the copy and
     * insert are running.
     */
    public void importAudioFile(Long folderId, String folderName, LocalAudioFileBean localFileBean) {
        new StringBuilder().append("importFile").append(folderId);
        view.showLoadingDialogOfNoCancelable();

        addSubscription(Observable.create(e -> importLocalFile(localFileBean, folderId, folderName, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(result -> onImportResult(result), throwable -> onImportError(throwable)));
    }

    /**
     * A failed copy emits -888005 and stops; otherwise the record is built and 1 is emitted
     * whatever insertFile returns. The folder comes from the arguments rather than from
     * preferences, as it does in insertAudioRecord. The size is taken from localFileBean, while
     * the duration is measured on the new copy. An exception from the duration lookup or the
     * insert reaches onImportError.
     */
    public static void importLocalFile(LocalAudioFileBean localFileBean, Long folderId, String folderName,
                                       ObservableEmitter<Object> e) throws Exception {
        final String uniqueId = AppLinks.generateUniqueId();
        final String extension = StringUtils.extractAudioExtension(localFileBean.getPath());
        final String newLocalFilePath = AppPathUtils.getAudioDirectory() + AuthCode.encode(uniqueId) + "." + extension;

        if (!FileUtils.copy(localFileBean.getPath(), newLocalFilePath)) {
            e.onNext(-888005);
            e.onComplete();
            return;
        }
        AudioFileBean fileBean = new AudioFileBean();
        fileBean.setUserId(AppPreferences.getUserId());
        fileBean.setFolderId(folderId);
        fileBean.setFolderName(folderName);
        fileBean.setCreateTime(System.currentTimeMillis());
        fileBean.setModifiedTime(System.currentTimeMillis());
        fileBean.setTitle(StringUtils.removeExtension(localFileBean.getName()));
        fileBean.setFileSize(localFileBean.getSize());
        fileBean.setDuration(MediaInfoUtils.getDuration(newLocalFilePath));
        fileBean.setUploadCloudStatus(0);
        fileBean.setFileName(StringUtils.getFileName(newLocalFilePath));
        fileBean.setFileLocalPath(newLocalFilePath);
        fileBean.setUpdataStatus(0);
        fileBean.setContentText("");
        fileBean.setFileCloudUrl("");
        fileBean.setShowStatus(1);
        fileBean.setSwitchTextStatus(0);
        DBAudioFileUtils.insertFile(fileBean);
        e.onNext(1);
        e.onComplete();
    }

    /**
     * The dialog is dismissed for every result. Only codes 1 and -888005 lead to anything else; on
     * success the list refresh is posted with false and TabEvent(1) is posted.
     */
    private void onImportResult(Object result) {
        view.dismissLoadingDialogOfNoCancelable();
        if (result instanceof Integer) {
            int code = (int) result;
            if (code == 1) {
                EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                view.showToast("导入成功");
                EventBus.getInstance().post(new TabEvent(1));
                view.showProgress();
            } else if (code == -888005) {
                ErrorMessages.showErrorMessage(-888005);
            }
        }
    }

    private void onImportError(Throwable throwable) {
        view.dismissLoadingDialogOfNoCancelable();
        view.showToast("执行失败");
    }

    /**
     * Delivers four bus event types to the view on the main thread. Each call adds new
     * subscriptions, so a second call would make every event be handled twice.
     */
    public final void subscribeEvents() {
        addSubscription(EventBus.getInstance().observe(SelecFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onSelecFileEvent(event)));

        addSubscription(EventBus.getInstance().observe(ImpotAudioSelecEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onImpotAudioSelecEvent(event)));

        addSubscription(EventBus.getInstance().observe(FinishActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onFinishActyEvent(event)));

        addSubscription(EventBus.getInstance().observe(AudioSwitchFormatEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAudioSwitchFormatEvent(event)));
    }

    private void onSelecFileEvent(SelecFileEvent event) {
        view.showFileName(event.getPath());
    }

    private void onImpotAudioSelecEvent(ImpotAudioSelecEvent event) {
        view.showLocalAudioFile(event.getFrom(), event.getFileBean());
    }

    private void onFinishActyEvent(FinishActyEvent event) {
        // The activity name must match exactly; any other name leaves the progress view as it is.
        if (event.getActyStr().equals("AllAudioFileActivity")) {
            view.hideProgress();
        }
    }

    private void onAudioSwitchFormatEvent(AudioSwitchFormatEvent event) {
        // Only fromType 2 starts a conversion here; every other value is ignored by this
        // presenter.
        if (event.getFromType() == 2) {
            convertAudioFormat(event.getSrcPath(), event.getOutPath(), event.getTitle());
        }
    }

    /**
     * Registers a file where it already is, with no copy. The title and file name are both the
     * path's file name, the folder comes from preferences, and the list refresh is posted with
     * true. The work runs on the calling thread and the bean is returned rather than the row id.
     */
    public AudioFileBean createAudioFileBean(String path) {
        AudioFileBean fileBean = new AudioFileBean();
        fileBean.setUserId(AppPreferences.getUserId());
        fileBean.setCreateTime(System.currentTimeMillis());
        fileBean.setModifiedTime(System.currentTimeMillis());
        fileBean.setTitle(StringUtils.getFileName(path));
        fileBean.setFileSize(FileUtils.getLength(path));
        fileBean.setDuration(MediaDurationUtils.getDurationSeconds(path));
        fileBean.setFileName(StringUtils.getFileName(path));
        fileBean.setFileLocalPath(path);
        fileBean.setFolderName(AppPreferences.getCurrentFolderName());
        fileBean.setFolderId(AppPreferences.getCurrentFolderId());
        fileBean.setShowStatus(1);
        DBAudioFileUtils.insertFile(fileBean);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        return fileBean;
    }

    /**
     * Size and duration are read from the file at path, so that file must already exist; the title
     * is used exactly as given. The returned id is what convertFormat checks for a value above
     * zero. Both convertFormat and copyAndInsertFile call this from their io-thread work.
     */
    public final long insertAudioRecord(String title, String path) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(title);
        audioFileBean.setFileSize(FileUtils.getLength(path));
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(path));
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
        audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());
        audioFileBean.setShowStatus(1);
        audioFileBean.setFileName(StringUtils.getFileName(path));
        audioFileBean.setFileLocalPath(path);
        long audioId = DBAudioFileUtils.insertFile(audioFileBean);
        new StringBuilder().append("audioId:").append(audioId);
        return audioId;
    }
}
