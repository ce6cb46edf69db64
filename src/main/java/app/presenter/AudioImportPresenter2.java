/*
 * Coordinates audio import, format conversion, cloud upload and speech-to-text ordering between a
 * view and the backend API, with each operation wrapped in an RxJava stream registered through
 * addDisposable. Local imports copy or FFmpeg-convert a file into the audio directory, insert an
 * AudioFileBean row and post a list-refresh event before handing the bean to the view. Uploads
 * first fetch temporary STS credentials, then push the file to an OSS bucket, reporting progress
 * and the final object key on one stream. Trial and full text orders chain several API calls with
 * flatMap and finish by caching the refreshed user detail and posting UpdataUserInfoEvent, which
 * this presenter also listens for once a view is attached. FFmpeg progress is reported through a
 * statistics callback that is hopped onto the main thread before it touches the view.
 */
package app.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import cn.daltaro.zld.penney.voicetotext.app.App;
import base.BasePresenter;
import activity.EventBus;
import app.prefs2.CacheStore;
import contract.AudioImportContract;
import app.config2.ErrorMessages;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.text.PresenterErrorObserver;
import app.prefs.AppPreferences;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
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

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

/**
 * 音频导入Presenter
 */
public class AudioImportPresenter2 extends BasePresenter<AudioImportContract.View> implements AudioImportContract.Presenter {

