/*
 * Runs a live speech-to-text screen: audio is recorded through a background RecordService and
 * streamed to a remote recognizer over a gRPC StreamObserver. Partial and final sentences are
 * rendered into an EditText and an optional floating window. A start press goes to the presenter,
 * and credential requests made through getYtInfo come back in showYtInfo, which configures the
 * shared RealTimeAsrClient and opens the stream. Elapsed seconds arrive through showTimerEvent,
 * which enforces free-trial and VIP time limits and can switch the screen into record-only mode.
 * Saving is driven by service commands and presenter callbacks; showRecodeTransTime writes the
 * transcript with updateDb, records used time and returns to the main screen.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AppInstallUtils;
import app.media.AsrAvailability;
import app.media.DateFormatter;
import app.media.StorageUtils;
import app.media.RxTransformers;
import app.media.SchemeRouter;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.TmpRecordPrefs;
import app.presenter4.RealTimeAsrPresenter;
import contract.RealTimeAsrContract;
import app.dialog.BaseDialog;
import app.text.PresenterErrorObserver;
import app.text.TextColorSpan;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.YtInfoBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.SmallAudioView;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.client.RealTimeAsrClient;
import cn.misatix.imagetotext.module_real_time_asr.client.VoiceRecorder;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.ErrorHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipMaxTimeDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipSingleMaxTimeDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.RealTimeSaveHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.LangSelectPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.NavEditTextPopup;
import cn.misatix.imagetotext.module_real_time_asr.service.RecordService;
import cn.misatix.imagetotext.module_real_time_asr.speech.AudioConfig;
import cn.misatix.imagetotext.module_real_time_asr.speech.SpeechConfig;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechConfig;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechRequest;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingSpeechResponse;
import cn.misatix.imagetotext.module_real_time_asr.speech.StreamingTranscription;
import cn.misatix.imagetotext.module_real_time_asr.speech.WordsReplace;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.lzf.easyfloat.enums.ShowPattern;
import com.umeng.analytics.MobclickAgent;

import com.lzf.easyfloat.utils.DefaultDisplayHeight;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.permission.PermissionUtils;

import io.grpc.stub.StreamObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

import cn.daltaro.zld.penney.voicetotext.app.App;
import activity.EventBus;

/**
 * Implements the presenter's AsrView callbacks and handles most button clicks itself through
 * onClick; the floating-window button has its own listener.
 */
