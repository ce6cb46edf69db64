/*
 * Imports an audio file chosen by the user. checkPermission copies the file into the app's audio
 * directory off the main thread, records it in the audio database and reports success or failure
 * to the view. The loading dialog opens before the work starts and is dismissed on both the
 * success and error paths. requestWriteReadPermission is a separate flow: it asks for write and
 * read storage access together and tells the view the combined outcome.
 */
package app.presenter2;

import io.reactivex.Observable;

import android.Manifest;
import android.view.View;

import base.BasePresenter;
import app.contract.PermissionContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.MediaDurationUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import cn.daltaro.zld.penney.voicetotext.R;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.blankj.utilcode.util.FileUtils;

import com.tbruyelle.rxpermissions2.Permission;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.ObservableEmitter;

/**
 * 导入 Presenter
 */
public class ImportPresenter extends BasePresenter<PermissionContract.PermissionView> implements PermissionContract.PermissionPresenter {

    @Override
    public void checkPermission(String path) {
        // Carries the insert result from the worker to onImportSuccess. It is set before the
        // emitter sends its value.
        final AtomicReference<Long> timeRef = new AtomicReference<>();
        view.showLoadingDialog();
        // Observable.create sends anything thrown by importFileToDatabase, such as a failing
        // insert, to onImportError. The user then sees "执行失败" for those failures as well as for a
        // failed copy.
        addDisposable(Observable.create(emitter -> importFileToDatabase(path, timeRef, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(dates -> onImportSuccess(timeRef, dates),
                        error -> onImportError(error)));
    }

    public static void importFileToDatabase(String path, final AtomicReference<Long> timeRef, ObservableEmitter<Object> emitter) throws Exception {
        // The copy gets a fresh name built from an encoded unique id, keeping the source's audio
        // extension, so importing the same file twice yields two separate copies.
        final String newFilePath = AppPathUtils.getAudioDir() + "." + AuthCode.encode(AppLinks.generateUniqueId()) + "." + StringUtils.extractAudioExtension(path);
        // Metadata is saved only when FileUtils.copy returns true. Otherwise the emitter reports an error,
        // so the caller shows "执行失败".
        if (FileUtils.copy(path, newFilePath)) {
            // Duration and size are read from the source path, which holds the same bytes as the
            // copy once the copy has succeeded.
            int duration = MediaDurationUtils.getDurationSeconds(path);
            AudioFileBean bean = new AudioFileBean();
            bean.setUserId(AppPreferences.getUserId());
            bean.setCreateTime(System.currentTimeMillis());
            bean.setModifiedTime(System.currentTimeMillis());
            bean.setTitle(StringUtils.removeExtension(StringUtils.getFileName(path)));
            bean.setFileSize(AudioFileChecker.getFileSize(path));
            bean.setDuration(duration);
            // The file is filed under whatever folder is current in preferences at import time.
            bean.setFolderName(AppPreferences.getCurrentFolderName());
            bean.setFolderId(AppPreferences.getCurrentFolderId());
            bean.setUploadCloudStatus(0);
            bean.setShowStatus(1);
            bean.setFileName(StringUtils.getFileName(newFilePath));
            bean.setFileLocalPath(newFilePath);
            timeRef.set(DBAudioFileUtils.insertFile(bean));
        } else {
            emitter.onError(new Exception("File copy failed"));
            return;
        }
        // Only one value, 1, is emitted; onImportSuccess ignores it and reads timeRef instead.
        emitter.onNext(1);
        emitter.onComplete();
    }

    private void onImportSuccess(AtomicReference<Long> timeRef, Object dates) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("导入成功");
        // Passes the value returned by DBAudioFileUtils.insertFile to showWaitTime. It has been
        // stored by this point because success is only emitted after timeRef.set.
        view.showWaitTime(timeRef.get());
    }

    private void onImportError(Throwable t) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    public void requestWriteReadPermission(View v) {
        // requestEachCombined yields one Permission for both entries. It is granted only when both
        // are granted, and its rationale flag is set when at least one refusal may still be asked
        // again.
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // b: 已授权；c: 被拒绝但仍可再次询问
                        if (permission.granted) {
                            view.showRegisteWriteAndReadPermissionSuccess(v);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            view.showRegisteWriteAndReadPermissionErro(v);
                        } else {
                            //手动提示用户需要开启权限
                            AppLinks.showPermissionDialog(view.getViewContext(),view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base handling, the view is told the request failed, the same
                        // outcome as a refusal that may be asked again.
                        super.onError(t);
                        view.showRegisteWriteAndReadPermissionErro(v);
                    }
                }));
    }
}