    /**
     * 导入文字格式文件
     */
    @Override
    public void importTextFile(String filePaths) {
        // The loading dialog shown here is dismissed in both onNext and onError below, so either
        // outcome clears it.
        view.showLoadingDialog();
        // The static importAudioFile does the file work inside Observable.create; it either emits
        // one bean and completes or signals LocalDisposeException, so onNext runs at most once.
        addDisposable(Observable.<AudioFileBean>create(emitter -> importAudioFile(filePaths, emitter))
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new PresenterErrorObserver<AudioFileBean>(view) {
                    @Override
                    public void onNext(AudioFileBean obj) {
                        view.dismissLoadingDialog();
                        // The list-refresh event is posted before the view navigates, so any list
                        // screen already sees the new database row.
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));//通知更新列表
                        view.showImportAndGoSwitchText(obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the dialog is closed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 导入文字格式文件
     */
    public static void importAudioFile(String filePaths, ObservableEmitter emitter) throws Exception {

        // One unique ID names the copied file; the same source chosen twice gets two separate
        // copies and two rows.
        String uniqueId = AppLinks.generateUniqueId();//获取唯一ID
        String extension = StringUtils.extractAudioExtension(filePaths);//文件格式
        String savePath = AppPathUtils.getAudioDir() + AuthCode.encode(uniqueId) + "." + extension;
        // On a failed copy the error is raised and the method returns before any database row
        // exists, so no record points at a missing file.
        boolean result = FileUtils.copy(filePaths, savePath);
        if (!result) {
            emitter.onError(new LocalDisposeException("文件处理失败", -11));
            emitter.onComplete();
            return;

        }

        // Duration and size are read from the copy in the audio directory, not from the source
        // path, so the row describes the file the app owns.
        int duration = MediaInfoUtils.getDuration(savePath);//文件时长
        AudioFileBean fileBean = new AudioFileBean();
        fileBean.setUserId(AppPreferences.getUserId());
        fileBean.setFolderId(AppPreferences.getCurrentFolderId());
        fileBean.setFolderName(AppPreferences.getCurrentFolderName());
        // Created and modified times come from two separate clock reads and can differ by a
        // millisecond.
        fileBean.setCreateTime(System.currentTimeMillis());
        fileBean.setModifiedTime(System.currentTimeMillis());
        // The title is built from the source path, so the user sees the original name, not the
        // encoded saved name.
        fileBean.setTitle("音频转文字-" + StringUtils.removeExtension(StringUtils.getFileName(filePaths)));
        fileBean.setFileSize(AudioFileChecker.getFileSize(savePath));
        fileBean.setDuration(duration);
        // A new row starts with upload, update and switch flags at 0 and show status 1;
        // switchTextOrder later changes the switch status through DBAudioFileUtils.
        fileBean.setUploadCloudStatus(0);
        fileBean.setFileName(StringUtils.getFileName(savePath));
        fileBean.setFileLocalPath(savePath);
        fileBean.setUpdataStatus(0);
        fileBean.setContentText("");
        fileBean.setFileCloudUrl("");
        fileBean.setShowStatus(1);
        fileBean.setSwitchTextStatus(0);
        // The generated row ID is written back onto the bean so the view and later calls can refer
        // to this exact row.
        long audioId = DBAudioFileUtils.insertFile(fileBean);
        fileBean.setAudioId(audioId);
        emitter.onNext(fileBean);
        emitter.onComplete();
    }

    @Override
    public void importAudioFromPath(String filePaths) {
        // The progress dialog opens at 0 percent before conversion starts; onFormatConvertProgress
        // then updates the same dialog.
        view.showWheelProgressDialog(0, "原音频格式不支持转文字，正在自动转换为支持的格式...");
        // Media info is read from the source once, and its duration is the denominator for every
        // progress percentage during this conversion.
        AudioFile af = AudioDecoder.getMediaInfo(filePaths);
        // FFmpeg statistics arrive off the main thread, so each one is rescheduled onto the
        // Android main thread before the view is touched.
        Config.enableStatisticsCallback(e -> {
            AndroidSchedulers.mainThread().scheduleDirect(() -> onFormatConvertProgress(af, e));

        });


        // Same flow as importTextFile, but the emitted bean describes a newly converted WAV file
        // rather than a copy.
        addDisposable(Observable.<AudioFileBean>create(emitter -> convertToWav(filePaths, emitter))
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new PresenterErrorObserver<AudioFileBean>(view) {
                    @Override
                    public void onNext(AudioFileBean obj) {
                        view.closeWheelProgressDialog();
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));//通知更新列表
                        // The view receives the inserted bean, including its audio ID.
                        view.importWavFile(obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closeWheelProgressDialog();

                    }
                }));
    }


    /**
     * 转为wav文件
     */
    public static void convertToWav(String filePaths, ObservableEmitter emitter) throws Exception {
        // One ID is shared by the temporary WAV and the saved copy, so both carry the same encoded
        // base name.
        String uniqueId = AppLinks.generateUniqueId();//获取唯一ID
        String extension = StringUtils.extractAudioExtension(filePaths);//文件格式
        String wavName = AppPathUtils.getTempDir() + AuthCode.encode(uniqueId) + ".wav";

        // A nonzero FFmpeg return code ends the method with an error before anything is copied or
        // inserted.
        int code = AudioDecoder.execute(FFmpegArgs.resampleMonoArgs(filePaths, wavName, 8000));
        if (code != 0) {
            emitter.onError(new LocalDisposeException("文件处理失败", -11));
            emitter.onComplete();
            return;
        }

        //保存至音频文件目录
        String savePath = AppPathUtils.getAudioDir() + AuthCode.encode(uniqueId) + ".wav";

        // The converted file is copied from the temp directory into the audio directory; a failed
        // copy is treated like a failed conversion.
        boolean result = FileUtils.copy(wavName, savePath);
        if (!result) {
            emitter.onError(new LocalDisposeException("文件处理失败", -11));
            emitter.onComplete();
            return;
        }

        // The row is filled exactly as in importAudioFile, except that size, duration and file
        // name describe the WAV copy while the title still uses the original path.
        int duration = MediaInfoUtils.getDuration(savePath);//文件时长
        AudioFileBean fileBean = new AudioFileBean();
        fileBean.setUserId(AppPreferences.getUserId());
        fileBean.setFolderId(AppPreferences.getCurrentFolderId());
        fileBean.setFolderName(AppPreferences.getCurrentFolderName());
        fileBean.setCreateTime(System.currentTimeMillis());
        fileBean.setModifiedTime(System.currentTimeMillis());
        fileBean.setTitle("音频转文字-" + StringUtils.removeExtension(StringUtils.getFileName(filePaths)));
        fileBean.setFileSize(AudioFileChecker.getFileSize(savePath));
        fileBean.setDuration(duration);
        fileBean.setUploadCloudStatus(0);
        fileBean.setFileName(StringUtils.getFileName(savePath));
        fileBean.setFileLocalPath(savePath);
        fileBean.setUpdataStatus(0);
        fileBean.setContentText("");
        fileBean.setFileCloudUrl("");
        fileBean.setShowStatus(1);
        fileBean.setSwitchTextStatus(0);
        long audioId = DBAudioFileUtils.insertFile(fileBean);
        fileBean.setAudioId(audioId);
        emitter.onNext(fileBean);
        emitter.onComplete();
    }

    /**
     * Percent is current time over total duration times 100, truncated; for example a time of 1500
     * against a duration of 6000 gives 0.25 × 100 = 25.
     */
    private void onFormatConvertProgress(AudioFile af, MediaProgress e) {
        double curTime = e.getTime();
        double endTime = af.getDuration();
        //计算百分比
        int percent = (int) ((curTime / endTime) * 100);
        view.showWheelProgressDialog(percent, "原音频格式不支持转文字，正在自动转换为支持的格式...");
    }

    /**
     * 加载配置列表
     */
    @Override
    public void loadGoodsList() {
        // The observer gets null instead of the view, and only onNext is overridden, so a failure
        // here never closes a dialog.
        addDisposable(api.goodsList2("2")
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(null) {
                    @Override
                    public void onNext(GoodList2Bean obj) {
                        view.showGoodsList(obj);
                    }
                }));

    }

