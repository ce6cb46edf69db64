/*
 * Drives the player screen's upload, save and share actions and relays bus events to the view. An
 * upload runs in three steps: uploadAudioFile fetches temporary storage credentials,
 * startOssUpload runs uploadToOss and lets handleUploadResult sort its emissions by type, and
 * uploadToCloud registers the file with the server, stores the returned voice id locally and
 * fetches a share link. saveToFolder copies the local file under the music directory, and
 * copyToFolder's numeric code or copied path goes to handleSaveResult. attachView subscribes to
 * eight event types, each forwarded to one view callback on the main thread.
 */
package app.presenter;

import app.prefs2.AppConfig2;
import app.config2.ErrorMessages;
import app.media.AudioFileChecker;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.SpeedEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UploadFileSucEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.PlayerServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.job.UploadFileJob;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;

import contract.PlayerContract;

import detailevent.DetailNotifyEvent;
import detailevent.DetailPairEvent;
import detailevent.DetailSignalEvent;
import detailevent.DetailValueEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

public class AudioUploadPresenter2 extends BasePresenter<PlayerContract.PlayerView> implements PlayerContract.Presenter {

    /**
     * Receives every item uploadToOss emits. A String is the object key of the finished upload; it
     * is stored as the file's cloud URL before server registration starts. A Double is the
     * uploaded fraction. Any other type closes the progress dialog and shows the fixed error code.
     */
    private void handleUploadResult(AudioFileBean audioFileBean, Object event) throws Exception {
        // 处理不同类型的结果
        if (event instanceof String) {
            // 上传成功
            audioFileBean.setFileCloudUrl((String) event);
            uploadToCloud(audioFileBean);
        } else if (event instanceof Double) {
            // 上传进度更新
            int progress = (int) (((Double) event) * 100);
            view.showWheelProgressDialog(progress, "正在上传...");
        } else {
            // 上传失败
            view.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * Runs when the storage upload threw after credentials were obtained. The progress dialog
     * opened in uploadAudioFile is closed here because no later step of this chain runs to close
     * it.
     */
    private void handleUploadError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * Interprets copyToFolder's single emission. Integer 1 means success with action 0, any other
     * Integer is an error code passed to ErrorMessages, and a String is the copied path for other
     * actions. Both success forms consume one export quota before notifying the view, so a failed
     * copy uses no quota.
     */
    private void handleSaveResult(Object result) throws Exception {
        view.dismissLoadingDialog();

        if (result instanceof Integer) {
            int resultCode = (Integer) result;
            if (resultCode == 1) {
                AppPreferences.consumeExportQuota();
                view.onRenameResult(null);
            } else {
                ErrorMessages.showErrorMessage(resultCode);
            }
        } else if (result instanceof String) {
            AppPreferences.consumeExportQuota();
            view.onRenameResult((String) result);
        }
    }

    /**
     * Covers exceptions thrown inside copyToFolder, as opposed to the codes it emits, which
     * handleSaveResult handles.
     */
    private void handleSaveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    private void onSpeedChanged(SpeedEvent event) throws Exception {
        view.onPlaySpeedChanged(event.getSpeed());
    }

    private void onDetailValueEvent(DetailValueEvent event) throws Exception {
        view.onPlayItemChanged(event.getValue());
    }

    private void onDetailPairEvent(DetailPairEvent event) throws Exception {
        // The pair is passed in reverse order: its second value first, then its first value.
        view.onPlayStateChanged(event.getSecond(), event.getFirst());
    }

    private void onDetailNotifyEvent(DetailNotifyEvent event) throws Exception {
        view.onPlayerReady();
    }

    private void onPlayerServiceKilled(PlayerServiceAccidentKillEvent event) throws Exception {
        view.onFinishRequested();
    }

    private void onUploadFileSuccess(UploadFileSucEvent event) throws Exception {
        view.onUploadFinished(event.getReocrdId(), event.getServerFileId());
    }

    private void onDetailSignalEvent(DetailSignalEvent event) throws Exception {
        view.onShareDialogDismissed();
    }

    private void onFinishActivity(FinishActyEvent event) throws Exception {
        view.onCloseSignal(event.getActyStr());
    }

    /**
     * Registers one main-thread subscription per event type through addSubscribe. Each call adds a
     * new set, so calling it more than once delivers each event to the view that many times.
     */
    public void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(SpeedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onSpeedChanged(event)));

        addSubscribe(EventBus.getInstance().observe(DetailValueEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDetailValueEvent(event)));

        addSubscribe(EventBus.getInstance().observe(DetailPairEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDetailPairEvent(event)));

        addSubscribe(EventBus.getInstance().observe(DetailNotifyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDetailNotifyEvent(event)));

        addSubscribe(EventBus.getInstance().observe(PlayerServiceAccidentKillEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPlayerServiceKilled(event)));

        addSubscribe(EventBus.getInstance().observe(UploadFileSucEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUploadFileSuccess(event)));

        addSubscribe(EventBus.getInstance().observe(DetailSignalEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDetailSignalEvent(event)));

        addSubscribe(EventBus.getInstance().observe(FinishActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onFinishActivity(event)));
    }

