/*
 * Wires a play-queue view to the app's audio actions and keeps it updated. Event-bus events are
 * forwarded to the view on the main thread. One recording can be uploaded to OSS with STS
 * credentials, registered with the server and turned into a share URL. The presenter also
 * validates and enqueues batch upload jobs, copies files into per-folder music directories, and
 * turns a pending temporary recording into a saved file. Background steps run inside
 * Observable.create emitters composed with RxTransformers, and every subscription goes through
 * addSubscribe. Dialogs are created once, kept in fields, and given fresh listeners each time they
 * are shown.
 */
package app.presenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;

import app.ffmpeg.AudioDecoder;
import app.dialog.BaseDialog;
import dialog.InputDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.contract.PlayQueueContract;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.prefs2.TmpRecordPrefs;
import app.config2.ErrorMessages;
import app.text.PresenterErrorObserver;
import event.AudioChangedEvent;
import event.PlayModesEvent;
import event.PlayQueueAudioEvent;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.CommomEmitterBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.CurPlayPosEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.FIleEditEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AddNewFolderEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.BottomPlaybarEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderUpdateEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.PlayerServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.job.UploadFileJob;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.xw.repo.XEditText;

import activity.EventBus;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.R;

import base.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Many contract methods here do upload, copy or conversion work rather than what their names say,
 * so read each body before calling it.
 */
public class AudioFilePresenter2 extends BasePresenter<PlayQueueContract.PlayQueueView> implements PlayQueueContract.PlayQueuePresenter {

    /**
     * Created on the first showStoragePermissionDialog call and reused afterwards. Each show
     * replaces its click listener so the listener targets the current view.
     */
    public ConfirmDialog storageDialog;

    /**
     * Built once, with the activity passed to the first showRenameFolderDialog call. Later calls
     * reuse it even when they pass a different activity.
     */
    public InputDialog renameFolderDialog; //重命名文件夹
    /**
     * Created on the first delete request, along with its right-button color mode, and reused
     * afterwards.
     */
    public BaseDialog deleteFolderDialog; //删除确认
    public BaseDialog permissionDialog; //权限对话框
    /**
     * Holds the watcher from the previous rename dialog so it can be removed before a new one is
     * added. Without that, watchers would stack on the shared edit text, each one bound to an
     * older list and item.
     */
    private TextWatcher renameFolderWatcher;

