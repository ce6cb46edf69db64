/*
 * Backs the audio tool screen by listing local audio files and running four ffmpeg jobs: denoise,
 * format copy, stereo-to-mono accompaniment extraction, and reversal. Each job writes a new file
 * and records it in the database. Every job follows one sequence: show the progress dialog at 0,
 * read the source's media info for its duration, register a statistics callback for percentage
 * updates, then run the command in an Observable that emits 0 or -1 and completes. The result
 * handler closes the dialog and shows a toast, and thrown exceptions go to a separate error
 * handler. Attaching the view subscribes to the edit-text show and close bus events. saveAudioFile
 * files each output under the save folder and posts a FolderSwitchEvent.
 */
package app.audio;

import app.contract.AudioToolContract;

import app.media.AudioFileChecker;
import app.media.AudioFileLoader;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu.EditTextCloseEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu.EditTextStrEvent;

import com.arthenica.mobileffmpeg.Config;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class AudioToolPresenter extends BasePresenter<AudioToolContract.View> implements AudioToolContract.Presenter{

    /**
     * The dialog at 0 is shown first. The statistics callback registered next replaces any
     * callback an earlier job left in mobile-ffmpeg's static Config. The command comes from
     * FFmpegArgs.denoiseArgs.
     */
    public void denoiseAudio(String Title,String filePath,String newFilePath) {
        view.showWheelProgressDialog(0, "正在降噪，请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);

        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updateDenoiseProgress(audioFile,mediaProgress));
        // Exceptions thrown by doDenoise, from the ffmpeg run or from saving, reach onDenoiseError
        // through Observable.create instead of producing a value.
        addDisposable(Observable.create(e-> {
            doDenoise(filePath,newFilePath,Title,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onDenoiseResult(o);
                }, throwable -> {
                    onDenoiseError(throwable);
                }));
    }

    /**
     * Elapsed time over the source duration, times 100, cut down by the int cast: a time of 1 with
     * a duration of 3 gives 33.33, which is shown as 33.
     */
    private void updateDenoiseProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        new StringBuilder().append(String.format("cur time: %d",mediaProgress.getTime())).append("total time: "+audioFile.getDuration());
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在降噪，请稍后...");
    }

    /**
     * The output is saved and 0 is emitted only when the exit code is 0 and AudioFileChecker
     * accepts the new file; any other outcome emits -1 without touching the database.
     */
    private void doDenoise( String filePath,String newFilePath, String Title, ObservableEmitter<Object> e) throws Exception {
        String[] cmds = FFmpegArgs.denoiseArgs(filePath,newFilePath);
        int resCode = AudioDecoder.execute(cmds);
        if (resCode==0&&AudioFileChecker.isValid(newFilePath)){
            saveAudioFile(Title,newFilePath);
            e.onNext(0);
            e.onComplete();
        }else {
            e.onNext(-1);
            e.onComplete();
        }
    }

    /**
     * Receives only the boxed 0 or -1 from doDenoise. It closes the dialog before choosing between
     * the success toast with the view callback and the failure toast.
     */
    private void onDenoiseResult(Object o) throws Exception {
        view.closeWheelProgressDialog();
        if (o instanceof Integer) {
            int res = (int) o;
            if (res == 0) {
                view.showToast("降噪成功，已保存至文件列表");
                view.onDenoiseSucceeded();
            } else {
                view.showToast("降噪失败");
            }
        }
    }

    /**
     * Shares its generic toast with every other job's error handler, so the message does not tell
     * which job failed.
     */
    private void onDenoiseError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Each call subscribes to the two edit-text events again, registering the new disposables
     * through addDisposable.
     */
    @Override
    public void attachView(AudioToolContract.View view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * The list is produced inside Observable.create by fetchLocalAudioFiles and shown in onNext.
     * Only onNext is overridden, so failures are left to PresenterErrorObserver, which is given
     * the view and the failure message.
     */
    @Override
    public void loadLocalFiles() {
        addDisposable(Observable.<List<LocalAudioFileBean>>create(e-> fetchLocalAudioFiles(e))
                .compose(RxTransformers.<List<LocalAudioFileBean>>ioMain())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(view, "手机存储卡上音频获取失败") {
                    @Override
                    public void onNext(List<LocalAudioFileBean> localAudioFileBeans) {
                        // Qualified with AudioToolPresenter.this so that the presenter's own view
                        // field is used, not any member of the same name inside the observer
                        // class.
                        AudioToolPresenter.this.view.showLocalAudioFiles(localAudioFileBeans);
                    }
                }));
    }

    /**
     * Emits the whole result of AudioFileLoader.loadAllLocalFiles as one item and then completes;
     * an exception from the loader reaches onError instead. It is static and uses no presenter
     * state, so it needs only the emitter.
     */
    public static void fetchLocalAudioFiles(ObservableEmitter<List<LocalAudioFileBean>> e) throws Exception {
        e.onNext(AudioFileLoader.loadAllLocalFiles());
        e.onComplete();
    }

    /**
     * Only the edit-text show and close events are observed; this presenter does not subscribe to
     * the file-list update event.
     */
    public void subscribeEvents() {
        addDisposable(EventBus.getInstance().observe(EditTextStrEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((EditTextStrEvent e) -> {
                    onEditTextStr(e);
                }));
        addDisposable(EventBus.getInstance().observe(EditTextCloseEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((EditTextCloseEvent e) -> {
                    onEditTextClose(e);
                }));
    }

    private void onEditTextStr(EditTextStrEvent event) throws Exception {
        view.showEditText(event.getStr());
    }

    private void onEditTextClose(EditTextCloseEvent event) throws Exception {
        view.closeEditText();
    }

    /**
     * Same sequence as the denoise job, with FFmpegArgs.copyArgs building the command.
     */
    @Override
    public void convertFormat(String Title,String filePath,String newFilePath) {
        view.showWheelProgressDialog(0, "正在转换格式，请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);

        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updateConvertProgress(audioFile,mediaProgress));
        addDisposable(Observable.create(e-> {
            doConvertFormat(filePath,newFilePath,Title,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onConvertFormatResult(o);
                }, throwable -> {
                    onConvertFormatError(throwable);
                }));
    }

    private void updateConvertProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        new StringBuilder().append(String.format("cur time: %d",mediaProgress.getTime())).append("total time: "+audioFile.getDuration());
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在转换格式，请稍后...");
    }

    private void doConvertFormat(String filePath,String newFilePath, String Title, ObservableEmitter<Object> e) throws Exception {
        String[] cmds = FFmpegArgs.copyArgs(filePath,newFilePath);
        int resCode = AudioDecoder.execute(cmds);
        if (resCode==0&&AudioFileChecker.isValid(newFilePath)){
            // The saved title gets a fixed prefix, so a Title of "demo" is stored as "转格式-demo".
            saveAudioFile("转格式-"+Title,newFilePath);//默认存为转格式-标题
            e.onNext(0);
            e.onComplete();
        }else {
            e.onNext(-1);
            e.onComplete();
        }
    }

    /**
     * The dialog is closed before the branch, so it disappears on success and on a -1 result
     * alike.
     */
    private void onConvertFormatResult(Object o) throws Exception {
        view.closeWheelProgressDialog();
        if (o instanceof Integer) {
            int res = (int) o;
            if (res == 0) {
                view.showToast("转格式成功，已保存至文件列表");
                view.onConvertFormatSucceeded();
            } else {
                view.showToast("转格式失败");
            }
        }
    }

    private void onConvertFormatError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }



    /**
     * Same sequence again, with the command from FFmpegArgs.stereoToMonoArgs.
     */
    @Override
    public void extractAccompaniment(String Title,String filePath,String newFilePath) {
        view.showWheelProgressDialog(0, "正在提取伴奏，请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);

        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updateAccompanimentProgress(audioFile,mediaProgress));
        addDisposable(Observable.create(e-> {
            doExtractAccompaniment(filePath,newFilePath,Title,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onAccompanimentResult(o);
                }, throwable -> {
                    onAccompanimentError(throwable);
                }));
    }

    private void updateAccompanimentProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        new StringBuilder().append(String.format("cur time: %d",mediaProgress.getTime())).append("total time: "+audioFile.getDuration());
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在提取伴奏，请稍后...");
    }

    private void doExtractAccompaniment(String filePath,String newFilePath, String Title, ObservableEmitter<Object> e) throws Exception {
        String[] cmds = FFmpegArgs.stereoToMonoArgs(filePath,newFilePath);
        int resCode = AudioDecoder.execute(cmds);
        if (resCode==0&&AudioFileChecker.isValid(newFilePath)){
            // The title is stored exactly as passed in, without the prefix the format copy adds.
            saveAudioFile(Title,newFilePath);
            e.onNext(0);
            e.onComplete();
        }else {
            e.onNext(-1);
            e.onComplete();
        }
    }

    private void onAccompanimentResult(Object o) throws Exception {
        view.closeWheelProgressDialog();
        if (o instanceof Integer) {
            int res = (int) o;
            if (res == 0) {
                view.showToast("提取伴奏成功，已保存至文件列表");
                view.onAccompanimentSucceeded();
            } else {
                view.showToast("提取伴奏失败");
            }
        }
    }

    private void onAccompanimentError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Produces a reversed copy through FFmpegArgs.reverseArgs and saves it as a new file; nothing
     * is played back by this method.
     */
    @Override
    public void playAudio(String Title,String filePath,String newFilePath) {
        view.showWheelProgressDialog(0, "正在倒放音频，请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);
        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updatePlayProgress(audioFile,mediaProgress));

        addDisposable(Observable.create(e-> {
            doPlay(filePath,newFilePath,Title,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onPlayResult(o);
                }, throwable -> {
                    onPlayError(throwable);
                }));
    }
    private void updatePlayProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        new StringBuilder().append(String.format("cur time: %d",mediaProgress.getTime())).append("total time: "+audioFile.getDuration());
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在倒放音频，请稍后...");
    }

    private void doPlay(String filePath,String newFilePath, String Title, ObservableEmitter<Object> e) throws Exception {
        String[] cmds = FFmpegArgs.reverseArgs(filePath,newFilePath);
        int resCode = AudioDecoder.execute(cmds);
        if (resCode==0&&AudioFileChecker.isValid(newFilePath)){
            // Saved under the caller's title unchanged. As in every job, saving comes before the
            // emit, so a failed insert ends in onPlayError.
            saveAudioFile(Title,newFilePath);
            e.onNext(0);
            e.onComplete();
        }else {
            e.onNext(-1);
            e.onComplete();
        }
    }

    private void onPlayResult(Object o) throws Exception {
        view.closeWheelProgressDialog();
        if (o instanceof Integer) {
            int res = (int) o;
            if (res == 0) {
                view.showToast("倒放音频成功，已保存至文件列表");
                view.onPlaySucceeded();
            } else {
                view.showToast("倒放音频失败");
            }
        }
    }

    private void onPlayError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Runs inside the job's Observable before the result is emitted, so newAudioPath is already on
     * disk when its length and duration are measured.
     */
    public final void saveAudioFile(String audioTitle,String newAudioPath){
        AudioFileBean audioFileBean=new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        // The record is filed under the save-folder preferences, the same folder that the event
        // at the end names.
        audioFileBean.setFolderId(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderName(AppPreferences.getSaveFolderName());//文件夹名
        // Creation and modification times come from two separate clock reads and can differ by a
        // millisecond.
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
        // Sent only after insertFile returns, so the insert has been issued before the folder
        // event goes out.
        EventBus.getInstance().post(new FolderSwitchEvent(AppPreferences.getSaveFolderId(),AppPreferences.getSaveFolderName()));
    }
}
