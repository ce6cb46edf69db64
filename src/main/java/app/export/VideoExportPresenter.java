/*
 * Turns an image and an audio track into a video with FFmpeg and copies finished files into the
 * device album, reporting progress and results to the view. createVideo reads the audio's media
 * info and registers a global FFmpeg statistics callback that drives the wheel dialog. It then
 * runs composeVideo inside an Rx observable, and onComposeResult turns the observable's integer
 * result into a success or failure message. saveToAlbum wraps copyToAlbum the same way and hands
 * its boolean outcome to the view. Because the statistics callback is global FFmpeg state, it is
 * swapped for a no-op once composition ends.
 */
package app.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.contract.VideoExportContract;

import app.prefs2.AppConfig2;
import app.media.AsrAvailability;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.FileCopyUtils;
import app.media.RxTransformers;
import app.media.StorageUtils;
import app.media.StringUtils;
import app.text.PresenterErrorObserver;

import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import base.BasePresenter;

public class VideoExportPresenter extends BasePresenter<VideoExportContract.ContractView>
                    implements VideoExportContract.Presenter {
    /**
     * The audio's duration both scales the progress bar and sets the video length passed to
     * FFmpeg.
     */
    public void createVideo(String videoPath,String imgPath, String audioPath) {
        mView.showWheelProgressDialog(0, "正在生成视频，请稍后...");

        //提取音频文件信息
        AudioFile audioFile = AudioDecoder.getMediaInfo(audioPath);

        // The callback reports elapsed encode time, and onComposeProgress turns it into a
        // percentage of the audio duration.
        Config.enableStatisticsCallback(progress -> {
            onComposeProgress(audioFile, progress);
        });


        //合成视频
        addSubscribe(Observable.create(emitter -> {
                    VideoExportPresenter.composeVideo(videoPath, imgPath, audioPath, audioFile, emitter);
                })
                .doFinally(() -> Config.enableStatisticsCallback((MediaProgress progress) -> { }))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> {
                    // composeVideo reports its outcome as an Integer code rather than an error: 0
                    // for success, -1 for failure.
                    onComposeResult(result);
                }, ex -> {
                    onComposeError(ex);
                }));

    }

    private void onComposeProgress(AudioFile audioFile, MediaProgress progress) {
        new StringBuilder().append(String.format("cur time: %d", progress.getTime()))
                .append("total time: ").append(audioFile.getDuration());
        // Progress time and audio duration are treated as the same unit; for example, 15000
        // elapsed of 60000 gives 0.25 × 100 = 25 percent.
        int value = (int) (((double) progress.getTime() / (double)audioFile.getDuration().longValue()) * 100);
        // The callback fires during execution inside the observable, which applySchedulers may
        // place off the main thread, so the dialog update is posted to the UI thread.
        mView.getViewContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.showWheelProgressDialog(value, "正在生成视频，请稍后...");
            }
        });
    }

    public static void composeVideo(String videoPath, String imgPath, String audioPath, AudioFile audioFile,ObservableEmitter<Object> emitter) throws Exception {
        // Any earlier output is removed first, so the validity check below can only pass on a file
        // that this run produced.
        FileUtils.delete(videoPath);

        // The duration goes from milliseconds to whole seconds by long division; for example,
        // 93500 becomes 93.
        String[] command = FFmpegArgs.imagesToVideoArgs(videoPath, imgPath, audioPath, audioFile.getDuration() / 1000);
        // 执行
        int exec = AudioDecoder.execute(command);
        // A zero exit code is not enough on its own: the output must also pass the file check.
        // Otherwise -1 is emitted and the stream completes normally instead of failing.
        if (exec != 0 || !AudioFileChecker.isFileValid(videoPath)) {

            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        emitter.onNext(0);
        emitter.onComplete();
    }


    private void onComposeResult(Object result) throws Exception {
        mView.closeWheelProgressDialog();

        // A result that is not an Integer only closes the dialog.
        if(result instanceof Integer) {
            if ((int)result == 0) {
                mView.showToast("生成视频成功");
                mView.showCreateVideoSuccess();
            }
            else {
                mView.showToast("生成视频失败");
            }
        }
    }

    private void onComposeError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Runs inside saveToAlbum's observable and emits one Boolean, the copy result; thrown
     * exceptions reach the observer's onError.
     */
    private void copyToAlbum(File file,Context context,ObservableEmitter<Object> emitter) throws Exception {

        //图片路径
        File picDir = new File(AppConfig2.DCIM_DIR);
        if (!picDir.exists()) {
            picDir.mkdirs();
            FileUtils.createOrExistsDir(picDir);
        }
        new StringBuilder().append("picDir.exists():").append(picDir.exists());
        // 目标文件
        File dest = new File(picDir,file.getName());
        boolean copy ;
        // On scoped storage, files under Android/data are read through a document URI. Either way
        // a clashing name is renamed as below.
        if (AsrAvailability.isScopedStorage() && file.getPath().contains("Android/data")) {
            if (dest.exists()) {
                // For example, if "clip.mp4" already exists, the copy is named "clip" followed by
                // the current millis, a dot and the extension returned by extractAudioExtension.
                dest = new File(picDir,StringUtils.removeExtension(dest.getName()) + System.currentTimeMillis() + "."+StringUtils.extractAudioExtension(dest.getName()));
            }
            // The source is read through a stream opened from a document URI for its path, not
            // through a File.
            copy = FileIOUtils.writeFileFromIS(dest.getPath(), FileCopyUtils.openInputStream(context, StorageUtils.getDocumentUri(context, file.getPath())));
        } else {
            if (dest.exists()) {
                dest = new File(picDir,StringUtils.removeExtension(dest.getName()) + System.currentTimeMillis() + "."+StringUtils.extractAudioExtension(dest.getName()));
            }
            // 拷贝到相册
            copy = FileUtils.copy(file, dest);
        }
        new StringBuilder().append("copy:").append(copy);
        // The broadcast asks the media scanner to index the destination so it appears in the
        // gallery; it is sent whether or not the copy succeeded.
        mView.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        emitter.onNext(copy);
        emitter.onComplete();
    }

    public void saveToAlbum(Context context,File file) {
        mView.showLoadingCustomMsgDialog("正在保存文件，请稍后...");

        addSubscribe(Observable.create(emitter -> {
                    //保存到相册
                    copyToAlbum(file, context,emitter);
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Object>(mView) {
                    @Override
                    public void onNext(Object result) {
                        mView.dismissLoadingCustomDialog();

                        // result is the Boolean emitted by copyToAlbum.
                        mView.showSaveFile((Boolean) result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingCustomDialog();

                        mView.showToast("保存相册失败");
                    }

                }));
    }
}