public class RealTimeAsrActivity extends BaseActivity<RealTimeAsrPresenter>
        implements RealTimeAsrContract.AsrView, View.OnClickListener {

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1;
    /**
     * Sample rate declared to the recognizer in the AudioConfig built by getStreamingConfig.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Replacement text mapped to each keyword in getStreamingConfig when it is non-null and
     * keywords exist; being static, a value set elsewhere outlives any single instance.
     */
    public static String keyWordSub;
    private SmallAudioView audioView;

    private final String SEPARATOR = " ";

    /**
     * Streaming phase read by onClick and onVoice: 0 before the first start, 1 while streaming, 2
     * when paused; it is changed through setStreaming so the control views stay in step.
     */
    private int streamingState = 0;
    /**
     * Accumulates final sentences once a session passes 180 seconds; it is rebuilt from listResult
     * while empty, so it stays empty until that incremental mode begins.
     */
    private StringBuilder resultsText = new StringBuilder();
    private int deleteIndex = 0;
    /**
     * Recognition results in arrival order. It holds at most one non-final entry, always at the
     * tail, because onNext replaces a trailing partial before adding. It also serves as its own
     * lock between the stream callback and the UI rendering.
     */
    private List<RealTimeTextBean> listResult = new ArrayList<>();
    private String lastResult = "";

    private LottieAnimationView la_left;
    private LottieAnimationView la_right;
    private ImageView ivDel;
    private ImageView ivDel1;
    private ImageView ivPlayPause;
    private LinearLayout ivSave;
    private LinearLayout ivStop;
    private EditText etResult;
    private ImageView ivRtHit;
    private TextView tvFileName;
    private TextView tvResultTime;
    private TextView tvResultNums;
    private LinearLayout llResultInfo;
    private LinearLayout llEditName;
    private LinearLayout llVip;
    private LinearLayout llVip1;
    private LinearLayout llNoVip;
    private TextView tvNoVipTime;
    private TextView tvNovipHit;
    private TextView tvLang;
    private TextView tvMsg;
    private ImageView im_finsh;
    private ScrollView scrollView;

    /**
     * True while audio is being captured; it gates onVoice, showTimerEvent and the stream error
     * handling, and is set by the view setters and by the recorder start observer.
     */
    private boolean isRecording;
    /**
     * Set when the service reports a stop or reset (events 4 and 5); back navigation asks to save
     * only while this is false and some time has elapsed.
     */
    private boolean isSaveRecord;

    /**
     * Shared singleton; showYtInfo fetches it again before each connection, and stopRecord and
     * onDestroy close it.
     */
    private RealTimeAsrClient client = RealTimeAsrClient.getInstance();
    private VoiceRecorder mVoiceRecorder;
    /**
     * Elapsed recording seconds, updated from showTimerEvent only while recording; every limit
     * check and usage report is based on it.
     */
    private int second = 0;
    /**
     * Default name built from the current date-time; initView recomputes it and
     * setSaveFileInitData uses it as the row title.
     */
    private String recordTitleName = "实时转写-" + DateFormatter.formatDateTime(System.currentTimeMillis());
    /**
     * Starts as a timestamp placeholder and is replaced by the database row id in
     * setSaveFileInitData; service commands, renames and the save steps all address the recording
     * by this value.
     */
    private long recordId = System.currentTimeMillis();

    private NavEditTextPopup navEditTextPopup;
    private RealTimeSaveHitDialog saveHitDialog;
    public LiveVipSingleMaxTimeDialog maxHitDialog;
    public LiveVipMaxTimeDialog liveMaxHitDialog;
    /**
     * Counts how many times the single-session limit dialog has been opened.
     */
    private int hitTime = 1;
    public boolean isTryUsed;
    public boolean isTryUsedOut;
    /**
     * Lets the VIP single-session limit fire only once per screen; cleared when that dialog
     * appears.
     */
    public boolean isShowVipHit = true;
    /**
     * Set when voice_maxtime forces a save; forwarded to the detail screen in RealTimeDetailEvent.
     */
    public boolean isShowMaxHit = false;
    private LangSelectPop langSelectPop;
    /**
     * Language code sent with each credential request; the language popup changes it and it starts
     * as "cn".
     */
    private String langCode = "cn";
    /**
     * Value of second when the current credentials arrived; stopVoiceRecorder reports second minus
     * this as the time used under the token.
     */
    private int tokenStartTime = 0;
    private LiveVipHitDialog vipHitDialog;
    private BaseDialog delDialog;
    public boolean isShowHit = true;
    /**
     * Hard cap on session length read from config; 0 turns the cap off.
     */
    private int voice_maxtime;
    /**
     * Second at which the free trial ran out; later used to split trial time from VIP time after a
     * login.
     */
    public int freeUsedTime;
    private ErrorHitDialog errorHitDialog;
    private ScrollView sl_view;
    private YtInfoBean ytInfoBean;

    /**
     * recode_max_time is the VIP single-session limit, and try_max_time is the free allowance for
     * this session, possibly lowered below notvip_live_sigle_maxtime by the remaining lifetime
     * balance.
     */
    public int recode_max_time;
    public int try_max_time;
    private int notvip_live_sigle_maxtime;
    private String token;
    /**
     * Last audio chunk and its arrival time, kept by onVoice; tmpRenderTime records when a result
     * was last rendered.
     */
    public byte[] tmpData = new byte[0];
    public long tmpTime;
    public long tmpRenderTime;
    public int nums;
    /**
     * True while the activity is paused or being destroyed; suppresses waveform drawing.
     */
    private boolean isPauseOfActy;
    /**
     * Second at which a record-only session resumed transcription after the user became VIP;
     * subtracted in showStartMyAuidoActyEvent.
     */
    public int vipTime;
    private Timer timer;
    private List<String> keyWords;
    private List<String> hotWords;
    /**
     * Number of stream errors retried with new credentials; above 30 the error dialog is shown
     * instead of another retry.
     */
    private int errorTime;
    /**
     * Offset in milliseconds added to server timestamps; set to second × 1000 at each new
     * connection so results from a later connection are placed after the time already recorded.
     */
    public long pauseTime = 0;
    /**
     * Time of the first start press; later presses leave it unchanged.
     */
    private long startTime;
    private long startTime1;
    /**
     * When true, audio keeps recording but nothing is sent for recognition and the status suffix
     * is withheld; set by the limit and error dialogs and cleared only in showLoginView for a VIP.
     */
    public boolean onlyRecord;
    /**
     * Holds the stop subscriptions; created on the first stop.
     */
    public CompositeDisposable stopVoiceRecorderDosable;

    /**
     * Receives microphone chunks from VoiceRecorder and forwards them to the client.
     */
    private final VoiceRecorder.Callback mVoiceCallback =
            new VoiceRecorder.Callback() {

                @Override
                public void onVoice(byte[] data, int size) {
                    // Drops audio unless the client exists, capture is on and the stream is in
                    // state 1, so chunks during a pause or before setup never reach the server.
                    if (client == null || !isRecording || streamingState != 1) {
                        return;
                    }
                    new StringBuilder().append("onVoice:").append(data.length);
                    // Nothing is sent while the VIP prompt is open, which holds transcription
                    // until the user chooses.
                    if (vipHitDialog != null && vipHitDialog.isShow()) {
                        return;
                    }
                    // Chunks are sent from here only when AsrAvailability reports available;
                    // otherwise showRecordRealDataEvent sends the service's chunks, so one path
                    // feeds the client at a time.
                    if (AsrAvailability.isAvailable()) {
                        if (!onlyRecord) {
                            client.postAudio(data);
                        }
                    }
                    tmpData = data;
                    tmpTime = System.currentTimeMillis();
                }
            };

    /**
     * Receives recognizer responses for every connection built in startRecoder; view updates
     * inside are posted with runOnUiThread.
     */
    private final StreamObserver streamObserver = new StreamObserver<StreamingSpeechResponse>() {

        @Override
        public void onNext(final StreamingSpeechResponse response) {
            try {
                final String text = response.getResult().getBestTranscription().getTranscribedText();
                RealTimeTextBean realTimeTextBean = new RealTimeTextBean();
                realTimeTextBean.setFinal(response.getResult().getIsFinal());
                realTimeTextBean.setSentences(text);
                long psTime = System.currentTimeMillis();
                StreamingTranscription bestTranscription = response.getResult().getBestTranscription();
                // Responses without pieces carry no timing and are skipped entirely, text
                // included.
                if (bestTranscription.getPieceCount() > 0) {
                    // Start is the smaller stamp of the first piece and end the larger stamp of
                    // the last piece, swapped below if still reversed. Example: pieces 1200–1800
                    // and 2500–3400 with pauseTime 30000 give 31200 to 33400.
                    long startTime = Math.min(bestTranscription.getPiece(0).getBeginTimestamp(), bestTranscription.getPiece(0).getEndTimestamp());
                    long endTime = Math.max(bestTranscription.getPiece(bestTranscription.getPieceCount() - 1).getBeginTimestamp(), bestTranscription.getPiece(bestTranscription.getPieceCount() - 1).getEndTimestamp());
                    if (startTime <= endTime) {
                        realTimeTextBean.setStart_time(startTime + pauseTime);
                        realTimeTextBean.setEnd_time(endTime + pauseTime);
                    } else {
                        realTimeTextBean.setStart_time(endTime + pauseTime);
                        realTimeTextBean.setEnd_time(startTime + pauseTime);
                    }
                    // Replacing the trailing partial with the newer hypothesis makes a sentence
                    // grow in place until it turns final.
                    synchronized (listResult) {
                        if (listResult.size() > 0 && !listResult.get(listResult.size() - 1).isFinal()) {
                            listResult.remove(listResult.size() - 1);
                        }
                        listResult.add(realTimeTextBean);
                    }
                    // For the first 180 seconds the whole list is re-rendered in colour on every
                    // response. After that, only finals are appended to resultsText, and partials
                    // just add the status suffix once, so long sessions avoid rebuilding the full
                    // HTML each time.
                    if (second < 180) {
                        renderResults();
                    } else {
                        if (realTimeTextBean.isFinal()) {
                            renderResults(realTimeTextBean);
                        } else if (!etResult.getText().toString().endsWith("（正在转写中...）")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!onlyRecord) {
                                        etResult.append("（正在转写中...）");
                                    }
                                }
                            });
                        }
                    }
                    tmpRenderTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(final Throwable t) {
            t.printStackTrace();
            new StringBuilder().append("onError").append(t.getMessage());
            // Errors that arrive after capture has stopped are ignored.
            if (isRecording) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After more than 30 retries the message is shown and capture stops
                        // instead of reconnecting.
                        if (errorTime > 30) {
                            showErrorDialog(t.getMessage());
                            stopVoiceRecorder();
                            return;
                        }
                        // A message containing 5003 stops capture at once without a retry.
                        if (t.getMessage().contains("5003")) {
                            showErrorDialog("5003");
                            stopVoiceRecorder();
                            return;
                        }
                        // Otherwise the connection is closed, capture stops and new credentials
                        // are requested; showYtInfo then reconnects and restarts the recorder. In
                        // record-only mode no retry is made.
                        if (mPresenter != null) {
                            if (client != null) {
                                client.close();
                            }
                            if (!onlyRecord) {
                                stopVoiceRecorder();
                                mPresenter.getYtInfo(langCode);
                                errorTime++;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onCompleted() {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_time_asr;
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new RealTimeAsrPresenter();
        }
    }

    /**
     * Clears the waveform, sets its drawing style and loads the time limits from config.
     */
    @Override
    public void initEventAndData() {
        audioView.clear();
        audioView.setStyle(SmallAudioView.ShowStyle.STYLE_HOLLOW_LUMP,
                SmallAudioView.ShowStyle.STYLE_HOLLOW_LUMP);
        initRecodeTime();
    }

    /**
     * Loads limits from AppConfig2 and trims this session's free allowance to what is left of the
     * lifetime allowance. Example: single limit 300, lifetime 600 and 500 already used leave 100;
     * since 100 < 300, try_max_time becomes 100 and isTryUsedOut is set. A result of 0 or less
     * clears the timer and shows the used-up label.
     */
    private void initRecodeTime() {
        recode_max_time = (int) AppConfig2.getPref("vip_live_sigle_maxtime", 0);
        new StringBuilder().append("recode_max_time:").append(recode_max_time);
        try_max_time = (int) AppConfig2.getPref("notvip_live_sigle_maxtime", 0);
        this.notvip_live_sigle_maxtime = try_max_time;
        new StringBuilder().append("try_max_time:").append(try_max_time);
        voice_maxtime = (int) AppConfig2.getPref("voice_maxtime", 0);
        new StringBuilder().append("voice_maxtime:").append(voice_maxtime);
        int live_try_maxtime = (int) AppConfig2.getPref("notvip_live_life_maxtime", 0);
        new StringBuilder().append("live_try_maxtime:").append(live_try_maxtime);
        int try_used_live_time = (int) AppConfig2.getPref("try_used_live_time", 0);
        new StringBuilder().append("try_used_live_time:").append(try_used_live_time);
        int try_used_time = live_try_maxtime - try_used_live_time;
        if (try_used_time < try_max_time) {
            isTryUsedOut = true;
            try_max_time = try_used_time;
        }
        tvNoVipTime.setText(TimeUtils.getFitTimeSpan(try_max_time * 1000L, 0L, 4));
        if (try_max_time <= 0) {
            tvNoVipTime.setText("");
            tvNovipHit.setText("免费识别体验已用完");
        }
    }


    /**
     * Starting is handed to the presenter; the stream itself opens later, in showYtInfo.
     */
    private void startRecord() {
        mPresenter.prepareRecord();
    }

    /**
     * Pauses: state 2 is set first so onVoice stops sending, then capture stops, the service's
     * play/pause toggle is sent, and the shared client is cleared and closed so a later start
     * needs a new connection.
     */
    private void stopRecord() {
        setStreaming(2);
        stopVoiceRecorder();
        startOrPauseRecode();
        if (client != null) {
            client.clearResult();
            client.close();
        }
    }


    /**
     * Opens the recognition stream, aborting with a toast when the client lacks a dev id or host.
     * After building the connection with streamObserver it records the start time and starts the
     * microphone.
     */
    private void startRecoder() {
        if (client.getDevId() <= 0) {
            Toast.makeText(getApplicationContext(), "请设置 Dev Id", Toast.LENGTH_SHORT).show();
            return;
        }
        if (client.getAsrHost().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请设置服务端地址", Toast.LENGTH_SHORT).show();
            return;
        }
        StreamingSpeechRequest.Builder builder = StreamingSpeechRequest.newBuilder().setStreamingSpeechConfig(getStreamingConfig());

        client.buildConnection(builder, streamObserver);
        startTime1 = System.currentTimeMillis();
        startVoiceRecorder();
    }

    /**
     * Builds the request config: Mandarin, general scene, punctuation on and SAMPLE_RATE audio.
     * Both word lists are recreated empty on each call, and the replacement rule maps each keyword
     * to keyWordSub when both are present.
     */
    private StreamingSpeechConfig getStreamingConfig() {
        hotWords=new ArrayList<>();
        keyWords=new ArrayList<>();
        WordsReplace replace = WordsReplace.newBuilder()
                .build();
        if (keyWordSub != null && keyWords.size() > 0) {
            replace = WordsReplace.newBuilder()
                    .addAllKeywords(keyWords).addAllReplace(new ArrayList<>(Collections.nCopies(keyWords.size(), keyWordSub)))
                    .build();
        }

        SpeechConfig speechConfig = SpeechConfig.newBuilder()
                .setDisablePunctuation(false)
                .setLang(SpeechConfig.Language.MANDARIN)
                .setScene(SpeechConfig.Scene.GENERALSCENE)
                .setRecognizeTypeValue(0)
                .addAllKeyWords(keyWords)
                .addAllCustomWord(hotWords)
                .setWordsReplace(replace)
                .build();
        AudioConfig audioConfig = AudioConfig.newBuilder()
                .setSampleRate(SAMPLE_RATE)
                .build();
        return StreamingSpeechConfig.newBuilder().setSpeechConfig(speechConfig).setAudioConfig(audioConfig).build();
    }


    /**
     * Posts the scroll so it runs after pending layout; the offset is the content height minus the
     * viewport height, clamped at 0. Example: content 1500 px tall in a 600 px view scrolls to
     * 900; content shorter than the view stays at 0.
     */
    public void scrollToBottom(final View scroll, final View inner) {

        Handler mHandler = new Handler();

        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * Skipped in record-only mode. The observable stops any existing recorder and creates a new
     * one before starting it, so one VoiceRecorder feeds mVoiceCallback; the observer sets
     * isRecording true on success and false on error.
     */
    private void startVoiceRecorder() {
        if (onlyRecord) {
            return;
        }
        new CompositeDisposable().add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> b0_) throws Exception {
                if (mVoiceRecorder != null) {
                    mVoiceRecorder.stop();
                    mVoiceRecorder = null;
                }
                if (mVoiceRecorder == null) {
                    mVoiceRecorder = new VoiceRecorder(RealTimeAsrActivity.this, mVoiceCallback);
                }
                mVoiceRecorder.start();
                b0_.onNext(0);
            }
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Integer>(null) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isRecording = false;
                    }

                    @Override
                    public void onNext(Integer simpleResponse) {
                        isRecording = true;
                    }
                }));
    }

    /**
     * The observable stops and drops the recorder, tolerating one that is already null. On success
     * the observer clears the waveform and reports second minus tokenStartTime. Example:
     * credentials obtained at 40 s and a stop at 100 s report 60.
     */
    private void stopVoiceRecorder() {
        if (stopVoiceRecorderDosable == null) {
            stopVoiceRecorderDosable = new CompositeDisposable();
        }
        stopVoiceRecorderDosable.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> b0_) throws Exception {
                if (mVoiceRecorder != null) {
                    mVoiceRecorder.stop();
                    mVoiceRecorder = null;
                }
                b0_.onNext(0);
                b0_.onComplete();
            }
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Integer>(null) {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer simpleResponse) {
                        audioView.clear();
                        if (mPresenter != null) {
                            mPresenter.reportUsedTime(second - tokenStartTime, token);
                        }
                    }
                }));
    }

    /**
     * States 0 and 1 show the recording controls and any other value the pause controls; the view
     * setters also update isRecording.
     */
    private void setStreaming(int state) {
        streamingState = state;
        if (state == 0) {
            setRecordingView();
        } else if (state == 1) {
            setRecordingView();
        } else {
            setPauseView();
        }
    }

    @Override
    public void initToolbar() {
        // Keeps the screen on for the whole session, then binds the views through initView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setTranslucent(this);
        changStatusDark(true);
        initView();
    }

    private void initView() {
        audioView = (SmallAudioView) findViewById(R.id.audioView);
        la_left = findViewById(R.id.la_left);
        la_right = findViewById(R.id.la_right);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        ivDel1 = (ImageView) findViewById(R.id.iv_del1);
        // Opens a floating window that mirrors the transcript. tvMsg and sl_view are bound only
        // once the window is shown, which is why each write to tvMsg checks for null. Without
        // overlay permission the system settings page opens instead.
        ivDel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkPermission(RealTimeAsrActivity.this)) {
                    EasyFloat.with(RealTimeAsrActivity.this)
                            .setLayout(R.layout.activity_suspended_window, layoutView -> {
                                tvMsg = layoutView.findViewById(R.id.tv_msg);
                                sl_view = layoutView.findViewById(R.id.sl_view);
                                im_finsh = layoutView.findViewById(R.id.im_finsh);
                                im_finsh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EasyFloat.dismiss();
                                    }
                                });
                                // Seeds the window with the current text; later renders keep it in
                                // sync.
                                tvMsg.setText(etResult.getText().toString());
                            })
                            .registerCallbacks(new OnFloatCallbacks() {
                                @Override
                                public void createdResult(boolean b, @Nullable String s, @Nullable View view) {

                                }

                                @Override
                                public void dragEnd(@NotNull View view) {

                                }

                                @Override
                                public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

                                }

                                @Override
                                public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

                                }

                                @Override
                                public void show(@NotNull View view) {

                                }

                                @Override
                                public void hide(@NotNull View view) {

                                }

                                @Override
                                public void dismiss() {

                                }
                            })
                            .setShowPattern(ShowPattern.ALL_TIME)
                            .setMatchParent(true, false)
                            .setDisplayHeight(new DefaultDisplayHeight())
                            .setGravity(Gravity.CENTER_VERTICAL | Gravity.END, 0, 200)
                            .show();
                } else {
                    showToast("请开启浮窗权限");
                    // Opens the overlay-permission settings page for this package.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + App.getContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivSave = (LinearLayout) findViewById(R.id.iv_save);
        ivStop = (LinearLayout) findViewById(R.id.iv_stop);
        etResult = (EditText) findViewById(R.id.et_result);
        // The result box is display-only.
        etResult.setEnabled(false);
        ivRtHit = (ImageView) findViewById(R.id.iv_rt_hit);
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvResultTime = (TextView) findViewById(R.id.tv_result_time);
        tvResultNums = (TextView) findViewById(R.id.tv_result_num);
        llResultInfo = (LinearLayout) findViewById(R.id.ll_result_info);
        llEditName = (LinearLayout) findViewById(R.id.ll_edit_name);
        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        llVip1 = (LinearLayout) findViewById(R.id.ll_vip1);
        llNoVip = (LinearLayout) findViewById(R.id.ll_no_vip);
        tvNoVipTime = (TextView) findViewById(R.id.tv_no_vip_time);
        tvNovipHit = (TextView) findViewById(R.id.tv_no_vip_hit);
        scrollView = findViewById(R.id.scroll_view);
        tvLang = findViewById(R.id.tv_lang);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        findViewById(R.id.ll_edit_name).setOnClickListener(this);
        findViewById(R.id.ll_no_vip).setOnClickListener(this);
        findViewById(R.id.iv_close_hit).setOnClickListener(this);
        findViewById(R.id.iv_close_hit1).setOnClickListener(this);
        findViewById(R.id.tv_go_record).setOnClickListener(this);
        findViewById(R.id.tv_lang).setOnClickListener(this);

        // resetView runs after every view is bound because it touches most of them.
        resetView();

        recordTitleName = "实时转写-" + DateFormatter.formatDateTime(System.currentTimeMillis());
        tvFileName.setText(recordTitleName);

    }

    /**
     * Restores the idle layout. Each promotion banner stays visible until its persisted close
     * counter reaches 3: at 2 it still shows, after the third close it stays hidden. For non-VIP
     * users the waveform view is shown only once that counter reaches 3.
     */
    private void resetView() {
        tvResultTime.setText("00:00:00");
        ivSave.setVisibility(View.GONE);
        ivDel.setVisibility(View.GONE);
        ivStop.setVisibility(View.GONE);
        etResult.setText("");
        if (tvMsg != null) {
            tvMsg.setText("");
        }

        ivRtHit.setVisibility(View.VISIBLE);
        llResultInfo.setVisibility(View.GONE);
        audioView.clear();
        if (AppPreferences.isBVip()) {
            int closeTimes = (int) AppConfig2.getPref("close_vip_hit_times", 0);
            llVip.setVisibility(closeTimes < 3 ? View.VISIBLE : View.GONE);
            llNoVip.setVisibility(View.GONE);
            llVip1.setVisibility(View.GONE);
            audioView.setVisibility(View.VISIBLE);
        } else {
            int closeTimes1 = (int) AppConfig2.getPref("close_no_vip_hit_times", 0);
            llVip.setVisibility(View.GONE);
            llNoVip.setVisibility(View.VISIBLE);
            llVip1.setVisibility(closeTimes1 < 3 ? View.VISIBLE : View.GONE);
            audioView.setVisibility(closeTimes1 >= 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also clears isSaveRecord, so a session counts as unsaved again once recording resumes.
     */
    private void setRecordingView() {
        isRecording = true;
        isSaveRecord = false;
        ivPlayPause.setImageResource(R.mipmap.ic_rt_pause_zld);
        ivRtHit.setVisibility(View.GONE);
        ivStop.setVisibility(View.VISIBLE);
        ivDel.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);
        llResultInfo.setVisibility(View.VISIBLE);
        llVip.setVisibility(View.GONE);
        llVip1.setVisibility(View.GONE);
    }

    /**
     * Delete stays hidden when the running app's package name equals the one checked here; save is
     * offered either way.
     */
    private void setPauseView() {
        isRecording = false;
        ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
        ivStop.setVisibility(View.GONE);
        if (AppInstallUtils.getAppPackageName(this).equals("cn.daltaro.zld.penney.voicetotext")) {
            ivDel.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.VISIBLE);
        }
        ivSave.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all session controls and clears the waveform after the service stops.
     */
    private void setStopView() {
        isRecording = false;
        ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
        ivStop.setVisibility(View.GONE);
        ivDel.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);
        audioView.clear();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are ignored.
        if (isFastRepeatClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            // An unsaved session with any elapsed time asks before leaving.
            if (!isSaveRecord && second > 0) {
                showSaveHitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.iv_play_pause) {
            try {
                if (!AppPreferences.isLoggedIn()) {
                    SchemeRouter.navigateToLogin(RealTimeAsrActivity.this);
                    return;
                }
                // Free seconds left for this session: try_max_time 300 at second 120 leaves 180.
                int usedTime = try_max_time - second;
                new StringBuilder().append("streamingState:").append(streamingState);
                // State 0 starts a new session, 1 pauses and 2 resumes. At 0, a non-VIP user with
                // no free time left gets the VIP prompt unless the session is already record-only.
                switch (streamingState) {
                    case 0:
                        if (!AppPreferences.isBVip()) {
                            if (usedTime <= 0 && !onlyRecord) {
                                showVipHitDialog("免费试用已用完\n开通会员享无限制转写", false, false);
                                return;
                            }
                        }
                        // Only the first start press is timed.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                        startRecord();
                        break;
                    case 1:
                        stopRecord();
                        la_left.pauseAnimation();
                        la_right.pauseAnimation();
                        break;
                    case 2:
                        la_left.playAnimation();
                        la_right.playAnimation();
                        startRecord();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Repeated after the try block so the login prompt also appears when the block above
            // throws.
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(RealTimeAsrActivity.this);
            }

        } else if (id == R.id.iv_stop) {
            // Stop and save both stop capture and send the service's stop-and-save command, in
            // opposite order; stopAndSaveRecode refuses sessions under one second.
            stopAndSaveRecode();
            stopVoiceRecorder();
        } else if (id == R.id.iv_save) {
            stopVoiceRecorder();
            stopAndSaveRecode();
        } else if (id == R.id.iv_del) {
            showDelDialog();
        } else if (id == R.id.ll_edit_name) {
            showNavEditTextPopup(recordTitleName);
        } else if (id == R.id.ll_no_vip) {
            SchemeRouter.navigateToVipCombo(RealTimeAsrActivity.this);
        } else if (id == R.id.iv_close_hit) {
            // Each close bumps a persisted counter; resetView hides the banner for good once it
            // reaches 3.
            int closeTimes = (int) AppConfig2.getPref("close_vip_hit_times", 0);
            AppConfig2.putPref("close_vip_hit_times", closeTimes + 1);
            llVip.setVisibility(View.GONE);
        } else if (id == R.id.iv_close_hit1) {
            int closeTimes = (int) AppConfig2.getPref("close_no_vip_hit_times", 0);
            AppConfig2.putPref("close_no_vip_hit_times", closeTimes + 1);
            llVip1.setVisibility(View.GONE);
        } else if (id == R.id.tv_go_record) {
            startActivity(RecordActivity.class);
        } else if (id == R.id.tv_lang) {
            showLangSelectPop();
        }
    }

    /**
     * Stores the transcript as JSON of listResult twice: in a new RealTimeTransBean row and in the
     * audio row, which is linked to the new text id and marked type 3. switchPart is set for
     * non-VIP sessions that ran past the free allowance. Failures, including a missing audio row,
     * are only logged.
     */
    private void updateDb() {
        try {
            RealTimeTransBean realTimeTransBean = new RealTimeTransBean();
            realTimeTransBean.setCreateTime(System.currentTimeMillis());
            realTimeTransBean.setTextResult(new Gson().toJson(listResult));
            AudioFileBean recodeBean = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            realTimeTransBean.setFileLocalPath(recodeBean.getFileLocalPath());
            long textId = DBRealTimeTransUtils.insertFile(realTimeTransBean);
            recodeBean.setSwitchTextOrderId(textId + "");
            recodeBean.setShowStatus(1);
            recodeBean.setFileType(3);
            recodeBean.setSwitchPart(!AppPreferences.isBVip() && second > try_max_time);
            recodeBean.setContentText(new Gson().toJson(listResult));
            DBAudioFileUtils.updateAudioFileBean(recodeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this session's free seconds to the persisted lifetime total: for non-VIP users the
     * smaller of second and try_max_time, for VIP users freeUsedTime when a trial ran out earlier.
     * Example: stored 120, second 90, try_max_time 300 gives 210; at second 400 it adds 300.
     */
    private void saveUsedTime() {
        int live_try_time = (int) AppConfig2.getPref("try_used_live_time", 0);
        if (!AppPreferences.isBVip()) {
            if (second < try_max_time) {
                live_try_time = live_try_time + second;
                new StringBuilder().append("try_used_live_time:").append(live_try_time);
                AppConfig2.putPref("try_used_live_time", live_try_time);
            } else {
                live_try_time = live_try_time + try_max_time;
                new StringBuilder().append("try_used_live_time:").append(live_try_time);
                AppConfig2.putPref("try_used_live_time", live_try_time);
            }
        } else {
            if (freeUsedTime > 0) {
                AppConfig2.putPref("try_used_live_time", live_try_time + freeUsedTime);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks to save when there is unsaved time, otherwise finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            new StringBuilder().append("isRecording:").append(isRecording);
            new StringBuilder().append("isSaveRecord:").append(isSaveRecord);
            if (!isSaveRecord && second > 0) {
                showSaveHitDialog();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Sends the service its play/pause toggle with recordId; the same command is used both to
     * start and to pause. From API 26 the service is started as a foreground service.
     */
    private void startOrPauseRecode() {
        Intent intent = new Intent(mActivity, RecordService.class);
        intent.putExtra("record_cmdname", "record_play_or_pasue");
        intent.putExtra("save_recordid", recordId);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void stopAndSaveRecode() {
        // Sessions under one second are refused with a toast; otherwise the service is told to
        // stop and save recordId.
        if (second < 1) {
            showToast("录音时间太短！");
            return;
        }
        Intent intent = new Intent(mActivity, RecordService.class);
        intent.putExtra("record_cmdname", "record_stopandsave");
        new StringBuilder().append("stopAndSave recordId:").append(recordId);
        intent.putExtra("save_recordid", recordId);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * The dialog is created once, but its listener is set again on each call; confirming sends the
     * stop-and-cancel command for recordId.
     */
    private void showDelDialog() {
        if (delDialog == null) {
            delDialog = new BaseDialog(mActivity, "确认删除录音？", null, "删除");
            delDialog.setRightButtonColorMode(1);
        }
        delDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                delDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                delDialog.dismiss();
                Intent intent = new Intent(mActivity, RecordService.class);
                intent.putExtra("record_cmdname", "record_stopandcansel");
                intent.putExtra("save_recordid", recordId);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        });
        delDialog.show();
    }

    @Override
    public void onDestroy() {
        // Marked paused first so late waveform events are dropped; super.onDestroy runs in finally
        // so the base teardown happens even if stopping or closing throws.
        isPauseOfActy = true;
        try {
            stopVoiceRecorder();
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause; waveform drawing is re-enabled.
        MobclickAgent.onPageStart(getClass().getName());
        isPauseOfActy = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        isPauseOfActy = true;
    }

    /**
     * Rebuilds the whole transcript as HTML: each entry opens a font tag that closes the previous
     * one, dark for finals and grey for partials, with a space between entries. Example: a final
     * "A" followed by a partial "B" yields two spans in two colours. The count covers every
     * sentence, partial ones included.
     */
    private void renderResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder text = new StringBuilder();
                    int txtNums = 0;
                    synchronized (listResult) {
                        for (RealTimeTextBean realTimeTextBean : listResult) {
                            txtNums += realTimeTextBean.getSentences().length();
                            if (realTimeTextBean.isFinal()) {
                                text.append("</font> <font color=\"#1B1F2B\">").append(realTimeTextBean.getSentences());
                            } else {
                                text.append("</font> <font color=\"#ADB0B7\">").append(realTimeTextBean.getSentences());
                            }
                        }
                    }
                    etResult.setText(Html.fromHtml(text.toString()), TextView.BufferType.SPANNABLE);
                    if (tvMsg != null) {
                        tvMsg.setText(Html.fromHtml(text.toString()));
                    }
                    scrollDown();
                    tvResultNums.setText(txtNums + "字");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Incremental mode: on first use resultsText is filled with every final sentence in
     * listResult, which already holds this bean; later calls append just this bean's sentence. It
     * is called only for final beans, so partials never enter resultsText. The status suffix is
     * added again while recording unless record-only.
     */
    private void renderResults(RealTimeTextBean realTimeTextBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(resultsText)) {
                        synchronized (listResult) {
                            for (RealTimeTextBean realTimeTextBean : listResult) {
                                if (realTimeTextBean.isFinal()) {
                                    resultsText.append(realTimeTextBean.getSentences());
                                }
                            }
                        }
                    } else {
                        resultsText.append(realTimeTextBean.getSentences());
                    }

                    etResult.setText(resultsText.toString());
                    if (tvMsg != null) {
                        tvMsg.setText(resultsText.toString());
                    }
                    if (!onlyRecord) {
                        if (isRecording) {
                            etResult.append("（正在转写中...）");
                            if (tvMsg != null) {
                                tvMsg.append("（正在转写中...）");
                            }
                        }
                    }
                    // Counts every final sentence held in resultsText.
                    nums = resultsText.length();
                    tvResultNums.setText(nums + "字");
                    scrollDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Waits for the next layout pass, removes the listener so it fires once, then posts fullScroll
     * so the scroll uses the height of the newly set text.
     */
    private void scrollDown() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        scrollView.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollView.fullScroll(
                                        ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
    }

    /**
     * Hides the language picker once recording begins, requests credentials for langCode
     * (showYtInfo then opens the stream) and toggles the service into recording.
     */
    @Override
    public void showBtnRecord() {
        tvLang.setVisibility(View.GONE);
        mPresenter.getYtInfo(langCode);
        startOrPauseRecode();
        la_left.playAnimation();
        la_right.playAnimation();
    }

    /**
     * Service-provided audio is sent only when AsrAvailability reports unavailable, the opposite
     * of onVoice, and never in record-only mode.
     */
    @Override
    public void showRecordRealDataEvent(byte[] data) {
        if (!AsrAvailability.isAvailable()) {
            if (!onlyRecord) {
                client.postAudio(data);
            }
        }
    }

    /**
     * Maps service events to the screen: 1 creates the database row and enters streaming, 2
     * pauses, 3 resumes, 4 shows the stopped state with a loader, 5 stores used time and resets, 6
     * hides the loader.
     */
    @Override
    public void showRecordOpEvent(int event) {
        switch (event) {
            case 1:
                initRecorder();
                setStreaming(1);
                break;
            case 2:
                setStreaming(2);
                break;
            case 3:
                setStreaming(1);
                break;
            case 4:
                isSaveRecord = true;
                setStopView();
                showLoadingDialog();
                break;
            case 5:
                isSaveRecord = true;
                saveUsedTime();
                second = 0;
                resetView();
                break;
            case 6:
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * With under 500 MiB free it warns and caps the recording length in the service. Both this
     * check and the row insert sit inside the API 18 version check.
     */
    private void initRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long availMemorySize = StorageUtils.getAvailableSpace();
            if (availMemorySize < 500 * 1024 * 1024) {
                showToast("您的内存空间不多，录制过程中如内存不足将会自动保存！");
                Intent intent = new Intent(mActivity, RecordService.class);
                intent.putExtra("record_cmdname", "cmdname_set_record_maxtime");
                // The divisor is 1.5 × 1024 × 1024 × 100 bytes, so each 150 MiB gives 3600:
                // 314572800 bytes (300 MiB) / 157286400 = 2.0, times 3600 = 7200. Float division
                // keeps fractions until the long cast.
                long availtime = (long) ((availMemorySize / (1.5f * 1024 * 1024 * 100)) * 3600);
                intent.putExtra("record_maxtime", availtime);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
            String fileName = recordTitleName;
            long saveTime = System.currentTimeMillis();
            setSaveFileInitData(saveTime, fileName);
        }
    }

    /**
     * Inserts an empty audio row (size 0, type 1, not uploaded) in the user's save folder and
     * adopts its id as recordId; the id and record format also go to TmpRecordPrefs.
     */
    private void setSaveFileInitData(long saveTime, String fileName) {
        final AudioFileBean fileBean = new AudioFileBean();
        fileBean.setTitle(fileName);
        fileBean.setModifiedTime(saveTime);
        fileBean.setCreateTime(saveTime);
        fileBean.setFolderId(AppPreferences.getSaveFolderId());
        fileBean.setFolderName(AppPreferences.getSaveFolderName());
        // 文件大小
        fileBean.setFileSize(0L);
        fileBean.setUploadCloudStatus(0);
        fileBean.setUserId(AppPreferences.getUserId());
        fileBean.setFileType(1);
        this.recordId = DBAudioFileUtils.insertFile(fileBean);
        new StringBuilder().append("recordId:").append(recordId);
        TmpRecordPrefs.putPref("tmp_record_id", recordId);
        TmpRecordPrefs.putPref("tmp_record_format", AppPreferences.getRecordFormat());
    }

    @Override
    public void showRecordDataEvent(byte[] audio) {
        // Waveform frames are dropped while the activity is paused or being destroyed.
        if (!isPauseOfActy) {
            audioView.setWaveData(audio);
        }
    }

    @Override
    public void showVolumeEvent(int volume) {
    }

    @Override
    public void showTimerEvent(int second) {
        // Ticks are ignored while not recording, so second holds still during pauses.
        if (!isRecording) {
            return;
        }
        this.second = second;
        tvResultTime.setText(TimeFormatUtils.formatSeconds(this.second));
        // Past voice_maxtime, when positive, the save button is clicked in code and the detail
        // screen is flagged; the remaining checks are skipped for this tick.
        if (voice_maxtime > 0 && this.second > voice_maxtime) {
            ivSave.performClick();
            isShowMaxHit = true;
            return;
        }
        if (onlyRecord) {
            return;
        }
        // time is the free seconds left: try_max_time 300 at second 250 gives 50, shown as a
        // countdown.
        int time = try_max_time - this.second;
        if (time > 0) {
            tvNoVipTime.setText(TimeUtils.getFitTimeSpan((long) time * 1000, 0L, 4));
            tvNovipHit.setText("非会员免费识别");
        } else {
            // If the session allowance was not lowered by the lifetime balance, the label names
            // the free span; otherwise it says the trial is used up.
            if (try_max_time == notvip_live_sigle_maxtime) {
                tvNovipHit.setText("免费识别前" + TimeUtils.getFitTimeSpan((long) try_max_time * 1000, 0L, 4));
            } else {
                tvNovipHit.setText("免费识别体验已用完");
            }
        }
        if (!AppPreferences.isBVip()) {
            if (time <= 0) {
                if (!onlyRecord) {
                    // Returns while the prompt is open so the stop and dialog are not repeated on
                    // each tick.
                    if (vipHitDialog != null && vipHitDialog.isShow()) {
                        return;
                    }
                    // When a non-VIP session runs out, capture stops, the prompt shows with its
                    // submit button and note, and the second is kept in freeUsedTime.
                    stopVoiceRecorder();
                    tvNoVipTime.setText("当前仅录音");
                    SpannableString str = new SpannableString("免费试用已结束，当前仅录音\n开通会员后可继续转写");
                    // Colours characters 8 through 12 of the message red.
                    str.setSpan(new TextColorSpan(0xffff0000, 0), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showVipHitDialog("", true, true);
                    vipHitDialog.setContent(str);
                    freeUsedTime = this.second;
                    isShowHit = false;
                }
            }
        }
        if (AppPreferences.isBVip()) {
            // The VIP single-session limit fires once per screen, gated by isShowVipHit, and also
            // stops capture.
            if (this.second >= recode_max_time && isShowVipHit) {
                if (!onlyRecord) {
                    showRealTimeMaxHitDialog();
                    stopVoiceRecorder();
                    isShowVipHit = false;
                }
            }
        }
    }

    /**
     * Offers to save or to keep recording only; the record-only choice strips the status suffix
     * from the text.
     */
    private void showRealTimeMaxHitDialog() {
        if (maxHitDialog == null) {
            maxHitDialog = new LiveVipSingleMaxTimeDialog(this);
        }
        hitTime++;
        maxHitDialog.setListener(new LiveVipSingleMaxTimeDialog.SubmitListener() {
            @Override
            public void onSave() {
                stopVoiceRecorder();
                stopAndSaveRecode();
            }

            @Override
            public void onOnlyRecord() {
                onlyRecord = true;
                String txt = etResult.getText().toString();
                if (txt.endsWith("（正在转写中...）")) {
                    etResult.setText(txt.replace("（正在转写中...）", ""));
                }
            }
        });
        maxHitDialog.show();

    }

    /**
     * Built on the application context; its save handler does nothing.
     */
    private void showLiveMaxHitDialog() {
        if (liveMaxHitDialog == null) {
            liveMaxHitDialog = new LiveVipMaxTimeDialog(getApplicationContext());
        }
        liveMaxHitDialog.setListener(new LiveVipMaxTimeDialog.SubmitListener() {
            @Override
            public void onSave() {

            }
        });
        liveMaxHitDialog.show();

    }

    /**
     * Save stops capture and saves through the service. Cancel stops capture, still stores the
     * used time, resets the views, tells the service to discard recordId and finishes.
     */
    private void showSaveHitDialog() {
        if (saveHitDialog == null) {
            saveHitDialog = new RealTimeSaveHitDialog(this);
        }
        saveHitDialog.setListener(new RealTimeSaveHitDialog.SubmitListener() {
            @Override
            public void onSave() {
                stopVoiceRecorder();
                stopAndSaveRecode();
            }

            @Override
            public void onCancel() {
                stopVoiceRecorder();
                saveUsedTime();
                second = 0;
                resetView();
                Intent intent = new Intent(mActivity, RecordService.class);
                intent.putExtra("record_cmdname", "record_stopandcansel");
                intent.putExtra("save_recordid", recordId);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                finish();
            }
        });
        saveHitDialog.show();
    }

    @Override
    public void showStartMyAuidoActyEvent() {
        // Computes the seconds to bill: the full second for VIP users and at most try_max_time
        // otherwise. After a trial ran out and the user became VIP, it is the trial seconds plus
        // time since VIP resumed: freeUsedTime 300, vipTime 320, second 500 give 480, leaving out
        // the 20 record-only seconds.
        int usedTime = second;
        if (!AppPreferences.isBVip()) {
            if (second < try_max_time) {
                usedTime = second;
            } else {
                usedTime = try_max_time;
            }
        }
        if (freeUsedTime > 0) {
            if (AppPreferences.isBVip()) {
                usedTime = freeUsedTime + second - vipTime;
            }
        }
        mPresenter.saveTransTime(usedTime);
    }

    @Override
    public void showClearEvent() {
        // Stops the recording service outright.
        stopService(new Intent(mActivity, RecordService.class));
    }

    @Override
    public void showRecordServiceAccidentKillEvent() {
        // Returns the controls to the stopped state when the service reports it was killed.
        setStopView();
    }

    /**
     * Re-evaluates VIP status after a login. A VIP who was recording in record-only mode gets
     * transcription back through a new credential request, with vipTime marking where VIP time
     * begins.
     */
    @Override
    public void showLoginView() {
        new StringBuilder().append("showLoginView:").append(isRecording);
        super.showLoginView();
        if (vipHitDialog != null) {
            vipHitDialog.dismiss();
        }
        if (AppPreferences.isBVip()) {
            llVip.setVisibility(View.VISIBLE);
            llNoVip.setVisibility(View.GONE);
            llVip1.setVisibility(View.GONE);
            audioView.setVisibility(View.VISIBLE);
            llVip.setVisibility(View.GONE);
            if (isRecording) {
                if (onlyRecord) {
                    onlyRecord = false;
                    mPresenter.getYtInfo(langCode);
                    vipTime = second;
                }
            }
        } else {
            llVip.setVisibility(View.GONE);
            llNoVip.setVisibility(View.VISIBLE);
            llVip1.setVisibility(View.VISIBLE);
            audioView.setVisibility(View.GONE);
        }
    }

    /**
     * Final save step: writes the transcript rows, stores used time, posts the list, detail and
     * tab events, then opens the main screen and closes this one.
     */
    @Override
    public void showRecodeTransTime() {
        try {
            updateDb();
            showToast(getString(R.string.toast_save_success));
            saveUsedTime();
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
            EventBus.getInstance().post(new RealTimeDetailEvent(recordId, isShowMaxHit));
            EventBus.getInstance().post(new TabEvent(1));
            SchemeRouter.navigateToMain(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * Empty names are rejected; an accepted name updates the label and the database title for
     * recordId.
     */
    private void showNavEditTextPopup(String navTitle) {
        if (navEditTextPopup == null) {
            navEditTextPopup = new NavEditTextPopup(mActivity);
            navEditTextPopup.setPopupGravity(Gravity.BOTTOM);
        }
        navEditTextPopup.setEditTextContent(navTitle);
        navEditTextPopup.setOnRightClickListener(() -> {
            String content = navEditTextPopup.getEditTextContent();
            if (TextUtils.isEmpty(content)) {
                showToast("录音名字不能为空");
                return;
            }
            navEditTextPopup.dismiss();
            recordTitleName = content;
            tvFileName.setText(recordTitleName);
            DBAudioFileUtils.updataTitle(recordId, recordTitleName);
        });
        navEditTextPopup.showPopup(llEditName);
    }

    /**
     * Reuses one dialog, resetting its content, visibility flags and listener on each call. Submit
     * and close both switch to record-only; submit strips the status suffix, while close
     * re-renders the full list, which carries no suffix.
     */
    private void showVipHitDialog(String content, boolean isShowSub, boolean isShowHit) {
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(this);
        }
        vipHitDialog.setContent(content);
        vipHitDialog.setHit("无需担心，您录音仍在继续进行");
        vipHitDialog.setSubmitVisible(isShowSub);
        vipHitDialog.setHitVisible(isShowHit);
        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onGoVip() {
                SchemeRouter.navigateToVipCombo(RealTimeAsrActivity.this);
                vipHitDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                onlyRecord = true;
                String txt = etResult.getText().toString();
                if (txt.endsWith("（正在转写中...）")) {
                    etResult.setText(txt.replace("（正在转写中...）", ""));
                }
            }

            @Override
            public void onClose() {
                onlyRecord = true;
                renderResults();
            }
        });
        vipHitDialog.show();
    }

    /**
     * The chosen code takes effect at the next credential request.
     */
    private void showLangSelectPop() {
        if (langSelectPop == null) {
            langSelectPop = new LangSelectPop(this);
        }
        langSelectPop.setOnLangSelectListener(new LangSelectPop.OnLangSelectListener() {
            @Override
            public void onLangSelect(String langStr, String langCode1) {
                tvLang.setText(langStr);
                langCode = langCode1;
            }
        });
        langSelectPop.showPopupWindow(tvLang);

    }

    /**
     * Applies fresh credentials to the shared client and opens a new stream. pauseTime becomes
     * second × 1000 so results from this connection land after what was already recorded, and
     * tokenStartTime marks where usage under this token begins. Example: credentials arriving at
     * second 45 give pauseTime 45000.
     */
    @Override
    public void showYtInfo(YtInfoBean ytInfoBean) {
        this.ytInfoBean = ytInfoBean;
        client = RealTimeAsrClient.getInstance();
        new StringBuilder().append("ytInfo.getDev_id():").append(ytInfoBean.getDev_id());
        new StringBuilder().append("ytInfo.getSignature():").append(ytInfoBean.getSignature());
        new StringBuilder().append("ytInfo.getRequest_timestamp():").append(ytInfoBean.getRequest_timestamp());
        client.setDevId(ytInfoBean.getDev_id());
        client.setSignature(ytInfoBean.getSignature());
        client.setTimestamp(ytInfoBean.getRequest_timestamp());
        client.setAsrHost("stream-asr-prod.yitutech.com:50051");
        pauseTime = second * 1000;
        new StringBuilder().append("isRecording:").append(isRecording);
        startRecoder();
        tokenStartTime = second;
        token = ytInfoBean.getSignature();
        llVip1.setVisibility(View.GONE);
        audioView.setVisibility(View.VISIBLE);
        // Adds the status suffix once, to the main view and to the floating window if it exists.
        if (!onlyRecord) {
            if (!etResult.getText().toString().endsWith("（正在转写中...）")) {
                etResult.append("（正在转写中...）");
            }
            if (tvMsg != null) {
                if (!onlyRecord) {
                    if (!tvMsg.getText().toString().endsWith("（正在转写中...）")) {
                        tvMsg.append("（正在转写中...）");
                    }
                }

            }
        }

    }

    @Override
    public void showYtInfoError(int errCode, String err) {
        // Code -99, or a message saying the free time is exhausted, marks the lifetime allowance
        // as fully used by copying notvip_live_life_maxtime into try_used_live_time, so
        // initRecodeTime later computes 600 − 600 = 0 remaining for a 600 allowance. Only the
        // message branch also zeroes try_max_time and shows the VIP prompt.
        if (errCode == -99) {
            showErrorDialog(errCode + "");
            AppConfig2.putPref("try_used_live_time", (Integer) AppConfig2.getPref("notvip_live_life_maxtime", 0));
        } else {
            showToast(err);
            if (err.contains("免费转写时长已耗尽")) {
                showVipHitDialog("免费试用已结束\n开通会员享无限制转写", false, false);
                try_max_time = 0;
                tvNoVipTime.setText("");
                tvNovipHit.setText("免费识别体验已用完");
                AppConfig2.putPref("try_used_live_time", (Integer) AppConfig2.getPref("notvip_live_life_maxtime", 0));
            }
        }
    }

    /**
     * Suppressed in record-only mode. The dialog's one action stops capture and switches to
     * record-only with the used-up labels.
     */
    private void showErrorDialog(String error) {
        if (onlyRecord) {
            return;
        }
        if (errorHitDialog == null) {
            errorHitDialog = new ErrorHitDialog(this);
        }
        errorHitDialog.setErrorMsg(error);
        errorHitDialog.setListener(new ErrorHitDialog.SubmitListener() {
            @Override
            public void onSave() {
                stopVoiceRecorder();
                onlyRecord = true;
                tvNovipHit.setText("免费识别体验已用完");
                tvNoVipTime.setText("当前仅录音");
            }
        });
        errorHitDialog.show();
    }
}
