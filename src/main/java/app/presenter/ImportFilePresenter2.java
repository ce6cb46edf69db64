/*
 * Presenter for picking local audio files and importing them into a folder. Attaching a view
 * subscribes to the select and delete events, which add files to or remove them from the view's
 * selection. loadLocalAudioFiles scans the device and lists the files. importFiles copies the
 * chosen files and stores a database record for each copy. Each long-running step runs through
 * RxTransformers.applySchedulers, and the loading dialog is closed on both success and error.
 */
package app.presenter;

import io.reactivex.Observable;

import app.contract.ImportFileContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileLoader;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import base.BasePresenter;
import app.prefs.AppPreferences;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.ImpotFileSelecDelEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.ImpotFileSelecEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.blankj.utilcode.util.FileUtils;

import activity.EventBus;

import java.util.List;

import io.reactivex.ObservableEmitter;

public class ImportFilePresenter2 extends BasePresenter<ImportFileContract.View> implements ImportFileContract.Presenter {
    @Override
    public void attachView(ImportFileContract.View view) {
        super.attachView(view);
        // Subscriptions start only after super.attachView, so mView is set before any event
        // handler can use it.
        subscribeImportEvents();
    }

    public void subscribeImportEvents() {
        // observeOn delivers the events on the Android main thread, so the handlers may touch the
        // view.
        addSubscribe(EventBus.getInstance().observe(ImpotFileSelecDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleImportDelete));
        addSubscribe(EventBus.getInstance().observe(ImpotFileSelecEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleImportSelect));
    }

    private void handleImportDelete(ImpotFileSelecDelEvent event) throws Exception {
        // Both the position and the path are passed, leaving it to the view to decide which of
        // them identifies the entry.
        mView.removeSelectedFile(event.getPos(), event.getPath());
    }

    private void handleImportSelect(ImpotFileSelecEvent event) throws Exception {
        mView.addSelectedFile(event.getFileBean());
    }

    @Override
    public void loadLocalAudioFiles() {
        mView.showLoadingDialog();
        // The scan runs inside Observable.create, so an exception from the loader reaches onError
        // instead of crashing.
        Observable<List<LocalAudioFileBean>> observable = Observable.create(emitter -> emitLocalAudioFiles(emitter));
        addSubscribe(observable.compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(mView, "扫描手机内存音频失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<LocalAudioFileBean> list) {
                        mView.dismissLoadingDialog();
                        mView.showLocalAudioFiles(list);
                    }
                }));
    }

    @Override
    public void importFiles(List<LocalAudioFileBean> files, Long folderId, String folderName) {
        mView.showLoadingDialogOfNoCancelable();
        // The folder switch is posted before copying starts, so it goes out even if the import
        // later fails.
        EventBus.getInstance().post(new FolderSwitchEvent(folderId, folderName));
        // The non-cancelable dialog is used while files are being written.
        Observable<Integer> observable = Observable.create(emitter -> importAudioFiles(files, folderId, folderName, emitter));
        addSubscribe(observable.compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Integer>(mView, "执行失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Integer t) {
                        mView.dismissLoadingDialogOfNoCancelable();
                        mView.showToast("导入成功");
                        // A successful import refreshes the audio file list, switches to the tab
                        // at index 1 and shows the imported files.
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        EventBus.getInstance().post(new TabEvent(1));
                        mView.showImportFile();
                    }
                }));
    }

    private static void emitLocalAudioFiles(ObservableEmitter<List<LocalAudioFileBean>> emitter) throws Exception {
        // The loader's result is emitted once, followed by completion.
        emitter.onNext(AudioFileLoader.loadAllLocalFiles());
        emitter.onComplete();
    }

    // Copies each file into the app's audio folder and records it in the database
    private static void importAudioFiles(List<LocalAudioFileBean> files, Long folderId, String folderName, ObservableEmitter<Integer> emitter) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            LocalAudioFileBean localFile = files.get(i);
            // Each copy gets a fresh id passed through AuthCode.encode plus the source extension.
            // For an "mp3" source the target is the audio directory, the encoded id and ".mp3".
            String localPath = AppLinks.generateUniqueId();
            String ext = StringUtils.extractAudioExtension(localFile.getPath());
            String targetPath = AppPathUtils.getAudioFileDir() + AuthCode.encode(localPath) + "." + ext;

            // A record is inserted only when the copy succeeds. Files whose copy fails are
            // skipped, and the loop goes on to the next file.
            if (FileUtils.copy(localFile.getPath(), targetPath)) {
                AudioFileBean audioFile = new AudioFileBean();
                audioFile.setUserId(AppPreferences.getUserId());
                audioFile.setFolderId(folderId);
                audioFile.setFolderName(folderName);
                // currentTimeMillis is called separately for the two timestamps, so they can
                // differ by a few milliseconds.
                audioFile.setCreateTime(System.currentTimeMillis());
                audioFile.setModifiedTime(System.currentTimeMillis());
                audioFile.setTitle(StringUtils.removeExtension(localFile.getName()));
                audioFile.setFileSize(localFile.getSize());
                // The duration is read from the copied file, not from the source.
                audioFile.setDuration(MediaInfoUtils.getDuration(targetPath));
                audioFile.setUploadCloudStatus(0);
                audioFile.setFileName(StringUtils.getFileName(targetPath));
                audioFile.setFileLocalPath(targetPath);
                audioFile.setUpdataStatus(0);
                audioFile.setContentText("");
                audioFile.setFileCloudUrl("");
                audioFile.setShowStatus(1);
                audioFile.setSwitchTextStatus(0);

                DBAudioFileUtils.insertFile(audioFile);
            }
        }
        // A single 1 is emitted after the whole list has been processed, whatever number of files
        // were copied.
        emitter.onNext(1);
        emitter.onComplete();
    }
}
