/*
 * Extracts or transcodes audio from a source file with ffmpeg for the extract screen and records
 * the output in the database. extractAudio shows the progress dialog, reads the source's media
 * info, registers a statistics callback that turns elapsed time into a percentage, and runs
 * doExtract inside an Observable. doExtract resets the callback to a no-op once the command ends.
 * It emits 0 after saving when the exit code is zero, or -1 otherwise, and the result and error
 * handlers close the dialog and show a toast. saveAudioFile files the row under the current folder
 * and posts UpdataAudioFileListEvent(false).
 */
package app.audio;

import app.contract.ExtractAudioContract;

import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;

import com.arthenica.mobileffmpeg.Config;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import base.BasePresenter;

public class ExtractAudioPresenter extends BasePresenter<ExtractAudioContract.View> implements ExtractAudioContract.Presenter {

    @Override
    public void extractAudio(String audioPath,String newAudioPath,String operateType,String audioTitle) {
        view.showWheelProgressDialog(0, "正在提取音频,请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(audioPath);

        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updateExtractProgress(audioFile,mediaProgress));

        addDisposable(Observable.create(e-> {
            doExtract(audioPath,newAudioPath,operateType,audioTitle,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onExtractResult(o);
                }, throwable -> {
                    onExtractError(throwable);
                }));
    }

    private void updateExtractProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在提取音频,请稍后...");
    }

    private void doExtract(String audioPath,String newAudioPath,String operateType,String audioTitle,ObservableEmitter<Object> e) throws Exception {
        // operateType is passed unchanged to FFmpegArgs.transcodeArgs, which builds the command
        // from it.
        String[] cmds = FFmpegArgs.transcodeArgs(audioPath,newAudioPath,operateType);
        int resCode;
        try {
            resCode = AudioDecoder.execute(cmds);
        } finally {
            // The finally block installs an empty callback whether execute returns or throws, so
            // the lambda holding this job's AudioFile stops updating the dialog once the command
            // is over.
            Config.enableStatisticsCallback(statistics -> { });
        }
        new StringBuilder().append("resCode:").append(resCode);
        // Success rests on the exit code alone; no output-file check runs before saving.
        if (resCode==0){
            saveAudioFile(audioTitle,newAudioPath);
            e.onNext(0);
            e.onComplete();
        }else {
            e.onNext(-1);
            e.onComplete();
        }
    }

    private void onExtractResult(Object o) throws Exception {
        view.closeWheelProgressDialog();
        if (o instanceof Integer) {
            int res = (int) o;
            if (res == 0) {
                view.showToast("提取音频成功");
                view.onExtractSucceeded();
            } else {
                view.showToast("提取音频失败");
            }
        }
    }

    private void onExtractError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    public final void saveAudioFile(String audioTitle,String newAudioPath){
        AudioFileBean audioFileBean=new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        // Filed under the current folder, not under the save folder that the tool presenters use.
        audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
        audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());//文件夹名
        audioFileBean.setCreateTime(System.currentTimeMillis());//创建的时间戳
        audioFileBean.setModifiedTime(System.currentTimeMillis());//修改的时间戳
        audioFileBean.setTitle(audioTitle);//标题
        audioFileBean.setFileSize(com.blankj.utilcode.util.FileUtils.getLength(newAudioPath));//音频文件大小
        audioFileBean.setDuration(MediaInfoUtils.getDuration(newAudioPath));//音频时长
        audioFileBean.setUploadCloudStatus(0);//上传状态  0 未上传
        audioFileBean.setFileName(StringUtils.getFileName(newAudioPath));//文件名称
        audioFileBean.setFileLocalPath(newAudioPath);//文件本地路径
        audioFileBean.setUpdataStatus(0);//更新状态
        audioFileBean.setContentText("");//文件转写后的文字内容
        audioFileBean.setFileCloudUrl("");//文件上传云端后的链接
        audioFileBean.setShowStatus(1);//默认为展示
        audioFileBean.setSwitchTextStatus(0);
        DBAudioFileUtils.insertFile(audioFileBean);
        // false is sent as the refresh-folder flag, which AudioOperationPresenter passes to its
        // view through showUpdataAudioFileListEvent.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
    }
}
