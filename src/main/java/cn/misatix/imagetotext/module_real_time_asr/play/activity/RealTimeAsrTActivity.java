/*
 * Runs live speech-to-text on the device microphone. Tapping play asks the presenter for streaming
 * credentials. When they arrive in showYtInfo, the shared RealTimeAsrClient is filled in, a
 * streaming connection is opened with a built config, and a VoiceRecorder starts. The recorder's
 * callback pushes audio chunks into that stream while streamingState is 1, and server responses
 * arrive at streamObserver. The screen also works out the remaining free-trial time from stored
 * preferences and offers a language picker; on destroy it stops capture and reports the seconds
 * used.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AsrAvailability;
import app.media.StatusBarUtils;
import app.prefs2.AppConfig2;
import app.presenter4.RealTimeAsrPresenter;
import contract.RealTimeAsrContract;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.YtInfoBean;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.SmallAudioView;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.client.RealTimeAsrClient;
import cn.misatix.imagetotext.module_real_time_asr.client.VoiceRecorder;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.LangSelectPop;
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

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's AsrView callback target and as the single click listener for every view
 * wired in initView.
 */
public class RealTimeAsrTActivity extends BaseActivity<RealTimeAsrPresenter> implements RealTimeAsrContract.AsrView, View.OnClickListener {


    private SmallAudioView audioView;
    private LottieAnimationView la_left,la_right;

    private ImageView ivDel, ivDel1, ivPlayPause, ivRtHit;
    private  LinearLayout llVip,llVip1,llEditName;
    private EditText etResult;
    private LinearLayout ivSave, ivStop;
    private LinearLayout llNoVip;
    private TextView tvFileName,tvResultTime,tvResultNums;
    private TextView tvMsg;
    private int errorNum;
    /**
     * Set true only when the lifetime trial allowance left is smaller than the per-session trial
     * cap.
     */
    public boolean isTryUsedOut;
    private LinearLayout llResultInfo;
    private TextView tvNoVipTime,tvNovipHit;
    /**
     * Static, so it is shared by every instance; when non-null it is the replacement text used for
     * every keyword in getStreamingConfig.
     */
    public static String keyWordSub;
    /**
     * Per-session trial limit in seconds, lowered by initRecodeTime to whatever lifetime allowance
     * remains.
     */
    private int try_max_time;
    private int notvip_live_sigle_maxtime;
    private int recode_max_time;
    private int voice_maxtime;
    private TextView tvLang;
    private ScrollView scrollView;
    private   LangSelectPop langSelectPop;

    /**
     * 0 until startRecoder opens the stream, then 1; onClick only starts a session at 0 and the
     * voice callback only posts audio at 1.
     */
    private int streamingState = 0;
    private String langCode = "cn";

    /**
     * Creation time in milliseconds, sent to RecordService so every command from this screen
     * refers to the same recording.
     */
    private long recordId = System.currentTimeMillis();
    private YtInfoBean ytInfoBean;
    private List<String> hotWords;
    private List<String> keyWords;


    /**
     * Reads the limits from preferences, treated as seconds. Example: a single-session cap of 600,
     * a lifetime cap of 1800 and 1500 already used leave 300, which is below 600, so try_max_time
     * becomes 300 and isTryUsedOut is set.
     */
    private void initRecodeTime() {
        //录音单次最大时长
        recode_max_time = (int) AppConfig2.getPref("vip_live_sigle_maxtime",0);
        try_max_time = notvip_live_sigle_maxtime = (int) AppConfig2.getPref("notvip_live_sigle_maxtime",0);
        voice_maxtime = (int) AppConfig2.getPref("voice_maxtime",0);
        //非会员累计最长时间
        int re_try_time = (int) AppConfig2.getPref("notvip_live_life_maxtime",0) - (int) AppConfig2.getPref("try_used_live_time",0);
        if (re_try_time<try_max_time){
            try_max_time = re_try_time;
            isTryUsedOut = true;
        }
        // The limit is converted to milliseconds and shown as a span from zero, with a precision
        // of 4 units.
        tvNoVipTime.setText(TimeUtils.getFitTimeSpan(try_max_time*1000L, 0L, 4));
        // Also covers a negative remainder, which happens when the recorded usage exceeds the
        // lifetime cap.
        if (try_max_time<=0){
            tvNoVipTime.setText("");
            tvNovipHit.setText("免费识别体验已用完");
        }
    }

