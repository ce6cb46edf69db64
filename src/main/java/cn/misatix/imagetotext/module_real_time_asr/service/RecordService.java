/*
 * Runs audio recording as a started service driven by command intents: the first play/pause
 * command starts the recorder, later ones toggle pause and resume, and the stop commands either
 * save or discard the recording. Results leave only as EventBus posts: op codes, timer ticks,
 * volume, throttled FFT frames and raw audio chunks. A one-second Timer counts ticks and saves on
 * its own once the limit is reached. Saving happens in two phases: saveDispose stops the recorder,
 * and the recorder's FINISH callback then completes the database row and calls clear(). Discarding
 * deletes the file and row in the background and clears at once.
 */
package cn.misatix.imagetotext.module_real_time_asr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import activity.EventBus;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AsrAvailability;
import app.media.MediaInfoUtils;
import app.prefs2.AppConfig2;
import app.prefs.AppPreferences;
import app.prefs2.TmpRecordPrefs;
import app.task.TaskRunner;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.RecordServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ToastEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.ClearEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordOpEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordRealDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.StartMyAuidoActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.TimerEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.VolumeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RecordActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.util.Timer;
import java.util.TimerTask;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

public class RecordService extends Service {

    public static final String RECORD_CMDNAME = "record_cmdname";//点击录音界面的几种状态的控制
    public static final String CMDNAME_PLAY_OR_PASUE = "record_play_or_pasue";//开始录音或者暂停继续录音
    public static final String CMDNAME_STOP_AND_SAVE = "record_stopandsave";//录音结束后保存文件
    public static final String CMDNAME_STOP_AND_CANSEL = "record_stopandcansel";//录音结束后取消保存文件
    public static final String CMDNAME_SET_RECORD_MAXTIME = "cmdname_set_record_maxtime";//设置录音的最大时长,

    public static final String SAVE_RECORDID = "save_recordid";//当录音结束存储文件的时候，存在数据库中的文件id
    public static final String RECORD_MAXTIME = "record_maxtime";//设置录音最大时长的时候传入

    private final int NOTIFICATION_ID = 1;
    private final String channelId = "111";
    private NotificationManagerCompat mNotificationManager;


    /**
     * Database row id of the current recording; it stays null until a stop command or the
     * time-limit save sets it, and clear() does not reset it.
     */
    private Long recordId;
    private boolean isStartPlay = false;//是否已经开始录音
    private boolean isRecording = false;//(是否正在录音)
    /**
     * False from recordStart until clear(); onDestroy reads it to decide whether the stop was
     * unexpected.
     */
    private boolean isSaveRecord = true;//当前录音是否已经被保存了

    //录音结束的方式，用于控制转码之后的手动回调控制
    private int recordStateFinishFromType = FINISH_FROM_IDLE;
    /**
     * Only FINISH_FROM_SAVE makes the FINISH callback complete the database row; with DELETE or
     * IDLE that callback does nothing.
     */
    public static final int FINISH_FROM_IDLE = 0;
    public static final int FINISH_FROM_DELETE = 1;
    public static final int FINISH_FROM_SAVE = 2;

    /**
     * Wall-clock time of the last FFT post; together with mSpaceTime it limits FFT posts to one
     * per 80 ms.
     */
    private long mRecordPrePushDataTime = 0;
    private int mSpaceTime = 80;

    //定时器的作用
    private Timer timer;
    private TimerTask timerTask;
    private long maxRecordTime = 264000L;
    /**
     * tempTimeMillis holds the milliseconds recorded in earlier runs, and startTime is the
     * elapsedRealtime at which the current run began.
     */
    private long tempTimeMillis = 0, startTime = 0, pauseTime = 0;
    private int seconds = 0;

    //当前录音的文件名
    private String voiceFileName;
    private String voiceFolderPath;
    private String currRecoderPath;//当前录音的文件名路径

