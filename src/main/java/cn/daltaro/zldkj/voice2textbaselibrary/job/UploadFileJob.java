/*
 * Uploads one audio file as a job on the app's job queue. onRun fetches temporary storage keys,
 * puts the local file into object storage, and then registers it with voiceCloudAdd. Only after
 * all three succeed does it write the cloud id to the audio row, set the queue row to 1 and post
 * list refresh events. Any throwable cancels the job at once, and onCancel sets the queue row to
 * 2.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.job;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import activity.EventBus;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataCloudFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

/**
 * One row of the upload (transfer) list, run on the app's job queue: STS credentials, the OSS put,
 * then voiceCloudAdd; the audio row is marked uploaded and the queue row done (status 1) or failed (2).
 */
public class UploadFileJob extends Job {

    private final long queueId;
    private final AudioFileBean audioFileBean;

    public UploadFileJob(int priority, long queueId, AudioFileBean audioFileBean) {
        // Jobs with the same groupBy run one after another, so uploads never overlap.
        super(new Params(priority).groupBy("upload"));
        this.queueId = queueId;
        this.audioFileBean = audioFileBean;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        DataManager api = DataManager.getInstance();
        // blockingFirst holds this worker thread and rethrows any error. That ends onRun, and the
        // job is then cancelled.
        GetStsAccountBean sts = api.getStsAccount().compose(RxTransformers.<GetStsAccountBean>handleResult()).blockingFirst();
        String path = audioFileBean.getFileLocalPath();
        // The two parts are joined as they are; no separator is inserted between file_dir and the
        // file name.
        String objectKey = sts.getFile_dir() + StringUtils.getFileName(path);
        OSSClient ossClient = new OSSClient(App.getContext(), sts.getEndpoint(),
                Oss.getOSSCredentialProvider(sts.getAccesskey(), sts.getAccesskeysecret(), sts.getSecuritytoken()), Oss.getClientConfiguration());
        // This synchronous putObject throws on failure, so voiceCloudAdd runs only once the object
        // is stored.
        ossClient.putObject(new PutObjectRequest(sts.getBucketname(), objectKey, path));
        // "1" is passed as type unchanged. voice_url gets the object key, not a full URL.
        VoiceCloudAddBean added = api.voiceCloudAdd("1", audioFileBean.getFolderName(), audioFileBean.getTitle(),
                String.valueOf(audioFileBean.getFileSize()), String.valueOf(audioFileBean.getDuration()),
                MediaInfoUtils.getFormat(path), String.valueOf(MediaInfoUtils.getTrackSampleRate(path)), objectKey)
                .compose(RxTransformers.<VoiceCloudAddBean>handleResult()).blockingFirst();
        // Local rows change only after the server has accepted the file; the audio row is updated
        // before the queue row.
        DBAudioFileUtils.updataUploadSussess(audioFileBean.getAudioId(), added.getVoice_id(), objectKey);
        DBUploadQueneUtil.updataStatus(queueId, 1);
        // Posted after the database writes, so list screens reload the updated rows.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        EventBus.getInstance().post(new UpdataCloudFileListEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Every cancel, including the one forced by shouldReRunOnThrowable, leaves the queue row
        // at 2.
        DBUploadQueneUtil.updataStatus(queueId, 2);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // There are no retries: the first throwable cancels the job, and a failed upload stays
        // failed until it is queued again.
        return RetryConstraint.CANCEL;
    }
}
