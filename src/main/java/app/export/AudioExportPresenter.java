/*
 * Presenter for an audio export screen: it writes transcript text to txt, pdf or doc files,
 * renders an image plus audio into a video with FFmpeg, downloads remote audio for preview, copies
 * audio into a documents folder, uploads audio to OSS, registers it on the server and fetches
 * share links. Each operation builds an RxJava Observable, composes RxTransformers.ioMain,
 * registers the subscription with addSubscribe and reports back through mView callbacks. Most
 * operations open a loading or wheel dialog before starting and close it on both success and
 * error. The upload path runs uploadAudio, then uploadFile and uploadToOss, then onUploadResult,
 * then addVoiceCloud, and ends in shareWebpage.
 */
package app.export;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import contract.AudioExportContract;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AsrAvailability;
import app.media.AudioFileChecker;
import app.media.DocUtils;
import app.media.FFmpegArgs;
import app.media.FileCopyUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StorageUtils;
import app.media.StringUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.arthenica.mobileffmpeg.Config;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.Permission;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activity.EventBus;


import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.prefs2.AppConfig2;
import app.config2.ErrorMessages;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.text.PresenterErrorObserver;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import base.BasePresenter;

public class AudioExportPresenter extends BasePresenter<AudioExportContract.PresenterView> implements AudioExportContract.Presenter {

    /**
     * Permission tips dialog, built on first use in checkPermissionAndShow and reused afterwards;
     * its click listener is replaced on every show, so a confirm always acts on the View from the
     * latest call.
     */
    public ConfirmDialog dialog;

    @Override
    public void attachView(AudioExportContract.PresenterView view) {
        super.attachView(view);
        // Subscribes only after super.attachView, so mView is already set when the first update
        // event arrives.
        subscribeUpdateEvents();
    }

    /**
     * Watches the app EventBus for UpdateAudioFileEvent and switches to the main thread before
     * touching the view. addVoiceCloud posts this same event, so a successful cloud registration
     * also triggers showUpdateAudioInfo.
     */
    public final void subscribeUpdateEvents() {
        addSubscribe(EventBus.getInstance().observe(cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAudioFileUpdated));
    }
    private void onAudioFileUpdated(cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent event) throws Exception {
        mView.showUpdateAudioInfo();
    }

