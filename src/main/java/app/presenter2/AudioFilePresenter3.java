/*
 * Drives the audio file screen: it converts a file with FFmpeg and records the result in the audio
 * table, and it lists, deletes and exports stored recordings. It also reacts to two bus events.
 * Each operation wraps a blocking worker in Observable.create, passes it through
 * RxTransformers.applySchedulers and keeps the Disposable through addSubscription; a handler on
 * the presenter then updates the view. Workers report an Integer code, a progress Double or an
 * exported path String, and the handlers branch on that runtime type. A successful conversion, a
 * successful delete and the list-update event all end in setManageMode(false), which reloads the
 * list without a loading dialog.
 */
package app.presenter2;

import io.reactivex.Observable;

import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.RxTransformers;
import app.media.StringUtils;

import app.config2.ErrorMessages;

import app.contract.AudioFileManageContract;

import app.prefs.AppPreferences;

import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AudioSwitchFormatEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;

import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import activity.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class AudioFilePresenter3 extends BasePresenter<AudioFileManageContract.AudioFileManageView> implements AudioFileManageContract.AudioFileManagePresenter {

    @Override
    public void attachView(AudioFileManageContract.AudioFileManageView view) {
        super.attachView(view);
        // Event subscriptions start only after super.attachView, so the handlers, which call the
        // view, find it already set.
        subscribeEvents();
    }

    public void startConvert(String srcpath, String outpath, String title) {
        // The dialog opens at 0 percent. Double values from the worker later move it forward, and
        // any Integer result closes it.
        view.showWheelProgressDialog(0, "正在转格式...");
        addSubscription(Observable.create(emitter -> convertAudio(srcpath, outpath, title, emitter))
            .compose(RxTransformers.applySchedulers())
            .subscribe(this::onConvertUpdate, this::onConvertError));
    }

    private void convertAudio(String srcpath, String outpath, String title, ObservableEmitter<Object> emitter) throws Exception {
        AudioFile mAudioFile = AudioDecoder.getMediaInfo(srcpath);
        // Statistics left from an earlier run are cleared before the new callback is registered,
        // so the progress reported belongs to this execute call.
        Config.resetStatistics();
        Config.enableStatisticsCallback(info -> reportConvertProgress(mAudioFile, emitter, info));
        // Any non-zero return code from execute counts as failure. On every branch below the
        // worker emits one Integer code and then completes.
        int rc = AudioDecoder.execute(FFmpegArgs.copyArgs(srcpath, outpath));

        if (rc != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
        } else {
            //插入表
            if (!FileUtils.isFileExists(outpath)) {
                emitter.onNext(-888008);
                emitter.onComplete();
            } else {
                // Only a row id above zero counts as success. Every Integer other than 1 reaches
                // onConvertUpdate as a failure and shows the same toast.
                long audioRecord = insertAudioRecord(title, outpath);
                if (audioRecord > 0L) {
                    emitter.onNext(1);
                    emitter.onComplete();
                } else {
                    emitter.onNext(-999999);
                    emitter.onComplete();
                }
            }
        }
    }

    private void onConvertUpdate(Object result) throws Exception {
        // 处理成功
        if (result instanceof Integer) {
            view.closeWheelProgressDialog();

            int rc = (int) result;
            if (rc == 1) {
                view.showToast("转换成功");
                view.showAudioSwitchFormat();
                setManageMode(false);
            } else {
                view.showToast("转格式失败");
            }
        } else if (result instanceof Double) {
            // The ratio is turned into a percentage by truncation, so 0.537 gives 53.
            int progress = (int) ((double) result * 100);
            view.showWheelProgressDialog(progress, "正在转格式...");
        }
    }

    private void onConvertError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    private static void reportConvertProgress(AudioFile mAudioFile, ObservableEmitter<Object> emitter, MediaProgress progress) {
        // Divides the time reported in the statistics by the decoded duration. A time of 4500 with
        // a duration of 9000 emits 0.5, which the dialog shows as 50.
        double p = (double) progress.getTime() / mAudioFile.getDuration().longValue();
        emitter.onNext(p);
    }

    @Override
    public void setManageMode(boolean manageMode) {
        // Only a refresh with manageMode true shows and later dismisses the loading dialog.
        // Refreshes with false, such as those after a convert or a delete, update the list
        // silently.
        if (manageMode) {
            view.showLoadingDialog();
        }
        addSubscription(Observable.create(AudioFilePresenter3::queryAllAudio)
            .compose(RxTransformers.applySchedulers())
            .subscribeWith(new PresenterErrorObserver<List<AudioFileBean>>(null) {
                @Override public void onNext(List<AudioFileBean> value) {
                    if (manageMode) {
                        view.dismissLoadingDialog();
                    }
                    view.showMyAudioFile(value);
                }

                @Override public void onError(Throwable e) {
                    super.onError(e);
                    if (manageMode) {
                        view.dismissLoadingDialog();
                    }
                }
            }));
    }

    private static void queryAllAudio(ObservableEmitter<List<AudioFileBean>> emitter) throws Exception {
        List<AudioFileBean> fileBeans = DBAudioFileUtils.queryAllAudioFile();
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    public final void deleteAudio(AudioFileBean audioFileBean) {
        view.showLoadingDialog();
        addSubscription(Observable.create(emitter -> deleteAudioRecord(audioFileBean, emitter))
            .compose(RxTransformers.applySchedulers())
            .subscribe(o -> onDeleteSuccess(audioFileBean, o), this::onDeleteError));
    }

    private static void deleteAudioRecord(AudioFileBean audioFileBean, ObservableEmitter<Object> emitter) throws Exception {
        String localPath = audioFileBean.getFileLocalPath();
        // The database row is removed before the file, and a file that is already missing still
        // leads to a success value.
        DBAudioFileUtils.deleteByAudioId(audioFileBean.getAudioId());
        if (!FileUtils.isFileExists(localPath)) {
            emitter.onNext(1);
            emitter.onComplete();
        }
        FileUtils.delete(localPath);
        emitter.onNext(1);
        emitter.onComplete();
    }

    private void onDeleteSuccess(AudioFileBean audioFileBean, Object o) throws Exception {
        view.dismissLoadingDialog();
        view.showDeleteAudioSuc(audioFileBean);
        view.showToast("删除成功");
        // Reloads the stored list from the database now that the row is gone.
        setManageMode(false);
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    public final void startExport(int from, String audiofilePath, String suffix, String exportDir) {
        view.showLoadingDialog();
        addSubscription(Observable.create(
            emitter -> exportAudioFile(exportDir, audiofilePath, suffix, emitter))
            .compose(RxTransformers.applySchedulers())
            .subscribe(o -> onExportResult(from, o), this::onExportError));
    }

    private static void exportAudioFile(String exportDir, String audiofilePath, String suffix, ObservableEmitter<Object> emitter) throws Exception {
        // The export directory is created if it is absent, before the source file is checked.
        FileUtils.createOrExistsDir(exportDir);
        if (!FileUtils.isFileExists(audiofilePath)) {
            emitter.onNext(-888008);
            emitter.onComplete();
            return;
        }

        // Takes everything from the last dot as the extension, dot included: "/rec/a.mp3" gives
        // ".mp3" and "/rec/a.flac" gives ".flac". A path without a dot gives no extension.
        int dotIndex = audiofilePath.lastIndexOf('.');
        String srcFileType = dotIndex >= 0 ? audiofilePath.substring(dotIndex) : "";
        // The parts are joined with no separator, so exportDir must end with one. For example,
        // "/sdcard/out/" with suffix "talk" and source "/rec/a.mp3" gives "/sdcard/out/talk.mp3".
        String dstSaveAudioPath = exportDir + suffix + srcFileType;

        boolean cc = FileUtils.copy(audiofilePath, dstSaveAudioPath);
        if (!cc) {
            emitter.onNext(-888005);
            emitter.onComplete();
        } else {
            // The destination is emitted as a String, and onExportResult tells it apart from the
            // Integer failure codes by its type.
            emitter.onNext(dstSaveAudioPath);
            emitter.onComplete();
        }
    }

    private void onExportResult(int from, Object o) throws Exception {
        view.dismissLoadingDialog();
        if (o instanceof Integer) {
            // Integer codes go to ErrorMessages for their text. The from value only passes through
            // to the success callback.
            ErrorMessages.showErrorMessage((Integer) o);
        } else if (o instanceof String) {
            view.showExportAuidoSuc(from, (String) o);
        }
    }

    private void onExportError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    private void onAudioListUpdated(UpdataAudioFileListEvent event) throws Exception {
        setManageMode(false);
    }

    private void onAudioSwitchFormat(AudioSwitchFormatEvent event) throws Exception {
        // Only events with fromType 2 start a conversion here; this presenter ignores all others.
        if (event.getFromType() == 2) {
            startConvert(event.getSrcPath(), event.getOutPath(), event.getTitle());
        }
    }

    public final void subscribeEvents() {
        addSubscription(EventBus.getInstance()
            .observe(UpdataAudioFileListEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAudioListUpdated));

        addSubscription(EventBus.getInstance()
            .observe(AudioSwitchFormatEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAudioSwitchFormat));
    }

    /**
     * Builds the row for a converted file from its output path. The size, duration and file name
     * are read from the file on disk, so the file must exist, which convertAudio checks first.
     * Returns the result of DBAudioFileUtils.insertFile, which convertAudio treats as success only
     * when it is above zero.
     */
    public final long insertAudioRecord(String title, String outputPath) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle("转格式-" + title);
        audioFileBean.setFileSize(FileUtils.getLength(outputPath));
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(outputPath));
        // New rows start with an upload status of 0.
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(outputPath));
        audioFileBean.setFileLocalPath(outputPath);
        return DBAudioFileUtils.insertFile(audioFileBean);
    }
}