    @Override
    public void attachView(PlayQueueContract.PlayQueueView view) {
        // Every call adds a new set of event subscriptions, one per event type in subscribeEvents.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Checks TmpRecordPrefs for a pending temporary recording and saves it. An .mp3 is saved as it
     * is. A .wav recording is stored as PCM chunks, which are merged, converted and then saved.
     * Whatever happens, including nothing pending or a failed step, the emitter gets 1 and
     * completes, so the subscriber cannot tell success from failure. Only a thrown exception
     * reaches onError.
     */
    private void convertTempRecording(ObservableEmitter<Object> emitter) throws Exception {
        String tmpRecordFormat = (String) TmpRecordPrefs.getPref("tmp_record_format", "");
        // The -1000 default is negative, so a missing id fails the > 0 check and the method treats
        // the case as nothing pending.
        long tmpRecordId = (Long) TmpRecordPrefs.getPref("tmp_record_id", -1000L);
        if (tmpRecordId > 0 && !TextUtils.isEmpty(tmpRecordFormat)) {
            if (tmpRecordFormat.equals(".mp3")) {
                String tmpRecordPath = (String) TmpRecordPrefs.getPref("tmp_record_path", "");
                // saveRecordFile reads tmp_record_id from TmpRecordPrefs, so it must run before
                // clearTmpRecord; clearing first would lose the id and leave the record row
                // without its duration, title and size. A file it cannot read stays pending.
                if (saveRecordFile(tmpRecordPath)) {
                    TmpRecordPrefs.clearTmpRecord();
                }
            } else if (tmpRecordFormat.equals(".wav")) {
                // A null result (missing or empty directory) and an empty list (no .pcm files)
                // both skip the merge.
                List<String> mList = listPcmFiles(AppPathUtils.getTmpRecordDir()); //所有的PCM文件路径列表
                if (mList != null && mList.size() > 0) {
                    // listFiles gives no order, so sorting the paths as strings fixes the merge
                    // order by file name.
                    Collections.sort(mList);

                    //合并临时PCM文件为一个PCM文件
                    int tmpRecordSampleRate = (Integer) TmpRecordPrefs.getPref("tmp_record_samplerate", 16000);
                    int tmpRecordChannelNumber = (Integer) TmpRecordPrefs.getPref("tmp_record_channels", 1);
                    // The merged file goes into the temporary directory under a dot-prefixed name
                    // made from the current time. On success, deleteAllInDir removes it together
                    // with the chunks.
                    String recordPath = AppPathUtils.getTmpRecordDir() + "." + System.currentTimeMillis() + ".pcm";
                    // The WAV is written into the audio directory under a unique id.
                    // saveRecordFile takes the record's title from this file name.
                    String wavsavePath = AppPathUtils.getAudioDir() + AppLinks.generateUniqueId() + ".wav";
                    // Because of short-circuiting, the decoder runs only after a successful merge,
                    // and the save runs only when the decoder returns 0.
                    if (AudioFileChecker.mergeFiles(new File(recordPath), mList)
                            && AudioDecoder.execute(FFmpegArgs.rawPcmArgs(recordPath, wavsavePath, tmpRecordSampleRate, tmpRecordChannelNumber)) == 0
                            && saveRecordFile(wavsavePath)) {
                        //清空临时文件资源
                        FileUtils.deleteAllInDir(AppPathUtils.getTmpRecordDir());
                        // The prefs are cleared only after a successful merge, conversion and
                        // save. If one fails, the pending record stays in the prefs and the next
                        // call tries the conversion again.
                        TmpRecordPrefs.clearTmpRecord();
                    }
                }
            }
        }
        // Reached on every path that does not throw, including when no temporary record exists.
        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Opens the file with MediaPlayer to read its length, then fills in the database row whose id
     * is stored under tmp_record_id. That row gets the duration, the title, the byte size and the
     * path. The result is only meaningful while a temporary record is pending in the prefs.
     * prepare() is synchronous, so the method blocks; clearPlayQueue runs it off the main thread.
     */
    public final boolean saveRecordFile(String filePath) {
        // The title is the file name as StringUtils.getFileName returns it, so for a converted WAV
        // it is the generated unique id.
        String newFileTitle = StringUtils.getFileName(filePath); //文件标题

        MediaPlayer mediaPlayer = new MediaPlayer();
        // If the file can't be opened or prepared, the IOException gives false. No DB update or
        // list refresh happens then.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // getDuration is in milliseconds, and integer division drops the remainder. For
            // example, 65432 ms is stored as 65.
            int duration = mediaPlayer.getDuration() / 1000; //获取当前录音时长
            DBAudioFileUtils.complementFileInfoByRecordId((Long) TmpRecordPrefs.getPref("tmp_record_id", -1000L), duration,
                    newFileTitle, FileUtils.getLength(filePath), filePath);

            // The false flag reaches the view as the isRefreshFolder argument of
            // showUpdataAudioFileListEvent.
            EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
            return true;
        } catch (IOException e) {
            // 无法读取录音文件时不补全文件信息
            return false;
        } finally {
            // Runs on both the success path and the IOException path, so the native player is
            // always freed.
            mediaPlayer.release();
        }
    }

    /**
     * Returns the paths of regular files directly inside the directory whose path ends in ".pcm".
     * Subdirectories are not searched. The result is null when listFiles returns null or an empty
     * array. It is an empty list when files exist but none of them match.
     */
    public List<String> listPcmFiles(String pcmFilesPath) {
        File fileDir = new File(pcmFilesPath);
        File[] fileArr = fileDir.listFiles();
        if (fileArr != null && fileArr.length > 0) {
            List<String> pcmPaths = new ArrayList<>();
            for (int i = 0; i < fileArr.length; i++) {
                File file = fileArr[i];
                if (file.isFile()) {
                    // The last four characters of the full path are compared exactly, so a ".PCM"
                    // file does not match.
                    String suffix = file.getPath().substring(file.getPath().length() - 4);
                    if (suffix.equals(".pcm")) {
                        pcmPaths.add(file.getPath());
                    }
                }
            }
            return pcmPaths;
        }
        return null;
    }

    /**
     * Subscribes each event type to one handler. Every subscription switches to the Android main
     * thread before calling its handler, so the handlers can touch the view directly. Each call
     * adds new subscriptions, so calling this twice would deliver every event twice.
     */
    public void subscribeEvents() {
        // 订阅异常退出事件
        addSubscribe(EventBus.getInstance().observe(PlayerServiceAccidentKillEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onServiceKilled(event)));
        // 订阅底部播放栏事件
        addSubscribe(EventBus.getInstance().observe(BottomPlaybarEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onBottomPlaybar(event)));

        // 订阅新增文件夹事件
        addSubscribe(EventBus.getInstance().observe(AddNewFolderEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onAddNewFolder(event)));
        // 订阅文件列表更新事件
        addSubscribe(EventBus.getInstance().observe(UpdataAudioFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onAudioFileListUpdate(event)));
        // 订阅文件夹切换事件
        addSubscribe(EventBus.getInstance().observe(FolderSwitchEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onFolderSwitch(event)));
        // 订阅文件夹修改事件
        addSubscribe(EventBus.getInstance().observe(FolderUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onFolderUpdate(event)));
        // 订阅当前播放位置事件
        addSubscribe(EventBus.getInstance().observe(CurPlayPosEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onCurPlayPos(event)));

        // 订阅播放模式事件
        addSubscribe(EventBus.getInstance().observe(PlayModesEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onPlayModes(event)));
        // 订阅当前播放队列事件
        addSubscribe(EventBus.getInstance().observe(PlayQueueAudioEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onPlayQueueAudio(event)));
        // 订阅播放状态改变事件
        addSubscribe(EventBus.getInstance().observe(AudioChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onAudioChanged(event)));


        // 订阅文件编辑状态事件
        addSubscribe(EventBus.getInstance().observe(FIleEditEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onFileEdit(event)));
    }

    /**
     * 服务异常退出事件
     */
    private void onServiceKilled(PlayerServiceAccidentKillEvent event) throws Exception {
        // The event's contents are not read; the view is only asked to refresh.
        mView.showRefresh();
    }

    /**
     *  底部播放栏事件
     */
    private void onBottomPlaybar(BottomPlaybarEvent event) throws Exception {
        // The event's type value goes to showPlayQueueSize unchanged.
        mView.showPlayQueueSize(event.getType());
    }

    /**
     *  文件列表编辑状态
     */
    private void onFileEdit(FIleEditEvent event) throws Exception {
        // The edit flag is passed to showPlayingState.
        mView.showPlayingState(event.isEdit());
    }


    /**
     *  新增文件夹
     */
    private void onAddNewFolder(AddNewFolderEvent event) throws Exception {
        // The event's contents are not read; the view shows its empty-queue state.
        mView.showPlayQueueEmpty();
    }

    /**
     *  刷新文件列表
     */
    private void onAudioFileListUpdate(UpdataAudioFileListEvent event) throws Exception {
        // Forwards the refresh-folder flag, which is false when the event comes from
        // saveRecordFile or markUploadSuccess.
        mView.showUpdataAudioFileListEvent(event.isRefreshFolder());
    }


    /**
     * 切换文件夹
     */
    private void onFolderSwitch(FolderSwitchEvent event) throws Exception {
        // Passes both the id and the name of the selected folder.
        mView.showFolderSwitchEvent(event.getFolderId(),event.getFolderName());
    }

    /**
     * 文件夹更新
     */
    private void onFolderUpdate(FolderUpdateEvent event) throws Exception {
        // The type is one of the codes posted by the rename and delete dialogs: 0 to 6, depending
        // on whether the folder was the current folder, the save folder, or both.
        mView.showFolderUpdateEvent(event.getType());
    }

    /**
     * 当前播放位置事件
     */
    private void onCurPlayPos(CurPlayPosEvent event) throws Exception {
        // Forwards the position unchanged.
        mView.showPlayPosition(event.getPos());
    }

    /**
     * 切换播放模式事件
     */
    private void onPlayModes(PlayModesEvent event) throws Exception {
        // Forwards the mode and its value as a pair.
        mView.showPlayModes(event.getMode(), event.getValue());
    }

    /**
     * 播放列表
     */
    private void onPlayQueueAudio(PlayQueueAudioEvent event) throws Exception {
        // Hands the event's audio object to the view.
        mView.showPlayQueueAudio(event.getAudio());
    }

    /**
     * 播放状态
     */
    private void onAudioChanged(AudioChangedEvent event) throws Exception {
        // Forwards the new playback state.
        mView.showAudioChanged(event.getState());
    }

    /**
     * Starts an upload of one recording; nothing is played. The full path is: fetch an STS
     * account, then startUpload, uploadToOss, onUploadResult, uploadToCloud, markUploadSuccess,
     * requestShareUrl, and finally showGetShareUrl on the view. The wheel dialog opened here at 0
     * stays up through every step. It is closed by this observer on error, by onUploadResult or
     * onUploadError, or by the observer in uploadToCloud.
     */
    @Override
    public void playAudio(AudioFileBean audio) {
        mView.showWheelProgressDialog(0, "正在上传...");
        addSubscribe(mDataManager.getStsAccount().compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Runs after the base observer's own error handling; without it the progress wheel
                // would stay on screen.
                AudioFilePresenter2.this.mView.closeWheelProgressDialog();
            }

            @Override
            public void onNext(GetStsAccountBean stsAccount) {
                // Called on the observer's thread. startUpload then moves the actual transfer back
                // onto the applied schedulers.
                startUpload(stsAccount, audio);
            }
        }));
    }

    /**
     * Uploads the local file with a synchronous putObject. Progress callbacks emit Double
     * fractions, and after the upload the object key is emitted as a String. onUploadResult tells
     * the two apart by type.
     */
    private void uploadToOss(AudioFileBean audio, GetStsAccountBean oss, ObservableEmitter<Object> e) throws Exception {
        String filename=StringUtils.getFileName(audio.getFileLocalPath());

        // The object key is the server's file_dir joined directly to the file name with no
        // separator added, so file_dir has to end with one if a folder is wanted.
        String filePath = oss.getFile_dir() + filename;
        String endpoint = oss.getEndpoint();
        String securitytoken = oss.getSecuritytoken(); //STS 的token

        String accessKeyId = oss.getAccesskey(); //sts返回的accesskey
        String accessKeySecret = oss.getAccesskeysecret(); //sts返回的accesskeysecret

        // 使用STS的方式进行鉴权
        OSSClient client = new OSSClient(App.getContext().getApplicationContext(), endpoint, Oss.getOSSCredentialProvider(accessKeyId, accessKeySecret, securitytoken), Oss.getClientConfiguration());

        PutObjectRequest putObjectRequest = new PutObjectRequest(oss.getBucketname(), filePath, audio.getFileLocalPath());
        putObjectRequest.setProgressCallback((r, current, total) -> onUploadProgress(e, r, current, total));

        // Blocks until the upload finishes. A failed upload throws out of the emitter, which sends
        // the error to onUploadError.
        client.putObject(putObjectRequest);

        // Emitted only after putObject returns, so the key always comes after every progress
        // value.
        e.onNext(filePath);
        e.onComplete();
    }

    /**
     * Turns the byte counts into a fraction between 0 and 1 and pushes it into the same emitter as
     * the final key. For example, 2,500,000 of 10,000,000 bytes gives 0.25. If both counts are 0,
     * the quotient is NaN, and the int cast in onUploadResult turns that into 0.
     */
    private void onUploadProgress(ObservableEmitter<Object> e, PutObjectRequest r, long current, long total) {
        StringBuilder sb=new StringBuilder();
            sb.append("上传进度:");
            sb.append(" currentSize:");
            sb.append(current);
            sb.append("------totalSize:");
            sb.append(total);
        e.onNext((double) current / total);
    }

    /**
     * Sorts each emitted value by type. A String is the finished object key, a Double is progress,
     * and anything else is treated as an error. The progress dialog stays open after the String
     * because uploadToCloud closes it later.
     */
    private void onUploadResult(AudioFileBean audio, Object result) throws Exception {
        if (result instanceof String) {
            // The OSS object key is stored as the file's cloud URL. uploadToCloud then sends it to
            // the server.
            audio.setFileCloudUrl((String) result);
            uploadToCloud(audio);
        } else if (result instanceof Double) {
            // The fraction becomes a whole percent, rounded down: 0.257 becomes 25.7 and is shown
            // as 25.
            int per = (int) ((Double) result * 100);
            mView.showWheelProgressDialog(per, "正在上传...");
        } else {
            mView.closeWheelProgressDialog();
            // -999999 is handed to ErrorMessages as it stands.
            ErrorMessages.showErrorMessage(-999999);
        }

    }

    /**
     * The throwable is not inspected; every upload failure shows the same toast.
     */
    private void onUploadError(Throwable e) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    /**
     * Registers an uploaded file with the server, marks it uploaded, then fetches its share URL
     * and passes it to the view with the title. The folder name is passed in the username
     * position. Format and sample rate are read from the local file, so that file must still exist
     * at this point.
     */
    public void uploadToCloud(AudioFileBean audio) {
        final String fileCloudUrl = audio.getFileCloudUrl();
        String title = audio.getTitle();
        String username = audio.getFolderName();
        String filesize = String.valueOf(audio.getFileSize());
        String filetime = String.valueOf(audio.getDuration());
        String filetype = MediaInfoUtils.getFormat(audio.getFileLocalPath());
        String filesamplingrate = String.valueOf(MediaInfoUtils.getTrackSampleRate(audio.getFileLocalPath()));

        //将云端文件信息提交到服务器
        final AudioFileBean tempAudioFile = audio;
        // markUploadSuccess runs before the share URL is requested. The database therefore shows
        // the upload as done even when the share URL request fails afterwards.
        addSubscribe(mDataManager.voiceCloudAdd("1", username, title, filesize, filetime, filetype, filesamplingrate, fileCloudUrl)
                .compose(RxTransformers.handleResult()).map(voiceCloudAdd -> markUploadSuccess(tempAudioFile, voiceCloudAdd))
                .flatMap(voiceId -> requestShareUrl(voiceId)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(mView) {
                    @Override
                    public void onNext(GetVoiceShareUrlBean bean) {
                        // This is where the wheel dialog opened in playAudio is finally closed on
                        // success.
                        AudioFilePresenter2.this.mView.closeWheelProgressDialog();
                        AudioFilePresenter2.this.mView.showGetShareUrl(tempAudioFile.getTitle(), bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioFilePresenter2.this.mView.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * Stores the server's voice id on the bean and in the database, marks the bean uploaded
     * (status 1), and posts a list refresh. It returns the id so the chain in uploadToCloud can
     * flatMap it into requestShareUrl.
     */
    public static String markUploadSuccess(AudioFileBean file, VoiceCloudAddBean bean) throws Exception {
        file.setServerFileId(bean.getVoice_id());
        //数据库更新上传云端成功状态
        DBAudioFileUtils.updataUploadSussess(file.getAudioId(), bean.getVoice_id(), file.getFileCloudUrl());
        file.setUploadCloudStatus(1);
        final String voiceId = bean.getVoice_id();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        return voiceId;
    }

    /**
     * handleResult unwraps the share URL response before the bean reaches the observer in
     * uploadToCloud.
     */
    private ObservableSource<GetVoiceShareUrlBean> requestShareUrl(String voiceId) throws Exception {
        return mDataManager.getVoiceShareUrl(voiceId).compose(RxTransformers.handleResult());
    }

    /**
     * Despite its name, deletes nothing. It copies every listed file into its folder's music
     * directory through copyAudioFilesToFolders. That method always emits true, so onNext runs
     * whenever no exception is thrown, even if some copies were skipped.
     */
    @Override
    public void deleteAudioList(List<AudioFileBean> audioFileBeanList) {
        mView.showLoadingDialog();
        addSubscribe(Observable.<Boolean>create(e -> copyAudioFilesToFolders(audioFileBeanList, e)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Boolean>(mView, "执行失败") {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        AudioFilePresenter2.this.mView.dismissLoadingDialog();
                        AudioFilePresenter2.this.mView.showPlayButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioFilePresenter2.this.mView.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Runs validateUploadBatch in the background and acts on its status. With 1 the view gets the
     * list through showPlayQueue, -1 shows a toast, and -2 shows a message. The loading dialog
     * cannot be cancelled, so it stays until the check finishes.
     */
    @Override
    public void setPlayQueue(List<AudioFileBean> audioFileBeanList) {
        mView.showLoadingDialogOfNoCancelable();
        addSubscribe(Observable.<CommomEmitterBean>create(e -> validateUploadBatch(audioFileBeanList, e)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<CommomEmitterBean>(mView, "执行失败") {
                    @Override
                    public void onNext(CommomEmitterBean t) {
                        AudioFilePresenter2.this.mView.dismissLoadingDialogOfNoCancelable();
                        if (t.getStatus() == 1) {
                            AudioFilePresenter2.this.mView.showPlayQueue(audioFileBeanList);
                        } else if (t.getStatus() == -1) {
                            AudioFilePresenter2.this.mView.showToast(t.getMsg());
                        } else if (t.getStatus() == -2) {
                            AudioFilePresenter2.this.mView.showMessage(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioFilePresenter2.this.mView.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * Checks, in this order: whether any file is already in the upload queue, whether any local
     * file is missing, whether anything is left to upload, and whether there is enough cloud
     * space. The first failure emits one bean and returns, so later checks do not run. For
     * example, if the second of three files is already queued, the toast names that file and file
     * existence is never checked.
     */
    public static void validateUploadBatch(List<AudioFileBean> list, ObservableEmitter<CommomEmitterBean> e) throws Exception {
        //判断上传队列中是否已存在某个录音
        for (int i = 0; i < list.size(); i++) {
            boolean checkRepetitionSubmit = DBUploadQueneUtil.checkRepetitionSubmit(list.get(i).getAudioId());
            if (checkRepetitionSubmit) {
                e.onNext(new CommomEmitterBean(list.get(i).getTitle() + " 音频已在传输列表中，无需重复提交", -1, null));
                e.onComplete();
                return;
            }
        }

        //上传的文件不存在
        for (int i = 0; i < list.size(); i++) {
            boolean checkAudioFileExists = AudioFileChecker.isFileExist(list.get(i).getFileLocalPath());
            if (!checkAudioFileExists) {
                e.onNext(new CommomEmitterBean(list.get(i).getTitle() + " 的音频丢失", -1, null));
                e.onComplete();
                return;
            }
        }

        // A total of zero or less means every selected file is already uploaded.
        long notUploadedFileSize = AppPreferences.getNotUploadedFileSize(list);
        if (notUploadedFileSize <= 0) {
            e.onNext(new CommomEmitterBean("选中音频都已上传，无需重复提交", -1, null));
            e.onComplete();
            return;
        } else if (AppPreferences.isMember() && notUploadedFileSize > AppPreferences.getSurplusMemory()) {
            e.onNext(new CommomEmitterBean("云端存储空间不足", -1, null));
            e.onComplete();
            return;
        }

        //如果是普通用户则判断云端存储空间是否足够，不够返回-2
        if (!AppPreferences.isMember() && notUploadedFileSize > AppPreferences.getSurplusMemory()) {
            String message = App.getContext().getResources().getString(R.string.dialog_content_vip_hit2);
            e.onNext(new CommomEmitterBean(message, -2, null));
            e.onComplete();
            return;
        }

        //检测成功
        e.onNext(new CommomEmitterBean("成功", 1, null));
        e.onComplete();
    }

    @Override
    public void addToPlayQueueAt(int pos, AudioFileBean audio) {
        mView.showLoadingDialog();
        addSubscribe(Observable.create(e -> copyAudioFileToFolder(audio, pos, e)).compose(RxTransformers.applySchedulers()).subscribe(result -> handleSaveResult(result), error -> handleSaveError(error)));

    }

    private void handleSaveError(Throwable throwable) throws Exception {
        mView.dismissLoadingDialog();
        mView.showToast("执行失败");
    }

    /**
     * The export quota is used only on success, meaning an Integer 1 or a String path. Any other
     * Integer, such as -888005 after a failed copy or -888008 when the source is missing, goes to
     * ErrorMessages and uses no quota.
     */
    private void handleSaveResult(Object result) throws Exception {
        mView.dismissLoadingDialog();
        if (result instanceof Integer) {
            int status = (int) result;
            if (status == 1) {
                AppPreferences.consumeExportQuota();
                mView.showAudioTitle(null);
            } else {
                ErrorMessages.showErrorMessage(status);
            }
        } else if (result instanceof String) {
            AppPreferences.consumeExportQuota();
            mView.showAudioTitle((String) result);
        }
    }

    /**
     * The copy goes to MUSIC_DIR/<folder name>/<title> plus the source path's extension from its last
     * dot. For example, "/x/a.mp3" titled "Memo" in folder "Work" becomes MUSIC_DIR +
     * "Work/Memo.mp3". The second parameter decides what is emitted: 0 emits 1, any other value
     * emits the new path.
     */
    public static void copyAudioFileToFolder(AudioFileBean audio, int intShareToWhere, ObservableEmitter<Object> e)
            throws Exception {
        String newFileDir = AppConfig2.MUSIC_DIR + audio.getFolderName() + "/";
        // The result is not checked here. If the directory cannot be created, the copy below fails
        // and emits -888005.
        FileUtils.createOrExistsDir(newFileDir);
        if (AudioFileChecker.isFileExist(audio.getFileLocalPath())) {
            int dotIndex = audio.getFileLocalPath().lastIndexOf('.');
            // A path with no dot gets an empty suffix, so the copy is named by the title alone.
            String suffix = dotIndex >= 0 ? audio.getFileLocalPath().substring(dotIndex) : "";
            final String newFilePath = newFileDir + audio.getTitle() + suffix;
            boolean success = FileUtils.copy(audio.getFileLocalPath(), newFilePath);
            if (success) {
                if (intShareToWhere == 0) {
                    e.onNext(1);
                } else {
                    e.onNext(newFilePath);
                }
                e.onComplete();
            } else {
                e.onNext(-888005);
                e.onComplete();
            }
        } else {
            e.onNext(-888008);
            e.onComplete();
        }
    }

    /**
     * The list form of copyAudioFileToFolder, with the same folder/title/suffix naming. Missing
     * sources are skipped without notice, and copy results are ignored, so true is emitted even if
     * nothing was copied.
     */
    public static void copyAudioFilesToFolders(List<AudioFileBean> audiolist, ObservableEmitter<Boolean> e) throws Exception {
        for (int i = 0; i < audiolist.size(); i++) {
            String newFileDir = AppConfig2.MUSIC_DIR + audiolist.get(i).getFolderName() + "/";
            FileUtils.createOrExistsDir(newFileDir);
            if (AudioFileChecker.isFileExist(audiolist.get(i).getFileLocalPath())) {
                int dotIndex = audiolist.get(i).getFileLocalPath().lastIndexOf('.');
                String suffix = dotIndex >= 0 ? audiolist.get(i).getFileLocalPath().substring(dotIndex) : "";
                FileUtils.copy(audiolist.get(i).getFileLocalPath(), newFileDir + audiolist.get(i).getTitle() + suffix);
            }
        }
        e.onNext(true);
        e.onComplete();
    }

    @Override
    public void clearPlayQueue() {
        // Despite its name, converts any pending temporary recording through convertTempRecording
        // on background schedulers. Results and errors are both dropped.
        addSubscribe(Observable.create(e -> convertTempRecording(e)).compose(RxTransformers.applyBackgroundSchedulers())
                .subscribe(result -> ignoreResult(result), error -> ignoreError(error)));
    }

    /**
     * Passing an explicit error consumer keeps RxJava from routing an unhandled error to its
     * global plugin handler.
     */
    public static void ignoreError(Throwable e) throws Exception {
    }

    public static void ignoreResult(Object o) throws Exception {
    }

    @Override
    public void getVoiceShareUrl(String id, String title) {
        mView.showLoadingDialog();
        addSubscribe(mDataManager.getVoiceShareUrl(id).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetVoiceShareUrlBean>(mView) {
                    @Override
                    public void onNext(GetVoiceShareUrlBean bean) {
                        AudioFilePresenter2.this.mView.dismissLoadingDialog();
                        AudioFilePresenter2.this.mView.showGetShareUrl(title, bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AudioFilePresenter2.this.mView.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 显示重命名对话框
     */
    public void showRenameFolderDialog(final BaseActivity baseActivity, final List<AudioFileBean> audioFileBeanList, final AudioFileBean item) {
        // The dialog and its edit text are shared between calls, so each call below first resets
        // the watcher and the text.
        if (renameFolderDialog == null) {
            renameFolderDialog = new InputDialog(baseActivity, baseActivity.getResources().getString(R.string.dialog_title_rename), null, null);
        }

        final XEditText editText = renameFolderDialog.getEditText();
        if (renameFolderWatcher != null) {
            // Removing the old watcher before setText keeps the prefilled folder name from going
            // through a watcher tied to an earlier item.
            editText.removeTextChangedListener(renameFolderWatcher);
        }
        editText.setHint(baseActivity.getString(R.string.edit_hit_def));
        // The text is set before the new watcher is attached, so the prefill is not filtered. A
        // folder name with commas therefore appears unchanged until the user edits it.
        editText.setText(item.getFolderName());
        editText.addTextChangedListener(renameFolderWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Folder names may not contain commas. When one shows up, the commas are removed
                // and the cursor is moved to the new end.
                if (s.toString().contains(",")) {
                    String text = s.toString().replace(",", "");
                    // setText fires this watcher again. The second pass finds no comma and stops,
                    // so the recursion ends after one step. For example, "a,b" becomes "ab" with
                    // the cursor at 2.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        renameFolderDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                renameFolderDialog.dismissDialog();
            }

            @Override
            public void rightBtn() {
                final String newFileName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newFileName)) {
                    baseActivity.showToast(baseActivity.getString(R.string.toast_edit_empty));
                    return;
                }
                // The check runs after trimming, so 30 characters is allowed and 31 is rejected.
                if (newFileName.length() > 30) {
                    baseActivity.showToast("最大长度不超过30个字符");
                    return;
                }
                // Rejects the name if another folder in the given list, meaning one with a
                // different id, already has exactly this name. Entries with a null id are skipped.
                // If the edited item's own id is null, every entry is skipped and no duplicate is
                // found.
                for (int i = 0; i < audioFileBeanList.size(); i++) {
                    if (audioFileBeanList.get(i).getFolderId() == null || item.getFolderId() == null) {
                        continue;
                    }
                    if (!audioFileBeanList.get(i).getFolderId().equals(item.getFolderId()) && audioFileBeanList.get(i).getFolderName()
                            .equals(newFileName)) {
                        baseActivity.showToast(baseActivity.getString(R.string.toast_filename_repetition));
                        return;
                    }
                }

                // The dialog closes before the database write, so the toast below is the only
                // feedback after a valid name.
                renameFolderDialog.dismissDialog();
                DBFolderUtils.updataFolderNameByFolderId(newFileName, item.getFolderId());

                //将新的文件名称保存起来
                if ((AppPreferences.getCurrentFolderId() == item.getFolderId())
                        && AppPreferences.getSaveFolderId() == item.getFolderId()) {
                    CacheStore.put("save_folder_name", newFileName);
                    CacheStore.put("cur_folder_name", newFileName);
                    EventBus.getInstance().post(new FolderUpdateEvent(6));
                } else if (AppPreferences.getCurrentFolderId() == item.getFolderId()) {
                    CacheStore.put("cur_folder_name", newFileName);
                    EventBus.getInstance().post(new FolderUpdateEvent(4));
                } else if (AppPreferences.getSaveFolderId() == item.getFolderId()) {
                    CacheStore.put("save_folder_name", newFileName);
                    EventBus.getInstance().post(new FolderUpdateEvent(5));
                } else {
                    EventBus.getInstance().post(new FolderUpdateEvent(0));
                }
                baseActivity.showToast(baseActivity.getString(R.string.toast_updata));
            }
        });
        renameFolderDialog.showDialog();
    }

    /**
     * 显示删除文件夹对话框
     */
    public void showDeleteFolderDialog(final Context context, final AudioFileBean item) {
        if (deleteFolderDialog == null) {
            // The title and button labels are fixed when the dialog is first built. The listener
            // is replaced each call so it deletes the item passed to this call.
            deleteFolderDialog = new BaseDialog(context, "确认删除文件夹？", null, "删除");
            deleteFolderDialog.setRightButtonColorMode(1);
        }
        deleteFolderDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                deleteFolderDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                deleteFolderDialog.dismiss();
                // The database delete happens first. Then the event code reports the folder's
                // role: 3 for both current and save folder, 1 for current only, 2 for save only, 0
                // otherwise.
                DBFolderUtils.deleteFolderByFolderId(item.getFolderId());
                if ((AppPreferences.getCurrentFolderId() == item.getFolderId())
                        && AppPreferences.getSaveFolderId() == item.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(3));
                } else if (AppPreferences.getCurrentFolderId() == item.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(1));
                } else if (AppPreferences.getSaveFolderId() == item.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(2));
                } else {
                    EventBus.getInstance().post(new FolderUpdateEvent(0));
                }
            }
        });
        deleteFolderDialog.show();
    }

    /**
     * If permission is already granted, the view is checked straight away. Otherwise it stays
     * unchecked until requestWritePermission sees a grant.
     */
    public void onStorageClick(View view) {
        if (DialogHelper.isPermissionGranted()) {
            mView.setViewChecked(view, true);
        } else {
            showStoragePermissionDialog(view);
        }
    }

    /**
     * If write permission is missing and an earlier request was refused, the user is sent to the
     * refusal dialog from AppLinks and the method returns. In every other case a confirm dialog is
     * shown, and confirming requests the permission again.
     */
    public final void showStoragePermissionDialog(View view) {
        // The flag is set in requestWritePermission by both denial branches, and the cast expects
        // a Boolean to be stored.
        boolean isRefuseWritePermission = (Boolean) AppConfig2.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(mRxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        if (!mRxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (isRefuseWritePermission) {
                AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                return;
            }
        }

        if (storageDialog == null) {
            storageDialog = new ConfirmDialog(mView.getViewContext(), DialogHelper.getPermissionTips());
        }
        // Replaced on every call so the retry applies to the view passed this time, not the one
        // from the first show.
        storageDialog.setOnDialogClickListener(() -> onPermissionRetry(view));
        storageDialog.showDialog();
    }

    private void onPermissionRetry(View view) {
        requestWritePermission(view);
    }

    /**
     * Another entry point to the same request. Its right button dismisses the dialog, then calls
     * requestWritePermission for this view.
     */
    public void showPermissionDialog(View view) {
        if (permissionDialog == null) {
            permissionDialog = new BaseDialog(mView.getViewContext(), mView.getViewContext().getString(R.string.permission_write_and_read), "取消", "好的");
        }
        permissionDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                permissionDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                permissionDialog.dismiss();
                requestWritePermission(view);
            }
        });
        permissionDialog.show();
    }

    @Override
    public void appendAudioList(List<AudioFileBean> audioFileBeanList) {
        for (int i = 0; i < audioFileBeanList.size(); i++) {
            AudioFileBean Item = audioFileBeanList.get(i);
            UploadQueneBean dbUploadQueneBean = new UploadQueneBean();
            dbUploadQueneBean.setRecordId(Item.getAudioId());
            dbUploadQueneBean.setCreateTime(System.currentTimeMillis());
            dbUploadQueneBean.setTitle(Item.getTitle());
            dbUploadQueneBean.setFileSize(Item.getFileSize());
            dbUploadQueneBean.setCurProgress(0L);
            dbUploadQueneBean.setTotalProgress(1L);
            dbUploadQueneBean.setStatus(-1);
            dbUploadQueneBean.setUserId(AppPreferences.getUserId());
            // The insert comes before the job is created because the job needs the new row id.
            long id = DBUploadQueneUtil.insert(dbUploadQueneBean);
            App.getJobManager().addJobInBackground(new UploadFileJob(i + 1, id, Item));
        }
        mView.showToast("已加入传输列表");
    }

    /**
     * Runs uploadToOss on the applied schedulers. Every emitted value goes to onUploadResult for
     * this audio, and any failure goes to onUploadError.
     */
    public void startUpload(GetStsAccountBean stsAccount, AudioFileBean audio) {
        addSubscribe(Observable.create(e -> uploadToOss(audio, stsAccount, e)).compose(RxTransformers.applySchedulers())
                .subscribe(result -> onUploadResult(audio, result), error -> onUploadError(error)));
    }

    @Override
    public void removeFromPlayQueue(AudioFileBean audioFileBean) {

        UploadQueneBean dbUploadQueneBean = new UploadQueneBean();
        dbUploadQueneBean.setRecordId(audioFileBean.getAudioId());
        dbUploadQueneBean.setCreateTime(System.currentTimeMillis());
        dbUploadQueneBean.setTitle(audioFileBean.getTitle());
        dbUploadQueneBean.setFileSize(audioFileBean.getFileSize());
        dbUploadQueneBean.setCurProgress(0L);
        dbUploadQueneBean.setTotalProgress(1L);
        dbUploadQueneBean.setStatus(-1);
        dbUploadQueneBean.setUserId(AppPreferences.getUserId());
        long id = DBUploadQueneUtil.insert(dbUploadQueneBean);
        App.getJobManager().addJobInBackground(new UploadFileJob(1, id, audioFileBean));

        mView.showToast(App.getContext().getResources().getString(R.string.toast_add_translist_up));
    }

    /**
     * requestEach emits one Permission result for the single permission. A grant checks the view.
     * A denial that may be explained again only stores the refused flag. A permanent denial also
     * shows the refusal dialog. Both denials set the flag, so the next showStoragePermissionDialog
     * call without a grant goes straight to that refusal dialog. The observer is built with null
     * instead of a view.
     */
    public final void requestWritePermission(final View view) {
        addSubscribe(mRxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE").compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(null) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            AudioFilePresenter2.this.mView.setViewChecked(view, true);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        } else {
                            AppLinks.showPermissionDialog(AudioFilePresenter2.this.mView.getViewContext(), AudioFilePresenter2.this.mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
