/*
 * Drives video-to-text work: probing a video's length, extracting its audio into a local MP3
 * record, uploading audio to OSS with temporary STS credentials, registering the upload on the
 * server and placing a transcription order. Blocking FFmpeg and upload work runs inside
 * Observable.create and reports through the emitter. One stream can therefore carry Double
 * progress fractions followed by a final record or an Integer error code, which the result
 * handlers tell apart by type. Server calls are chained with flatMap, so a failure at any step
 * skips the remaining steps and reaches a PresenterErrorObserver. Successful orders refresh the
 * cached user detail and post UpdataUserInfoEvent.
 */
package app.audio;

import app.contract.VideoToTextContract;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;
import app.config2.ErrorMessages;
import activity.EventBus;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import base.BasePresenter;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

public class VoiceTextUploadPresenter extends BasePresenter<VideoToTextContract.View> implements VideoToTextContract.Presenter {

    /**
     * Places a transcription order for the voice id that voiceCloudAdd returned.
     */
    private Observable<VoiceTextOrderAddBean> requestVoiceTextOrder(VoiceCloudAddBean bean) throws Exception {
        return mDataManager.voiceTextOrderAdd(bean.getVoice_id())
                .compose(RxTransformers.handleResult());
    }

    /**
     * The order bean is not read; the call only makes fetching the user detail wait until the
     * order has succeeded.
     */
    private Observable<UserDetailBean> fetchUserDetail(VoiceTextOrderAddBean bean) throws Exception {
        return mDataManager.userDetail()
                .compose(RxTransformers.handleResult());
    }

    private void onTextConvertError(Throwable t) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Emits the uploaded fraction as a Double between 0 and 1, which onUploadResult turns into a
     * percent; 512 of 2048 bytes gives 0.25. A zero total makes the fraction NaN or infinite.
     */
    public static void onUploadProgress(ObservableEmitter<Object> emitter, PutObjectRequest putObjectRequest, long current, long total) {
        double progress = (double)current / total;
        emitter.onNext(progress);
    }

    /**
     * Uploads the record's local file under the STS folder followed by the file's name, using the
     * temporary credentials in config. putObject blocks until the upload ends, and if it throws,
     * the stream fails into onTextConvertError.
     */
    public static void uploadAudioToOss(AudioFileBean audioFile, GetStsAccountBean config, ObservableEmitter<Object> e) throws Exception {
        String objectName = StringUtils.getFileName(audioFile.getFileLocalPath());
        String folder = config.getFile_dir();
        String objectKey = folder + objectName;

        OSSClient client = new OSSClient(App.getContext(), config.getEndpoint(),
                Oss.getOSSCredentialProvider(config.getAccesskey(), config.getAccesskeysecret(), config.getSecuritytoken()),
                Oss.getClientConfiguration());
        PutObjectRequest putObjectRequest = new PutObjectRequest(
                config.getBucketname(),
                objectKey,
                audioFile.getFileLocalPath()
        );
        putObjectRequest.setProgressCallback((request, current, total) ->
                onUploadProgress(e, request, current, total));

        client.putObject(putObjectRequest);
        // Stores the object key, not a full URL, as the cloud location before the record is
        // emitted.
        audioFile.setFileCloudUrl(objectKey);
        e.onNext(audioFile);
        e.onComplete();
    }

