/*
 * Extracts the audio track of a video with FFmpeg into the app's audio directory and records the
 * result in the audio database. bindPhone opens a progress dialog and runs extractAudio off the
 * main thread. The same stream carries Double progress ratios from the FFmpeg statistics callback
 * and one final Integer: 1 for success or -1 for a failed command. onExtractResult tells these
 * apart by type, updating the dialog for progress and closing it on the final value.
 */
package app.presenter2;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;
import base.BasePresenter;
import app.contract.PhoneBindContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.arthenica.mobileffmpeg.Config;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 视频提取音频 Presenter
 */
public class VideoToAudioPresenter extends BasePresenter<PhoneBindContract.PhoneBindView> implements PhoneBindContract.PhoneBindPresenter {

    @Override
    public void bindPhone(String path, String format, String name) {
        view.showWheelProgressDialog(0, "正在提取音频,请稍后...");
        // Exceptions thrown in extractAudio, such as while reading media info or saving, reach
        // onExtractError through Observable.create.
        addDisposable(Observable.create(emitter -> extractAudio(path, format, name, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> onExtractResult(result), error -> onExtractError(error))
        );
    }

    private void extractAudio(String path, String format, String name, ObservableEmitter<Object> emitter) throws Exception {
        AudioFile audioFile = AudioDecoder.getMediaInfo(path);
        Config.resetStatistics();
        // Statistics are reset first so progress for this run starts fresh. The callback is held
        // globally by Config, so it is swapped for a no-op in the finally block once the command
        // returns, which stops progress from reaching this finished emitter.
        Config.enableStatisticsCallback(statistics -> reportExtractProgress(audioFile, emitter, statistics));
        String audioFilePath;
        // Only the exact string "mp3" produces an .mp3 name. Any other format, including "MP3",
        // gets a .wav name, while the same format string is still passed to transcodeArgs. format
        // must not be null.
        if (format.equals("mp3")) {
            audioFilePath = AppPathUtils.getAudioDir() + AuthCode.encode(AppLinks.generateUniqueId()) + ".mp3";
        } else {
            audioFilePath = AppPathUtils.getAudioDir() + AuthCode.encode(AppLinks.generateUniqueId()) + ".wav";
        }
        String[] ffmpegCmd = FFmpegArgs.transcodeArgs(path, audioFilePath, format);
        int result;
        try {
            result = AudioDecoder.execute(ffmpegCmd);
        } finally {
            Config.enableStatisticsCallback(statistics -> { });
        }

        // A non-zero return code means the command failed, so -1 is emitted and nothing is written
        // to the database.
        if (result != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        saveExtractedAudio(audioFilePath, name);
        emitter.onNext(1);
        emitter.onComplete();
    }

    public static void reportExtractProgress(AudioFile audioFile, ObservableEmitter<Object> emitter, MediaProgress statistics) {
        // For example, a statistics time of 30000 against a duration of 60000 gives 0.5, which
        // onExtractResult shows as 50.
        final double percentage = (double) statistics.getTime() / audioFile.getDuration().longValue();
        emitter.onNext(percentage);
    }

    private void onExtractResult(Object result) throws Exception {
        if (result instanceof Integer) {
            view.closeWheelProgressDialog();
            if ((Integer) result == 1) {
                view.showBindSuccess();
            } else {
                view.showToast("提取音频失败");
            }
        } else if (result instanceof Double) {
            // Truncates rather than rounds: 0.257 becomes 25.
            int percentage = (int) ((double) result * 100);
            view.showWheelProgressDialog(percentage, "正在提取音频,请稍后...");
        } else {
            // Any value that is neither Integer nor Double is treated as a failure.
            view.closeWheelProgressDialog();
            view.showToast("提取音频失败");
        }
    }

    private void onExtractError(Throwable error) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    public void saveExtractedAudio(String audioFilePath, String name) {
        AudioFileBean bean = new AudioFileBean();
        bean.setUserId(AppPreferences.getUserId());
        bean.setFolderName(AppPreferences.getCurrentFolderName());
        bean.setFolderId(AppPreferences.getCurrentFolderId());
        bean.setShowStatus(1);
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());
        bean.setTitle("视频转音频-" + name);
        // Size and duration are read from the new output file, not the source video.
        bean.setFileSize(FileUtils.getLength(audioFilePath));
        bean.setDuration(MediaDurationUtils.getDurationSeconds(audioFilePath));
        bean.setUploadCloudStatus(0);
        bean.setFileName(StringUtils.getFileName(audioFilePath));
        bean.setFileLocalPath(audioFilePath);

        DBAudioFileUtils.insertFile(bean);
    }
}
