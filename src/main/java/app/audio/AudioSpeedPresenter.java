/*
 * Changes the speed of an audio file with FFmpeg, files the result as a new local audio record,
 * and only starts recording once the RECORD_AUDIO permission is granted. saveSpeedAudio shows a
 * progress wheel and registers an FFmpeg statistics callback that turns elapsed time into a
 * percentage. It then runs saveSpeedChangedAudio inside an Observable, whose single result of 0 or
 * -1 reaches onSaveResult. For recording, checkAndStartRecording either starts at once or goes
 * through showRecordPermissionDialog and requestRecordPermission. Those two share the
 * rxPermissions instance built in attachView and a stored refusal flag.
 */
package app.audio;

import app.contract.AudioSpeedContract;
import app.media.AppLinks;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;
import activity.EventBus;
import cn.daltaro.zld.penney.voicetotext.R;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.ffmpeg.MediaProgress;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import base.BasePresenter;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;

import com.arthenica.mobileffmpeg.Config;

public class AudioSpeedPresenter extends BasePresenter<AudioSpeedContract.View> implements AudioSpeedContract.Presenter {
    /**
     * Built in attachView from the view's context; requestRecordPermission and
     * showRecordPermissionDialog both dereference it, so attachView must run before either.
     */
    public RxPermissions rxPermissions;
    /**
     * Created on first need by showRecordPermissionDialog and reused on later calls, with its
     * click listener set again each time it is shown.
     */
    public ConfirmDialog permissionDialog;

    /**
     * Used as the confirm dialog's click target, so confirming the dialog triggers the system
     * permission request.
     */
    private void requestRecordPermissionAgain() {
        requestRecordPermission();
    }

    private void onSpeedProgress(AudioFile audioFile, MediaProgress progress) {
        new StringBuilder().append(String.format("cur time: %d", progress.getTime())).append("total time: ").append(audioFile.getDuration());
        // Elapsed time over total duration, scaled to a whole percent; for example 15000 of 60000
        // gives 0.25, then 25. A zero duration makes the double division infinite or NaN, which
        // the int cast turns into Integer.MAX_VALUE or 0.
        int p = (int) ((double) progress.getTime() / audioFile.getDuration() * 100);
        mView.showWheelProgressDialog(p, "正在保存音频，请稍后...");
    }

    /**
     * Success needs both an FFmpeg exit code of 0 and an existing target file, and only then is a
     * database record inserted before 0 is emitted. Every other outcome emits -1, and exceptions
     * thrown by execute or the insert end the stream through onSaveError.
     */
    private void saveSpeedChangedAudio(String speed, String src, String target, String title, ObservableEmitter<Object> emitter) throws Exception {
        String[] cmd = FFmpegArgs.tempoArgs(speed, src, target);
        int rc = AudioDecoder.execute(cmd);
        if (rc == 0) {
            boolean isSuccess = AudioFileChecker.isFileExists(target);
            if (isSuccess) {
                insertSpeedAudioRecord(title, target);
                emitter.onNext(0);
                emitter.onComplete();
            } else {
                emitter.onNext(-1);
                emitter.onComplete();
            }
        } else {
            emitter.onNext(-1);
            emitter.onComplete();
        }
    }

    private void onSaveResult(Object obj) throws Exception {
        // The wheel is closed before the result is inspected, so it goes away for both 0 and -1; a
        // value that is not an Integer shows nothing further.
        mView.closeWheelProgressDialog();
        if (obj instanceof Integer) {
            if ((Integer) obj == 0) {
                mView.showToast("变速成功，已保存至文件列表");
                mView.showSpeedAudioSaved();
            } else {
                mView.showToast("保证失败");
            }
        }
    }

    private void onSaveError(Throwable t) throws Exception {
        mView.closeWheelProgressDialog();
        mView.showToast("执行失败");
    }