    /**
     * Wraps the uploadToOss call in an Observable so it runs under RxTransformers.applySchedulers.
     * Its emissions go to handleUploadResult and its errors go to handleUploadError.
     */
    public void startOssUpload(GetStsAccountBean bean, final AudioFileBean audioFileBean) {
        addSubscribe(Observable.create(emitter -> uploadToOss(audioFileBean, bean, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> handleUploadResult(audioFileBean, result)
                        , throwable -> handleUploadError(throwable)));
    }

    /**
     * Starts the progress dialog at 0 percent, then requests temporary storage credentials. An
     * error closes the dialog after the base observer's own handling, while received credentials
     * start the storage upload.
     */
    @Override
    public void uploadAudioFile(final AudioFileBean audioFileBean) {
        view.showWheelProgressDialog(0, "正在上传...");
        addSubscribe(dataManager.getStsAccount()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(GetStsAccountBean bean) {
                        startOssUpload(bean, audioFileBean);
                    }
                }));
    }

    /**
     * Builds a storage client from the temporary credentials and uploads the local file with
     * putObject, which blocks until the transfer ends. That blocking call is why startOssUpload
     * invokes this inside Observable.create.
     */
    public static void uploadToOss(AudioFileBean audioFileBean, GetStsAccountBean getStsAccountBean, ObservableEmitter<Object> emitter) throws Exception {
        String endpoint = getStsAccountBean.getEndpoint();
        String bucket = getStsAccountBean.getBucketname();
        String filePath = getStsAccountBean.getFile_dir();
        String fileName = StringUtils.getFileName(audioFileBean.getFileLocalPath());
        // Nothing is inserted between the directory from the credentials and the file name, so the
        // directory value needs its own trailing separator.
        String objectKey = filePath + fileName;

        OSSClient oss = new OSSClient(
                App.getContext(),
                endpoint,
                Oss.getOSSCredentialProvider(
                        getStsAccountBean.getAccesskey(),
                        getStsAccountBean.getAccesskeysecret(),
                        getStsAccountBean.getSecuritytoken()),
                Oss.getClientConfiguration()
        );

        PutObjectRequest putObjectRequest = new PutObjectRequest(
                bucket, objectKey, audioFileBean.getFileLocalPath()
        );

        // Each progress callback becomes a Double emission, which handleUploadResult turns into a
        // percentage.
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> reportUploadProgress(emitter, request, currentSize, totalSize));

        oss.putObject(putObjectRequest);
        oss.putObject(putObjectRequest);
        // The object key is emitted only after putObject returns without throwing. A throw skips
        // this and reaches handleUploadError instead.
        emitter.onNext(objectKey);
        emitter.onComplete();
    }

    /**
     * Reports the uploaded share as a fraction of the total, e.g. 512 of 2048 bytes gives 0.25.
     */
    public static void reportUploadProgress(ObservableEmitter<Object> emitter,
                                            PutObjectRequest request,
                                            long currentSize,
                                            long totalSize) {
        double progress = (double) currentSize / (double) totalSize;
        emitter.onNext(progress);
    }

    /**
     * Calls super first so the view is attached before any event subscription can deliver to it.
     */
    @Override
    public void attachView(PlayerContract.PlayerView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Registers the uploaded file with the server using its folder, title, size, duration, format,
     * sample rate and cloud URL; the cloud URL was set by handleUploadResult from the object key.
     * saveUploadedVoiceId stores the returned voice id and fetchShareUrl then uses it, so one
     * subscription covers both registration and link lookup. The progress dialog closes on either
     * outcome.
     */
    public void uploadToCloud(AudioFileBean audioFileBean) {

        final String extByPath = MediaInfoUtils.getFormat(audioFileBean.getFileLocalPath());
        addSubscribe(dataManager.voiceCloudAdd("1",
                audioFileBean.getFolderName(),
                audioFileBean.getTitle(),
                String.valueOf(audioFileBean.getFileSize()),
                String.valueOf(audioFileBean.getDuration()),
                extByPath,
                String.valueOf(MediaInfoUtils.getTrackSampleRate(audioFileBean.getFileLocalPath())),
                audioFileBean.getFileCloudUrl())
                .compose(RxTransformers.handleResult())
                .map(voiceCloudAddBean -> saveUploadedVoiceId(audioFileBean, voiceCloudAddBean))
                .flatMap(this::fetchShareUrl)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(view) {

                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        AudioUploadPresenter2.this.view.closeWheelProgressDialog();
                        AudioUploadPresenter2.this.view.showGetShareUrl(audioFileBean.getTitle(), getVoiceShareUrlBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioUploadPresenter2.this.view.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * Marks the local record as uploaded: the in-memory bean gets the server id and status 1, the
     * database row is updated by audio id, and a list refresh event is posted. Returns the voice
     * id so the chain can request its share link.
     */
    public static String saveUploadedVoiceId(AudioFileBean audioFileBean, VoiceCloudAddBean voiceCloudAddBean) throws Exception {
        audioFileBean.setServerFileId(voiceCloudAddBean.getVoice_id());
        DBAudioFileUtils.updataUploadSussess(
                audioFileBean.getAudioId(),
                voiceCloudAddBean.getVoice_id(),
                audioFileBean.getFileCloudUrl());
        audioFileBean.setUploadCloudStatus(1);
        String voiceId = voiceCloudAddBean.getVoice_id();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        return voiceId;
    }

    /**
     * Fetches the share link for a newly registered voice id, passing the reply through the same
     * result handling as the other server calls.
     */
    private ObservableSource<GetVoiceShareUrlBean> fetchShareUrl(String voiceId) throws Exception {
        return dataManager.getVoiceShareUrl(voiceId)
                .compose(RxTransformers.handleResult());
    }

    /**
     * Copies the local audio to MUSIC_DIR, then the folder name, then title.extension; e.g. folder
     * "Work", title "memo" and a source ending in .mp3 give Work/memo.mp3 under that directory.
     * Each path that returns normally emits one value and completes: -888008 when the source file
     * is missing, -888005 when the copy fails, otherwise 1 or the target path depending on action.
     */
    public static void copyToFolder(AudioFileBean audioFileBean, int action, ObservableEmitter<Object> emitter) throws Exception {
        String folderPath = AppConfig2.MUSIC_DIR + audioFileBean.getFolderName() + "/";
        // The folder is created before the source check, so it can exist even when nothing is
        // copied.
        FileUtils.createOrExistsDir(folderPath);
        if (!AudioFileChecker.exists(audioFileBean.getFileLocalPath())) {
            emitter.onNext(-888008);
            emitter.onComplete();
            return;
        }
        String fileExt = FileUtils.getFileExtension(audioFileBean.getFileLocalPath());
        String targetPath = folderPath + audioFileBean.getTitle() + "." + fileExt;
        // An existing file with the same name is deleted first, so a repeated save replaces it.
        if (FileUtils.isFileExists(targetPath)) {
            FileUtils.delete(targetPath);
        }
        boolean isCopySuc = FileUtils.copy(audioFileBean.getFileLocalPath(), targetPath);
        new StringBuilder().append("isCopySuc:").append(isCopySuc);
        if (!isCopySuc) {
            emitter.onNext(-888005);
            emitter.onComplete();
            return;
        }
        // action 0 reports success only, otherwise the copied path is passed on
        if (action == 0) {
            emitter.onNext(1);
        } else {
            emitter.onNext(targetPath);
        }
        emitter.onComplete();
    }

    /**
     * Shows a loading dialog that handleSaveResult or handleSaveError dismisses once the copy task
     * ends.
     */
    @Override
    public void saveToFolder(int action, AudioFileBean audioFileBean) {
        view.showLoadingDialog();
        addSubscribe(Observable.create(emitter -> copyToFolder(audioFileBean, action, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(result -> handleSaveResult(result),
                        throwable -> handleSaveError(throwable)));
    }

    /**
     * Fetches a share link for an already uploaded file. content goes where fetchShareUrl passes a
     * voice id, and title is used only when showing the link.
     */
    @Override
    public void getVoiceShareUrl(final String content, String title) {
        view.showLoadingDialog();
        addSubscribe(dataManager.getVoiceShareUrl(content)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(view) {

                    @Override
                    public void onNext(GetVoiceShareUrlBean getVoiceShareUrlBean) {
                        AudioUploadPresenter2.this.view.dismissLoadingDialog();
                        AudioUploadPresenter2.this.view.showGetShareUrl(title, getVoiceShareUrlBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioUploadPresenter2.this.view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Queues a background upload instead of uploading now. A queue row is stored with progress 0
     * of 1 and status -1, and its generated id is handed to UploadFileJob together with the audio
     * file.
     */
    @Override
    public void addToUploadQueue(AudioFileBean audioFileBean) {
        UploadQueneBean uploadQueneBean = new UploadQueneBean();
        uploadQueneBean.setRecordId(audioFileBean.getAudioId());
        uploadQueneBean.setCreateTime(System.currentTimeMillis());
        uploadQueneBean.setTitle(audioFileBean.getTitle());
        uploadQueneBean.setFileSize(audioFileBean.getFileSize());
        uploadQueneBean.setCurProgress(0L);
        uploadQueneBean.setTotalProgress(1L);
        uploadQueneBean.setStatus(-1);
        uploadQueneBean.setUserId(AppPreferences.getUserId());
        // The insert has to come before the job is created, because the job receives the id it
        // returns.
        long itemId = DBUploadQueneUtil.insert(uploadQueneBean);
        App.getJobManager().addJobInBackground(new UploadFileJob(1, itemId, audioFileBean));
        view.showToast(App.getContext().getResources().getString(R.string.toast_add_translist_up));
    }
}
