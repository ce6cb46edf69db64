/*
 * Loads lists of local audio files for the view and imports a chosen file into the app's own
 * storage and database. Each action wraps its blocking work in Observable.create, applies
 * RxTransformers.applySchedulers, subscribes a PresenterErrorObserver bound to mView, and
 * registers the result with addSubscribe. The static helpers do the work, and each one emits a
 * single value and then completes, so any exception they throw ends in the observer's onError. The
 * list loaders end in showAudioList. A successful import ends in a toast, a list-refresh event and
 * showImportFile.
 */
package app.presenter;

import io.reactivex.Observable;

import android.content.Context;

import base.BasePresenter;
import app.contract.AudioScanContract;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileLoader;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AudioImportPresenter extends BasePresenter<AudioScanContract.AudioScanView> implements AudioScanContract.AudioScanPresenter {

    /**
     * This onError prints the failure and then calls super so the base observer reports it to the
     * view.
     */
    public void fetchFilteredAudioFiles(Context context, boolean filterMode, List<String> paths) {
        // Passes filterMode and paths straight to AudioFileLoader.loadLocalFiles and shows no
        // loading dialog, unlike scanLocalAudio.
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<LocalAudioFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalAudioFileBean>> emitter) throws Exception {
                List<LocalAudioFileBean> localAudioFileBeanList = AudioFileLoader.loadLocalFiles(context, filterMode, paths);
                emitter.onNext(localAudioFileBeanList);
                emitter.onComplete();
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(mView) {
                    @Override
                    public void onNext(List<LocalAudioFileBean> s) {
                        mView.showAudioList(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        super.onError(e);
                    }
                }));
    }
    @Override
    public void scanLocalAudio(){
        // The dialog is dismissed in both onNext and onError, so every outcome closes it.
        mView.showLoadingDialog();

        addSubscribe(Observable.<List<LocalAudioFileBean>>create(emitter -> scanDeviceAudioFiles(emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(mView,"扫描手机内存音频失败") {
                    @Override
                    public void onNext(List<LocalAudioFileBean> s) {
                        mView.dismissLoadingDialog();

                        mView.showAudioList(s);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs the base observer's error handling first, and only
                        // then is the dialog closed.
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Scans without any filter through loadAllLocalFiles and emits the whole list at once.
     */
    public static void scanDeviceAudioFiles(ObservableEmitter<List<LocalAudioFileBean>> emitter) throws Exception {
        List<LocalAudioFileBean> localAudioFileBeanList = AudioFileLoader.loadAllLocalFiles();
        emitter.onNext(localAudioFileBeanList);
        emitter.onComplete();
    }
    @Override
    public void importAudio(Long folderId, String folderName, LocalAudioFileBean selectDataBean) {
        mView.showLoadingDialogOfNoCancelable();

        // 文件夹选择通知事件 (修改导入文件夹)
        EventBus.getInstance().post(new FolderSwitchEvent(folderId, folderName));

        // The folder switch event above is posted before the import runs, so it fires even when
        // the copy fails.
        addSubscribe(Observable.<Boolean>create(emitter -> importAudioFile(selectDataBean, folderId, folderName, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new PresenterErrorObserver<Boolean>(mView) {
                            @Override
                            public void onNext(Boolean s) {
                                mView.dismissLoadingDialogOfNoCancelable();
                                // false means the copy failed and no record was written, while
                                // true comes only after the database insert.
                                if (s) {
                                    mView.showToast("导入成功");
                                    // 更多页面数据刷新通知
                                    EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                                    mView.showImportFile();
                                } else {
                                    mView.showToast("执行失败");
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissLoadingDialogOfNoCancelable();
                            }
                        }));
    }

    /**
     * Copies the source file into the app's audio directory under a new name, then records it in
     * the database. The new name is the encoded unique id plus the source's extension. For
     * /sdcard/a.mp3, getFileExtension gives mp3, so the copy path is the audio directory, then the
     * encoded id, then .mp3.
     */
    public static void importAudioFile( LocalAudioFileBean selectDataBean, Long folderId, String folderName,ObservableEmitter<Boolean> emitter) throws Exception {
        String fileCloudUrl = AppLinks.generateUniqueId();
        String fileType = FileUtils.getFileExtension(selectDataBean.getPath());
        String localPath = AppPathUtils.getAudioDir() + AuthCode.encode(fileCloudUrl) + "." + fileType;
        // If the copy fails, it emits false and returns, so no database row points at a missing
        // file.
        boolean isExist = FileUtils.copy(selectDataBean.getPath(), localPath);
        if (!isExist) {
            emitter.onNext(false);
            emitter.onComplete();
            return;
        }

        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setUserId(AppPreferences.getUserId());
        audioFileBean.setFolderId(folderId);
        audioFileBean.setFolderName(folderName);
        audioFileBean.setCreateTime(System.currentTimeMillis());
        audioFileBean.setModifiedTime(System.currentTimeMillis());
        // The title drops the source name's extension, while fileName comes from the copied path,
        // so the two differ.
        audioFileBean.setTitle(StringUtils.removeExtension(selectDataBean.getName()));
        // The size is taken from the source bean, but the duration is read from the copied file at
        // localPath.
        audioFileBean.setFileSize(selectDataBean.getSize());
        audioFileBean.setDuration(MediaInfoUtils.getDuration(localPath));
        audioFileBean.setUploadCloudStatus(0);
        audioFileBean.setFileName(StringUtils.getFileName(localPath));
        audioFileBean.setFileLocalPath(localPath);
        audioFileBean.setUpdataStatus(0);
        audioFileBean.setContentText("");
        audioFileBean.setFileCloudUrl("");
        audioFileBean.setShowStatus(1);
        audioFileBean.setSwitchTextStatus(0);
        // If the insert throws, the exception reaches onError and true is never emitted.
        DBAudioFileUtils.insertFile(audioFileBean);

        emitter.onNext(true);
        emitter.onComplete();
    }

    public void loadStorageCardAudioFiles() {
        // Builds the list from stored database records rather than by scanning storage, and shows
        // no loading dialog.
        addSubscribe(Observable.<List<LocalAudioFileBean>>create(emitter -> queryAudioFilesFromDb(emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new PresenterErrorObserver<List<LocalAudioFileBean>>(mView, "手机存储卡上音频获取失败") {
                            @Override
                            public void onNext(List<LocalAudioFileBean> s) {
                                mView.showAudioList(s);
                            }
                        }));
    }

    public static void queryAudioFilesFromDb(ObservableEmitter<List<LocalAudioFileBean>> emitter) throws Exception {
        List<AudioFileBean> dbAudioFileBeanList = DBAudioFileUtils.queryByUserId();
        List<LocalAudioFileBean> localAudioFileBeanList = new ArrayList<>();
        for (AudioFileBean dbAudio : dbAudioFileBeanList) {

            // Only the name, duration, path and size are set here.
            LocalAudioFileBean selectDataBean = new LocalAudioFileBean();
            selectDataBean.setName(dbAudio.getTitle());
            // stored duration is in seconds, the list expects milliseconds
            selectDataBean.setDuration(dbAudio.getDuration() * 1000);
            selectDataBean.setPath(dbAudio.getFileLocalPath());
            selectDataBean.setSize(dbAudio.getFileSize());
            localAudioFileBeanList.add(selectDataBean);
        }
        // An empty query result still emits an empty list, and the view shows it.
        emitter.onNext(localAudioFileBeanList);
        emitter.onComplete();
    }
}
