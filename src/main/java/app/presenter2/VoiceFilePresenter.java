/*
 * Presenter for the home page view that runs the audio-file workflow: listing stored audio
 * records, importing and deleting files, converting a video to MP3 with FFmpeg, uploading a file
 * to OSS with temporary STS credentials, registering it with the server and fetching share or
 * web-page links, plus downloading files and installing APKs. Each long job is an RxJava stream
 * registered through addSubscribe and reported back to the view through mView. attachView must run
 * first, since it subscribes to event-bus events that call back into the presenter, such as list
 * reloads and deletes. Upload and conversion send progress and final result on one stream, told
 * apart by runtime type: Double for progress, String for the result, Integer for a failure code.
 */
package app.presenter2;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import activity.EventBus;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;
import base.BasePresenter;
import app.config2.ErrorMessages;
import app.contract.HomePageContract;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;

import app.download.DownloadProgress;
import app.download.Downloader;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent.HomeFragmentAdDislikeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.DeleteAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileUtils;

import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VoiceFilePresenter extends BasePresenter<HomePageContract.HomePageView> implements HomePageContract.HomePagePresenter {

    /**
     * Built lazily by showSubmitDialog the first time it is needed and reused after that; its
     * click listener is replaced on every show so it acts on the latest View.
     */
    public ConfirmDialog dialog;

    /**
     * super.attachView runs before subscribeEvents so the view is already attached when event
     * handlers start using mView.
     */
    @Override
    public void attachView(HomePageContract.HomePageView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * The target path is savePath plus the URL's file name, so savePath needs a trailing
     * separator; for savePath "/sdcard/app/" and a URL ending in "a.apk" the path is
     * "/sdcard/app/a.apk". Any file already at that path is removed before the download starts.
     */
    public void downloadFile(String savePath, String url){
        String fileName = StringUtils.getFileName(url);
        String path = savePath + fileName;
        if(FileUtils.isFileExists(path)){
            FileUtils.delete(path);
        }
        mView.showToast("正在下载...");
        // Every progress emission goes to onDownloadFinished, which acts only on the one where the
        // downloaded size equals the total size.
        this.addSubscribe(Downloader.download(url).toObservable()
                .compose(RxTransformers.ioSchedulers())
                .subscribe(
                        downloadProgress -> onDownloadFinished(fileName, savePath, downloadProgress),
                        throwable -> onDownloadError(throwable)
                ));
    }

    /**
     * Emissions before completion are ignored. When the file's extension is "apk", installApk is
     * given the same save directory and name that downloadFile built the path from.
     */
    private void onDownloadFinished(String name, String localPath, DownloadProgress downloadProgress) throws Exception {
        if(downloadProgress.getDownloadedSize() == downloadProgress.getTotalSize()){
            mView.showToast("下载完成");

            if(StringUtils.extractAudioExtension(name).equals("apk")){
                installApk(localPath, name);
            }

        }
    }

    /**
     * Any download failure ends with a single generic toast; the throwable is not inspected.
     */
    private void onDownloadError(Throwable throwable) throws Exception {
        mView.showToast("下载失败");
    }

    /**
     * 创建banner
     */
    public final List<GetAdBean> createBannerAds(){
        // Fixed fallback list of two type-2 banners with ids "3" and "4", shown by loadHomeData
        // when the ad request fails.
        List<GetAdBean> adBeans = new ArrayList<>();

        GetAdBean adBean1 = new GetAdBean();
        adBean1.setId("3");
        adBean1.setType(2);
        adBean1.setPic_url("http://cdn.example/common/images/voicetotext/banner1.png");
        adBean1.setJump_url("http://cdn.example/common/voice2text/quickimport/js/js_import.html");
        adBeans.add(adBean1);

        GetAdBean adBean2 = new GetAdBean();
        adBean2.setId("4");
        adBean2.setType(2);
        adBean2.setPic_url("http://cdn.example/common/images/voicetotext/banner2.png");
        adBean2.setJump_url("http://cdn.example/common/voice2text/allfile/js/js_import.html");
        adBeans.add(adBean2);

        return adBeans;
    }


    /**
     * Registers a file already in cloud storage, so fileCloudUrl must be set first, as
     * onUploadResult does. Format and sample rate are read from the local file. The stream unwraps
     * the response, map stores the result and yields the voice id, flatMap turns that id into a
     * share-URL request, and only then are schedulers applied.
     */
    public void addToCloudAndShare(AudioFileBean audioFileBean) {
        String mFileFormat = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        this.addSubscribe(mDataManager.voiceCloudAdd("1",
                        audioFileBean.getFolderName(),
                        audioFileBean.getTitle(),
                        String.valueOf(audioFileBean.getFileSize()),
                        String.valueOf(audioFileBean.getDuration()),
                        mFileFormat,
                        String.valueOf(MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath())),
                        audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.unwrapResponse())
                .map(voiceCloudAddBean -> applyCloudAddResult(audioFileBean, voiceCloudAddBean))
                .flatMap(this::fetchVoiceShareUrl)
                .compose(RxTransformers.ioToMainThread())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(mView) {
                    // Closes the wheel dialog that uploadAudioFile opened, which stays visible
                    // through the whole upload and registration chain, then hands the title and
                    // share data to the view.
                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).closeWheelProgressDialog();
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showGetShareUrl(audioFileBean.getTitle(),getVoiceShareUrlBean);
                    }

                    // The base observer handles the error first; the dialog is then closed so a
                    // failed registration or share request does not leave it on screen.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).closeWheelProgressDialog();
                    }
                }));
    }


    /**
     * All six arguments are passed to the request unchanged. addVoiceToCloud calls this with type
     * 3 for file type 1 and type 2 for file type 3. The loading dialog shown here is dismissed on
     * both success and error.
     */
    public void loadWebPageUrl( final int type ,final String content, String file_id,
                                String file_cloud_path, String contentText, String content_url){
        mView.showLoadingDialog();
        this.addSubscribe(mDataManager.getWebpageUrl(type,
                        content,file_id,file_cloud_path,contentText,
                        content_url)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.unwrapResponse())
                .subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(mView) {
                    @Override
                    public void onNext(AudioShareUrlBean audioShareUrlBean) {
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).dismissLoadingDialog();
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showGetWebPageUrl(audioShareUrlBean.getWebpage_url());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).dismissLoadingDialog();
                    }
                }));
    }


    /**
     * 保存云端返回的文件id并更新数据库的上传状态，返回文件id
     */
    public static String applyCloudAddResult(AudioFileBean audioFileBean, VoiceCloudAddBean voiceCloudAddBean) throws Exception {
        // Writes the server voice id into both the bean and the database record and marks the bean
        // as uploaded (status 1). The list-update event with false makes
        // onAudioFileListUpdatedEvent reload without a loading dialog. The returned id is the
        // input that fetchVoiceShareUrl receives in the flatMap step.
        audioFileBean.setServerFileId(voiceCloudAddBean.getVoice_id());
        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), voiceCloudAddBean.getVoice_id(), audioFileBean.getFileCloudUrl());
        audioFileBean.setUploadCloudStatus(1);
        String voiceId = voiceCloudAddBean.getVoice_id();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        return voiceId;
    }


    /**
     * Unwraps the response so the downstream observer gets the share bean itself.
     */
    private ObservableSource<GetVoiceShareUrlBean> fetchVoiceShareUrl(String fileId) throws Exception {
        return mDataManager.getVoiceShareUrl(fileId).compose(RxTransformers.unwrapResponse());
    }

    /**
     * 安装apk
     */
    public void installApk(String savePath, String fileName) {
        //通过Intent安装APK文件
        Intent install = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本7.0及以上
            File file = new File(savePath + fileName);
            uri = FileProvider.getUriForFile(
                    mView.getViewContext(),
                    App.getApp().getPackageName() + ".fileprovider",
                    file);
            // setFlags replaces all flags and addFlags then adds the read grant; this order
            // matters, since calling setFlags second would drop the grant the installer needs to
            // open the content URI.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 在intent中添加的每一个新标志都在任务中将以一个条目的形式实现

            // Older versions get a raw file URI made by joining directory and name, so savePath
            // needs its trailing separator here too.
            uri = Uri.parse("file://" + savePath + fileName);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mView.getViewContext().startActivity(install);
    }

    /**
     * Requests ads for position "2". The observer gets a null view, and on error the fixed banners
     * from createBannerAds are shown, so a failed request still leaves the banner with content.
     */
    @Override
    public void loadHomeData() {
        this.addSubscribe(this.mDataManager.getAd("2")
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.unwrapResponse())
                .subscribeWith(new PresenterErrorObserver<List<GetAdBean>>(null){
                    @Override
                    public void onNext(List<GetAdBean> adBeans) {
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showAds(adBeans);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showAds(createBannerAds());
                    }
                }));

    }

    /**
     * 添加到云端,自动计算音频文件时长、大小,上传成功后再更新数据库的数据和上传状态
     */
    public void uploadAudioFile(AudioFileBean audioFileBean){
        // Shows the wheel at 0 and first fetches temporary STS credentials; only when they arrive
        // does startOssUpload begin. If fetching fails the dialog is closed here, because nothing
        // later in the chain will close it.
        mView.showWheelProgressDialog(0,"正在上传...");
        this.addSubscribe(mDataManager.getStsAccount()
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.unwrapResponse())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(GetStsAccountBean getStsAccountBean) {
                        startOssUpload(getStsAccountBean, audioFileBean);
                    }
                }));
    }

    /**
     * The stream is untyped: uploadToOss emits Double fractions from the progress callback and
     * then the object key as a String, and onUploadResult tells them apart by type.
     */
    public void startOssUpload(GetStsAccountBean getStsAccountBean, AudioFileBean audioFileBean){
        this.addSubscribe(Observable.create(e -> uploadToOss(audioFileBean, getStsAccountBean, e))
                .compose(RxTransformers.ioToMainThread())
                .subscribe(
                        o -> onUploadResult(audioFileBean, o),
                        throwable -> onUploadError(throwable)
                ));
    }

    /**
     * The object key is the credential's file_dir plus the local file name; for file_dir
     * "voice/123/" and local path "/x/rec.mp3" the key is "voice/123/rec.mp3". A client is built
     * for each upload from the temporary key, secret and token. putObject is blocking, so the key
     * is emitted only after it returns.
     */
    private void uploadToOss(AudioFileBean audioFileBean, GetStsAccountBean getStsAccountBean, ObservableEmitter emitter) throws Exception {
        String fileName = StringUtils.getFileName(audioFileBean.getFileLocalPath());
        String directory = getStsAccountBean.getFile_dir() + fileName;
        OSSClient ossClient = new OSSClient(App.getApp().getApplicationContext(),
                getStsAccountBean.getEndpoint(),
                Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(),
                        getStsAccountBean.getAccesskeysecret(),
                        getStsAccountBean.getSecuritytoken()),
                Oss.getClientConfiguration());
        PutObjectRequest put = new PutObjectRequest(getStsAccountBean.getBucketname(),
                directory, audioFileBean.getFileLocalPath());
        put.setProgressCallback((request, currentSize, totalSize) -> emitUploadProgress(emitter, request,
                currentSize, totalSize));
        ossClient.putObject(put);
        ossClient.putObject(put);
        // Emitting the key as a String is what onUploadResult takes as completion; it becomes the
        // file's cloud URL.
        emitter.onNext(directory);
        emitter.onComplete();
    }

    /**
     * Progress is the fraction currentSize / totalSize as a double, e.g. 512 of 2048 bytes gives
     * 0.25, which onUploadResult shows as 25. Because the division is floating point, a zero total
     * yields NaN or Infinity instead of throwing.
     */
    private void emitUploadProgress(ObservableEmitter emitter, PutObjectRequest request, long currentSize, long totalSize) {
        StringBuilder log = (new StringBuilder("上传进度: currentSize:"));
        log.append(currentSize);
        log.append("------totalSize:");
        log.append(totalSize);
        double progress = (double) currentSize / totalSize;
        emitter.onNext(progress);
    }

    /**
     * fileCloudUrl must be set before addToCloudAndShare, which reads it for the registration
     * request. Progress is truncated to a whole percent, e.g. 0.257 becomes 25. Any other type
     * closes the dialog and shows the error for code -999999.
     */
    private void onUploadResult(AudioFileBean audioFileBean, Object o) throws Exception {
        if(o instanceof String){
            mView.closeWheelProgressDialog();
            audioFileBean.setFileCloudUrl((String) o);

            //把文件添加到云端
            addToCloudAndShare(audioFileBean);

        } else if(o instanceof Double){
            int progress = (int)((Double) o * 100);
            mView.showWheelProgressDialog(progress, "正在上传...");
        } else {
            mView.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * Closes the wheel so a failure in client creation or putObject does not leave it open, then
     * shows a generic toast.
     */
    private void onUploadError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        throwable.getMessage();
        mView.showToast("执行失败");
    }

    /**
     * 查询默认的音频文件和音频数据库的数据，并显示
     */
    public void loadAudioFiles(final boolean isShowDialog) {
        if(isShowDialog){
            mView.showLoadingDialog();
        }
        this.addSubscribe(Observable.<List<AudioFileBean>>create(emitter -> queryAudioFiles(emitter))
                .compose(RxTransformers.ioToMainThread())
                .subscribeWith(new PresenterErrorObserver<List<AudioFileBean>>(null) {

                    @Override
                    public void onNext(List<AudioFileBean> audioFileBeans) {
                        if(isShowDialog){
                            ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).dismissLoadingDialog();
                        }
                        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showMyAudioFile(audioFileBeans);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if(isShowDialog){
                            ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).dismissLoadingDialog();
                        }
                    }
                }));
    }


    /**
     * Concatenates the default-file query with the query of all files, so default records come
     * first in the list the view receives; one list is emitted, then completion.
     */
    public static void queryAudioFiles(ObservableEmitter<List<AudioFileBean>> emitter) throws Exception {
        List<AudioFileBean> audioFileBeans = new ArrayList<>();
        audioFileBeans.addAll(DBAudioFileUtils.queryDefaultAudioFile());
        audioFileBeans.addAll(DBAudioFileUtils.queryAllAudioFile());
        emitter.onNext(audioFileBeans);
        emitter.onComplete();
    }


    /**
     * The conversion stream emits Double progress, then either the output path as a String or -1
     * as an Integer; onConvertResult handles each type.
     */
    public void startVideoConversion(String videoPath){
        mView.showWheelProgressDialog(0,"正在对视频初始化,请稍后...");
        this.addSubscribe(Observable.create(emitter -> convertVideoToMp3(videoPath, emitter))
                .compose(RxTransformers.ioToMainThread())
                .subscribe(
                        o -> onConvertResult(o),
                        throwable -> onConvertError(throwable)
                ));
    }


    /**
     * The output is a fixed prefix plus the video's base name with ".mp3", in the app storage
     * directory; for "/dcim/clip.mp4" it is the storage directory plus the prefix and "clip.mp3".
     * An older output with the same name is deleted first.
     */
    public static void convertVideoToMp3(String videoPath, ObservableEmitter emitter) throws Exception {
        String prefixName = "视频转文字-" + StringUtils.removeExtension(StringUtils.getFileName(videoPath));
        String speexSavePath =  AppPathUtils.getStorageDir() + prefixName + ".mp3";
        if (FileUtils.isFileExists(speexSavePath)) {
            FileUtils.delete(speexSavePath);
        }
        AudioFile audioFile = AudioDecoder.getMediaInfo(videoPath);

        // Without media info there is no duration to measure progress against, so the stream
        // reports -1 and ends.
        if (audioFile == null) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }

        // Statistics are cleared before the callback is set so values left from an earlier FFmpeg
        // run do not reach this emitter; the callback is set globally on Config, so only the
        // latest registration receives statistics.
        Config.resetStatistics();
        Config.enableStatisticsCallback(statistics -> emitFfmpegProgress(audioFile, emitter, statistics));
        // execute runs synchronously on the stream's thread; return code 0 means success, and any
        // other code is reported as -1.
        int rc = AudioDecoder.execute(FFmpegArgs.convertAudioArgs(videoPath, speexSavePath, "mp3", 8000));

        if (rc != 0) {
            emitter.onNext(-1);
            emitter.onComplete();
            return;
        }
        emitter.onNext(speexSavePath);
        emitter.onComplete();
    }


    /**
     * Progress is the current FFmpeg time divided by the media duration, so both must be in the
     * same unit; time 15000 with duration 60000 gives 0.25, shown as 25. A zero duration gives
     * Infinity or NaN under double division.
     */
    public static void emitFfmpegProgress(AudioFile audioFile, ObservableEmitter emitter, MediaProgress progress) {
        double value = (double) progress.getTime() / audioFile.getDuration(); //进度 = time/duration
        emitter.onNext(value);
    }

    /**
     * String means success: the output path goes to showBanner. Integer is a failure code, shown
     * through the error-message lookup and as a toast of its number. Double updates the wheel with
     * a truncated percent.
     */
    private void onConvertResult(Object o) throws Exception {
        if(o instanceof String){
            mView.closeWheelProgressDialog();
            mView.showBanner((String) o);
        } else if(o instanceof Integer){
            mView.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage((Integer) o);
            mView.showToast(""+o);
        } else if(o instanceof Double){
            int progress = (int)((Double) o * 100);
            mView.showWheelProgressDialog(progress, "正在对视频初始化,请稍后...");
        }
    }

    /**
     * Closes the wheel so a thrown conversion error does not leave it open.
     */
    private void onConvertError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Success is followed by a silent reload, so the list loses the deleted row without another
     * loading dialog.
     */
    public final void deleteAudio(AudioFileBean audioFileBean) {
        mView.showLoadingDialog();
        this.addSubscribe(Observable.create(emitter -> deleteAudioFileAndEmit(audioFileBean, emitter))
                .compose(RxTransformers.ioToMainThread())
                .subscribe(
                        o -> onDeleteSuccess(o),
                        throwable -> onDeleteError(throwable)
                ));
    }

    /**
     * The database row is removed before the file check, so the record goes even when the file is
     * already missing. The emitted value 1 carries no meaning; onDeleteSuccess ignores it.
     */
    public static void deleteAudioFileAndEmit(AudioFileBean fileBean, ObservableEmitter emitter) throws Exception {
        String deletePath = fileBean.getFileLocalPath();
        DBAudioFileUtils.deleteByAudioId(fileBean.getAudioId()); // 从数据库中删除
        boolean exists = FileUtils.isFileExists(deletePath);
        Integer result = 1;
        if (!exists) {
            emitter.onNext(result);
            emitter.onComplete();
        }
        FileUtils.delete(deletePath);
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Any emission counts as success, whatever its value.
     */
    private void onDeleteSuccess(Object o) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("删除成功");
        loadAudioFiles(false);
    }
    private void onDeleteError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
    }

    /**
     * 添加导入的本地音频文件
     */
    public AudioFileBean insertLocalAudioFile(String filePath) {
        // Builds a record for the current user and current folder from preferences, with title and
        // file name both set to the file name and size and duration read from the file. It runs on
        // the caller's thread, including file and database I/O. The list event with true is then
        // posted to subscribers.
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(StringUtils.getFileName(filePath));
        audioFileBean.setFileSize(FileUtils.getLength(filePath));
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

    /**
     * 添加已上传的文件到数据库中
     */
    public long insertUploadedFile(String fileName, String uploadId) {
        // Despite its name, uploadId is used as the local file path for size, duration, name and
        // stored path. The record has audio id -1, user "-1" and upload status 1, and the value
        // insertFile returns is passed back. No list event is posted, so the list is not refreshed
        // by this call.
        long id;
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setAudioId(-1L);
        audioFileBean.setUserId("-1");
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(fileName);
        audioFileBean.setFileSize(FileUtils.getLength(uploadId));
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(uploadId));
        audioFileBean.setUploadCloudStatus(1);
        audioFileBean.setFileName(StringUtils.getFileName(uploadId));
        audioFileBean.setFileLocalPath(uploadId);
        id = DBAudioFileUtils.insertFile(audioFileBean);
        return id;
    }




    /**
     * 添加已上传的文件
     */
    public long insertUploadedFileWithId(String localPath, String uploadPath, long audioId) {
        // Like insertUploadedFile, but the caller supplies the audio id, and the title is
        // localPath while size, duration, name and stored path come from uploadPath.
        long id;
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setAudioId(audioId);
        audioFileBean.setUserId("-1");
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(localPath);
        audioFileBean.setFileSize(FileUtils.getLength(uploadPath));
        audioFileBean.setDuration(MediaDurationUtils.getDurationSeconds(uploadPath));
        audioFileBean.setUploadCloudStatus(1);
        audioFileBean.setFileName(StringUtils.getFileName(uploadPath));
        audioFileBean.setFileLocalPath(uploadPath);
        id = DBAudioFileUtils.insertFile(audioFileBean);
        return id;
    }

    /**
     * 作用:监听登录事件，更新首页UI
     */
    public final void subscribeEvents() {
        //监听登录事件
        this.addSubscribe(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event)));
        //监听用户信息更新事件
        this.addSubscribe(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUserInfoUpdatedEvent(event)));
        //监听退出登录事件
        this.addSubscribe(EventBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogoutEvent(event)));

        // List-update events, posted by applyCloudAddResult, insertLocalAudioFile and
        // addVoiceToCloud, come back here and trigger a silent reload.
        this.addSubscribe(EventBus.getInstance().observe(UpdataAudioFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAudioFileListUpdatedEvent(event)));
        // A delete event runs the full deleteAudio flow, including its loading dialog and reload.
        this.addSubscribe(EventBus.getInstance().observe(DeleteAudioEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDeleteAudioEvent(event)));
        this.addSubscribe(EventBus.getInstance().observe(HomeFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAdDislikeEvent(event)));
    }

    /**
     * Login, user-info updates and logout all lead to the same view refresh.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showUpdataUserInfoEvent();
    }

    private void onUserInfoUpdatedEvent(UpdataUserInfoEvent event) throws Exception {
        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showUpdataUserInfoEvent();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showUpdataUserInfoEvent();
    }

    /**
     * The event's flag is not read; every list update reloads without a loading dialog.
     */
    private void onAudioFileListUpdatedEvent(UpdataAudioFileListEvent event) throws Exception {
        loadAudioFiles(false);
    }

    /**
     * The event carries the record to delete.
     */
    private void onDeleteAudioEvent(DeleteAudioEvent event) throws Exception {
        deleteAudio(event.getAudioFileBean());
    }

    private void onAdDislikeEvent(HomeFragmentAdDislikeEvent event) throws Exception {
        ((HomePageContract.HomePageView)VoiceFilePresenter.this.mView).showAdDislikeSelected();
    }


    /**
     * 添加到云端,成功后更新数据库的数据和上传状态
     */
    public void addVoiceToCloud(AudioFileBean audioFileBean) {
        // Sends the same registration request as addToCloudAndShare, but instead of fetching a
        // share URL it updates the record here, posts both the list and audio-file update events,
        // and may request a web-page URL. fileCloudUrl must already be set.
        String mFileFormat = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        this.addSubscribe(mDataManager.voiceCloudAdd("1",
                        audioFileBean.getFolderName(),
                        audioFileBean.getTitle(),
                        String.valueOf(audioFileBean.getFileSize()),
                        String.valueOf(audioFileBean.getDuration()),
                        mFileFormat,
                        String.valueOf(MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath())),
                        audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.unwrapResponse())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(mView) {

                    @Override
                    public void onNext(VoiceCloudAddBean voiceCloudAddBean) {
                        audioFileBean.setServerFileId(voiceCloudAddBean.getVoice_id());
                        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), voiceCloudAddBean.getVoice_id(), audioFileBean.getFileCloudUrl());
                        audioFileBean.setUploadCloudStatus(1);
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        EventBus.getInstance().post(new UpdateAudioFileEvent());
                        // File type 1 requests page type 3 and file type 3 requests page type 2,
                        // both with the new server file id and the record's text; other file types
                        // request nothing.
                        if(audioFileBean.getFileType() == 1) {
                            loadWebPageUrl(3, "",
                                    audioFileBean.getServerFileId(), audioFileBean.getFileCloudUrl(),audioFileBean.getContentText(),
                                    "");
                        } else if(audioFileBean.getFileType() == 3) {
                            loadWebPageUrl(2, "", audioFileBean.getServerFileId(),
                                    audioFileBean.getFileCloudUrl(),audioFileBean.getContentText(),
                                    "");
                        }
                    }

        }));
    }


    /**
     * When DialogHelper allows submitting, the view goes straight to showSubmit; otherwise the
     * permission path in showSubmitDialog runs first.
     */
    @Override
    public void onViewClick(View v) {

        if (DialogHelper.isSubmitEnabled()) {
            mView.showSubmit(v);
        } else {
            showSubmitDialog(v);
        }
    }


    public void showSubmitDialog(View v) {
        // The flag is saved by requestStoragePermission after any refusal. With read access
        // missing and a refusal on record, only the settings dialog is shown and no new request is
        // made.
        boolean is_refuse_write_permission = (boolean) AppConfig2.get("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(mRxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!mRxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The tip text is fixed when the dialog is first built; later calls reuse the same
        // instance.
        if (dialog == null) {
            dialog = new ConfirmDialog(mView.getViewContext(), DialogHelper.getPermissionTip());

        }
        // The listener is set again on each call so a click requests permission for the current
        // View.
        dialog.setOnDialogClickListener(() -> onStoragePermissionGranted(v));
        dialog.show();
    }


    private void onStoragePermissionGranted(View v) {
        requestStoragePermission(v);
    }

    public final void requestStoragePermission(View v) {
        // requestEachCombined emits one combined Permission for the request. Granted leads to
        // showSubmit; a denial that still allows a rationale only stores the refusal flag; any
        // other denial shows the settings dialog and stores the flag, so the next showSubmitDialog
        // goes to the settings dialog when read access is missing.
        this.addSubscribe(mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMainThread())
                .subscribeWith(new PresenterErrorObserver<Permission>(mView) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            ((HomePageContract.HomePageView) VoiceFilePresenter.this.mView).showSubmit(v);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.put("is_refuse_write_permission", true);
                        } else {
                            //用户拒绝权限弹窗提示
                            AppLinks.showPermissionDialog(((HomePageContract.HomePageView) VoiceFilePresenter.this.mView).getViewContext(), ((HomePageContract.HomePageView) VoiceFilePresenter.this.mView).getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.put("is_refuse_write_permission", true);
                        }
                    }

                    // Errors are left entirely to the base observer; no view state needs resetting
                    // here.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }


}
