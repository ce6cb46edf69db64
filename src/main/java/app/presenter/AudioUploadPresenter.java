/*
 * Drives the audio upload screen: once a view is attached it listens on the event bus for audition
 * and list-refresh events and forwards each one to the view on the Android main thread.
 * checkUpload runs the static checkUploadAllowed inside an Observable while a non-cancelable
 * loading dialog is shown, then turns the single status bean it emits into a submit, a toast or a
 * message. addToUploadQueue stores one queue row per selected file and schedules an UploadFileJob
 * carrying that row's id. saveAudio copies the selected files that still exist into folders under
 * AppConfig2.MUSIC_DIR and reports back through onSaveDone.
 */
package app.presenter;

import app.media.AudioFileChecker;
import app.media.RxTransformers;
import app.prefs2.AppConfig2;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.CommomEmitterBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.AuditionDialogEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.job.UploadFileJob;

import com.blankj.utilcode.util.FileUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import base.BasePresenter;

import app.contract.AudioUploadContract;

public class AudioUploadPresenter extends BasePresenter<AudioUploadContract.View> implements AudioUploadContract.Presenter {

    @Override
    public void attachView(AudioUploadContract.View mRootView) {
        super.attachView(mRootView);
        // Subscribing happens only after super.attachView, so the handlers start only once a view
        // has been attached.
        subscribeEvents();
    }

    public void subscribeEvents() {
        // Both streams switch to the main thread before reaching the view. Each subscription goes
        // through addSubscription, so it is held together with the presenter's other
        // subscriptions.
        addSubscription(
            EventBus.getInstance().observe(AuditionDialogEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleAuditionEvent(event))
        );

        addSubscription(
            EventBus.getInstance().observe(UpdataAudioFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleAudioListUpdate(event))
        );
    }

    /**
     * 试听弹框事件处理
     */
    private void handleAuditionEvent(AuditionDialogEvent event) throws Exception {
        view.openAudition(event.getName(), event.getPath(), event.getOtherInfo(), event.getFrom());
    }

    /**
     * 文件列表刷新
     */
    private void handleAudioListUpdate(UpdataAudioFileListEvent event) throws Exception {
        view.refreshAudioList();
    }