    private static final String TAG = "打印--Service";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private Notification buildNotification() {
        Intent backHomeIntent = new Intent(RecordService.this, RecordActivity.class);
        // Tapping the notification opens RecordActivity; FLAG_UPDATE_CURRENT reuses the pending
        // intent for request code 0 and refreshes its extras.
        PendingIntent intent = PendingIntent.getActivity(this, 0, backHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews mRemoteViews = new RemoteViews(App.getInstance().getPackageName(), R.layout.layout_remote_views);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.notify_icon_record)
                .setContentIntent(intent)
                .setCustomContentView(mRemoteViews);

        if (AsrAvailability.isNotificationOngoingDisabled()) {
            notification.setOngoing(false);
        }

        if (AsrAvailability.isOreoOrLater()) {
            // recordResume posts this notification again under the same id, so only the first post
            // alerts.
            notification.setOnlyAlertOnce(true);
        }
        return notification.build();
    }


    private void pauseTimer() {
        // Adds the length of the run that just ended to the total, for example a start at 10000 ms
        // and a pause at 12300 ms adds 2300. seconds is kept, so ticks go on counting from where
        // they stopped.
        pauseTime = SystemClock.elapsedRealtime();
        tempTimeMillis = tempTimeMillis + (pauseTime - startTime);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The value is posted before the increment, so the first tick of a recording posts
                // 0.
                EventBus.getInstance().post(new TimerEvent(seconds++));
                // seconds counts one tick per timer period, and the recording is saved
                // automatically once it reaches maxRecordTime. This runs on the Timer thread, so
                // saveDispose is handed to the main thread, where pause and resume also run.
                if (seconds >= maxRecordTime) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // saveDispose clears isStartPlay, so any later tick queued before the
                        // timer is cancelled does nothing here.
                        if (isStartPlay) {
                            // No stop command came, so the row is the one the screen stored for
                            // this recording.
                            recordId = (Long) TmpRecordPrefs.getPref("tmp_record_id", -1000L);
                            saveDispose();
                        }
                    });
                }
            }
        };
        startTime = SystemClock.elapsedRealtime();
        // The first tick waits for the time left to the next whole second of the time already
        // recorded, then ticks every 1000 ms. For example, with 2300 ms recorded before a pause,
        // the first tick after resuming comes 700 ms later.
        timer.schedule(timerTask, (1000 - tempTimeMillis % 1000) % 1000, 1 * 1000);
    }

    private void clearTimer() {
        // Resets the tick count and the time counters so the next recording starts its timer from
        // zero.
        seconds = 0;
        tempTimeMillis = 0L;
        startTime = 0l;
        pauseTime = 0l;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = NotificationManagerCompat.from(this);
        createNotificationChannel();
        initFolder();
    }

    public void initFolder() {
        voiceFolderPath = AppPathUtils.getVoiceFolderPath();
    }

    /**
     * 创建通知channel
     */
    private void createNotificationChannel() {
        if (AsrAvailability.isOreoOrLater()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications on Oreo and later need this channel to exist before startForeground
            // posts to channelId; low importance shows the notification without sound.
            NotificationChannel channel = new NotificationChannel(channelId, "录音转文字专家", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // The kill event is posted unless the service has stopped recording and the recording is
        // saved or given up.
        boolean okSave = !isRecording && isSaveRecord;
        if (!okSave) {
            EventBus.getInstance().post(new RecordServiceAccidentKillEvent());
        }
        // Stops the Timer thread so no ticks are posted after the service is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The command name decides the action; when the intent is null, nothing is done.
            String cmdName = intent.getStringExtra(RECORD_CMDNAME);
            if (cmdName.equals(CMDNAME_PLAY_OR_PASUE)) {
                if (!isStartPlay) {//第一次录音
                    isStartPlay = true;
                    recordStart();
                } else {
                    // After the first start, each play/pause command flips between pause and
                    // resume based on isRecording.
                    if (isRecording) {
                        recordPause();
                    } else {
                        recordResume();
                    }
                }
            } else if (cmdName.equals(CMDNAME_STOP_AND_SAVE)) {//存储录音
                // -100L is used as the id when the caller passes no SAVE_RECORDID.
                recordId = intent.getLongExtra(SAVE_RECORDID, -100L);
                saveDispose();
            } else if (cmdName.equals(CMDNAME_STOP_AND_CANSEL)) {//取消存储录音
                recordId = intent.getLongExtra(SAVE_RECORDID, -100L);
                giveUpRecord();
            } else if (cmdName.equals(CMDNAME_SET_RECORD_MAXTIME)) {//设置录音最大时长
                // The limit lasts until clear() puts back the 264000 default.
                maxRecordTime = intent.getLongExtra(RECORD_MAXTIME, 264000L);
            }
        }
        // Restart behaviour after the process is killed is the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 暂停录音
     */
    public void recordPause() {
        // The recorder is paused before the timer, so the time added in pauseTimer covers the
        // whole run.
        RecordHelper.getInstance().pause();
        EventBus.getInstance().post(new RecordOpEvent(2));
        pauseTimer();
        this.isRecording = false;
    }

    /**
     * 录音继续
     */
    public void recordResume() {
        RecordHelper.getInstance().resume(App.getInstance());
        EventBus.getInstance().post(new RecordOpEvent(3));
        // Starts a new run from the total in tempTimeMillis; the first tick lines up to the next
        // whole second.
        startTimer();
        this.isRecording = true;
        if (mNotificationManager != null) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }


    /**
     * 开始录音
     */
    public void recordStart() {
        // Each recording gets a new unique name, encoded by AuthCode and given an extension that
        // follows the format preference.
        voiceFileName = AppLinks.generateUniqueId();
        RecordConfig recordConfig = new RecordConfig();
        recordConfig.setSampleRate(AppPreferences.getRecordSampleRate());
        String format = AppPreferences.getRecordFormat();
        if (format.equals(".mp3")) {
            currRecoderPath = voiceFolderPath + AuthCode.encode(voiceFileName) + ".mp3";
            recordConfig.setFormat(RecordConfig.RecordFormat.MP3);
            TmpRecordPrefs.putPref("tmp_record_path", currRecoderPath);
        } else {
            currRecoderPath = voiceFolderPath + AuthCode.encode(voiceFileName) + ".wav";
            recordConfig.setFormat(RecordConfig.RecordFormat.WAV);
            // For WAV, the stored temporary path is AppConfig2.PCM_DIR and not the output file
            // path.
            TmpRecordPrefs.putPref("tmp_record_path", AppConfig2.PCM_DIR);
        }
        // The recording's sample rate, channel count and encoding are stored with the temporary
        // path.
        TmpRecordPrefs.putPref("tmp_record_samplerate", recordConfig.getSampleRate());
        TmpRecordPrefs.putPref("tmp_record_channels", recordConfig.getChannelCount());
        TmpRecordPrefs.putPref("tmp_record_samplebits", recordConfig.getEncoding());

        RecordHelper.getInstance().start(App.getInstance(), currRecoderPath, recordConfig);
        EventBus.getInstance().post(new RecordOpEvent(1));

        this.isRecording = true;
        // From here until clear(), destroying the service posts RecordServiceAccidentKillEvent.
        isSaveRecord = false;
        // A new set of listeners is registered on the shared RecordHelper at every start,
        // replacing the ones set by the previous recording.
        RecordHelper.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                if (state == RecordHelper.RecordState.FINISH) {
                    // recordId is set by the stop commands, or by the time limit's own save.
                    // Until then, FINISH is ignored.
                    if (recordId == null) {
                        return;
                    }
                    if (recordStateFinishFromType == FINISH_FROM_SAVE) {//录音转码结束后的保存
                        try {
                            // Failures in the database update are caught, so op 6 is still posted
                            // and clear() still runs.
                            updataDBRecord(recordId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventBus.getInstance().post(new RecordOpEvent(6));
                        clear();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        RecordHelper.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                EventBus.getInstance().post(new VolumeEvent(soundSize));
            }
        });
        RecordHelper.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] bytes) {
                // Frames are dropped while paused or when under 80 ms have passed since the last
                // post; frames at 30, 60 and 90 ms after a post give one new post, at 90 ms.
                if (System.currentTimeMillis() - mRecordPrePushDataTime < mSpaceTime || !isRecording) {
                    return;
                }
                mRecordPrePushDataTime = System.currentTimeMillis();
                EventBus.getInstance().post(new RecordDataEvent(bytes));
            }
        });
        RecordHelper.getInstance().setRecordDataListener(new RecordDataListener() {
            @Override
            public void onData(byte[] bytes) {
                // Raw audio chunks are posted as they arrive, with no throttling.
                EventBus.getInstance().post(new RecordRealDataEvent(bytes));
            }
        });
        startTimer();
        if (mNotificationManager != null) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    /**
     * 保存处理
     */
    public void saveDispose() {
        // The type is set before stop(), so the FINISH callback that follows sees FINISH_FROM_SAVE
        // and completes the row.
        recordStateFinishFromType = FINISH_FROM_SAVE;
        RecordHelper.getInstance().stop();
        EventBus.getInstance().post(new RecordOpEvent(4));
        // When paused, pauseTimer has already added the last run and cancelled the timer, so only
        // a running recording needs this.
        if (isRecording) {
            pauseTime = SystemClock.elapsedRealtime();
            tempTimeMillis = tempTimeMillis + (pauseTime - startTime);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        this.isRecording = false;
        this.isStartPlay = false;

        // Removes the foreground notification; clear() is left to the FINISH callback once the
        // file is finished.
        stopForeground(true);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }


    /**
     * 放弃录音
     */
    public void giveUpRecord() {
        // FINISH_FROM_DELETE makes the recorder's FINISH callback skip the database update.
        recordStateFinishFromType = FINISH_FROM_DELETE;
        RecordHelper.getInstance().stop();
        EventBus.getInstance().post(new RecordOpEvent(5));
        isStartPlay = false;
        isRecording = false;
        // The path is taken now: clear() below empties currRecoderPath before the task runs.
        String delPath = currRecoderPath;
        TaskRunner.runOnBackground(() -> {
            // The file and the database row are deleted off the main thread.
            FileUtils.delete(delPath);
            DBAudioFileUtils.delFileByRecordId(recordId);
        });
        // Posts the deletion toast text from resources.
        EventBus.getInstance().post(new ToastEvent(getString(R.string.toast_del)));
        stopForeground(true);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        // Unlike saving, discarding clears at once and does not wait for the recorder's FINISH.
        clear();
    }

    /**
     * 录音结束后补全数据库中的文件信息
     */
    private void updataDBRecord(long recordId) {
        // After clear() the path is empty, so a late FINISH callback returns here without writing
        // anything.
        if (TextUtils.isEmpty(currRecoderPath)) {
            return;
        }
        // Keeps the part after the last slash, so "/a/b/x.mp3" gives "x.mp3"; a path with no slash
        // is kept whole, because -1 + 1 is 0.
        String fileName = currRecoderPath.substring(currRecoderPath.lastIndexOf("/") + 1);
        int dur = MediaInfoUtils.getDuration(currRecoderPath);
        long size = FileUtils.getLength(currRecoderPath);
        DBAudioFileUtils.complementFileInfoByRecordId(recordId, dur, fileName, size, currRecoderPath);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        // After the row is complete, the audio list is refreshed and StartMyAuidoActyEvent is
        // posted.
        EventBus.getInstance().post(new StartMyAuidoActyEvent());
    }

    public void clear() {
        clearTimer();
        // Puts back the default limit so a limit set for one recording does not carry over to the
        // next.
        maxRecordTime = 264000L;
        // With isSaveRecord true and isRecording false, a later onDestroy posts no kill event.
        isSaveRecord = true;
        isRecording = false;
        currRecoderPath = "";
        TmpRecordPrefs.clearTmpRecord();
        EventBus.getInstance().post(new ClearEvent());
        // Returning to FINISH_FROM_IDLE makes any later FINISH callback do nothing.
        recordStateFinishFromType = FINISH_FROM_IDLE;
    }

}
