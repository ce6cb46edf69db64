/*
 * Drives the speech-to-text submission screen: it loads product lists, checks eligibility,
 * converts a chosen video to mp3, uploads media to object storage with temporary STS credentials,
 * registers the upload and places a transcription order. Long-running steps run inside Rx
 * observables that emit mixed values: Double progress fractions, a String on success, or an
 * Integer failure code. The on...Result handlers sort these by type. The full upload is split into
 * separate calls, each reporting back to the view, while prepareTrialUpload chains the same stages
 * in one stream. Successful orders refresh the cached user detail and post UpdataUserInfoEvent,
 * which the subscription made in attachView forwards to the view.
 */
package app.export;

import contract.Video2TxtSubmitContract;

import app.media.AppLinks;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.AppPathUtils;
import app.media.RxTransformers;
import app.media.StringUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.ServerException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

import activity.EventBus;

import app.config2.ErrorMessages;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zld.penney.voicetotext.app.App;

import base.BasePresenter;

public class VoiceToTextPresenter2 extends BasePresenter<Video2TxtSubmitContract.View> implements Video2TxtSubmitContract.Presenter{
    /**
     * Each attach registers one user-info event subscription, tied to the presenter's disposables.
     */
    @Override
    public void attachView(Video2TxtSubmitContract.View view) {
        super.attachView(view);
        subscribeUpdateUserInfo();
    }