    @Override
    public void saveSpeedAudio(String speed, String title, String src, String target) {
        mView.showWheelProgressDialog(0, "正在保存音频，请稍后...");
        // The source's media info supplies the total duration that onSpeedProgress divides by, so
        // it is read before the callback is registered.
        AudioFile finalAudioFile = AudioDecoder.getMediaInfo(src);
        // Registered before the job is subscribed so that statistics arrive while the FFmpeg
        // command runs.
        Config.enableStatisticsCallback(
                progress -> onSpeedProgress(finalAudioFile, progress));
        addSubscribe(Observable.create(e -> saveSpeedChangedAudio(speed, src, target, title, e))
                .compose(RxTransformers.ioToMain())
                .subscribe(this::onSaveResult, this::onSaveError));
    }

    @Override
    public void checkAndStartRecording() {
        boolean isAlreadyGranted = DialogHelper.isRecordPermissionGranted();
        if (isAlreadyGranted) {
            mView.startRecord();
        } else {
            showRecordPermissionDialog();
        }
    }

    @Override
    public void attachView(AudioSpeedContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
    }
    public final void requestRecordPermission() {
        // requestEach emits one Permission result for the single permission requested here.
        addSubscribe(rxPermissions.requestEach(
                "android.permission.RECORD_AUDIO")
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Permission>(mView) {
                    @Override
                    public void onNext(Permission obj) {
                        if (obj.granted) {
                            mView.startRecord();
                        } else if (obj.shouldShowRequestPermissionRationale) {
                            mView.showRecordPermissionDenied();
                            AppConfig2.put("is_refuse_camera_permission", true);
                        } else {
                            // Oups permission denied
                            AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_record));
                            // The permission was denied with no rationale to show, so the settings
                            // dialog has just been opened; the refusal flag is stored the same
                            // way.
                            AppConfig2.put("is_refuse_camera_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showRecordPermissionDenied();
                    }
                }));
    }
    /**
     * Fills the record with the current user, the save folder, both timestamps set to now, size
     * and duration read from the new file, and zero or empty upload, transcript and switch fields,
     * then inserts it.
     */
    public final void insertSpeedAudioRecord(String title, String targetPath) {
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setFolderId(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderName(AppPreferences.getSaveFolderName());
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        audioFileBean.setTitle(title);
        audioFileBean.setFileSize(com.blankj.utilcode.util.FileUtils.getLength(targetPath));
        audioFileBean.setDuration(MediaInfoUtils.getDuration(targetPath));
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(targetPath));
        audioFileBean.setFileLocalPath(targetPath);
        audioFileBean.setUpdataStatus(0);
        audioFileBean.setContentText("");
        audioFileBean.setFileCloudUrl("");
        audioFileBean.setShowStatus(1);
        audioFileBean.setSwitchTextStatus(0);
        DBAudioFileUtils.insertFile(audioFileBean);
        // The event carries the save folder, the same folder the record is filed under.
        EventBus.getInstance().post(new FolderSwitchEvent(AppPreferences.getSaveFolderId(), AppPreferences.getSaveFolderName()));
    }
    public void showRecordPermissionDialog() {
        boolean isRefuseRecordPermission = (boolean) AppConfig2.get("is_refuse_camera_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        // The confirm dialog is shown when the permission is already granted or was never refused;
        // only a refused and still ungranted permission goes straight to the settings dialog. For
        // example, on first use the flag defaults to false, so the confirm dialog appears.
        if (rxPermissions.isGranted("android.permission.RECORD_AUDIO")
                || !isRefuseRecordPermission) {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(mView.getViewContext(), DialogHelper.getRecordPermissionContent());
            }
            permissionDialog.setOnDialogClickListener(this::requestRecordPermissionAgain);
            permissionDialog.show();
        } else {
            AppLinks.showPermissionDialog(mView.getViewContext(), mView.getViewContext().getResources().getString(R.string.permission_refuse_record));
        }
    }
}