    @Override
    public void checkUpload(List<AudioFileBean> listSelected) {
        // The dialog is closed in both onNext and onError, so the user cannot dismiss it while the
        // check runs.
        view.showLoadingDialogOfNoCancelable(); //显示耗时dialog框
        // Every path in checkUploadAllowed emits exactly one bean and then completes, so onNext
        // runs at most once per check.
        addSubscription(
            Observable.create((ObservableEmitter<CommomEmitterBean> emitter) -> checkUploadAllowed(listSelected, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<CommomEmitterBean>(view, "执行失败") {
                    @Override
                    public void onNext(CommomEmitterBean commomEmitterBean) {
                        // The dialog is closed before branching, so it is gone whichever status
                        // comes back.
                        view.dismissLoadingDialogOfNoCancelable(); //隐藏耗时dialog框

                        if (commomEmitterBean.getStatus() == 1) { //提交
                            view.onSelectDone(listSelected);
                        } else if (commomEmitterBean.getStatus() == -1) { //Toast提示不让上传
                            view.showToast(commomEmitterBean.getMsg());
                        } else if (commomEmitterBean.getStatus() == -2) {
                            view.showMessage(commomEmitterBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable(); //隐藏耗时dialog框
                    }
                })
        );
    }

    /**
     * 选中的音频判断是否可以上传到云端
     */
    public static void checkUploadAllowed(List<AudioFileBean> listSelected, ObservableEmitter<CommomEmitterBean> emitter) throws Exception {
        for (int i = 0; i < listSelected.size(); i++) {
            // The loop returns at the first file already in the queue, so only that file is named.
            // With [A, B] where only B is queued, the toast reads B's title.
            if (DBUploadQueneUtil.checkRepetitionSubmit(listSelected.get(i).getAudioId())) { //判断是否已经在上传列表
                CommomEmitterBean bean = new CommomEmitterBean(listSelected.get(i).getTitle() + " 音频已在传输列表中，无需重复提交", -1, null);
                emitter.onNext(bean);
                emitter.onComplete();
                return;
            }
        }

        for (int i = 0; i < listSelected.size(); i++) {
            // The missing-file check runs only after no selected file is found in the queue, so a
            // file that is both queued and missing is reported as queued.
            if (!AudioFileChecker.isFileExists(listSelected.get(i).getFileLocalPath())) { //判断音频文件是否丢失
                CommomEmitterBean bean = new CommomEmitterBean(listSelected.get(i).getTitle() + " 的音频丢失", -1, null);
                emitter.onNext(bean);
                emitter.onComplete();
                return;
            }
        }

        //统计上传文件总的大小
        long totalSize = AppPreferences.getNotUploadedFileSize(listSelected);

        //已经重复提交
        if (totalSize <= 0) {
            CommomEmitterBean bean = new CommomEmitterBean("选中音频都已上传，无需重复提交", -1, null);
            emitter.onNext(bean);
            emitter.onComplete();
            return;
        }

        //会员空间判断
        if (AppPreferences.isMember() && totalSize > AppPreferences.getSurplusMemory()) { //会员
            CommomEmitterBean bean = new CommomEmitterBean("云端存储空间不足", -1, null);
            emitter.onNext(bean);
            emitter.onComplete();
            return;
        }

        if (!AppPreferences.isMember() && totalSize > AppPreferences.getSurplusMemory()) { //普通用户
            CommomEmitterBean bean = new CommomEmitterBean(App.getContext().getResources().getString(R.string.dialog_content_vip_hit2), -2, null);
            emitter.onNext(bean);
            emitter.onComplete();
            return;
        }

        CommomEmitterBean bean = new CommomEmitterBean("成功", 1, null);
        emitter.onNext(bean);
        emitter.onComplete();
    }

    @Override
    public void addToUploadQueue(List<AudioFileBean> listSelected) {
        // Files are queued in list order with no further checks, and each one gets its own
        // database row and its own job.
        for (int i = 0; i < listSelected.size(); i++) {
            AudioFileBean audioFileBean = listSelected.get(i);

            UploadQueneBean uploadQueneBean = new UploadQueneBean();
            uploadQueneBean.setRecordId(audioFileBean.getAudioId()); //与录音文件表关联的id
            uploadQueneBean.setCreateTime(System.currentTimeMillis());
            uploadQueneBean.setTitle(audioFileBean.getTitle());
            uploadQueneBean.setFileSize(audioFileBean.getFileSize());

            //用于显示界面的进度
            uploadQueneBean.setCurProgress(0); //已上传多少
            uploadQueneBean.setTotalProgress(1); //上传总的
            uploadQueneBean.setStatus(-1); //待上传
            uploadQueneBean.setUserId(AppPreferences.getUserId()); //用户id

            // The row is inserted before the job is created so that the id returned by insert can
            // be given to the job.
            long queueId = DBUploadQueneUtil.insert(uploadQueneBean);

            //增加上传任务到任务队列中
            App.getJobManager().addJobInBackground(
                new UploadFileJob(i + 1, queueId, audioFileBean)
            );
        }

        // The toast is shown once, after every job has been added.
        view.showToast("已加入传输列表");
    }

    @Override
    public void saveAudio(List<AudioFileBean> listSelected) {
        view.showLoadingDialog();
        // As in checkUpload, the copy runs inside an Observable composed with
        // RxTransformers.applySchedulers, and the dialog is closed on both success and error.
        addSubscription(
            Observable.create((ObservableEmitter<Boolean> emitter) -> saveAudioFiles(listSelected, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Boolean>(view, "执行失败") {
                    @Override
                    public void onNext(Boolean result) {
                        view.dismissLoadingDialog();
                        view.onSaveDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                })
        );
    }

    public static void saveAudioFiles(List<AudioFileBean> listSelected, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < listSelected.size(); i++) {
            // Each file goes into a folder named after its folder name, for example MUSIC_DIR +
            // "Meeting" + "/". The folder is created first so that the copy has a target
            // directory.
            String folderPath = AppConfig2.MUSIC_DIR + listSelected.get(i).getFolderName() + "/";
            FileUtils.createOrExistsDir(folderPath);
            // Files whose local path no longer exists are skipped without notice, and the loop
            // moves on to the next file.
            if (AudioFileChecker.isFileExists(listSelected.get(i).getFileLocalPath())) {
                // The extension is everything from the last dot, so "/x/rec.mp3" gives ".mp3" and
                // "/x/rec.flac" gives ".flac". A path without a dot gives no extension.
                int dotIndex = listSelected.get(i).getFileLocalPath().lastIndexOf('.');
                String type = dotIndex >= 0 ? listSelected.get(i).getFileLocalPath().substring(dotIndex) : "";

                // The copy is named after the file's title plus the original extension, so "Notes"
                // from "/x/rec.mp3" becomes "Notes.mp3".
                FileUtils.copy(listSelected.get(i).getFileLocalPath(), folderPath + listSelected.get(i).getTitle() + type);
            }
        }

        // true is emitted after the loop even if some files were skipped, so onSaveDone runs
        // whenever no exception is thrown.
        emitter.onNext(true);
        emitter.onComplete();
    }
}
