/*
 * Runs ffmpeg jobs on one audio file for the operation screen: a format copy, accompaniment
 * extraction through a stereo-to-mono command, and reversal. It also passes text-edit and
 * list-refresh bus events on to the view. Each public job shows the progress dialog at 0 and reads
 * the source's media info. It then registers an ffmpeg statistics callback that turns elapsed time
 * into a percentage, and runs its do-method inside an Observable that emits 0 or -1 and completes.
 * On success saveAudioFile has already stored a database row and posted a FolderSwitchEvent before
 * the result handler closes the dialog and shows a toast; thrown exceptions skip the emit and
 * reach a separate error handler.
 */
package app.audio;

import app.contract.AudioOperationContract;

import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu.EditTextCloseEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu.EditTextStrEvent;

import com.arthenica.mobileffmpeg.Config;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class AudioOperationPresenter extends BasePresenter<AudioOperationContract.View> implements AudioOperationContract.Presenter{

    /**
     * Subscriptions start only after the base attach has run, and every call subscribes again
     * through addDisposable.
     */
    @Override
    public void attachView(AudioOperationContract.View view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * 订阅事件
     */
    public void subscribeEvents() {
        // Each bus stream is moved to the Android main thread with observeOn before its handler
        // touches the view; the handlers may declare throws Exception because the RxJava Consumer
        // given to subscribe allows it.
        addDisposable(EventBus.getInstance().observe(UpdataAudioFileListEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((UpdataAudioFileListEvent e) -> {
                    onUpdateFileList(e);
                }));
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
     * Only the event's refresh-folder flag is passed on; ExtractAudioPresenter posts this event
     * with false after saving a file.
     */
    private void onUpdateFileList(UpdataAudioFileListEvent event) throws Exception {
        view.showUpdataAudioFileListEvent(event.isRefreshFolder());
    }

    /**
     * The dialog and the statistics callback are set up before the Observable is subscribed, so
     * progress from the ffmpeg run updates a dialog that is already showing. The callback is
     * registered in mobile-ffmpeg's static Config, so it stays in place after this job until
     * something registers another.
     */
    @Override
    public void convertFormat(String Title,String filePath,String newFilePath) {
        view.showWheelProgressDialog(0, "正在转换格式，请稍后...");
        // Media info is read on the calling thread, outside the Observable, and its duration is
        // the denominator for every percentage this job reports.
        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);

        /**
         * 设置ffmpeg进度监听
         */
        Config.enableStatisticsCallback(mediaProgress -> updateConvertProgress(audioFile,mediaProgress));
        // Observable.create sends any exception thrown inside the lambda, including one from
        // execute or from the database insert, to onError, so onConvertError handles it instead of
        // onConvertResult.
        addDisposable(Observable.create(e-> {
            doConvertFormat(filePath,newFilePath,Title,e);
        }).compose(RxTransformers.<Object>ioMain())
                .subscribe(o -> {
                    onConvertResult(o);
                }, throwable -> {
                    onConvertError(throwable);
                }));
    }

    /**
     * Percent is elapsed ffmpeg time over source duration times 100, truncated by the int cast: a
     * time of 45000 with a duration of 120000 gives 37.5, which is shown as 37.
     */
    private void updateConvertProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        new StringBuilder().append(String.format("cur time: %d",mediaProgress.getTime())).append("total time: "+audioFile.getDuration());
        int per = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        view.showWheelProgressDialog(per, "正在转换格式，请稍后...");
    }

    /**
     * Success needs both a zero exit code from AudioDecoder.execute and AudioFileChecker accepting
     * the output file. The row is saved before 0 is emitted, so the view hears of success only
     * after the insert and the folder event.
     */
    private void doConvertFormat(String filePath,String newFilePath, String Title, ObservableEmitter<Object> e) throws Exception {
        String[] cmds = FFmpegArgs.copyArgs(filePath,newFilePath);
        int resCode = AudioDecoder.execute(cmds);
        if (resCode==0&&AudioFileChecker.isValid(newFilePath)){
            saveAudioFile("转格式-"+Title,newFilePath);//默认存为转格式-标题
            e.onNext(0);
            e.onComplete();
        }else {
            // -1 is emitted as a normal value rather than an error, so a failed command still
            // reaches onConvertResult and shows the specific failure toast.
            e.onNext(-1);
            e.onComplete();
        }
    }

    /**
     * The do-method only emits the boxed Integers 0 and -1, so for its values the instanceof check
     * always passes. The dialog is closed first on either branch.
     */
    private void onConvertResult(Object o) throws Exception {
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

    /**
     * Reached only for thrown exceptions; it closes the dialog and shows the generic toast shared
     * by all three jobs, without inspecting the throwable.
     */
    private void onConvertError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Follows the same sequence as convertFormat, but the command comes from
     * FFmpegArgs.stereoToMonoArgs.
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
            // No prefix is added here, so a Title of "Song" is stored as "Song", unlike the format
            // copy.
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
     * Writes a reversed copy of the source through FFmpegArgs.reverseArgs and saves it as a new
     * file, using the same dialog, callback and result flow as convertFormat.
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
            // The caller's title is saved unchanged, as in accompaniment extraction.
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
     * Called inside the Observable before any result is emitted, so newAudioPath must already be
     * written when its size and duration are read.
     */
    public final void saveAudioFile(String audioTitle,String newAudioPath){
        AudioFileBean audioFileBean=new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        // The record is filed under the save folder, the same folder that the event at the end
        // names.
        audioFileBean.setFolderId(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderName(AppPreferences.getSaveFolderName());//文件夹名
        // Creation and modification times come from two separate clock reads, so they can differ
        // by a millisecond.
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
        // Posted only after insertFile returns, so the row has been inserted before the event is
        // sent.
        EventBus.getInstance().post(new FolderSwitchEvent(AppPreferences.getSaveFolderId(),AppPreferences.getSaveFolderName()));
    }
}