    /**
     * Must run before initRecodeTime, which writes into tvNoVipTime and tvNovipHit found here.
     */
    private void initView() {
        audioView = findViewById(R.id.audioView);
        la_left = findViewById(R.id.la_left);
        la_right = findViewById(R.id.la_right);
        ivDel = findViewById(R.id.iv_del);
        ivDel1 = findViewById(R.id.iv_del1);
        ivPlayPause = findViewById(R.id.iv_play_pause);
        ivSave = findViewById(R.id.iv_save);
        ivStop = findViewById(R.id.iv_stop);
        etResult = findViewById(R.id.et_result);
        etResult.setEnabled(false);
        ivRtHit = findViewById(R.id.iv_rt_hit);
        tvFileName = findViewById(R.id.tv_file_name);
        tvResultTime = findViewById(R.id.tv_result_time);
        tvResultNums = findViewById(R.id.tv_result_num);
        llResultInfo = findViewById(R.id.ll_result_info);
        llEditName = findViewById(R.id.ll_edit_name);
        llVip =  findViewById(R.id.ll_vip);
        llVip1 =  findViewById(R.id.ll_vip1);
        llNoVip = findViewById(R.id.ll_no_vip);
        tvNoVipTime = findViewById(R.id.tv_no_vip_time);
        tvNovipHit = findViewById(R.id.tv_no_vip_hit);
        scrollView = findViewById(R.id.scroll_view);
        tvLang = findViewById(R.id.tv_lang);
        // All these clicks go to onClick, but only iv_play_pause and tv_lang have branches there.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        llEditName.setOnClickListener(this);
        llNoVip.setOnClickListener(this);
        findViewById(R.id.iv_close_hit).setOnClickListener(this);
        findViewById(R.id.iv_close_hit1).setOnClickListener(this);
        findViewById(R.id.tv_go_record).setOnClickListener(this);
        tvLang.setOnClickListener(this);
    }

    private boolean onlyRecord;
    private ImageView im_finsh;
    private ScrollView sl_view;



    /**
     * The popup is created once and reused; the listener is replaced on every show, so the
     * selected label and code always land on this instance.
     */
    private void showLangSelectPop(){
        if (langSelectPop ==null) {
            langSelectPop = new LangSelectPop(this);
        }
        langSelectPop.setOnLangSelectListener(new LangSelectPop.OnLangSelectListener() {
            @Override
            public void onLangSelect(String lang,String langCode) {
                tvLang.setText(lang);
                // The chosen code is handed to the presenter when recognition starts, before the
                // credentials for it are requested.
                RealTimeAsrTActivity.this.langCode = langCode;
            }
        });
        langSelectPop.showPopupWindow(tvLang);
    }