    /**
     * Runs writeTxtFile on a background thread and passes the final path to showCreateTxt. That
     * path can differ from the requested name when a timestamp suffix was added. On error the
     * PresenterErrorObserver base handling runs first, then the dialog is dismissed.
     */
    public void createTxt(String fileDir, String fileName, String fileContent) {
        mView.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> writeTxtFile(fileDir, fileName, fileContent, emitter))
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<String>(mView) {
                    @Override
                    public void onNext(@NonNull String filePath) {
                        mView.dismissLoadingDialog();
                        mView.showCreateTxt(filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
    /**
     * Same flow as createTxt but through writePdfFile; the result also goes to showCreateTxt.
     */
    public void createPdf(String fileDir, String fileName, String fileContent) {
        mView.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> writePdfFile(fileDir, fileName, fileContent, emitter))
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<String>(mView) {
                    @Override
                    public void onNext(@NonNull String filePath) {
                        mView.dismissLoadingDialog();
                        mView.showCreateTxt(filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
    /**
     * fileDir is joined directly to fileName, so it must end with a path separator. When the plain
     * name is taken, the current millisecond time is appended, e.g. "/x/a.pdf" becomes
     * "/x/a_<millis>.pdf". The content is written as the platform default-charset bytes of
     * fileContent.
     */
    public static void writePdfFile(String fileDir, String fileName, String fileContent, ObservableEmitter<String> emitter) throws Exception {
        FileUtils.createOrExistsDir(fileDir);
        String filePath = fileDir + fileName + ".pdf";
        if (FileUtils.isFileExists(filePath)) {
            filePath = fileDir + fileName + "_" + System.currentTimeMillis() + ".pdf";
        }
        File pdfFile = new File(filePath);
        FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
        // The stream is closed in finally, so the file handle is released even when write throws;
        // the exception then leaves the create lambda and reaches the subscriber as onError.
        try {
            fileOutputStream.write(fileContent.getBytes());
        } finally {
            fileOutputStream.close();
        }
        // Emitted only after close, so the subscriber never receives a path to a partly written
        // file.
        emitter.onNext(filePath);
        emitter.onComplete();
    }
    /**
     * 创建Txt文件
     */
    public static void writeTxtFile(String fileDir, String fileName, String data, ObservableEmitter<String> emitter) throws Exception {
        // Same directory and name-collision rule as writePdfFile, with the .txt extension; "a.txt"
        // becomes "a_<millis>.txt" if it already exists.
        FileUtils.createOrExistsDir(fileDir);
        String filePath = fileDir + fileName + ".txt";
        if (FileUtils.isFileExists(filePath)) {
            filePath = fileDir + fileName + "_" + System.currentTimeMillis() + ".txt";
        }
        File txtFile = new File(filePath);
        FileOutputStream fileWriter = new FileOutputStream(txtFile);
        try {
            fileWriter.write(data.getBytes());
        } finally {
            fileWriter.close();
        }
        emitter.onNext(filePath);
        emitter.onComplete();
    }

    /**
     * Reads the audio info synchronously on the calling thread, because its duration feeds both
     * the FFmpeg arguments and the progress percentage. It registers the statistics callback
     * before starting the encode, so progress from the first frames is reported.
     */
    public void exportVideo(String videoOutPath, String imgPath, String audioPath) {
        mView.showWheelProgressDialog(0, "正在生成视频，请稍后...");
        AudioFile audioFile = AudioDecoder.getMediaInfo(audioPath);
        // mobile-ffmpeg keeps a single global statistics callback in Config, so this replaces any
        // callback registered earlier.
        Config.enableStatisticsCallback(mediaProgress -> onVideoProgress(audioFile, mediaProgress));
        addSubscribe(Observable.create(emitter -> generateVideoFile(videoOutPath, imgPath, audioPath, audioFile, emitter))
                .compose(RxTransformers.ioMain())
                .subscribe(o -> onVideoGenerated(o),
                        throwable -> onVideoError(throwable)));
    }

    /**
     * Percentage is time divided by duration in doubles, times 100, truncated to int; e.g. time
     * 30000 with duration 120000 gives 25. getTime and getDuration must use the same unit for this
     * to land in 0–100.
     */
    private void onVideoProgress(AudioFile audioFile, MediaProgress mediaProgress) {
        String progressInfo = String.format("cur time: %d", mediaProgress.getTime()) + "total time: " + audioFile.getDuration();

        int insertKey = (int) ((double)mediaProgress.getTime() / (double)audioFile.getDuration() * 100);
        mView.showWheelProgressDialog(insertKey, "正在生成视频，请稍后...");
    }

    /**
     * Failure is reported as a value, not as an error: 0 is emitted only when FFmpeg returns 0 and
     * the output file exists; every other outcome emits -1. Only exceptions thrown while building
     * arguments or executing reach onVideoError.
     */
    public static void generateVideoFile(String videoOutPath, String imgPath, String audioPath, AudioFile audioFile, ObservableEmitter<Object> emitter) throws Exception {
        int result = AudioDecoder.execute(FFmpegArgs.imagesToVideoArgs(videoOutPath, imgPath, audioPath, audioFile.getDuration()));
        if (result == 0 && AudioFileChecker.isFileExists(videoOutPath)){
            emitter.onNext(0);
            emitter.onComplete();
        }else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    /**
     * The wheel dialog closes for every emitted value; a value that is not an Integer closes it
     * without any toast.
     */
    private void onVideoGenerated(Object o) throws Exception {
        mView.closeWheelProgressDialog();
        if(o instanceof Integer) {
            Integer result = (Integer)o;
            if(result == 0) {
                mView.showToast("生成视频成功");
            }else{
                mView.showToast("生成视频失败");
            }
        }
    }

    /**
     * Handles exceptions thrown inside generateVideoFile, as opposed to the -1 result, which
     * arrives in onVideoGenerated.
     */
    private void onVideoError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Unlike createTxt, this subscribes with plain lambdas, so errors go only to onDocError and
     * never through PresenterErrorObserver.
     */
    public void createDoc(String fileDir, String fileName, String fileContent) {
        mView.showLoadingDialog();
        addSubscribe(Observable.create(emitter -> writeWordDoc(fileDir, fileName, fileContent, emitter))
                .compose(RxTransformers.ioMain())
                .subscribe(o-> onDocCreated(o), throwable -> onDocError(throwable)));
    }

    /**
     * Opens the bundled word_template.doc asset and hands it to DocUtils.writeFromTemplate with
     * one replacement, "$content$" to the text. The template must contain that exact placeholder
     * for the text to appear. The same timestamp rule as the other writers applies to the .doc
     * name.
     */
    public static void writeWordDoc(String fileDir, String fileName, String fileContent, ObservableEmitter<Object> emitter) throws Exception {
        FileUtils.createOrExistsDir(fileDir);
        InputStream inputStream = App.getContext().getAssets().open("word_template.doc");
        String filePath = fileDir + fileName + ".doc";
        if (FileUtils.isFileExists(filePath)) {
            filePath = fileDir + fileName + "_" + System.currentTimeMillis() + ".doc";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("$content$", fileContent);
        DocUtils.writeFromTemplate(inputStream, filePath, map);
        emitter.onNext(filePath);
        emitter.onComplete();
    }

    /**
     * writeWordDoc emits only a String path, so the else branch handles any other unexpected value
     * with a failure toast.
     */
    private void onDocCreated(Object o) throws Exception {
        mView.dismissLoadingDialog();
        if(o instanceof String) {
            String result = (String)o;
            mView.showCreateDoc(result);
        }else{
            mView.showToast("执行失败");
        }
    }

    private void onDocError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
    }

    /**
     * FileDownloader.setup is called with the app context before downloadAudioFile creates tasks
     * through FileDownloader.getImpl. The downloaded local path is passed to showDownloadAudioTmp.
     */
    public void previewAudio(String remoteUrl, String fileTitle) {
        mView.showLoadingDialog();
        FileDownloader.setup(App.getContext());
        addSubscribe(Observable.create(emitter -> downloadAudioFile(fileTitle, remoteUrl, emitter))
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<Object>(mView) {
                    @Override
                    public void onNext(Object filePath) {
                        mView.dismissLoadingDialog();
                        mView.showDownloadAudioTmp((String)filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        mView.dismissLoadingDialog();
                        mView.showToast("图片预览失败");
                    }
                }));
    }

    /**
     * Downloads into the audio temp directory as fileName + ".mp3". An earlier file at that path
     * is deleted first, so the task always writes a fresh copy. This method returns right after
     * queue.start(). The Observable finishes only when the listener's completed or error callback
     * fires.
     */
    private void downloadAudioFile(String fileName, String remoteUrl, ObservableEmitter<Object> emitter) throws Exception {
        List<BaseDownloadTask> tasks = new ArrayList<>();
        String savePath = AppPathUtils.getAudioTmpDir() + fileName + ".mp3";
        if(FileUtils.isFileExists(savePath)) {
            FileUtils.delete(savePath);
        }
        tasks.add(FileDownloader.getImpl().create(remoteUrl)
                .setPath(savePath)
                .setTag(1));

        // Only completed and error drive the stream. The pending, warn, paused and progress
        // callbacks leave it untouched.
        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }
            @Override
            public void completed(BaseDownloadTask task) {
                int tag = (int) task.getTag();
                String msg = "tag:" + tag;
                String path = task.getPath();
                // Emits the task's saved path, which is the savePath set above, and then completes
                // the stream.
                emitter.onNext((String)task.getPath());
                emitter.onComplete();
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                String msg = "tag:" + (int) task.getTag();
                e.printStackTrace();
                // The download failure is surfaced as a LocalDisposeException; RxJava ignores the
                // onComplete that follows, because the emitter is already terminated.
                emitter.onError(new LocalDisposeException("保存失败"));
                emitter.onComplete();
            }

            @Override
            public void warn(BaseDownloadTask task) {
                String msg = "tag:" + (int) task.getTag();
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

        };

        FileDownloadQueueSet queue = new FileDownloadQueueSet(queueTarget);
        // Turns off progress callbacks and allows one automatic retry before error fires.
        // downloadTogether starts the tasks in parallel; this list has a single task.
        queue.disableCallbackProgressTimes();
        queue.setAutoRetryTimes(1);
        queue.downloadTogether(tasks);
        queue.start();
    }

    /**
     * When DialogHelper.canSubmitDirectly is true, the submit UI opens at once; otherwise the
     * permission flow decides.
     */
    public void onSubmitClick(View v) {
        boolean isRefuseWritePermission = !DialogHelper.canSubmitDirectly();
        if(!isRefuseWritePermission){
            mView.showSubmit(v);
        }else{
            checkPermissionAndShow( v);
        }
    }

    /**
     * Reads the stored refusal flag. If write permission is already granted, or the user has not
     * refused before, the tips dialog is shown and its confirm leads to checkWritePermission.
     * Otherwise the dialog with permission_refuse_write_and_read is shown instead.
     */
    public void checkPermissionAndShow(View view) {
        boolean isRefuse = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        String msg = "rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):" + mRxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);

        if(mRxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !isRefuse) {
            if(dialog == null) {
                dialog = new ConfirmDialog(mView.getViewContext(), DialogHelper.getPermissionTips());
            }
            dialog.setOnDialogClickListener(() -> onShareDialogClick(view));
            dialog.showDialog();
        }else{
            AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        }
    }

    private void onShareDialogClick(View v) {
        checkWritePermission(v);
    }

    /**
     * requestEachCombined emits one merged Permission for the listed permission. When granted, it
     * opens submit. When denied but a rationale can still be shown, it only stores the refusal
     * flag. When permanently denied, it shows the permission dialog and stores the flag. Once the
     * flag is set, checkPermissionAndShow skips the tips dialog unless the permission has since
     * been granted.
     */
    public final void checkWritePermission(View v) {
        addSubscribe(mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<Permission>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            mView.showSubmit(v);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        } else {
                            AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        }
                    }
                }));
    }

    /**
     * Saves the edited title and content of an order. On success it shows the server's message and
     * then calls showVoiceTextOrderEdit; on error it dismisses the loading dialog after the base
     * handling.
     */
    public void editOrder(String voicetextorderId, String title, String content) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.voiceTextOrderEdit( voicetextorderId,title, content)
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView, "保存失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse c) {
                        mView.dismissLoadingDialog();
                        mView.showToast(c.getMsg());
                        mView.showVoiceTextOrderEdit();
                    }
                }));
    }

    /**
     * The uploadToOss stream emits Double fractions while bytes are sent, then one String object
     * name. onUploadResult branches on the runtime type of each item. audioFileBean is captured so
     * the final name can be stored on it.
     */
    public void uploadFile(GetStsAccountBean getStsAccountBean, AudioFileBean audioFileBean) {
        addSubscribe(Observable.create(emitter -> uploadToOss(audioFileBean, getStsAccountBean, emitter))
                .compose(RxTransformers.ioMain())
                .subscribe(o -> onUploadResult(audioFileBean,o),
                        throwable -> onUploadError(throwable)));
    }

    /**
     * A Double becomes a whole percent, e.g. 0.375 gives 37. A String is the object name; it is
     * stored as the cloud URL before the server registration step. Any other type closes the
     * dialog and falls back to ErrorMessages.
     */
    private void onUploadResult(AudioFileBean audioFileBean, Object o) throws Exception {

        if (o instanceof String) {
            mView.closeWheelProgressDialog();
            audioFileBean.setFileCloudUrl((String) o);
            addVoiceCloud(audioFileBean);
        } else {
            if (o instanceof Double) {
                double progress = (double) o;
                int percent = (int) (progress * 100);
                mView.showWheelProgressDialog(percent, "正在上传...");
            } else {
                mView.closeWheelProgressDialog();
                ErrorMessages.showErrorMessage(-999999);
            }
        }
    }

    private void onUploadError(Throwable throwable) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Registers the uploaded file with the server, sending type "1" and the folder, title, size,
     * duration, detected format, sample rate and cloud URL, all as strings. On success it stores
     * the returned voice id on the bean and in the local DB and sets upload status 1. It then
     * posts a list refresh and an UpdateAudioFileEvent, which reaches onAudioFileUpdated, and
     * requests a type-3 share page for the new id.
     */
    public void addVoiceCloud(AudioFileBean audioFileBean) {
        String audioFormat = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        addSubscribe(mDataManager.voiceCloudAdd("1", audioFileBean.getFolderName(), audioFileBean.getTitle(), String.valueOf(audioFileBean.getFileSize()), String.valueOf(audioFileBean.getDuration()), audioFormat, String.valueOf(MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath())), audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(VoiceCloudAddBean result) {
                        audioFileBean.setServerFileId(result.getVoice_id());
                        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), result.getVoice_id(), audioFileBean.getFileCloudUrl());
                        audioFileBean.setUploadCloudStatus(1);
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        EventBus.getInstance().post(new UpdateAudioFileEvent());
                        shareWebpage(3, "", result.getVoice_id(), audioFileBean.getFileCloudUrl(), "");
                    }
                }));
    }

    /**
     * The object key is the STS file_dir followed by the local file name, so file_dir must carry
     * its own trailing separator. A new OSSClient is built from the temporary STS credentials on
     * each call.
     */
    private void uploadToOss(AudioFileBean audioFileBean, GetStsAccountBean getStsAccountBean, ObservableEmitter<Object> emitter) throws Exception {
        String fileName = StringUtils.getFileName(audioFileBean.getFileLocalPath());
        String objectName = getStsAccountBean.getFile_dir() + fileName;
        // 创建上传请求
        OSSClient oss = new OSSClient(App.getContext().getApplicationContext(), getStsAccountBean.getEndpoint(),
                Oss.getOSSCredentialProvider(getStsAccountBean.getAccesskey(), getStsAccountBean.getAccesskeysecret(), getStsAccountBean.getSecuritytoken()),
                Oss.getClientConfiguration());
        PutObjectRequest put = new PutObjectRequest(getStsAccountBean.getBucketname(), objectName, audioFileBean.getFileLocalPath());
        put.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(emitter, request, currentSize, totalSize));
        // putObject blocks until the upload finishes, calling the progress callback along the way.
        // The object name is therefore emitted only after every progress value, and an upload
        // failure throws straight into onError.
        oss.putObject(put);
        emitter.onNext(objectName);
        emitter.onComplete();
    }

    /**
     * Emits the uploaded fraction as a double, e.g. 512000 of 2048000 bytes gives 0.25.
     */
    private void onUploadProgress(ObservableEmitter<Object> emitter, PutObjectRequest request, long currentSize, long totalSize) {
        String msg = "上传进度: currentSize:" + currentSize + "------totalSize:" + totalSize;
        emitter.onNext((double) currentSize / totalSize);
    }
    /**
     * Copies the file on a background thread and passes the boolean copy result to showSaveFile.
     * Exceptions dismiss the dialog and show a failure toast.
     */
    public void saveToAlbum(Context context, File importAudio) {
        mView.showLoadingCustomMsgDialog("正在保存文件，请稍后...");

        addSubscribe(Observable.create(emitter -> saveFileToAlbum(importAudio, context, emitter))
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<Object>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingCustomDialog();
                        mView.showToast("保存相册失败");
                    }

                    @Override
                    public void onNext(Object success) {

                        mView.dismissLoadingCustomDialog();
                        mView.showSaveFile((boolean) success);
                    }
                }));
    }

    /**
     * The target keeps the source name inside AppConfig2.DOCUMENTS_DIR, which is created if
     * missing. When a file of that name exists, the millisecond time goes before the extension
     * with no separator, e.g. "rec.mp3" becomes "rec<millis>.mp3".
     */
    private void saveFileToAlbum(File importAudio, Context context, ObservableEmitter<Object> emitter) throws Exception {

        File picDir = new File(AppConfig2.DOCUMENTS_DIR);
        if (!picDir.exists()) {
            picDir.mkdirs();
            FileUtils.createOrExistsDir(picDir);
        }
        String msg = "picDir.exists():" + picDir.exists();
        File targetFile = new File(picDir, importAudio.getName());
        boolean isCopy;
        // Android/data 下的文件通过 Uri 读取流后写入目标文件
        if (AsrAvailability.isScopedStorage() && importAudio.getPath().contains("Android/data")) {
            if (targetFile.exists()) {
                targetFile = new File(picDir, StringUtils.removeExtension(targetFile.getName()) + System.currentTimeMillis() + "." + StringUtils.extractAudioExtension(targetFile.getName()));
            }
            isCopy = FileIOUtils.writeFileFromIS(targetFile.getPath(), FileCopyUtils.getInputStream(context, StorageUtils.getFileUri(context, importAudio.getPath())));
        } else {
            if (targetFile.exists()) {
                targetFile = new File(picDir, StringUtils.removeExtension(targetFile.getName()) + System.currentTimeMillis() + "." + StringUtils.extractAudioExtension(targetFile.getName()));
            }
            isCopy = FileUtils.copy(importAudio, targetFile);
        }
        msg = "copy:"+isCopy;

        // The media-scanner broadcast makes the new file visible to other apps. It is sent, and
        // the copy result is emitted, even when the copy returned false.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(targetFile);
        scanIntent.setData(uri);
        mView.getViewContext().sendBroadcast(scanIntent);
        emitter.onNext(isCopy);
        emitter.onComplete();
    }

    /**
     * Uses the same server registration as addVoiceCloud, chained into a share-link lookup.
     * handleResult unwraps the response, the map step updates local records and yields the voice
     * id, and flatMap requests the share URL for that id. Unlike addVoiceCloud, this path posts no
     * UpdateAudioFileEvent.
     */
    public void shareVoiceCloud(AudioFileBean audioFileBean) {
        String audioFormat = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        addSubscribe(mDataManager.voiceCloudAdd( "1", audioFileBean.getFolderName(), audioFileBean.getTitle(), String.valueOf(audioFileBean.getFileSize()), String.valueOf(audioFileBean.getDuration()), audioFormat, String.valueOf(MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath())), audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.handleResult())
                .map(result -> updateCloudFileId(audioFileBean, result))
                .flatMap(cloudVoiceId -> fetchVoiceShareUrl(cloudVoiceId))
                .compose(RxTransformers.ioMain())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(mView) {
                    @Override
                    public void onNext(GetVoiceShareUrlBean result) {
                        mView.closeWheelProgressDialog();
                        mView.showGetShareUrl(result.getShare_url());
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeWheelProgressDialog();
                    }
                }));
    }
    /**
     * Records the server voice id on the bean and in the DB, marks the upload status 1 and posts a
     * list refresh. It returns the id for the next step; an exception here ends the chain in
     * onError.
     */
    public static String updateCloudFileId(AudioFileBean audioFileBean, VoiceCloudAddBean result) throws Exception {
        audioFileBean.setServerFileId(result.getVoice_id());
        cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), result.getVoice_id(), audioFileBean.getFileCloudUrl());
        audioFileBean.setUploadCloudStatus(1);

        String cloudVoiceId = result.getVoice_id();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));

        return cloudVoiceId;
    }

    /**
     * isShowDialog controls both showing and dismissing the loading dialog. It is also passed to
     * showVoiceTextOrderDetail, so the view knows which kind of load produced the result.
     */
    public void loadOrderDetail(String voicetextorderId, String voicetextorderToken, boolean isShowDialog) {
        String msg = "voicetextorder_id:" + voicetextorderId;
        if (isShowDialog) {
            mView.showLoadingDialog();
        }
        addSubscribe(mDataManager.voiceTextOrderDetail(voicetextorderToken, voicetextorderId)
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(mView) {
                    @Override
                    public void onNext(VoiceTextOrderDetailBean response) {
                        if (isShowDialog) {
                            mView.dismissLoadingDialog();
                        }
                        mView.showVoiceTextOrderDetail(response, isShowDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isShowDialog) {
                            mView.dismissLoadingDialog();
                        }
                    }
                }));
    }
    /**
     * Requests a shareable webpage URL, passing token in the second slot, txt in the fifth and an
     * empty last argument. The returned webpage_url goes to showGetShareUrl.
     */
    public void shareWebpage(int type, String token, String voiceId, String voiceUrl, String txt) {
        mView.showLoadingDialog();
        String msg = "voice_url:" + voiceUrl;
        addSubscribe(mDataManager.getWebpageUrl(type, token, voiceId, voiceUrl, txt, "")
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(mView) {
                    @Override
                    public void onNext(AudioShareUrlBean response) {
                        mView.dismissLoadingDialog();
                        mView.showGetShareUrl(response.getWebpage_url());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
    /**
     * Calls the same endpoint as shareWebpage but fills the second, fifth and sixth slots with the
     * title, the description and txt1.
     */
    public void shareWebpageWithTitle(int type, String title, String voiceId, String voiceUrl, String shareDesc, String txt1) {
        mView.showLoadingDialog();
        String msg = "voice_url:" + voiceUrl;
        addSubscribe(mDataManager.getWebpageUrl(type, title, voiceId, voiceUrl, shareDesc, txt1)
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(mView) {
                    @Override
                    public void onNext(AudioShareUrlBean response) {
                        mView.dismissLoadingDialog();
                        mView.showGetShareUrl(response.getWebpage_url());
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }
    /**
     * Starts the upload chain: the wheel opens at 0, STS credentials are fetched, and they are
     * handed to uploadFile. On success the wheel stays open through the OSS progress until
     * onUploadResult closes it; only a credential failure closes it here.
     */
    public void uploadAudio(AudioFileBean audioFileBean) {
        mView.showWheelProgressDialog(0, "正在上传...");
        addSubscribe(mDataManager.getStsAccount()
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView) {
                    @Override
                    public void onNext(GetStsAccountBean response) {
                        uploadFile(response, audioFileBean);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * Unwraps the share-URL response with handleResult, so the flatMap in shareVoiceCloud receives
     * the bean itself. It sets no scheduler of its own and runs on whatever thread the surrounding
     * chain uses.
     */
    private ObservableSource<GetVoiceShareUrlBean> fetchVoiceShareUrl(String voiceId) throws Exception {
        return mDataManager.getVoiceShareUrl( voiceId)
                .compose(RxTransformers.handleResult());
    }



}
