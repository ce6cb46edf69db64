/*
 * Imports an external audio file into app storage and the local database. importFile runs
 * importAudioFile on an Observable under a non-cancelable dialog. importAudioFile copies the file
 * under a generated name, builds a record from the source file's name, size and duration, inserts
 * it and emits true; a failed copy becomes an error instead. On success a list refresh event is
 * posted so the file list reloads.
 */
package app.presenter;

import io.reactivex.Observable;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.blankj.utilcode.util.FileUtils;

import activity.EventBus;

import contract.ImportFileContract;

import io.reactivex.ObservableEmitter;

import base.BasePresenter;

public class ImportFilePresenter extends BasePresenter<ImportFileContract.View> implements ImportFileContract.Presenter {

    /**
     * The stored name comes from AuthCode.encode of the id from AppLinks.generateUniqueId, plus
     * the extension taken from the source path, rather than from the original name.
     */
    public static void importAudioFile(String filePath, Long folderId, String folderName, ObservableEmitter emitter) throws Exception {
        String fileKey = AppLinks.generateUniqueId();
        String audioType = StringUtils.extractAudioExtension(filePath);
        final String destinationPath = AppPathUtils.getAudioDir()
                + AuthCode.encode(fileKey) + "." + audioType;
        boolean isCopySuccess = FileUtils.copy(filePath, destinationPath);

        if (isCopySuccess) {
            // Duration, title and size are all read from the source path, not from the copy.
            int duration = MediaInfoUtils.getDuration(filePath);
            AudioFileBean audioFile = new AudioFileBean();
            audioFile.setUserId(AppPreferences.getUserId());
            audioFile.setFolderId(folderId);
            audioFile.setFolderName(folderName);
            audioFile.setCreateTime(System.currentTimeMillis());
            audioFile.setModifiedTime(System.currentTimeMillis());
            audioFile.setTitle(StringUtils.removeExtension(StringUtils.getFileName(filePath)));
            audioFile.setFileSize(AudioFileChecker.getFileSize(filePath));
            audioFile.setDuration(duration);
            audioFile.setUploadCloudStatus(0);
            audioFile.setFileName(StringUtils.getFileName(destinationPath));
            audioFile.setFileLocalPath(destinationPath);
            audioFile.setUpdataStatus(0);
            audioFile.setContentText("");
            audioFile.setFileCloudUrl("");
            audioFile.setShowStatus(1);
            audioFile.setSwitchTextStatus(0);

            DBAudioFileUtils.insertFile(audioFile);
        } else {
            // Throwing here makes Observable.create deliver onError, so the observer closes the
            // dialog and no record is inserted.
            throw new Exception("Copy failed: " + destinationPath);
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * The observer is given a fallback message for errors. On success the dialog closes, the list
     * refresh event is posted and the view is told the import finished.
     */
    @Override
    public void importFile(final Long folderId, final String folderName, final String filePath) {
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(Observable
                .<Boolean>create(emitter ->
                        importAudioFile(filePath, folderId, folderName, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Boolean>(view, "执行失败") {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ImportFilePresenter.this.view.dismissLoadingDialogOfNoCancelable();
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        ImportFilePresenter.this.view.showToast("导入成功");
                        ImportFilePresenter.this.view.showImportFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ImportFilePresenter.this.view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }
}
