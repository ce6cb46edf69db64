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
import com.blankj.utilcode.util.y_2;
import com.blankj.utilcode.util.z_2;

import g7.c_2;
import g7.f_2;
import g7.j_2;

import java.io.File;

import me.b0_2;

import base.BasePresenter;

/**
 * Presenter that composes an exported video and copies files into the album directory.
 */
public class VideoExportPresenter extends BasePresenter<VideoExportContract.ContractView>
                    implements VideoExportContract.Presenter {
    public void createVideo(String videoPath,String imgPath, String audioPath) {
        mView.showWheelProgressDialog(0, "正在生成视频，请稍后...");

        //提取音频文件信息
        f_2 audioFile = c_2.j(audioPath);

        // Audio info is read on the calling thread, and the callback is registered before the
        // compose job is subscribed, so progress from the whole run is reported.
        Config.e(progress -> {
            onComposeProgress(audioFile, progress);
        });


        //合成视频
        addSubscribe(me.z_2.create(emitter -> {
                    VideoExportPresenter.composeVideo(videoPath, imgPath, audioPath, audioFile, emitter);
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> {
                    onComposeResult(result);
                }, ex -> {
                    onComposeError(ex);
                }));

    }

    private void onComposeProgress(f_2 audioFile, j_2 progress) {
        new StringBuilder().append(String.format("cur time: %d", progress.d()))
                .append("total time: ").append(audioFile.d());
        // For example, 3000 over 12000 gives 25.
        int value = (int) (((double) progress.d() / (double)audioFile.d().longValue()) * 100);
        // The dialog update is always posted through runOnUiThread, whatever thread invokes the
        // callback.
        mView.getViewContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.showWheelProgressDialog(value, "正在生成视频，请稍后...");
            }
        });
    }

    public static void composeVideo(String videoPath, String imgPath, String audioPath, f_2 audioFile,b0_2<Object> emitter) throws Exception {
        z_2.n(videoPath);

        String command = FFmpegArgs.imagesToVideoArgs(videoPath, imgPath, audioPath, audioFile.d());
        // 执行
        int exec = c_2.e(command);
        // Success requires both a zero exit code and a valid output file. The outcome is emitted
        // as 0 or -1, never through onError.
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

        // Only Integer results are shown. Any other result just closes the dialog.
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

    private void copyToAlbum(File file,Context context,b0_2<Object> emitter) throws Exception {

        //图片路径
        File picDir = new File(AppConfig2.DCIM_DIR);
        if (!picDir.exists()) {
            picDir.mkdirs();
            z_2.m(picDir);
        }
        new StringBuilder().append("picDir.exists():").append(picDir.exists());
        // 目标文件
        File dest = new File(picDir,file.getName());
        boolean copy ;
        // On scoped storage, files under Android/data are read through a document URI and written
        // to dest without renaming on a name clash.
        if (AsrAvailability.isScopedStorage() && file.getPath().contains("Android/data")) {
            copy = y_2.P(dest.getPath(), FileCopyUtils.openInputStream(context, StorageUtils.getDocumentUri(context, file.getPath())));
        } else {
            if (dest.exists()) {
                // A clashing name gets the current millis inserted before the extension, for
                // example clip.mp4 becomes clip plus the millis plus .mp4.
                dest = new File(picDir,StringUtils.removeExtension(dest.getName()) + System.currentTimeMillis() + "."+StringUtils.extractAudioExtension(dest.getName()));
            }
            // 拷贝到相册
            copy = z_2.a(file, dest);
        }
        new StringBuilder().append("copy:").append(copy);
        // The scan broadcast is sent even when copy is false.
        mView.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        emitter.onNext(copy);
        emitter.onComplete();
    }

    public void saveToAlbum(Context context,File file) {
        mView.showLoadingCustomMsgDialog("正在保存文件，请稍后...");

        addSubscribe(me.z_2.create(emitter -> {
                    //保存到相册
                    copyToAlbum(file, context,emitter);
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Object>(mView) {
                    @Override
                    public void onNext(Object result) {
                        mView.dismissLoadingCustomDialog();

                        // The cast holds because copyToAlbum emits only the copy flag.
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