    /**
     * No handleResult step is applied, so the raw BaseResponse arrives and its status field
     * decides the outcome.
     */
    public void checkUserVoiceToTextQualifications(String voice_id, String content, String file_name, String
            audio_format, String course_id, String type) {
        view.showLoadingDialog();
        addDisposable(api.checkUserVoiceToTextQualifications(voice_id, content, file_name, audio_format, course_id, type)
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse obj) {
                        view.dismissLoadingDialog();
                        // Status 1 means the check passed; any other status shows the server's
                        // message as a toast.
                        if (obj.getStatus() == 1) {
                            view.showCheckUserVoiceToTextQualifications();
                        } else {
                            view.showToast(obj.getMsg());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void loadStsAccount(String filePaths) {
        view.showLoadingDialog();
        // The file path is not used by the request; it is carried through to showGetStsAccount so
        // the view can next call uploadAndCreateOrder with both the credentials and the path.
        addDisposable(api.getStsAccount()
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(view) {
                    @Override
                    public void onNext(GetStsAccountBean obj) {
                        view.dismissLoadingDialog();
                        view.showGetStsAccount(obj, filePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Besides the base observer's handling, the stack trace is printed before
                        // the dialog closes.
                        e.printStackTrace();
                        view.dismissLoadingDialog();

                    }
                }));
    }

    /**
     * 上传文件至oss
     */
    @Override
    public void uploadAndCreateOrder(GetStsAccountBean getStsAccountBean, String filePath) {
        //展示进度条
        view.showWheelProgressDialog(0, "正在上传至转文字引擎...");

        // The stream carries Object because uploadFileToOss emits Double progress fractions
        // followed by one String object key; onUploadResult tells them apart by type.
        addDisposable(Observable.create(emitter -> uploadFileToOss(filePath, getStsAccountBean, emitter))
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribe(
                        result -> onUploadResult(filePath, result),//成功 上传结束
                        e -> onUploadError(e)
                )
        );
    }


    /**
     * 上传文件至oss
     */
    public static void uploadFileToOss(String filePaths, GetStsAccountBean getStsAccountBean, ObservableEmitter emitter) throws Exception {
        String extension = StringUtils.extractAudioExtension(filePaths);//文件格式
        // The object key is the STS file directory plus a fresh unique ID and the source
        // extension; a directory of "voice/" and an mp3 source give "voice/<id>.mp3".
        String fileName = AppLinks.generateUniqueId() + "." + extension;
        // 文件对应的包名路径
        String file_dir = getStsAccountBean.getFile_dir() + fileName;

        // A new OSS client is built on each call from the temporary key, secret and security token
        // in the STS bean.
        OSSClient oss = new OSSClient(App.getContext(), getStsAccountBean.getEndpoint(),
                Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(), getStsAccountBean.getAccesskeysecret(), getStsAccountBean.getSecuritytoken()),
                Oss.getClientConfiguration());
        PutObjectRequest putObjectRequest = new PutObjectRequest(getStsAccountBean.getBucketname(), file_dir, filePaths);
        //设置上传进度回调
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(emitter, request, currentSize, totalSize));
        // putObject runs synchronously here; an exception it throws leaves the create lambda and
        // reaches the subscriber as an error, skipping the key emission.
        oss.putObject(putObjectRequest);
        // The key is emitted only after the upload returns, so a String always means the upload
        // finished.
        emitter.onNext(file_dir);
        emitter.onComplete();


    }

    /**
     * The fraction is current bytes over total bytes; 512 of 2048 gives 0.25, which onUploadResult
     * shows as 25 percent.
     */
    public static void onUploadProgress(ObservableEmitter emitter, PutObjectRequest request, long currentSize, long totalSize) {
        //计算百分比
        double percent = ((double) currentSize / totalSize);
        emitter.onNext(percent);
    }

    private void onUploadResult(String filePath, Object o) throws Exception {
        // A String is the final object key, a Double is progress, and any other type is reported
        // through ErrorMessages with code -999999.
        if (o instanceof String) {
            //上传成功
            view.closeWheelProgressDialog();
            view.showUploadFileSuccess(filePath, (String) o);
            //上传结束
        } else if (o instanceof Double) {
            //上传中
            double percent = (double) o;
            // Truncating cast: 0.999 becomes 99, so 100 appears only when the fraction is exactly
            // 1.0.
            int percentage = (int) (percent * 100);
            view.showWheelProgressDialog(percentage, "正在上传至转文字引擎...");
        } else {
            //数据有误
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * Any upload failure closes the progress dialog and shows a generic toast.
     */
    private void onUploadError(Throwable e) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
        StringBuilder sb = new StringBuilder();
        sb.append("erro:");
        sb.append(e);
    }

    /**
     * Failure is signalled as the value -1 rather than as an error, so convertAndPlay can fall
     * back to playing the original in onNext.
     */
    public static void convertAudioFile(String filePaths, String savePath, int time, ObservableEmitter emitter) throws Exception {
        int code = AudioDecoder.execute(FFmpegArgs.resampleMonoArgs(filePaths, savePath, time));
        if (code != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        emitter.onNext(0);
        emitter.onComplete();
    }


    /**
     * Runs inside the flatMap of tryAudioSwitchText: it cuts the audio into a temp WAV, uploads it
     * to OSS, then returns the cloud-audio API call for the chain to continue with.
     */
    private ObservableSource<VoiceCloudAddBean> uploadConvertedAudio(String filePaths, int time, String filePaths2, String content, GetStsAccountBean getStsAccountBean) throws Exception {
        String uniqueId = AppLinks.generateUniqueId();//获取唯一ID
        String savePath = AppPathUtils.getTempDir() + uniqueId + ".wav";

        //1.先转换格式
        int code1 = AudioDecoder.execute(FFmpegArgs.cutAudioArgs(filePaths, savePath, time));
        if (code1 != 0) {
            // Returning an error Observable lets flatMap end the chain, so the order and
            // user-detail steps never run.
            return Observable.error(new LocalDisposeException("执行失败", -999));
        }
        // The cut file is also checked as a valid audio file, since a zero exit code alone is not
        // trusted.
        if (!AudioFileChecker.isAudioFile(savePath)) {
            return Observable.error(new LocalDisposeException("文件异常，执行失败", -999));
        }

        //2.再上传
        String fileName2 = AppLinks.generateUniqueId() + "." + "wav";
        // 文件对应的包名路径
        String file_dir2 = getStsAccountBean.getFile_dir() + fileName2;
        // The upload uses a freshly built client from the STS bean, the same way uploadFileToOss
        // does, but without a progress callback.
        OSSClient oss = new OSSClient(App.getContext(), getStsAccountBean.getEndpoint(),
                Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(), getStsAccountBean.getAccesskeysecret(), getStsAccountBean.getSecuritytoken()),
                Oss.getClientConfiguration());
        PutObjectRequest putObjectRequest2 = new PutObjectRequest(getStsAccountBean.getBucketname(), file_dir2, savePath);
        oss.putObject(putObjectRequest2);

        // Size and duration sent to the server are taken from the cut WAV, not the original file.
        long size = FileUtils.getLength(savePath);
        int duration = MediaInfoUtils.getDuration(savePath);
        //3.再调用——新建云音频
        return api.voiceCloudAdd("2", filePaths2, content, String.valueOf(size), String.valueOf(duration), "wav", "8000", file_dir2)
                .compose(RxTransformers.handleResult());
    }

    /**
     * The new order is tied to the voice_id returned by the cloud-audio call.
     */
    private ObservableSource<VoiceTextOrderAddBean> addVoiceTextOrder(VoiceCloudAddBean voiceCloudAddBean) throws Exception {
        //4.新建转文字订单
        return api.voiceTextOrderAdd(voiceCloudAddBean.getVoice_id())
                .compose(RxTransformers.handleResult());
    }

    /**
     * The order bean is not read; this step only makes the user-detail reload happen after the
     * order exists.
     */
    private ObservableSource<UserDetailBean> loadUserDetailAfterOrder(VoiceTextOrderAddBean voiceTextOrderAddBean) throws Exception {
        //5.再获取使用情况
        return api.userDetail()
                .compose(RxTransformers.handleResult());
    }

    /**
     * 切割音频,并且上传订单oss
     */
    @Override
    public void tryAudioSwitchText(AudioFileBean fileBean, String localPath, int time) {
        String name;
        String titleSmall;
        // When a bean is given, its stored local path replaces the localPath argument, and its
        // folder name and title are used.
        if (fileBean != null) {
            localPath = fileBean.getFileLocalPath();
            name = fileBean.getFolderName();

            // The trial length is put into the title; time 30 and title "A" give "(试用30秒)A".
            titleSmall = "(试用" + time + "秒)" + fileBean.getTitle();
        } else {
            name = AppPreferences.getCurrentFolderName();
            titleSmall = "(试用" + time + "秒)" + StringUtils.removeExtension(StringUtils.getFileName(localPath));
        }

        view.showLoadingDialog();
        // localPath may be reassigned above, so it is not effectively final; this copy is what the
        // lambda captures.
        String path = localPath;
        // Steps run in order: STS, cut and upload, cloud audio, order, user detail. An error at
        // any step skips the rest and reaches onError.
        addDisposable(
                //1.获取用户STS
                api.getStsAccount()
                        .compose(RxTransformers.handleResult())
                        //2.转换格式-上传
                        .flatMap(stsAccount -> uploadConvertedAudio(path, time, name, titleSmall, stsAccount))
                        //3.新建转文字订单
                        .flatMap(cloudAddBean -> addVoiceTextOrder(cloudAddBean))
                        //4.重新加载用户信息
                        .flatMap(orderAddBean -> loadUserDetailAfterOrder(orderAddBean))
                        .compose(RxTransformers.rxSchedulerHelper())
                        .subscribeWith(new PresenterErrorObserver<UserDetailBean>(view) {
                            @Override
                            public void onNext(UserDetailBean obj) {
                                view.dismissLoadingDialog();
                                //保存更新
                                CacheStore.saveUserDetail(obj);
                                //通知我的界面刷新
                                EventBus.getInstance().post(new UpdataUserInfoEvent());
                                // The trial flag in CacheStore is reset only after the whole chain
                                // succeeds.
                                CacheStore.put("is_try_switch_text", 0);

                                view.onSwitchTextOrderDone();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        }));

    }


    @Override
    public void attachView(AudioImportContract.View view) {
        super.attachView(view);
        // The event subscription is made after super.attachView, so the view is already attached
        // when onUserInfoUpdated runs.
        subscribeUserInfoEvents();
    }


    public void subscribeUserInfoEvents() {
        // Because this presenter also posts UpdataUserInfoEvent after tryAudioSwitchText and
        // switchTextOrder succeed, its own view gets showUpdataUserInfoEvent after those flows
        // too.
        addDisposable(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated)
        );
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.showUpdataUserInfoEvent();
    }

    /**
     * 转文字
     * 1.调用接口新建订单
     * 2.更新数据库中的转换状态，重新获取用户信息
     */
    @Override
    public void switchTextOrder(int type, String goodsVoiceId) {
        // The dialog is dismissed in both onNext and onError.
        view.showLoadingDialog();
        addDisposable(api.voiceTextOrderAdd(goodsVoiceId)
                .compose(RxTransformers.handleResult())
                .flatMap(orderAddBean -> updateSwitchStatusAndLoadUser(type, goodsVoiceId, orderAddBean))
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean obj) {
                        view.dismissLoadingDialog();
                        //保存更新
                        CacheStore.saveUserDetail(obj);
                        //通知我的界面刷新
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        view.onSwitchTextOrderDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    private ObservableSource<UserDetailBean> updateSwitchStatusAndLoadUser(int type, String goodsVoiceId, VoiceTextOrderAddBean voiceTextOrderAddBean) throws Exception {
        // Only types 0, 1 and 3 update the local row's switch status with the new order ID; for
        // other types the user detail is still reloaded without a database change.
        if (type == 0 || type == 3 || type == 1) {
            //更新数据库数据,切换状态，时长状态
            DBAudioFileUtils.updataSwitchStatusByRecordId(goodsVoiceId, 1,
                    voiceTextOrderAddBean.getVoice_text_order_id(), true);
        }
        // The user-detail request starts only after any database update above has finished, since
        // both run inside the same flatMap.
        return api.userDetail()
                .compose(RxTransformers.handleResult());
    }

    /**
     * 新建云音频
     */
    @Override
    public void addVoiceCloud(long audioId, String filename, String filesize, String duration, String audioFormat, String content,
                              String voiceTextEngineType, String isWaitingForText, String filedir) {

        view.showLoadingDialog();
        // Unlike the other voiceCloudAdd call, this one passes the file metadata directly, with no
        // leading "2" argument.
        addDisposable(api.voiceCloudAdd(filename, filesize, duration, audioFormat, content, voiceTextEngineType, isWaitingForText, filedir)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(view) {
                    @Override
                    public void onNext(VoiceCloudAddBean obj) {
                        //更新数据库-保存上传成功
                        DBAudioFileUtils.updataUploadSussess(audioId, obj.getVoice_id(), filedir);
                        //通知created刷新数据
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        // The local row is marked as uploaded with the returned voice_id before
                        // the view is told; onNext does not dismiss the loading dialog.
                        view.showVoiceCloudAdd(obj.getVoice_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }

    @Override
    public void convertAndPlay(String oldName, String nnewName, int second) {
        // Same progress setup as importAudioFile; the statistics callback is registered again and
        // hopped to the main thread for each conversion.
        view.showWheelProgressDialog(0, "原音频格式不支持转文字，正在自动转换为支持的格式...");
        AudioFile af = AudioDecoder.getMediaInfo(oldName);
        Config.enableStatisticsCallback(e -> {
            AndroidSchedulers.mainThread().scheduleDirect(() -> onFormatConvertProgressLog(af, e));

        });

        // convertAudioFile never signals an error for a failed FFmpeg run, so both outcomes reach
        // onNext as 0 or -1.
        addDisposable(Observable.<Integer>create(emitter -> convertAudioFile(oldName, nnewName, second, emitter))
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new PresenterErrorObserver<Integer>(view, "执行失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closeWheelProgressDialog();

                    }

                    /**播放*/
                    @Override
                    public void onNext(Integer code) {
                        view.closeWheelProgressDialog();
                        // On 0, the output still has to pass isAudioFile; otherwise it is treated
                        // like -1 and the original is played, unless its extension is exactly
                        // "amr", which shows a toast instead.
                        if (code == 0) {
                            if (AudioFileChecker.isAudioFile(nnewName)) {
                                view.onConvertedAudioReady(nnewName);
                            } else {
                                //播放原录音
                                if (StringUtils.extractAudioExtension(oldName).equals("amr")) {
                                    // The "amr" comparison is case-sensitive, so "AMR" would fall
                                    // through to playing the original.
                                    view.showToast("转换失败");
                                } else {
                                    view.playAudio(oldName);

                                }
                            }
                        } else if (code == -1) {
                            //播放原录音
                            if (StringUtils.extractAudioExtension(oldName).equals("amr")) {
                                view.showToast("转换失败");
                            } else {
                                view.playAudio(oldName);
                            }
                        }
                    }
                }));
    }

    /**
     * Computes the same truncated percentage as onFormatConvertProgress; the formatted text and
     * StringBuilder are built but not used.
     */
    private void onFormatConvertProgressLog(AudioFile af, MediaProgress e) {

        String cmd = String.format("cur time: %d", e.getTime());

        new StringBuilder().append(cmd).append("total time: ").append(af.getDuration());
        double curTime = e.getTime();
        double endTime = af.getDuration();
        //计算百分比
        int percent = (int) ((curTime / endTime) * 100);
        view.showWheelProgressDialog(percent, "原音频格式不支持转文字，正在自动转换为支持的格式...");
    }

    @Override
    public void voiceTextOrderDetail(String voiceId, String voiceTextOrderId) {
        // The API takes the order ID first and the voice ID second, in the reverse of this
        // method's parameter order; both are passed on to the view unchanged.
        addDisposable(api.voiceTextOrderDetail(voiceTextOrderId, voiceId)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(view) {
                    @Override
                    public void onNext(VoiceTextOrderDetailBean obj) {
                        view.showVoiceTextOrderDetail(obj, voiceId, voiceTextOrderId);
                    }
                }));
    }

}