    private void onUploadResult(Object obj) throws Exception {
        // The record arrives once, after all progress values, so it closes the wheel; Double
        // values only update it.
        if (obj instanceof AudioFileBean) {
            mView.closeWheelProgressDialog();
            mView.showUploadSuccess( (AudioFileBean) obj);
        } else if (obj instanceof Double) {
            // A fraction of 0.25 becomes 25; the cast truncates, so 0.999 shows 99.
            int p = (int) ((double) obj * 100);
            mView.showWheelProgressDialog(p, "正在上传至转写引擎...");
        } else {
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * Marks the local record found by the passed id with switch status 1 and the new order id
     * before requesting the user detail, so the database change stays even if the user request
     * then fails.
     */
    private Observable<UserDetailBean> markSwitchStatusAndFetchUser(String audioId, VoiceTextOrderAddBean bean) throws Exception {
        DBAudioFileUtils.updataSwitchStatusByRecordId(
                audioId,
                1,
                bean.getVoice_text_order_id(),
                true);
        return mDataManager.userDetail().compose(RxTransformers.handleResult());
    }

    public static void emitConvertProgress(AudioFile finalAudioFile, ObservableEmitter<Object> emitter, MediaProgress progress) {
        // Fraction of the video converted so far; 45000 elapsed of 120000 total gives 0.375, which
        // onInitResult shows as 37.
        double p = (double) progress.getTime() / finalAudioFile.getDuration();
        emitter.onNext(p);
    }
    public static void convertVideoToAudio(String videoPath, ObservableEmitter<Object> emitter) throws Exception {
        // The title keeps the video's base name behind a prefix, while the MP3 itself is named by
        // an encoded unique id inside the audio save folder.
        String audioTitle = "视频转文字-" + StringUtils.removeExtension(StringUtils.getFileName(videoPath));
        String audioLocalPath = AppPathUtils.getAudioSaveDir() + AuthCode.encode(AppLinks.generateUniqueId()) + ".mp3";
        // Clears any file already at the chosen path before FFmpeg writes there.
        if (AudioFileChecker.isFileExists(audioLocalPath)) {
            FileUtils.delete(audioLocalPath);
        }
        AudioFile finalAudioFile = AudioDecoder.getMediaInfo(videoPath);
        //设置进度
        Config.enableStatisticsCallback(
                progress -> emitConvertProgress(finalAudioFile, emitter, progress));
        String[] cmd = FFmpegArgs.convertAudioArgs(videoPath, audioLocalPath, "mp3", 8000);
        int rc = AudioDecoder.execute(cmd);
        // Only the exit code decides success here. On 0 the record is filed under the current
        // folder, not the save folder, and the id returned by insertFile is set on the bean before
        // it is emitted. A nonzero code emits -1, which onInitResult passes to ErrorMessages.
        if (rc == 0) {
            AudioFileBean audioFileBean = new AudioFileBean();
            audioFileBean.setUserId(AppPreferences.getUserId());
            audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
            audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());
            audioFileBean.setCreateTime(System.currentTimeMillis());
            audioFileBean.setModifiedTime(System.currentTimeMillis());
            audioFileBean.setTitle(audioTitle);
            audioFileBean.setFileSize(FileUtils.getLength(audioLocalPath));
            audioFileBean.setDuration(MediaInfoUtils.getDuration(audioLocalPath));
            audioFileBean.setUploadCloudStatus(0);
            audioFileBean.setFileName(StringUtils.getFileName(audioLocalPath));
            audioFileBean.setFileLocalPath(audioLocalPath);
            audioFileBean.setUpdataStatus(0);
            audioFileBean.setContentText("");
            audioFileBean.setFileCloudUrl("");
            audioFileBean.setShowStatus(1);
            audioFileBean.setSwitchTextStatus(0);
            audioFileBean.setAudioId(DBAudioFileUtils.insertFile(audioFileBean));
            emitter.onNext(audioFileBean);
            emitter.onComplete();
        } else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    private void onInitResult(Object obj) throws Exception {
        // The three types match the three outcomes of convertVideoToAudio: a record on success, -1
        // on FFmpeg failure, and Double progress in between.
        if (obj instanceof AudioFileBean) {
            mView.closeWheelProgressDialog();
            mView.showVideoToAudioSuccess((AudioFileBean) obj);
        } else if (obj instanceof Integer) {
            mView.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage((Integer) obj);
        } else if (obj instanceof Double) {
            int p = (int) ((double) obj * 100);
            mView.showWheelProgressDialog(p, "正在对视频初始化,请稍后...");
        }
    }

    private void onInitError(Throwable t) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    private void fetchVideoDuration(String path, ObservableEmitter<Object> emitter) throws Exception {
        AudioFile audioFile = AudioDecoder.getMediaInfo(path);
        // Divides the probed duration by 1000 and truncates it; 120500 gives 120.
        int duration = (int) (audioFile.getDuration() / 1000);
        // 探测到的时长异常时改为读取文件时长
        if (duration > 429493) {
            duration = MediaInfoUtils.getDuration(path);
        }
        new StringBuilder().append("获取视频时长: ").append(duration).append(" 秒");
        // Emitted as a boxed Integer, which is the type onDurationResult checks for.
        emitter.onNext(duration);
        emitter.onComplete();
    }

    private void onDurationResult(Object obj) throws Exception {
        mView.dismissLoadingDialog();
        if (obj instanceof Integer) {
            mView.showVideoDuration( (Integer) obj );
        } else {
            mView.showToast("视频文件信息获取失败");
        }
    }

    private void onDurationError(Throwable t) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("视频文件信息获取失败");
    }

    /**
     * Cuts the video's audio into a WAV limited by duration, uploads it under a fresh object name,
     * then registers it with voiceCloudAdd using type 2, the current folder, the title, the WAV's
     * size and duration, format wav, 8000 and the object key. The local WAV name and the object
     * name come from separate generateUniqueId calls.
     */
    private Observable<VoiceCloudAddBean> uploadWavAndAddCloud(String videoPath, int duration, String title, GetStsAccountBean config) throws Exception {
        String wavPath = AppPathUtils.getUploadCacheDir() + AppLinks.generateUniqueId() + ".wav";
        String[] cmd = FFmpegArgs.toWavArgs(videoPath, wavPath, duration);
        int rc = AudioDecoder.execute(cmd);

        // A nonzero exit code or a missing output file becomes an Observable error with code -999,
        // which ends the flatMap chain in startTrialConversion.
        if (rc == 0) {
            if (AudioFileChecker.isFileExists(wavPath)) {
                String objectName = AppLinks.generateUniqueId() + ".wav";
                String folder = config.getFile_dir();
                String objectKey = folder + objectName;

                OSSClient client = new OSSClient(App.getContext(), config.getEndpoint(),
                        Oss.getOSSCredentialProvider(config.getAccesskey(), config.getAccesskeysecret(), config.getSecuritytoken()),
                        Oss.getClientConfiguration());
                PutObjectRequest putObjectRequest = new PutObjectRequest(
                        config.getBucketname(),
                        objectKey,
                        wavPath
                );
                client.putObject(putObjectRequest);

                long fileSize = FileUtils.getLength(wavPath);
                long duration1 = MediaInfoUtils.getDuration(wavPath);
                return mDataManager.voiceCloudAdd(
                        "2",
                        AppPreferences.getCurrentFolderName(),
                        title,
                        String.valueOf(fileSize),
                        String.valueOf(duration1),
                        "wav",
                        "8000",
                        objectKey)
                        .compose(RxTransformers.handleResult());
            } else {
                return Observable.error(new LocalDisposeException("文件异常，执行失败", -999));
            }
        } else {
            return Observable.error(new LocalDisposeException("执行失败", -999));
        }
    }

    @Override
    public void loadVideoDuration(String videoPath) {
        mView.showLoadingDialog();
        // Probing runs inside Observable.create, so the blocking media read is part of the stream
        // passed through ioToMain.
        addSubscribe(Observable.create(e -> fetchVideoDuration(videoPath, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(this::onDurationResult, this::onDurationError));
    }

    @Override
    public void startAudioUpload(GetStsAccountBean bean, AudioFileBean audioBean) {
        mView.showWheelProgressDialog(0, "正在上传至转写引擎...");
        // Progress Doubles and the final record both reach onUploadResult; any thrown exception
        // goes to onTextConvertError.
        addSubscribe(Observable.create(e -> uploadAudioToOss(audioBean, bean, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(
                        this::onUploadResult, this::onTextConvertError));
    }

    @Override
    public void loadGoodsList() {
        // Requests the goods list for type 2 and passes it to the view unchanged; the observer is
        // built with a null view.
        addSubscribe(mDataManager.goodsList2("2")
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(null) {
                    @Override
                    public void onNext(GoodList2Bean value) {
                        // 回调数据
                        mView.showGoodsList(value);
                    }
                }));
    }

    @Override
    public void fetchStsAndUpload(AudioFileBean audioBean) {
        mView.showLoadingDialog();
        // Only fetches the temporary credentials; the view receives them together with the record,
        // the same pair that startAudioUpload takes.
        addSubscribe(mDataManager.getStsAccount()
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView){
                    @Override
                    public void onNext(GetStsAccountBean bean) {
                        mView.dismissLoadingDialog();
                        mView.showStsAccount(bean, audioBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    public void checkUserVoiceToTextQualifications(String audioId, String url, String originalAudioUrl, String id, String id2, String id3) {
        mView.showLoadingDialog();
        // Unlike the other server calls, this one skips handleResult and reads the raw response:
        // status 1 means qualified, and any other status shows the server's message.
        addSubscribe(mDataManager.checkUserVoiceToTextQualifications(audioId, url, originalAudioUrl,id,id2,id3 )
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        mView.dismissLoadingDialog();
                        if(baseResponse.getStatus() ==1){
                            mView.showCheckUserVoiceToTextQualifications();
                        }else{
                            mView.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void convertVideoToText(String videoPath) {
        mView.showWheelProgressDialog(0, "正在对视频初始化,请稍后...");
        addSubscribe(Observable.create(e -> convertVideoToAudio(videoPath, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(
                        this::onInitResult, this::onInitError));
    }

    @Override
    public void addVoiceCloud(long audioId, String typeId, String folderName, String originalName, String fileSize, String duration, String format, String sampleRate, String fileId) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.voiceCloudAdd(
                typeId,
                folderName,
                originalName,
                fileSize,
                duration,
                format,
                sampleRate,
                fileId)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(mView) {
                    @Override
                    public void onNext(VoiceCloudAddBean bean) {
                        // Saves the server's voice id and the file id onto the local record, then
                        // posts a list refresh and hands the voice id to the view.
                        DBAudioFileUtils.updataUploadSussess(audioId, bean.getVoice_id(), fileId);
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        mView.showVoiceCloudAdd(bean.getVoice_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void startTrialConversion(String videoPath, int duration) {
        // The title carries the trial length; a duration of 60 gives a title starting with
        // (试用60秒).
        String title = "(试用" + duration + "秒)" + StringUtils.removeExtension(StringUtils.getFileName(videoPath));
        mView.showLoadingDialog();
        // Steps run in order: credentials, WAV upload and cloud registration, order placement,
        // then user detail. An error at any step skips the remaining steps and reaches onError.
        addSubscribe(mDataManager.getStsAccount()
                .compose(RxTransformers.handleResult())
                .flatMap(config -> uploadWavAndAddCloud(videoPath, duration, title, config))
                .flatMap(this::requestVoiceTextOrder)
                .flatMap(this::fetchUserDetail)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        mView.dismissLoadingDialog();
                        CacheStore.saveUserDetail(bean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        // Resets the stored trial flag to 0 once the trial order succeeds.
                        CacheStore.put("is_try_switch_text", 0);
                        mView.showVoiceTextOrderSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void voiceTextOrderAdd(String voiceCloudId) {
        // The voice cloud id also serves as the key for the local record update in
        // markSwitchStatusAndFetchUser.
        addSubscribe(mDataManager.voiceTextOrderAdd(voiceCloudId)
                .compose(RxTransformers.handleResult())
                .flatMap(bean -> markSwitchStatusAndFetchUser(voiceCloudId, bean))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        mView.dismissLoadingDialog();
                        CacheStore.saveUserDetail(bean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        mView.showVoiceTextOrderSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
}
