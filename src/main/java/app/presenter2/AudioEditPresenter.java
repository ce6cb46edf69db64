/*
 * Runs audio edits in the background and reports each result to the edit view. Each public entry
 * shows a loading dialog and wraps a worker in Observable.create with the shared schedulers; it
 * registers the subscription through addDisposable. The worker runs AudioDecoder.execute with
 * argument arrays built by FFmpegArgs, then emits one value and completes; that value is a path on
 * success or an Integer status. Each entry has a pair of callbacks that dismiss the dialog and
 * choose a toast or view method from the type or value emitted. insertAudioRecord stores a
 * finished file in the database and posts a list-refresh event for cutAndSave and fileTo.
 */
package app.presenter2;

import app.config2.ErrorMessages;
import app.contract.AudioEditContract;
import app.ffmpeg.AudioDecoder;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import base.BasePresenter;
import app.prefs.AppPreferences;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;
import cn.daltaro.zld.penney.voicetotext.app.App;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class AudioEditPresenter extends BasePresenter<AudioEditContract.AudioEditView> implements AudioEditContract.AudioEditPresenter {
    /**
     * Routes the result to the front-section callbacks: a String path reaches the view and an
     * Integer -1 goes to ErrorMessages.
     */
    @Override
    public void trimAudio(String path, int startMs, int endMs) {
        view.showLoadingDialog();
        addDisposable(Observable.create(emitter -> trimSection(path, startMs, endMs, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(obj -> onDeleteFrontSuccess(obj), th -> onDeleteFrontError(th)));
    }

    // Keeps only the part between start and end in a new file of the save folder.
    public static void trimSection(String path, int start, int end, ObservableEmitter emitter) throws Exception {
        // The output takes the input's extension, so ffmpeg writes the same container the source
        // uses.
        String format = StringUtils.extractAudioExtension(path);
        long currentTimeMillis = System.currentTimeMillis();
        // The output is named after the current millisecond clock inside the save folder.
        String newPath = AppPathUtils.getSaveDir() + currentTimeMillis + "." + format;
        // start and end are milliseconds converted to ffmpeg time strings. A nonzero exit code
        // emits -1 instead of a path, so the subscriber tells the outcomes apart by type.
        if (AudioDecoder.execute(FFmpegArgs.trimRangeArgs(path, newPath, TimeFormatUtils.formatToFFmpegTime(start), TimeFormatUtils.formatToFFmpegTime(end))) != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        emitter.onNext(newPath);
        emitter.onComplete();
    }

    /**
     * Builds a record for the file at newPath under the current folder from preferences. Size and
     * duration are read from the file itself, so the file must already exist. Upload, update and
     * text-switch statuses start at 0 and show status starts at 1. The event posted last, with
     * false, tells list screens to refresh. Because this runs inside the workers, it runs on their
     * background thread.
     */
    public final void insertAudioRecord(String newPath, String newTitle) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        StringBuilder folderLog = new StringBuilder("SimplifyUtil.getFolderId():");
        folderLog.append(AppPreferences.getCurrentFolderId());
        StringBuilder saveFolderLog = new StringBuilder("SimplifyUtil.getSaveFolderId():");
        saveFolderLog.append(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
        audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        // The stored title is the caller's title with a fixed prefix, so a title of "a" is stored
        // as "剪辑-a".
        audioFileBean.setTitle("剪辑-" + newTitle);
        audioFileBean.setFileSize(FileUtils.getLength(newPath));
        audioFileBean.setDuration(MediaInfoUtils.getDuration(newPath));
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(newPath));
        audioFileBean.setFileLocalPath(newPath);
        audioFileBean.setUpdataStatus(0);
        audioFileBean.setContentText("");
        audioFileBean.setFileCloudUrl("");
        audioFileBean.setShowStatus(1);
        audioFileBean.setSwitchTextStatus(0);
        DBAudioFileUtils.insertFile(audioFileBean);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
    }

    /**
     * Copies the file at newPath into the temp folder as a new record titled newTitle. An Integer
     * 1 means success in onExportSuccess.
     */
    @Override
    public void renameAudio(String newPath, String newTitle) {
        view.showLoadingDialog();
        addDisposable(Observable.create(emitter -> fileTo(newPath, newTitle, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(obj -> onExportSuccess(obj), th -> onExportError(th)));
    }

    // Cuts the part between start and end into the temp folder and stores it as a new audio record.
    private void cutAndSave(String path, int start, int end, String title, ObservableEmitter emitter) throws Exception {
        String format = StringUtils.extractAudioExtension(path);
        // Temp output is named by an encoded unique id rather than the clock, unlike the
        // save-folder workers.
        String newPath = AppPathUtils.getTempDir() + AuthCode.encode(AppLinks.generateUniqueId()) + "." + format;
        int result = AudioDecoder.execute(FFmpegArgs.trimRangeArgs(path, newPath, TimeFormatUtils.formatToFFmpegTime(start), TimeFormatUtils.formatToFFmpegTime(end)));
        StringBuilder resultLog = new StringBuilder("res:");
        resultLog.append(result);
        // On a nonzero exit no record is inserted, so a failed cut leaves nothing in the database.
        if (result != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        // The record and its list event are written before 0 is emitted, so the view only shows
        // the cut file once the database is updated.
        insertAudioRecord(newPath, title);
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Paired with cutAudio; only the value 0 leads to showCutFile.
     */
    private void onCutSuccess(Object object) throws Exception {
        view.dismissLoadingDialog();
        // cutAndSave emits 0 when the new file is saved and -1 when ffmpeg failed.
        if ((Integer) object != 0) {
            view.showToast("执行失败");
            return;
        }
        view.showCutFile();
    }

    /**
     * Exceptions thrown inside cutAndSave or insertAudioRecord end here with the same failure
     * toast as a nonzero ffmpeg exit.
     */
    private void onCutError(Throwable th) throws Exception {
        StringBuilder message = new StringBuilder("cutFile: ");
        message.append(th.getMessage());
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * Paired with deleteAudioFile. An Integer is passed to ErrorMessages and a String path is
     * shown as the remaining head section. Any other type only dismisses the dialog.
     */
    private void onDeleteBehindSuccess(Object object) throws Exception {
        view.dismissLoadingDialog();
        if (object instanceof Integer) {
            ErrorMessages.showErrorMessage(((Integer) object).intValue());
        } else if (object instanceof String) {
            view.showToast("音频段删除成功");
            view.showDelFileOfBehindSection((String) object);
        }
    }

    private void onDeleteBehindError(Throwable th) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * forEach emits a String path or an ffmpeg exit code. Every non-String result gets the generic
     * failure toast here rather than ErrorMessages.
     */
    private void onDeleteCentralSuccess(Object object) throws Exception {
        view.dismissLoadingDialog();
        if (object instanceof String) {
            view.showToast("音频段删除成功");
            view.showDelFileOfCentralSection((String) object);
        } else {
            view.showToast("音频段删除失败");
        }
    }

    private void onDeleteCentralError(Throwable th) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * Removes newStartMs to newEndMs by keeping both sides; nDuration marks where the second kept
     * piece ends.
     */
    @Override
    public void deleteAudioRange(String newDelPath, int newStartMs, int newEndMs, int nDuration) {
        view.showLoadingDialog();
        addDisposable(Observable.create(emitter -> forEach(newDelPath, newStartMs, newEndMs, nDuration, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(obj -> onDeleteCentralSuccess(obj), th -> onDeleteCentralError(th)));
    }

    // Keeps [0, i] and [i2, duration] and joins both parts into one file.
    public static void forEach(String obj, int i, int i2, int duration, ObservableEmitter observableEmitter) throws Exception {
        String str = StringUtils.extractAudioExtension(obj);
        long currentTimeMillis = System.currentTimeMillis();
        // All three paths share one timestamp with offsets: joined +3, head +1, tail +2. With a
        // clock of 1000 they are 1003, 1001 and 1002, which keeps them distinct within one call.
        String str2 = AppPathUtils.getSaveDir() + (3 + currentTimeMillis) + "." + str;
        String str3 = AppPathUtils.getSaveDir() + (1 + currentTimeMillis) + "." + str;
        String str4 = AppPathUtils.getSaveDir() + (currentTimeMillis + 2) + "." + str;
        // Head piece from 0 to i. With duration 60000, i 10000 and i2 20000, the pieces are 0–10 s
        // and 20–60 s, giving about 50 s joined.
        String[] trimRangeArgs = FFmpegArgs.trimRangeArgs(obj, str3, TimeFormatUtils.formatToFFmpegTime(0), TimeFormatUtils.formatToFFmpegTime(i));
        String[] trimRangeArgs2 = FFmpegArgs.trimRangeArgs(obj, str4, TimeFormatUtils.formatToFFmpegTime(i2), TimeFormatUtils.formatToFFmpegTime(duration));
        // For wav the join uses the concat filter arguments, and every other extension uses plain
        // concat arguments; this is chosen before any step runs.
        String[] concatArgs = str.equals("wav")?FFmpegArgs.concatFilterArgs(str3, str4, str2): FFmpegArgs.concatArgs(str3, str4, str2);
        // The three steps run in order. Each failure deletes the pieces made so far, emits that
        // step's exit code and stops.
        int result = AudioDecoder.execute(trimRangeArgs);
        if (result != 0) {
            FileUtils.delete(str3);
            observableEmitter.onNext(result);
            observableEmitter.onComplete();
            return;
        }
        int resultTwo = AudioDecoder.execute(trimRangeArgs2);
        if (resultTwo != 0) {
            FileUtils.delete(str3);
            FileUtils.delete(str4);
            observableEmitter.onNext(resultTwo);
            observableEmitter.onComplete();
            return;
        }
        int resultThree = AudioDecoder.execute(concatArgs);
        if (resultThree != 0) {
            FileUtils.delete(str3);
            FileUtils.delete(str4);
            observableEmitter.onNext(resultThree);
            observableEmitter.onComplete();
            return;
        }
        // After a successful join only the joined file remains, and its path is emitted.
        FileUtils.delete(str3);
        FileUtils.delete(str4);
        observableEmitter.onNext(str2);
        observableEmitter.onComplete();
    }

    /**
     * Keeps 0 to i of the file and drops everything after i; results go to the behind-section
     * callbacks.
     */
    @Override
    public void deleteAudioFile(String str, int i) {
        view.showLoadingDialog();
        addDisposable(Observable.create(emitter -> cutHeadSection(str, i, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(obj -> onDeleteBehindSuccess(obj), th -> onDeleteBehindError(th)));
    }

    /**
     * Writes the range 0 to i2 of the input into the save folder, then emits that path, or -1 if
     * ffmpeg exits nonzero.
     */
    public static void cutHeadSection(String i, int i2, ObservableEmitter observableEmitter) throws Exception {
        String str = StringUtils.extractAudioExtension(i);
        long currentTimeMillis = System.currentTimeMillis();
        String str2 = AppPathUtils.getSaveDir() + currentTimeMillis + "." + str;
        String[] trimRangeArgs = FFmpegArgs.trimRangeArgs(i, str2, TimeFormatUtils.formatToFFmpegTime(0), TimeFormatUtils.formatToFFmpegTime(i2));
        if (AudioDecoder.execute(trimRangeArgs) != 0) {
            observableEmitter.onNext(-1);
            observableEmitter.onComplete();
            return;
        }
        observableEmitter.onNext(str2);
        observableEmitter.onComplete();
    }

    /**
     * Cuts str from i to i2 into the temp folder as a new record titled str2; the result goes to
     * onCutSuccess.
     */
    @Override
    public void cutAudio(String str, int i, int i2, String str2) {
        view.showLoadingDialog();
        addDisposable(Observable.create(emitter -> cutAndSave(str, i, i2, str2, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(obj -> onCutSuccess(obj), th -> onCutError(th)));
    }

    /**
     * Mirrors onDeleteBehindSuccess but reports the path as the front section.
     */
    private void onDeleteFrontSuccess(Object obj) throws Exception {
        view.dismissLoadingDialog();
        if (obj instanceof Integer) {
            ErrorMessages.showErrorMessage(((Integer) obj).intValue());
        } else if (obj instanceof String) {
            view.showToast("音频段删除成功");
            view.showDelFileOfFrontSection((String) obj);
        }
    }

    private void onDeleteFrontError(Throwable th) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * On success emits 1, and emits -888005 when the copy fails; onExportSuccess treats any value
     * but 1 as a failed save.
     */
    private void fileTo(String fileName, String newTitle, ObservableEmitter emitter) throws Exception {
        String newPath = StringUtils.extractAudioExtension(fileName);
        String tempDir = AppPathUtils.getTempDir() + AuthCode.encode(AppLinks.generateUniqueId()) + "." + newPath;
        if (!FileUtils.copy(fileName, tempDir)) {
            emitter.onNext(-888005);
            emitter.onComplete();
            return;
        }

        insertAudioRecord(tempDir, newTitle);
        // The copy and its record are made before the save folder is emptied. A source path inside
        // that folder no longer exists after this line.
        FileUtils.deleteAllInDir(AppPathUtils.getSaveDir());
        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Only Integer 1 counts as saved. Two specific package names get one success text and every
     * other package gets another. After success the view moves on to folder selection.
     */
    private void onExportSuccess(Object result) throws Exception {
        view.dismissLoadingDialog();
        if (result instanceof Integer) {
            if (((Integer) result) == 1) {
                if (App.getContext().getPackageName().equals("com.example.voicetotext")) {
                    view.showToast("成功保存至文件库列表");
                } else if (App.getContext().getPackageName().equals("com.example.speechtotext.record")) {
                    view.showToast("成功保存至文件库列表");
                } else {
                    view.showToast("成功保存至我的音频列表");
                }
                view.showTemMoveAudioFolder();
            } else {
                view.showToast("保存失败");
            }
        } else {
            view.showToast("保存失败");
        }
    }

    private void onExportError(Throwable th) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }
}