    /**
     * 启动或者暂停录制
     */
    private void startOrPauseRecode() {
        // One command name covers both start and pause, so RecordService decides which happens;
        // recordId ties the command to this screen's recording.
        Intent pauseIntent = new Intent(mActivity, RecordService.class);
        pauseIntent.putExtra("record_cmdname", "record_play_or_pasue");
        pauseIntent.putExtra("save_recordid", recordId);
        // From API 26 a background-capable start must go through startForegroundService, after
        // which the service has to promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(pauseIntent);
        } else {
            startService(pauseIntent);
        }
    }


    /**
     * Singleton client; showYtInfo fetches it again and sets its credentials and host before
     * startRecoder checks them.
     */
    private RealTimeAsrClient client = RealTimeAsrClient.getInstance();


    /**
     * Signature from the latest credentials, sent back with the usage report in stopVoiceRecorder.
     */
    private String token;

    /**
     * Builds the request config; hotWords and keyWords are replaced with new lists on every call.
     */
    private StreamingSpeechConfig getStreamingConfig() {
        hotWords = new ArrayList<>();
        keyWords = new ArrayList<>();
        WordsReplace wordsReplace = WordsReplace.newBuilder()
                .build();
        // A replacement table is built only when keyWordSub is set and keywords exist; nCopies
        // pairs each keyword with the same substitute, so keywords [a, b] give replacements [sub,
        // sub].
        if (keyWordSub!=null){
            if (keyWords.size()>0){
                wordsReplace = WordsReplace.newBuilder()
                        .addAllKeywords(keyWords)
                        .addAllReplace(new ArrayList<>(Collections.nCopies(keyWords.size(), keyWordSub)))
                        .build();
            }
        }

        // Punctuation stays enabled; the language is fixed to Mandarin with the general scene.
        SpeechConfig asrConfig = SpeechConfig.newBuilder()
                .setDisablePunctuation(false)
                //语言 热词 替换
                .setLang(SpeechConfig.Language.MANDARIN)
                .setScene(SpeechConfig.Scene.GENERALSCENE)
                .setRecognizeTypeValue(0)
                .addAllKeyWords(keyWords)
                .addAllCustomWord(hotWords)
                .setWordsReplace(wordsReplace)
                .build();

        // Uses the SAMPLE_RATE constant of 16000 Hz.
        AudioConfig audioConfig = AudioConfig.newBuilder()
                .setSampleRate(SAMPLE_RATE)
                .build();

        return StreamingSpeechConfig.newBuilder()
                .setSpeechConfig(asrConfig)
                .setAudioConfig(audioConfig)
                .build();

    }
    private final String SEPARATOR = " ";

    /**
     * Millisecond offset added to the server's segment timestamps, taken from second at the moment
     * credentials arrive.
     */
    private long pauseTime = 0L;
    private int second = 0;
    /**
     * Value of second when the current credentials took effect; the usage report subtracts it.
     */
    private int tokenStartTime = 0;
    /**
     * Order matters: the connection is built first, streamingState is set to 1 next, and the
     * recorder starts last, so the first audio chunk already passes the state check and has a
     * stream to go to.
     */
    private void startRecoder() {

        // A dev id of zero or less means showYtInfo has not filled in the client, so nothing is
        // opened.
        if (client.getDevId() <= 0) {
            Toast.makeText(getApplicationContext(), "请设置 Dev Id", Toast.LENGTH_SHORT).show();
            return;
        }

        if (client.getAsrHost().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请设置服务端地址", Toast.LENGTH_SHORT).show();
            return;
        }

        StreamingSpeechRequest.Builder builder = StreamingSpeechRequest
                .newBuilder()
                .setStreamingSpeechConfig(getStreamingConfig());
        client.buildConnection(builder,streamObserver);
        streamingState = 1;
        startVoiceRecorder();
    }


    private boolean isRecording;

    private static final int SAMPLE_RATE = 16000;
    private VoiceRecorder mVoiceRecorder;
    /**
     * Drops audio unless a session is recording, the stream is open, recognition is reported
     * available and the screen is not in record-only mode.
     */
    private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {
        @Override
        public void onVoice(byte[] data,int size) {
            if (client!=null&&isRecording) {
                if (streamingState == 1) {//录音转写
                    if(AsrAvailability.isAvailable()&&!onlyRecord){//可转写录音
                        //转写录音
                        client.postAudio(data);
                    }
                }
            }
        }
    };

    /**
     * Any earlier recorder is stopped and discarded, so each call starts from a fresh
     * VoiceRecorder.
     */
    private void startVoiceRecorder() {
        if (onlyRecord){
            showToast("当前只录音状态");
            return;
        }
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
            mVoiceRecorder = null;
        }
        if (mVoiceRecorder == null) {
            mVoiceRecorder = new VoiceRecorder(RealTimeAsrTActivity.this,mVoiceCallback);
        }
        mVoiceRecorder.start();
        isRecording = true;
    }

    /**
     * Releases the recorder, then reports the seconds used since the credentials arrived; for
     * example, a second of 95 and a tokenStartTime of 30 report 65.
     */
    private void stopVoiceRecorder(){
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
            mVoiceRecorder = null;
        }
        if (mPresenter !=null)
        mPresenter.reportUsedTime(second-tokenStartTime,token);
    }
    private boolean isSaveRecord;
    /**
     * Turns each server response into a RealTimeTextBean holding the text, the final flag and the
     * time range.
     */
    private final StreamObserver<StreamingSpeechResponse> streamObserver = new StreamObserver<StreamingSpeechResponse>() {
        @Override
        public void onNext(StreamingSpeechResponse streamingSpeechResponse) {
            try {
                String transcription = streamingSpeechResponse.getResult().getBestTranscription().getTranscribedText();
                final RealTimeTextBean realTimeTextBean = new RealTimeTextBean();
                realTimeTextBean.setFinal(streamingSpeechResponse.getResult().getIsFinal());
                realTimeTextBean.setSentences(transcription);
                //模型支持end time 和 begin time
                StreamingTranscription bestTranscription = streamingSpeechResponse.getResult().getBestTranscription();
                // Times are set only when the transcription has pieces; otherwise the bean keeps
                // its default times.
                if (bestTranscription.getPieceCount() > 0) {
                    // Takes the earliest time of the first piece and the latest time of the last
                    // piece. For example, a first piece of 1200–1500, a last piece of 3000–3400
                    // and a pauseTime of 5000 give 6200–8400; an inverted pair is swapped below.
                    long start = Math.min(bestTranscription.getPiece(0).getBeginTimestamp(), bestTranscription.getPiece(0).getEndTimestamp());
                    long end = Math.max(bestTranscription.getPiece(bestTranscription.getPieceCount() - 1).getBeginTimestamp(), bestTranscription.getPiece(bestTranscription.getPieceCount() - 1).getEndTimestamp());
                    if (start <= end) {
                        realTimeTextBean.setStart_time(start + pauseTime);
                        realTimeTextBean.setEnd_time(end + pauseTime);
                    } else {
                        realTimeTextBean.setStart_time(end + pauseTime);
                        realTimeTextBean.setEnd_time(start + pauseTime);
                    }
                }

            } catch (
                    Exception e) {
                // Parsing failures are printed and swallowed, so they never propagate out of
                // onNext.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            StringBuffer errorLog = new StringBuffer();
            errorLog.append("onError").append(throwable.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Stops capture and sends the usage report before the base class's own teardown.
     */
    @Override
    public void onDestroy() {
        stopVoiceRecorder();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_time_asr;
    }

    /**
     * Sets up the waveform view, then the trial limits; this depends on initView having already
     * run.
     */
    @Override
    public void initEventAndData() {
        audioView.setRightToLeft();
        audioView.setShowStyle(SmallAudioView.ShowStyle.STYLE_HOLLOW_LUMP,
                SmallAudioView.ShowStyle.STYLE_HOLLOW_LUMP);
        initRecodeTime();
    }

    /**
     * Keeps the screen on and styles the status bar, then looks up the views.
     */
    @Override
    public void initToolbar() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setTranslucent(this);
        changStatusDark(true);
        initView();
    }

    /**
     * Creates the presenter only if none has been set yet.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new RealTimeAsrPresenter();
        }
    }

    @Override
    public void showClearEvent() {

    }
    @Override
    public void showRecordServiceAccidentKillEvent() {

    }
    @Override
    public void showVolumeEvent(int db) {

    }

    @Override
    public void showTimerEvent(int second) {

    }

    @Override
    public void showRecordOpEvent(int name) {

    }

    @Override
    public void showStartMyAuidoActyEvent() {

    }

    @Override
    public void showRecordDataEvent(byte[] data) {

    }

    @Override
    public void showRecodeTransTime() {

    }

    @Override
    public void showRecordRealDataEvent(byte[] data) {
    }


    /**
     * Taps that isFastRepeatClick flags within 500 ms are ignored.
     */
    @Override
    public void onClick(View v) {
        if (isFastRepeatClick(500)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_play_pause) { //开始或者暂停
            // Only acts while idle; once the stream is open, play/pause taps do nothing here.
            if (streamingState == 0) {
                mPresenter.setLangCode(langCode);
                mPresenter.requestYtInfo();
            }

        } else if (i == R.id.tv_lang) { //选择语言
            showLangSelectPop();

        }
    }

    /**
     * A null bean means no credentials, so the user gets a retry message. Otherwise the client
     * gets the dev id, signature, timestamp and a fixed host before startRecoder validates them.
     */
    @Override
    public void showYtInfo(YtInfoBean ytInfoBean) {
        if (ytInfoBean != null) {
            this.ytInfoBean = ytInfoBean;
            StringBuffer sb = new StringBuffer();
            sb.append("YtInFo").append(new Gson().toJson(ytInfoBean));
            client = RealTimeAsrClient.getInstance();

            client.setDevId(ytInfoBean.getDev_id());
            client.setSignature(ytInfoBean.getSignature());
            client.setTimestamp(ytInfoBean.getRequest_timestamp());
            client.setAsrHost("stream-asr-prod.yitutech.com:50051");
            // For example, if second is 42 here, the server's timestamps in this session are
            // shifted by 42000 ms.
            pauseTime = second * 1000;
            startRecoder();
            // Set right after the stream starts, so the later usage report counts only time under
            // these credentials.
            tokenStartTime = second;
            token = ytInfoBean.getSignature();
            llVip1.setVisibility(View.GONE);
        } else {
            showToast("数据正在整理中，请稍候再试");
        }
    }

    @Override
    public void showYtInfoError(int code, String msg) {

    }

    /**
     * Hides the language picker so the language can't change mid-session, passes the current code
     * to the presenter, toggles the record service and starts both side animations.
     */
    @Override
    public void showBtnRecord() {
        tvLang.setVisibility(View.GONE);
        mPresenter.setLangCode(langCode);
        startOrPauseRecode();
        la_left.playAnimation();
        la_right.playAnimation();
    }
}