    @Override
    public void loadHitList() {
        //获取商品
        if (AppPreferences.isBVip()){
            addSubscribe(mDataManager.goodsList("4")
                    .compose(RxTransformers.applySchedulers())
                    .compose(RxTransformers.handleResult())
                    .subscribeWith(new PresenterErrorObserver<GoodListBean>(mView) {
                        @Override
                        public void onNext(GoodListBean goodsListBean) {
                            mView.dismissLoadingDialog();
                            mView.showGoodsList2(goodsListBean.getGoods_notice_array());
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            new StringBuilder().append("onError: ").append(throwable.getMessage());
                            mView.dismissLoadingDialog();
                        }
                    }));
        }else{
            addSubscribe(mDataManager.goodsList2("2")
                    .compose(RxTransformers.applySchedulers())
                    .compose(RxTransformers.handleResult())
                    .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(null) {
                        @Override
                        public void onNext(GoodList2Bean goodListBean) {
                            mView.showGoodsList2(goodListBean.getGoods_describe_array());
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            throwable.printStackTrace();
                        }
                    }));
        }
    }

    @Override
    public void checkUserVoiceToTextQualifications(String name, String height, String weight, String bloodPressure, String iQ, String cardNo) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.checkUserVoiceToTextQualifications(name,height,weight,bloodPressure,iQ,cardNo)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse base) {
                        mView.dismissLoadingDialog();
                        // Status 1 leads to the success callback; any other status shows the
                        // server's message as a toast.
                        if (base.getStatus()== 1){
                            mView.showCheckUserVoiceToTextQualifications();
                        }else{
                            mView.showToast(base.getMsg());
                        }
                    }
                }));
    }

    @Override
    public void getStsAccount(String filePath) {
        //获取转写Oss信息
        mView.showLoadingDialog();
        addSubscribe(mDataManager.getStsAccount()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                        mView.showFailed("");
                    }
                    @Override
                    public void onNext(GetStsAccountBean getStsAccountBean) {
                        mView.dismissLoadingDialog();
                        // The STS bean and the original path are handed back together so that both
                        // are available for uploadFile.
                        mView.showGetStsAccount(getStsAccountBean,filePath);
                    }
                }));
    }

    @Override
    public void uploadFile(GetStsAccountBean getStsAccountBean, String filePath) {
        mView.showWheelProgressDialog(0, "正在上传至转写引擎...");

        // uploadToOss emits Double upload fractions and finally the remote object path;
        // onUploadResult routes each value by its type.
        addSubscribe(Observable.create(emitter -> VoiceToTextPresenter2.uploadToOss(filePath, getStsAccountBean, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result->{
                    onUploadResult(filePath, result);
                },ex->{
                    onUploadError(ex);
                }));
    }

    @Override
    public void prepareUpload(String filePath) {
        mView.showWheelProgressDialog(0, "正在对视频初始化,请稍后...");

        // convertVideoToMp3 emits Double progress fractions, then either the mp3 path or the code
        // -1.
        addSubscribe(Observable.create(emitter -> VoiceToTextPresenter2.convertVideoToMp3(filePath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result->{
                    onInitVideoResult(result);
                },ex->{
                    onInitVideoError(ex);
                }));
    }

    @Override
    public void prepareTrialUpload(String filePath, int duration) {
        // For duration 30 and path /sdcard/meeting.mp4, the title is "(试用30秒)meeting".
        String fileName =  "(试用"+duration+"秒)"+ StringUtils.removeExtension(StringUtils.getFileName(filePath));

        mView.showLoadingDialog();

        // Each flatMap runs only after the previous stage emits. An error in any stage skips the
        // remaining stages and reaches onError, so no order is placed and no cache is touched.
        addSubscribe(mDataManager.getStsAccount() //获取oss token
                .compose(RxTransformers.handleResult())
                .flatMap(getStsAccountBean -> uploadAudioSegment(filePath, duration, fileName, getStsAccountBean)) //上传
                .flatMap(voiceCloudAddBean -> addVoiceTextOrder(voiceCloudAddBean)) //生成订单
                .flatMap(voiceTextOrderAddBean -> fetchUserDetail(voiceTextOrderAddBean)) //获取用户信息
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        mView.dismissLoadingDialog();

                        // The cached user detail is replaced, and the event reaches every
                        // listener, including this presenter's own subscription from attachView.
                        CacheStore.saveUserDetail(userDetailBean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        // After a successful trial order, the "is_try_switch_text" cache entry is
                        // set to 0.
                        CacheStore.put("is_try_switch_text",0);
                        mView.showOrderSuccess();
                    }
                }));

    }

    @Override
    public void voiceCloudAdd(String type, String sourceFileName, String fileTitle, String fileSize, String duration, String sampleSize, String sampleRate, String filePath) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.voiceCloudAdd(type,sourceFileName,fileTitle,fileSize,duration,sampleSize,sampleRate,filePath)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(mView){
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                        mView.showFailed("");
                    }

                    @Override
                    public void onNext(VoiceCloudAddBean voiceCloudAddBean) {
                        // On success, the loading dialog shown above stays open;
                        // voiceTextOrderAdd, which takes this voice id, is what dismisses it.
                        mView.showVoiceCloudAdd(voiceCloudAddBean.getVoice_id());
                    }
                }));
    }

    @Override
    public void voiceTextOrderAdd(String voiceId) {
        // handleResult is applied before flatMap, so the user detail is refetched only after the
        // order response has passed it.
        addSubscribe(mDataManager.voiceTextOrderAdd(voiceId)
                .compose(RxTransformers.handleResult())
                .flatMap(this::fetchUserDetailAfterOrder)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView){
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.dismissLoadingDialog();
                        mView.showFailed("");
                    }

                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        mView.dismissLoadingDialog();
                        CacheStore.saveUserDetail(userDetailBean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        mView.showOrderSuccess();
                    }
                }));
    }

    /**
     * observeOn moves delivery to the main thread before the view callback runs.
     */
    public final void subscribeUpdateUserInfo() {
        addSubscribe(EventBus.getInstance()
                .observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> mView.showUpdataUserInfoEvent()));
    }

    /**
     * Used by prepareTrialUpload's chain. It converts filePath to a WAV with a unique local name,
     * using duration in the FFmpeg arguments. It then uploads the WAV under a second unique name
     * in the STS file directory and registers it. Local failures are returned as error observables
     * with code -999, so the chain ends in onError rather than continuing.
     */
    private ObservableSource<VoiceCloudAddBean> uploadAudioSegment(String filePath, int duration, String title, GetStsAccountBean getStsAccountBean) throws Exception {

        String wavFilePath = AppPathUtils.getAudioDir()
                + AppLinks.generateUniqueId()+".wav";
        int exec = AudioDecoder.execute(FFmpegArgs.toWavArgs(filePath, wavFilePath, duration));
        if (exec != 0) {
            return Observable.error(new LocalDisposeException("执行失败",-999));
        }
        if (!AudioFileChecker.isFileValid(wavFilePath)){
           return Observable.error(new LocalDisposeException("文件异常，执行失败",-999));
        }

        String audioName = AppLinks.generateUniqueId()+".wav";
        String ossPath = getStsAccountBean.getFile_dir()+audioName;

        // 上传到OSS
        OSSClient ossClient = new OSSClient(App.getContext(), getStsAccountBean.getEndpoint(), Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(),getStsAccountBean.getAccesskeysecret(),getStsAccountBean.getSecuritytoken()), Oss.getClientConfiguration());
        PutObjectRequest putRequest = new PutObjectRequest(getStsAccountBean.getBucketname(), ossPath, wavFilePath);

        // putObject blocks until the upload finishes. An exception from it escapes this method,
        // and because the method runs as a flatMap mapper, the stream ends with that error.
        ossClient.putObject(putRequest);
        // Registers the upload under its remote path, with the WAV's byte length and measured
        // duration.
        return mDataManager.voiceCloudAdd("2","默认文件夹",title,String.valueOf(FileUtils.getFileLength(wavFilePath)),String.valueOf(MediaInfoUtils.getDuration(wavFilePath)),"wav","8000",ossPath)
                    .compose(RxTransformers.handleResult());

    }

    private  ObservableSource<VoiceTextOrderAddBean> addVoiceTextOrder(VoiceCloudAddBean voiceCloudAddBean) throws Exception{
        return mDataManager.voiceTextOrderAdd(voiceCloudAddBean.getVoice_id())
                .compose(RxTransformers.handleResult());
    }

    /**
     * The order bean is unused; taking it as a parameter only sequences the user-detail fetch
     * after the order succeeds.
     */
    private ObservableSource<UserDetailBean> fetchUserDetail(VoiceTextOrderAddBean voiceTextOrderAddBean) throws Exception {
        return mDataManager.userDetail()
                .compose(RxTransformers.handleResult());
    }

    /**
     * Same request as fetchUserDetail, used by voiceTextOrderAdd through a method reference.
     */
    private ObservableSource<UserDetailBean> fetchUserDetailAfterOrder(VoiceTextOrderAddBean voiceTextOrderAddBean) throws Exception {
        return mDataManager.userDetail()
                        .compose(RxTransformers.handleResult());
    }

    private void onInitVideoResult(Object result) throws Exception {
        if (result instanceof String){
            mView.closeWheelProgressDialog();
            mView.showVideoToAudioSuccess((String) result);
        }
        else if (result instanceof Integer){
            mView.closeWheelProgressDialog();

            // Integer results are failure codes from convertVideoToMp3, which only emits -1.
            ErrorMessages.showErrorMessage((Integer) result);
            mView.showFailed(result+"");
        }
        else if (result instanceof  Double){
            // A progress fraction becomes a percentage, for example 0.42 to 42. The dialog stays
            // open until a String or an Integer arrives.
            int value = (int) ((double) result * 100);
            mView.showWheelProgressDialog(value, "正在对视频初始化,请稍后...");
        }
    }

    private void onUploadResult(String filePath, Object result) throws Exception {

        if (result instanceof String){
            mView.closeWheelProgressDialog();
            mView.showUploadFileSuccess(filePath,(String) result);
        }
        else if (result instanceof  Double){
            int value = (int) ((double) result * 100);
            mView.showWheelProgressDialog(value, "正在上传至转写引擎...");
        }
        else{
            ErrorMessages.showErrorMessage(-999999);
            mView.showFailed(result+"");
        }
    }

    private void onInitVideoError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
        mView.showFailed("");
    }

    private void onUploadError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
        mView.showFailed("");
    }

    public static void convertVideoToMp3(String filePath, ObservableEmitter<Object> emitter) throws Exception {
        // The output name comes from the input's base name, so converting the same video twice
        // reuses the same path; the stale file is deleted first.
        final String audioFileName = "视频转文字-"+ StringUtils.removeExtension(StringUtils.getFileName(filePath))+".mp3";
        final String audioPath = AppPathUtils.getAudioDir()
                + audioFileName;

        if (FileUtils.isFileExists(audioPath)){
            FileUtils.delete(audioPath);
        }

        AudioFile audioFile = AudioDecoder.getMediaInfo(filePath);
        // Without media info there is no duration to measure progress against, so -1 is emitted
        // and the stream completes without an error.
        if (audioFile == null) {

            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }

        String[] command = FFmpegArgs.convertAudioArgs(filePath, audioPath, "mp3", 8000);

        // Statistics are reset before the callback is set, so values from an earlier FFmpeg run do
        // not feed into this progress.
        Config.resetStatistics();
        Config.enableStatisticsCallback(progress->{
            VoiceToTextPresenter2.publishInitProgress(audioFile, emitter, progress);
        });


        // 执行
        int exec = AudioDecoder.execute(command);
        if (exec != 0) {

            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }

        emitter.onNext(audioPath);
        emitter.onComplete();
    }

    public static void publishInitProgress(AudioFile audioFile, ObservableEmitter<Object> emitter, MediaProgress progress) {
        // Elapsed time over total duration: 30000 of 120000 gives 0.25, which onInitVideoResult
        // shows as 25 percent.
        double value = (double)progress.getTime()/(double)audioFile.getDuration();

        emitter.onNext(value);
    }

    /**
     * The remote name keeps the local file's extension but replaces the base name with a unique
     * id, placed under the STS-provided directory.
     */
    public static void uploadToOss(String filePath, GetStsAccountBean getStsAccountBean, ObservableEmitter<Object> emitter) throws Exception {
        String extension=StringUtils.extractAudioExtension(filePath);
        String audioName = AppLinks.generateUniqueId()+"."+extension;
        String ossPath = getStsAccountBean.getFile_dir()+audioName;

        OSSClient ossClient = new OSSClient(App.getContext(), getStsAccountBean.getEndpoint(), Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(), getStsAccountBean.getAccesskeysecret(), getStsAccountBean.getSecuritytoken()), Oss.getClientConfiguration());

        PutObjectRequest putRequest = new PutObjectRequest(getStsAccountBean.getBucketname(), ossPath, filePath);


        // The OSS client invokes this as bytes are sent; each call emits one Double fraction
        // before the final path.
        putRequest.setProgressCallback((request, currentSize, totalSize)-> {
            publishUploadProgress(emitter, request, currentSize, totalSize);
        });

        ossClient.putObject(putRequest);

        emitter.onNext(ossPath);
        emitter.onComplete();
    }

    public static void publishUploadProgress(ObservableEmitter<Object> emitter, PutObjectRequest request, long currentSize, long totalSize) {
        // For example, 2,500,000 of 10,000,000 bytes emits 0.25.
        double value = (double)currentSize/(double)totalSize;

        emitter.onNext(value);
    }

    public static void fetchVideoDuration(String filePath, ObservableEmitter<Object> emitter) throws Exception {
        AudioFile audioFile1 = AudioDecoder.getMediaInfo(filePath);
        if (audioFile1==null){
            // Missing media info is sent as an error, so the stream ends in onDurationError rather
            // than onNext.
            emitter.onError(new ServerException("视频文件信息获取失败"));
            return;
        }
        // Milliseconds become whole seconds by truncation; for example, 125500 becomes 125.
        int duration = (int) (audioFile1.getDuration()/1000L);
        // 时长异常时改用备用方式获取
        if (duration>429493){
            // Any value above 429493 seconds is replaced by the reading from MediaDurationUtils.
            duration=MediaDurationUtils.getDurationSeconds(filePath);
        }
        emitter.onNext(duration);
        emitter.onComplete();
    }

    private void onDurationResult(Object result) throws Exception {
        mView.dismissLoadingDialog();

        // fetchVideoDuration only emits an Integer, so the else branch is a guard.
        if (result instanceof  Integer){
            mView.showVideoDuration((int)result);
        }else{
            mView.showToast("视频文件信息获取失败");
        }
    }

    private void onDurationError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("视频文件信息获取失败");
    }

    @Override
    public void getVideoDuration(String filePath) {
        mView.showLoadingDialog();

        // fetchVideoDuration emits one duration in whole seconds, or an error.
        addSubscribe(Observable.create(emitter -> VoiceToTextPresenter2.fetchVideoDuration(filePath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result->{
                    onDurationResult(result);
                },ex->{
                    onDurationError(ex);
                }));
    }

    /**
     * Builds a local library record for the file, tagged with the current user and the current
     * folder. The record is inserted into the database, and UpdataAudioFileListEvent(true) is
     * posted so listeners can refresh. The returned bean is the one that was inserted.
     */
    public AudioFileBean saveAudioFileRecord(String filePath) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(StringUtils.getFileName(filePath));
        audioFileBean.setFileSize(FileUtils.getFileLength(filePath));
        // The duration is stored in seconds and read with MediaDurationUtils rather than through
        // FFmpeg media info.
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(filePath));
        audioFileBean.setFileName(StringUtils.getFileName(filePath));
        audioFileBean.setFileLocalPath(filePath);
        audioFileBean.setFolderName(AppPreferences.getCurrentFolderName());
        audioFileBean.setFolderId(AppPreferences.getCurrentFolderId());
        audioFileBean.setShowStatus(1);

        DBAudioFileUtils.insertFile(audioFileBean);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        return audioFileBean;
    }
}
