/*
 * Shows one audio recording with its transcript: it plays the audio, highlights the transcript
 * segment at the playback position, lets the text be edited and saved, and offers copy, translate,
 * export and share actions. initEventAndData needs the views and Bundle fields that initToolbar
 * sets, and then picks a source: bundled sample JSON for the negative sample ids, the local
 * database record, or a server order loaded through the presenter. The segment list is the single
 * source of the shown text; renderResults rebuilds the spannable text from it, and the text
 * watcher patches typed changes back into it. Two RxJava intervals run side by side: a 500 ms
 * playback ticker and a 10 s order poll, which is disposed once an order detail with status 4 or 5
 * arrives. Presenter callbacks finish the flows that click handlers start, reading fields such as
 * shareUrlIndex and downloadUsed that were set just before each request.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import contract.AudioExportContract;

import app.media.AppInstallUtils;
import app.media.TimeFormatUtils;
import app.media.StatusBarUtils;
import app.media.AppPathUtils;
import app.media.StringUtils;
import app.media.FileShareUtils;
import com.blankj.utilcode.util.FileUtils;
import app.media.ListUtils;
import app.media.ShareUtils;
import app.media.SchemeRouter;

import app.prefs.AppPreferences;
import app.text.ClickableMovementMethod;
import app.export.AudioExportPresenter;
import app.dialog.BaseDialog;
import app.prefs2.AppConfig2;

import activity.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.OrderRealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataOrderListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.SharePopup;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.EditInputTextDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipMaxTimeDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.RealTimeSaveHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.Audio2TxtSubmitPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioShareExportPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.QrCodeSharePop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.TransLangPop;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity for one transcription order. It acts as the presenter's view for order detail, editing,
 * export, upload and share-URL results, and it handles every click on the views bound in initview.
 */
public class SwitchTextDetailV2Activity extends BaseActivity<AudioExportPresenter> implements AudioExportContract.PresenterView, View.OnClickListener {
    /**
     * Created in initEventAndData and lazily again in showAudio2TxtSubmitPop;
     * showVoiceTextOrderDetail pushes server audio details into it when there is no local record.
     */
    public Audio2TxtSubmitPop audio2TxtSubmitPop;
    /**
     * Bundle keys written by the setParams overloads and read back in getBundleData; a key missing
     * from the Bundle falls back to the default given there.
     */
    public static final String KEY_FOR_DATA = "key_for_data";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_IS_SHOW_SUBMIT_POP = "key_is_show_submit_pop";
    public static final String KEY_IS_SHOW_MAXHIT = "key_is_show_maxhit";
    public static final String KEY_FOR_SHARE_INDEX = "key_for_share_index";
    /**
     * initEventAndData starts from the local AudioFileBean only when from equals FROM_LOCOAL; any
     * other value loads by orderId. showVoiceTextOrderDetail compares from with the literals 0 and
     * 1.
     */
    public static final int FROM_LOCOAL = 0;
    public static final int FROM_ORDER_LIST = 1;
    /**
     * Transcript segments in display order. The text in tvContent is the plain concatenation of
     * every segment's sentences, so any text offset maps to a segment by summing lengths in this
     * order. The list is replaced wholesale whenever JSON is parsed.
     */
    private List<OrderRealTimeTextBean> list = new ArrayList<>();
    private int from = 0;
    /**
     * Taken from the Bundle, then overwritten by the local record's order id when it has one; used
     * for polling, refresh, saving edits and sharing.
     */
    private String orderId = "";
    private boolean isShowSubmitPop = false;
    private int shareIndex;   //0不处理 1word 2txt
    private boolean isShowMaxHit = false;
    private AudioFileBean data;
    /**
     * Set from each order detail response; sent as the file id when sharing an order that has no
     * local record.
     */
    private String voiceCloudId;
    public ImageView iv_seek_right;
    public ImageView iv_seek_left;
    public ImageView iv_navigation_bar_left;
    public TextView tv_switch_txt;
    public TextView tv_refresh_order;
    public EditText tvContent;
    /**
     * Read in showDownloadAudioTmp to decide what to do with an audio file the presenter
     * downloaded.
     */
    private int downloadUsed = 1;//1分享 2保存 3合成视频
    public ImageView ivPlayPause;
    public TextView tvSchedule;
    public TextView tvTotalTime;
    public SeekBar seekbarPlaybar;
    /**
     * Replaced by initMediaPlayer and set to null by releaseMediaPlayer, so every other use must
     * check for null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Local file path or, for an order without a local record, the server URL from the order
     * detail.
     */
    private String playUrl;
    public TextView tvNavigationBarCenter;
    public TextView tvNavigationBarRight;
    public LinearLayout llContainerCopy;
    public LinearLayout llContainerTrans;
    public LinearLayout llContainerShare;
    public LinearLayout llContainerTxt;
    public ScrollView scrollViewShow;
    public LinearLayout llContainerPlayer;
    public LinearLayout llContainerOp;
    public LinearLayout llContainerStartSwitch;
    public LinearLayout llContainerSwitching;
    public LinearLayout llContainerWord;
    public LinearLayout llAudioToTxt;
    public TextView tvFailMsg;
    private String name;
    /**
     * Drives updateUi and the action guards: 1 to 3 show the in-progress layout and start polling,
     * 4 shows the text, 5 shows the failure message, and any other value shows the
     * start-transcription layout.
     */
    private int status;
    /**
     * Cursor offset saved before renderResults replaces the text and restored afterwards when it
     * still fits.
     */
    private int selection = 0;
    private OrderRealTimeTextBean currentRealTimeTextBean; //当前正在播放的片段实体
    /**
     * Handle of the 500 ms playback ticker from playTimeUpdata; disposed before each restart, on
     * pause and on completion.
     */
    private Disposable disposable;
    /**
     * Handle of the 10 s order poll from startTimer; disposed when status 4 or 5 arrives and in
     * onDestroy.
     */
    private Disposable updateDisposable;
    /**
     * Position in milliseconds at the last tick; compared with segment times to pick the
     * highlighted segment.
     */
    private int currentTime;//当前播放进度
    private String createTime;
    private TransLangPop transLangPop;
    private AudioShareExportPop audioSharePop;
    private ExportAuidoPopup exportAuidoPopup;
    /**
     * Audio file extension, shown in the QR-code share text.
     */
    private String format;
    /**
     * Copied from the order detail; a value of 1 lets a user without VIP still export in
     * clickView.
     */
    private int Is_deduct_texttime = 0;
    /**
     * Set to true only in onPrepared; the play button refuses to start until then.
     */
    private boolean isPrepare = false;
    /**
     * True only while renderResults calls setText, so the text watcher ignores that replacement.
     */
    private boolean isRendering;
    /**
     * Set by the save dialog so that showVoiceTextOrderEdit closes the activity once the save
     * succeeds.
     */
    public boolean isFinish = false;
    /**
     * Edit mode: tvContent is focusable, the action bar is hidden and the back action asks to
     * save.
     */
    private boolean isEidt;
    public LiveVipMaxTimeDialog liveMaxHitDialog;


    /**
     * Same as the four-argument overload with the submit popup turned off.
     */
    public static Bundle setParams(AudioFileBean data, int from, String orderId) {
        return setParams(data, from, orderId, false);
    }

    /**
     * Leaves out KEY_IS_SHOW_MAXHIT and KEY_FOR_SHARE_INDEX, so getBundleData reads them as false
     * and 0.
     */
    public static Bundle setParams(AudioFileBean data, int from, String orderId, boolean isShowSubmitPop) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_DATA, data);
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_ORDER_ID, orderId);
        bundle.putBoolean(KEY_IS_SHOW_SUBMIT_POP, isShowSubmitPop);
        return bundle;
    }

    /**
     * Writes every flag except the share index, which therefore reads back as 0.
     */
    public static Bundle setParams(AudioFileBean data, int from, String orderId, boolean isShowSubmitPop, boolean isShowMaxHit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_DATA, data);
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_ORDER_ID, orderId);
        bundle.putBoolean(KEY_IS_SHOW_SUBMIT_POP, isShowSubmitPop);
        bundle.putBoolean(KEY_IS_SHOW_MAXHIT, isShowMaxHit);
        return bundle;
    }

    /**
     * @param shareIndex 分享打开
     */
    public static Bundle setParams(AudioFileBean data, int from, String orderId, int shareIndex) {
        // Leaves out both boolean flags; a non-zero shareIndex makes shareTxtOrWord trigger one
        // export click after loading.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_DATA, data);
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_ORDER_ID, orderId);
        bundle.putInt(KEY_FOR_SHARE_INDEX, shareIndex);
        return bundle;
    }

    /**
     * Called from initToolbar after initview. When the Intent has no extras every field keeps its
     * initial value.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (AudioFileBean) bundle.getSerializable(KEY_FOR_DATA);
            from = bundle.getInt(KEY_FROM);
            orderId = bundle.getString(KEY_ORDER_ID);
            isShowSubmitPop = bundle.getBoolean(KEY_IS_SHOW_SUBMIT_POP, false);
            shareIndex = bundle.getInt(KEY_FOR_SHARE_INDEX, 0);
            isShowMaxHit = bundle.getBoolean(KEY_IS_SHOW_MAXHIT, false);
        }
    }


    /**
     * Runs after initToolbar, so views and Bundle fields are ready. It sets up the seek bar and
     * text watcher, opens the optional popups, then loads data through one of three paths: sample
     * audio, local record, or order id only.
     */
    @Override
    public void initEventAndData() {
        audio2TxtSubmitPop = new Audio2TxtSubmitPop(this);
        // Seeks only when the drag ends; progress is in milliseconds because onPrepared sets the
        // maximum to the duration.
        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarting the ticker and re-rendering right after the seek moves the highlight
                // at once instead of on the next change.
                seekTo(seekBar.getProgress(), mediaPlayer);
                playTimeUpdata(mediaPlayer);
                renderResults();
            }
        });
        // The text stays read-only until the edit button makes it focusable.
        tvContent.setCursorVisible(false);
        tvContent.setFocusable(false);
        tvContent.setFocusableInTouchMode(false);
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the segment list in step with the flat text. start, before and count are
            // offsets in the whole text, which is the plain concatenation of every segment's
            // sentences, so a segment's start and end index are recomputed from that order before
            // it is patched. renderResults replaces the whole text through setText; that change is
            // skipped here.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRendering) {
                    return;
                }
                try {
                    // getEditData and getDelData work on getContent, which is built from the list
                    // before this change, so the start and end indexes they set are positions in
                    // the old text, while newAllText is the new one.
                    OrderRealTimeTextBean fqData = getEditData(start);
                    if (fqData != null) {
                        String res = fqData.getSentences();
                        // A count of 0 means `before` characters were deleted and nothing was
                        // inserted.
                        if (count == 0) {//删除文字
                            String newAllText = tvContent.getText().toString();
                            // Every segment that overlaps the old range [start, start + before) is
                            // collected.
                            List<OrderRealTimeTextBean> delData = getDelData(start, start + before);
                            if (delData.size() > 1) {//删除的内容不在同一段落
                                for (OrderRealTimeTextBean bean : delData) {
                                    // Worked case: segments "abc" (0 to 3) and "def" (3 to 6),
                                    // deleting "cd" with start 2 and before 2. The new text is
                                    // "abef". The first segment becomes substring(0, 2) = "ab",
                                    // and the second becomes substring(2, 6 - 2) = "ef". Segments
                                    // lying wholly inside the range are removed.
                                    if (bean.getStart_index() < start) {//首部要删除的
                                        bean.setSentences(newAllText.substring(bean.getStart_index(), start));
                                        bean.setEnd_index(start);
                                    } else if (bean.getEnd_index() > start + before) {
                                        bean.setSentences(newAllText.substring(start, bean.getEnd_index() + start - start - before));
                                        bean.setEnd_index(bean.getEnd_index() - start - before);
                                    } else {
                                        list.remove(bean);
                                    }
                                }
                            } else {//删除的内容在同一段落
                                // Worked case: deleting "e" (start 4, before 1) from "abc" + "def"
                                // gives new text "abcdf", and the segment spanning 3 to 6 becomes
                                // substring(3, 5) = "df".
                                fqData.setSentences(newAllText.substring(fqData.getStart_index(), fqData.getEnd_index() - before));
                                fqData.setEnd_index(fqData.getEnd_index() - before);

                            }
                        } else {//添加文字
                            // Typing or replacing: the segment grows by count minus before. For
                            // example, inserting "X" at 1 into "abc" + "def" gives "aXbcdef", and
                            // the first segment becomes substring(0, 3 + 1 - 0) = "aXbc".
                            fqData.setSentences(tvContent.getText().toString().substring(fqData.getStart_index(), fqData.getEnd_index() + count - before));
                            fqData.setEnd_index(fqData.getEnd_index() + count - before);

                        }
                    }
                } catch (Exception e) {
                    // A failure here, such as a substring range out of bounds, leaves the list as
                    // it was before this change.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (isShowSubmitPop) {//显示转文字submitPop
            showAudio2TxtSubmitPop();
        }
        if (isShowMaxHit) {
            // The dialog is posted through a view with a 500 ms delay instead of being shown
            // directly.
            tvNavigationBarCenter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLiveMaxHitDialog();
                }
            }, 500);

        }
        if (from == FROM_LOCOAL) {
            // The sample ids -1, -2 and -3 play the local file, force status 4, read their
            // segments from bundled asset JSON and hide the edit button. The early return skips
            // the order and database logic.
            if (data.getAudioId() == -1 || data.getAudioId() == -2 || data.getAudioId() == -3) {
                playUrl = data.getFileLocalPath();
                status = 4;
                name = data.getTitle();
                initMediaPlayer();
                updateUi();

                if (data.getAudioId() == -1) {
                    list = new Gson().fromJson(ResourceUtils.readAssets2String("示例音频json.txt"), new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                    }.getType());
                } else if (data.getAudioId() == -2) {
                    list = new Gson().fromJson(ResourceUtils.readAssets2String("示例音频json2.txt"), new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                    }.getType());
                } else if (data.getAudioId() == -3) {
                    list = new Gson().fromJson(ResourceUtils.readAssets2String("示例音频json3.txt"), new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                    }.getType());
                }
                renderResults();

                createTime = TimeFormatUtils.formatDate(data.getModifiedTime(), "yyyy-MM-dd");
                format = StringUtils.extractAudioExtension(StringUtils.getFileName(data.getFileLocalPath()));
                tvNavigationBarRight.setVisibility(View.GONE);
                return;
            }
            playUrl = data.getFileLocalPath();
            status = data.getSwitchTextStatus();
            name = data.getTitle();
            createTime = TimeFormatUtils.formatDate(data.getModifiedTime(), "yyyy-MM-dd");
            format = StringUtils.extractAudioExtension(StringUtils.getFileName(data.getFileLocalPath()));
            // With an order id, statuses 1 to 3 start the poll and also ask for the detail now,
            // because the first poll tick only comes after 10 s. Without one, no order detail will
            // arrive to call shareTxtOrWord, so it runs here.
            if (!TextUtils.isEmpty(data.getSwitchTextOrderId())) {
                orderId = data.getSwitchTextOrderId();
                if (status == 1 || status == 2 || status == 3) {
                    //开启轮询
                    startTimer();
                    mPresenter.loadOrderDetail(orderId, data.getServerFileId(), false);
                }
            } else {//如果orderid没有直接分享  文本分享

                shareTxtOrWord();

            }
            //本地文件不存在
            if (!FileUtils.isFileExists(playUrl)) {
                showToast("本地文件已删除");
                return;
            }
            initMediaPlayer();
            updateUi();
            // Cached segment JSON from the record is shown first; the server detail then replaces
            // the list in showVoiceTextOrderDetail.
            if (status == 4) {
                orderId = data.getSwitchTextOrderId();
                list = new Gson().fromJson(data.getContentText(), new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                }.getType());
                if (!ListUtils.isNullOrEmpty(list)) {
                    renderResults();
                }
                mPresenter.loadOrderDetail(orderId, data.getServerFileId(), false);
            }
        } else {
            // Opened from an order list: the detail is requested and the layout shows status 4
            // until it arrives. A local record with this order id, when found, supplies the file
            // to play and its own status.
            mPresenter.loadOrderDetail(orderId, "", false);
            status = 4;
            updateUi();
            data = DBAudioFileUtils.queryAudioFileByOrderId(orderId);
            if (data != null) {
                playUrl = data.getFileLocalPath();
                status = data.getSwitchTextStatus();
                name = data.getTitle();
                initMediaPlayer();
                updateUi();
            }
        }
    }

    @Override
    public void initToolbar() {
        // Views are bound before the Bundle is read, so initEventAndData can use both.
        StatusBarUtils.init(this);
        changStatusDark(true);
        initview();
        getBundleData();
    }

    /**
     * Binds the views and routes the clicks of the listed views to onClick.
     */
    public void initview() {
        iv_navigation_bar_left = findViewById(R.id.iv_navigation_bar_left);
        iv_seek_right = findViewById(R.id.iv_seek_right);
        iv_seek_left = findViewById(R.id.iv_seek_left);
        tv_switch_txt = findViewById(R.id.tv_switch_txt);
        tv_refresh_order = findViewById(R.id.tv_refresh_order);
        iv_navigation_bar_left.setOnClickListener(this);
        iv_seek_right.setOnClickListener(this);
        iv_seek_left.setOnClickListener(this);
        tv_switch_txt.setOnClickListener(this);
        tv_refresh_order.setOnClickListener(this);

        tvNavigationBarCenter = findViewById(R.id.tv_navigation_bar_center);
        tvNavigationBarRight = findViewById(R.id.tv_navigation_bar_right);
        tvNavigationBarRight.setOnClickListener(this);
        ivPlayPause = findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        tvSchedule = findViewById(R.id.tv_schedule);
        seekbarPlaybar = findViewById(R.id.seekbar_playbar);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvContent = findViewById(R.id.tv_content);
        llContainerCopy = findViewById(R.id.ll_container_copy);
        llContainerCopy.setOnClickListener(this);
        llContainerTrans = findViewById(R.id.ll_container_trans);
        llContainerTrans.setOnClickListener(this);
        llContainerShare = findViewById(R.id.ll_container_share);
        llContainerShare.setOnClickListener(this);
        llContainerTxt = findViewById(R.id.ll_container_txt);
        llContainerTxt.setOnClickListener(this);
        scrollViewShow = findViewById(R.id.scrollView_show);
        llContainerPlayer = findViewById(R.id.ll_container_player);
        llContainerOp = findViewById(R.id.ll_container_op);
        llContainerStartSwitch = findViewById(R.id.ll_container_start_switch);
        llContainerSwitching = findViewById(R.id.ll_container_switching);
        llContainerWord = findViewById(R.id.ll_container_word);
        llContainerWord.setOnClickListener(this);
        llAudioToTxt = findViewById(R.id.ll_audio_to_txt);
        llAudioToTxt.setOnClickListener(this);
        tvFailMsg = findViewById(R.id.tv_fail_msg);
    }


    private void shareTxtOrWord() {
        // performClick goes through onClick, so its empty-content check still applies. Resetting
        // to 0 makes the export run only once, although this method runs after every order detail
        // response.
        if (shareIndex == 1) {//word
            llContainerWord.performClick();
            shareIndex = 0;
        }

        if (shareIndex == 2) {//txt
            llContainerTxt.performClick();
            shareIndex = 0;
        }
    }

    /**
     * 转文字弹窗
     */
    private void showAudio2TxtSubmitPop() {
        if (audio2TxtSubmitPop == null) {
            audio2TxtSubmitPop = new Audio2TxtSubmitPop(this);
        }
        // The current record is passed on each time the popup is shown, so a reused popup reflects
        // the latest data.
        if (data != null) {
            audio2TxtSubmitPop.setData(data);
        }
        audio2TxtSubmitPop.showPopupWindow();

    }

    /**
     * Releases any previous player, then prepares playUrl asynchronously. onPrepared sizes the
     * seek bar and starts the ticker, and completion rewinds the display.
     */
    private void initMediaPlayer() {

        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        seekbarPlaybar.setProgress(0);
        tvSchedule.setText("00:00");

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 播放结束后
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            ivPlayPause.setImageResource(R.mipmap.order_detail_play);
            tvSchedule.setText("00:00");
            disposable();
            currentTime = 0;
            // Clearing the current segment makes the next tick re-render without checking segment
            // bounds.
            currentRealTimeTextBean = null;
            playTimeUpdata(SwitchTextDetailV2Activity.this.mediaPlayer);//实时更新进度
        });

        try {
            mediaPlayer.reset();//重置为初始状态
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync(); // 进行异步准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(final MediaPlayer mp) {  // 重写其中的onPrepared()方法
                    // A player released before preparation finished leaves the field null, and
                    // then the UI is not touched.
                    if (SwitchTextDetailV2Activity.this.mediaPlayer != null && tvTotalTime != null) {
                        // getDuration is in milliseconds; for example, 125000 becomes 125 seconds
                        // for formatDuration.
                        tvTotalTime.setText(TimeFormatUtils.formatDuration(mp.getDuration() / 1000));
                        seekbarPlaybar.setMax(mp.getDuration());
                        seekbarPlaybar.setProgress(0);
                        playTimeUpdata(mp);
                        isPrepare = true;
                    }
                }
            });
        } catch (IOException e) {
            // Only IOException from setDataSource is caught; playback then stays unavailable
            // because isPrepare never becomes true.
            showToast("播放文件异常");
        }
    }

    /**
     * Replaces the ticker with one that fires every 500 ms on the main thread. It re-renders only
     * when the position changed and left the current segment's [start, end] range. For example,
     * with a segment from 1000 to 3000 ms, a position of 3200 triggers renderResults, while 2500
     * does not.
     */
    private void playTimeUpdata(MediaPlayer mediaPlayer) {
        disposable();
        disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    try {


                        if (currentTime != mediaPlayer.getCurrentPosition()) {
                            currentTime = mediaPlayer.getCurrentPosition();
                            //当开始 currentRTTB无值 值 同currentRTTB的结束时间不符合时调用
                            if (currentRealTimeTextBean != null) {

                                if (currentTime > currentRealTimeTextBean.getEndTime() || currentTime < currentRealTimeTextBean.getStartTime()) {
                                    renderResults();
                                }
                            } else {
                                renderResults();
                            }

                        }

                        // The time label and seek bar are refreshed on every tick, even when the
                        // highlight is unchanged.
                        tvSchedule.setText(TimeFormatUtils.formatDuration(mediaPlayer.getCurrentPosition() / 1000));
                        seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
                    } catch (Exception e) {
                        // 播放器状态异常时忽略本次更新
                    }
                });
    }


    /**
     * Expects a prepared, non-null player; the click handler calls it only when isPrepare is true.
     */
    public void play() {
        mediaPlayer.start();
        playTimeUpdata(mediaPlayer);
    }

    public void seekTo(int progress, MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_txt_detail_v2;
    }

    @Override
    public void inject() {
        // Creates the presenter once; later calls keep the existing instance.
        if (mPresenter == null) {
            mPresenter = new AudioExportPresenter();
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks in quick succession are dropped here, before any branch runs.
        if (isFastRepeatClick()) return;
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {//左返回
            // In edit mode, leaving asks whether to save first.
            if (isEidt) {
                showSaveHitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.iv_play_pause) {//播放暂停
            // Rendering before the first start shows the segment spans before any tick has run.
            if (currentTime == 0) {
                renderResults();
            }
            if (mediaPlayer != null) {

                if (mediaPlayer.isPlaying()) {
                    ivPlayPause.setImageResource(R.mipmap.order_detail_play);
                    mediaPlayer.pause();
                    disposable();
                } else {
                    ivPlayPause.setImageResource(R.mipmap.ic_rt_pause_zld);
                    // Until onPrepared has run, the icon is switched back and a loading toast is
                    // shown instead of starting.
                    if (isPrepare) {
                        mediaPlayer.start();
                        playTimeUpdata(mediaPlayer);
                        // Starting playback while editing drops focus and the keyboard, so the
                        // re-render from the ticker does not fight the user's typing.
                        if (isEidt) {
                            tvContent.clearFocus();
                            this.hideSoftInput(tvContent);
                        }
                    } else {
                        ivPlayPause.setImageResource(R.mipmap.order_detail_play);
                        showToast("音频正在加载中，请稍等...");
                    }
                }
            } else {

                ivPlayPause.setImageResource(R.mipmap.ic_rt_pause_zld);
                if (isPrepare) {
                    play();
                } else {
                    showToast("音频正在加载中，请稍等...");
                }
            }
        } else if (id == R.id.ll_container_copy) {//复制全文
            // Copying needs status 4 and VIP; statuses 1 to 3 and all others get different toasts.
            if (status == 4) {
                if (!AppPreferences.isBVip()) {
                    showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", getContent());
                clipboard.setPrimaryClip(clip);
                showToast(getString(R.string.toast_copy_suc));
            } else if (status == 1 || status == 2 || status == 3) {
                showToast("请等待转写结果");
            } else {
                showToast("请先去转写文字");
            }
        } else if (id == R.id.ll_container_share) {//分享
            showAudioSharePop();
        } else if (id == R.id.ll_container_txt) {
            // Export rows hand the clicked view to the presenter; clickView, reached through
            // showSubmit, picks the format by that view's id.
            if (TextUtils.isEmpty(getContent())) {
                showToast("请先转写当前音频");
                return;
            }
            mPresenter.onSubmitClick(view);

        } else if (id == R.id.ll_container_word) {
            if (TextUtils.isEmpty(getContent())) {
                showToast("请先转写当前音频");
                return;
            }
            mPresenter.onSubmitClick(view);
        } else if (id == R.id.tv_navigation_bar_right) {//编辑
            // Leaving edit mode sends the save and re-renders. isEidt and the button label are
            // reset only in showVoiceTextOrderEdit, after the save succeeds.
            if (isEidt) {
                tvContent.setCursorVisible(false);
                tvContent.setFocusable(false);
                tvContent.setFocusableInTouchMode(false);
                hideSoftInput(view);
                saveEdit();
                renderResults();
                llContainerOp.setVisibility(View.VISIBLE);
                if (data != null) {
                    llAudioToTxt.setVisibility(data.isSwitchPart() ? View.VISIBLE : View.GONE);
                } else {
                    llAudioToTxt.setVisibility(View.GONE);
                }
            } else {
                tvNavigationBarRight.setText("保存");
                isEidt = true;
                tvContent.setCursorVisible(true);
                tvContent.setFocusable(true);
                tvContent.setFocusableInTouchMode(true);
                llContainerOp.setVisibility(View.GONE);
                llAudioToTxt.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_seek_left) {//提前
            if (mediaPlayer == null) return;
            // The seek step is 10 s when the app's package name equals one fixed value and 5 s
            // otherwise. Targets before 0 or past the end go straight to MediaPlayer.seekTo.
            if (AppInstallUtils.getAppPackageName(this).equals("com.example.recorder")) {
                int i = mediaPlayer.getCurrentPosition() - 10000;
                mediaPlayer.seekTo(i);
                playTimeUpdata(mediaPlayer);
            } else {//其他5秒
                int i = mediaPlayer.getCurrentPosition() - 5000;
                mediaPlayer.seekTo(i);
                playTimeUpdata(mediaPlayer);
            }
        } else if (id == R.id.iv_seek_right) {//后推
            if (mediaPlayer == null) return;
            if (AppInstallUtils.getAppPackageName(this).equals("com.example.recorder")) {
                int i = mediaPlayer.getCurrentPosition() + 10000;
                mediaPlayer.seekTo(i);
                playTimeUpdata(mediaPlayer);
            } else {//其他5秒
                int i = mediaPlayer.getCurrentPosition() + 5000;
                mediaPlayer.seekTo(i);
                playTimeUpdata(mediaPlayer);
            }
        } else if (id == R.id.tv_switch_txt) {//转文字
            showAudio2TxtSubmitPop();
        } else if (id == R.id.tv_refresh_order) {
            // isReload true makes showVoiceTextOrderDetail show a toast and start polling when the
            // order is still in progress and the source is local.
            mPresenter.loadOrderDetail(orderId, "", true);
        } else if (id == R.id.ll_container_trans) {
            // Translation follows the same status 4 and VIP rules as copy.
            if (status == 4) {
                if (!AppPreferences.isBVip()) {
                    showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                    return;
                }
                showTransLangPop();
            } else if (status == 1 || status == 2 || status == 3) {
                showToast("请等待转写结果");
            } else {
                showToast("请先去转写文字");
            }

        } else if (id == R.id.ll_audio_to_txt) {
            showAudio2TxtSubmitPop();
        }
    }

    /**
     * Save keeps the activity open until showVoiceTextOrderEdit sees isFinish and closes it;
     * cancel closes without saving.
     */
    private void showSaveHitDialog() {
        if (saveHitDialog == null) {
            saveHitDialog = new RealTimeSaveHitDialog(this);
        }
        saveHitDialog.setContent("编辑尚未保存,是否保存?");
        saveHitDialog.setListener(new RealTimeSaveHitDialog.SubmitListener() {
            @Override
            public void onSave() {
                llContainerOp.setVisibility(View.VISIBLE);
                isFinish = true;
                saveEdit();
                tvNavigationBarRight.setText("编辑");
                isEidt = false;
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        saveHitDialog.show();
    }

    private void showTransLangPop() {
        if (transLangPop == null) {
            transLangPop = new TransLangPop(this);
        }
        // The chosen language pair and the current full text are passed to TranslateActivity.
        transLangPop.setOnLangSelectListener((s, s1) -> {
            startActivity(TranslateActivity.class, TranslateActivity.setParams(name, s, s1, tvContent.getText().toString()));
        });
        transLangPop.showPopupWindow();
    }

    /**
     * Sends the plain text and the segment list as JSON; success arrives in
     * showVoiceTextOrderEdit.
     */
    private void saveEdit() {
        mPresenter.editOrder(orderId, getContent(), new Gson().toJson(list));
    }

    /**
     * The listener is replaced on every show. For actions that need the audio file, a local record
     * supplies it directly; otherwise downloadUsed is set and previewAudio downloads it, with the
     * result routed in showDownloadAudioTmp.
     */
    private void showAudioSharePop() {
        if (audioSharePop == null) {
            audioSharePop = new AudioShareExportPop(this);
        }
        audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareWx() {
                // The numbers 1 to 5 passed to uploadAndShareUrl select the branch of
                // showGetShareUrl.
                uploadAndShareUrl(1);
            }

            @Override
            public void onShareQQ() {
                uploadAndShareUrl(2);
            }

            @Override
            public void onShareQrCode() {
                uploadAndShareUrl(3);
            }


            @Override
            public void onShareTxt() {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("请先转写当前音频");
                    return;
                }
                mPresenter.onSubmitClick(llContainerTxt);
            }

            @Override
            public void onShareWord() {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("请先转写当前音频");
                    return;
                }
                mPresenter.onSubmitClick(llContainerWord);
            }

            @Override
            public void onShareZm(View view) {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("导出字幕失败，内容为空");
                    return;
                }
                mPresenter.onSubmitClick(view);
            }

            @Override
            public void onSharePdf(View view) {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("导出Pdf失败，内容为空");
                    return;
                }
                mPresenter.onSubmitClick(view);
            }

            @Override
            public void onSharePC() {

            }

            @Override
            public void onShareSave() {
                if (data != null) {
                    showExportAuidoPopup(data);
                } else {
                    downloadUsed = 2;
                    //下载音频
                    mPresenter.previewAudio(playUrl, name);
                }

            }

            @Override
            public void onShareUrl() {
                uploadAndShareUrl(4);
            }

            @Override
            public void onShareVideo() {
                String savePath = AppConfig2.DCIM_BASE_PATH;
                String videoName = name;
                if (data != null) {
                    startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(data.getFileLocalPath(), name));
                } else {
                    downloadUsed = 3;
                    //下载音频
                    mPresenter.previewAudio(playUrl, name);
                }
            }

            @Override
            public void onShareMore() {
                uploadAndShareUrl(5);
            }

            @Override
            public void onShareFile() {
                if (data != null) {
                    // Copies the audio into the temp directory as title plus original extension,
                    // so the shared file carries the title as its name.
                    String path = AppPathUtils.getTempDir() + data.getTitle() + "." + StringUtils.extractAudioExtension(new File(data.getFileLocalPath()).getName());
                    FileUtils.copy(data.getFileLocalPath(), path);
                    FileShareUtils.shareFile(SwitchTextDetailV2Activity.this, path);
                } else {
                    downloadUsed = 1;
                    //下载音频
                    mPresenter.previewAudio(playUrl, name);
                }
            }
        });
        audioSharePop.showPopupWindow();
    }

    private void showExportAuidoPopup(AudioFileBean bean) {
        if (exportAuidoPopup == null) {
            exportAuidoPopup = new ExportAuidoPopup(this, bean, AppConfig.EXPROT_BASE_PATH);
            exportAuidoPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportAuidoPopup.resetData(bean);
        }
        exportAuidoPopup.showPopupWindow();
    }

    /**
     * Checks run in order, and the first match wins: login, no local record (share by order),
     * sample ids, known transcription status, an already uploaded cloud file, an upload still
     * queued, a missing path, and finally upload. The first argument to shareWebpage is 1 when
     * sharing by order id and 3 when sharing by server file id.
     */
    private void uploadAndShareUrl(int index) {
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            SchemeRouter.navigateToLogin(SwitchTextDetailV2Activity.this);
            return;
        }
        // Stored before the request so that showGetShareUrl knows which channel the returned URL
        // is for.
        shareUrlIndex = index;
        if (data == null) {//无本地数据 直接分享订单
            mPresenter.shareWebpage(1, orderId, voiceCloudId, "", "");
            return;
        }
        if (data != null && (data.getAudioId() == -1 || data.getAudioId() == -2 || data.getAudioId() == -3)) {//示例音频 分享云端
            // Sample ids are sent as their absolute value, for example -2 becomes "2".
            mPresenter.shareWebpageWithTitle(4, "", "", "", "", "" + Math.abs(data.getAudioId()));
            return;
        }
        // Status 4 shares the order; statuses 1 to 3 and 5 share the server file. Other positive
        // values fall through to the checks below.
        if (data != null && data.getSwitchTextStatus() > 0) {
            int _status = data.getSwitchTextStatus();
            if (_status == 1 || _status == 2 || _status == 3) {//转写中的文件
                mPresenter.shareWebpage(3, "", data.getServerFileId(), "", "");
                return;
            } else if (_status == 4) {//转写完成的文件
                mPresenter.shareWebpage(1, data.getSwitchTextOrderId(), data.getServerFileId(), "", "");
                return;
            } else if (_status == 5) {//转写失败的文件
                mPresenter.shareWebpage(3, "", data.getServerFileId(), "", "");
                return;
            }
        }
        if (data != null && data.getFileType() == 1 && data.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(data.getServerFileId())) {
            mPresenter.shareWebpage(3, "", data.getServerFileId(), "", "");
            return;
        }
        //是否正在上传
        if (data != null && DBUploadQueneUtil.checkRepetitionSubmit(data.getAudioId())) {
            showToast("该音频正在上传中，请稍等片刻后再发起分享");
            return;
        }
        if (data != null && TextUtils.isEmpty(data.getFileLocalPath())) {
            showToast("文件异常");
            return;
        }
        showUploadAndShareDialog(data);
    }

    /**
     * 上传并分享
     */
    private void showUploadAndShareDialog(AudioFileBean data) {
        // Both branches compare free cloud space with the file size; VIP users get a toast and
        // others get the VIP prompt. The upload starts only when there is room.
        if (AppPreferences.isBVip()) {
            if (!AppPreferences.isMemoryGreaterThan(data.getFileSize())) {
                showToast(getResources().getString(R.string.toast_cloud_not_enough));
                return;
            }
        } else {//普通用户
            if (!AppPreferences.isMemoryGreaterThan(data.getFileSize())) {
                showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
                return;
            }
        }

        mPresenter.uploadAudio(data);
    }


    /**
     * Chooses one of four layouts by status: in progress (1 to 3), not started (anything but 4 or
     * 5), failed (5) and done (4). Copy and translate are dimmed to 0.35 alpha except in the done
     * layout.
     */
    private void updateUi() {

        tvNavigationBarCenter.setText(name);
        if (status == 1 || status == 2 || status == 3) {
            llContainerStartSwitch.setVisibility(View.GONE);
            llContainerSwitching.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            tvNavigationBarRight.setVisibility(View.GONE);
            llContainerOp.setVisibility(View.VISIBLE);
            llContainerCopy.setAlpha(.35f);
            llContainerTrans.setAlpha(.35f);
            llAudioToTxt.setVisibility(View.GONE);

        } else if (status != 4 && status != 5) {
            llContainerStartSwitch.setVisibility(View.VISIBLE);
            llContainerSwitching.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvNavigationBarRight.setVisibility(View.GONE);
            llContainerOp.setVisibility(View.VISIBLE);
            llContainerCopy.setAlpha(.35f);
            llContainerTrans.setAlpha(.35f);
            llAudioToTxt.setVisibility(View.GONE);

            tvFailMsg.setVisibility(View.GONE);

        } else if (status == 5) {

            llContainerStartSwitch.setVisibility(View.VISIBLE);
            llContainerSwitching.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvNavigationBarRight.setVisibility(View.GONE);
            llContainerOp.setVisibility(View.VISIBLE);
            llContainerCopy.setAlpha(.35f);
            llContainerTrans.setAlpha(.35f);
            llAudioToTxt.setVisibility(View.GONE);
            tvFailMsg.setVisibility(View.VISIBLE);
        } else {
            llContainerStartSwitch.setVisibility(View.GONE);
            llContainerSwitching.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvNavigationBarRight.setVisibility(View.VISIBLE);
            llContainerOp.setVisibility(View.VISIBLE);
            llContainerCopy.setAlpha(1f);
            llContainerTrans.setAlpha(1f);
            // Without a local record the visibility of llAudioToTxt is left as it was.
            if (data != null) {
                llAudioToTxt.setVisibility(data.isSwitchPart() ? View.VISIBLE : View.GONE);
            }

        }




    }

    private int shareUrlIndex = 0;

    /**
     * Dispatches the URL by shareUrlIndex: 1 and 2 share a web link to two platforms, 3 shows a QR
     * code, 4 copies it, 5 opens the system share sheet. Any other value does nothing.
     */
    @Override
    public void showGetShareUrl(String shareUrl) {
        switch (shareUrlIndex) {
            case 1:


                ShareUtils.shareWebLink(this, R.mipmap.icon2, name, AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(this, R.mipmap.icon2, name, AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.QQ);
                break;
            case 3://二维码
                // The QR subtitle is the creation time, the total duration text and the format,
                // separated by spaces.
                showQrCodeSharePop(name, createTime + "    " + tvTotalTime.getText().toString() + "   " + format, shareUrl);
                break;
            case 4://复制链接
                ClipboardManager cmb = (ClipboardManager) SwitchTextDetailV2Activity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", shareUrl));
                showToast("复制链接成功");
                break;
            case 5://更多
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
        }
    }

    private QrCodeSharePop qrCodeSharePop;

    private void showQrCodeSharePop(String tittle, String txtContent, String shareUrl) {
        if (qrCodeSharePop == null) {
            qrCodeSharePop = new QrCodeSharePop(this, tittle, txtContent, shareUrl);
        } else {
            qrCodeSharePop.updateData(tittle, txtContent, shareUrl);
        }
        qrCodeSharePop.showPopupWindow();
    }

    private LiveVipHitDialog vipHitDialog;

    /**
     * Reuses one dialog and resets its text and listener on each call; only the go-VIP action does
     * anything, opening the purchase screen.
     */
    private void showVipHitDialog(String content) {
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(this);
        }
        vipHitDialog.setContent(content);
        vipHitDialog.setSubmitGone();
        vipHitDialog.setHitGone();

        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onSubmit() {

            }

            @Override
            public void onGoVip() {
                SchemeRouter.navigateToVipCombo(SwitchTextDetailV2Activity.this);

            }

            @Override
            public void onClose() {

            }
        });
        vipHitDialog.show();
    }

    /**
     * Reuses one dialog; its save callback does nothing.
     */
    private void showLiveMaxHitDialog() {
        if (liveMaxHitDialog == null) {
            liveMaxHitDialog = new LiveVipMaxTimeDialog(this);
        }
        liveMaxHitDialog.setListener(new LiveVipMaxTimeDialog.SubmitListener() {

            public void onSave() {

            }
        });
        liveMaxHitDialog.show();

    }

    private SharePopup sharePopup;

    /**
     * Shares the full transcript as text. One option first checks that a fixed package is
     * installed and then launches an explicit activity in it with ACTION_SEND.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTextDetailV2Activity.this, getContent(), SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTextDetailV2Activity.this, getContent(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void clickShareQQ() {
                sharePopup.dismiss();
                if (!AppInstallUtils.isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                    showToast("请先安装QQ");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cop = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(cop);
                startActivity(intent);

            }

            @Override
            public void clickShareQQzoom() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTextDetailV2Activity.this, getContent(), SHARE_MEDIA.QZONE);
            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTextDetailV2Activity.this, getContent(), SHARE_MEDIA.DINGTALK);
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTextDetailV2Activity.this, getContent(), SHARE_MEDIA.SINA);
            }
        });
        sharePopup.showPopupWindow();
    }


    private BaseDialog shareUploadHitDialog;
    private RealTimeSaveHitDialog saveHitDialog;

    private EditInputTextDialog inputDialog;

    /**
     * Edits one segment's sentences in a dialog; confirming writes the text into the segment and
     * re-renders.
     */
    private void showEditDialog(OrderRealTimeTextBean bean) {
        if (inputDialog == null) {
            inputDialog = new EditInputTextDialog(this, "编辑", null, null);
        }
        inputDialog.getEditTextView().setText(bean.getSentences());
        inputDialog.setOnDialogClickListener(new EditInputTextDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                inputDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String text = inputDialog.getEditTextView().getText().toString();
                inputDialog.dismiss();
                bean.setSentences(text);
                renderResults();
            }
        });
        inputDialog.show();
    }

    /**
     * Span whose type selects the color: 0 is the highlight blue for the playing segment, 1 is
     * black. Neither is underlined; subclasses supply onClick.
     */
    public abstract class ClickableColorSpan extends ClickableSpan {

        private int type;

        public ClickableColorSpan(int type) {
            super();
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (type == 0) {
                ds.setColor(Color.parseColor("#0077FF"));
                ds.setUnderlineText(false); //去掉下划线
            }
            if (type == 1) {
                ds.setColor(Color.parseColor("#000000"));
                ds.setUnderlineText(false); //去掉下划线
            }

        }
    }


    /**
     * Walks the list with a running offset, giving each segment a clickable span over its own
     * characters. For example, with segments "Hi." (0 to 1500 ms) and "Yes." (1500 to 4000 ms) and
     * currentTime 2000, "Yes." gets the highlight span over 3 to 7 and becomes
     * currentRealTimeTextBean.
     */
    private SpannableString getClickableSpan() {

        SpannableString spannableString = new SpannableString(getContent());
        int start = 0;
        for (OrderRealTimeTextBean bean : list) {
            final String mText = bean.getSentences();
            // The window is open at the start and closed at the end, so at position 0 no segment
            // starting at 0 is highlighted.
            if (currentTime > bean.getStartTime() && currentTime <= bean.getEndTime()) {
                currentRealTimeTextBean = bean;
                try {
                    // Empty text gets no spans at all.
                    if (spannableString.length() > 0) {
                        spannableString.setSpan(new ClickableColorSpan(0) {
                            @Override
                            public void onClick(View widget) {
                                if (mediaPlayer != null) {
                                    // Clicking seeks 500 ms past the segment start and clears the
                                    // current segment, so the restarted ticker re-renders. In edit
                                    // mode playback is paused.
                                    mediaPlayer.seekTo((int) bean.getStartTime() + 500);
                                    currentRealTimeTextBean = null;
                                    playTimeUpdata(mediaPlayer);
                                    if (isEidt && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                                    }
                                }
                            }
                        }, start, start + mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (spannableString.length() > 0) {
                        spannableString.setSpan(new ClickableColorSpan(1) {
                            @Override
                            public void onClick(View widget) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo((int) bean.getStartTime() + 500);
                                    currentRealTimeTextBean = null;
                                    playTimeUpdata(mediaPlayer);
                                    if (isEidt && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        ivPlayPause.setImageResource(R.mipmap.order_detail_play);
                                    }
                                }
                            }
                        }, start, start + mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The offset advances by the segment length, so the spans line up with getContent.
            start = start + mText.length();
        }
        return spannableString;
    }

    /**
     * 选中需要编辑的段落
     */
    private OrderRealTimeTextBean getEditData(int index) {
        // An index at or past the end picks the last segment, with indexes counted back from the
        // end of the text. Otherwise the segment whose [offset, offset + length) holds the index
        // is returned. For example, index 4 in "abc" + "def" gives "def" with 3 to 6. An empty
        // list returns null.
        String text = getContent();
        if (index >= text.length() && list != null && list.size() > 0) {
            OrderRealTimeTextBean bean = list.get(list.size() - 1);
            bean.setStart_index(text.length() - bean.getSentences().length());
            bean.setEnd_index(text.length());
            return bean;
        }
        int selIndex = 0;
        for (OrderRealTimeTextBean bean : list) {
            if (index >= selIndex && index < (selIndex + bean.getSentences().length())) {
                bean.setStart_index(selIndex);
                bean.setEnd_index(selIndex + bean.getSentences().length());
                return bean;
            }
            selIndex += bean.getSentences().length();
        }
        return null;
    }

    /**
     * Returns every segment whose [offset, offset + length) intersects [start_index, end_index),
     * setting its indexes on the way. For example, the range 2 to 4 over "abc" + "def" returns
     * both segments.
     */
    private List<OrderRealTimeTextBean> getDelData(int start_index, int end_index) {
        List<OrderRealTimeTextBean> datas = new ArrayList<>();
        int selIndex = 0;
        for (OrderRealTimeTextBean bean : list) {
            if (bean.getSentences().length() + selIndex > start_index && selIndex < end_index) {
                bean.setStart_index(selIndex);
                bean.setEnd_index(selIndex + bean.getSentences().length());
                datas.add(bean);
            }
            selIndex += bean.getSentences().length();
        }
        return datas;
    }

    /**
     * Posts to the UI thread. It saves the cursor, returns when there are no segments, and
     * replaces the text with isRendering set so the watcher skips it. It then sets the movement
     * method that makes the spans clickable, scrolls to the playing segment and restores the
     * cursor when it still fits.
     */
    private void renderResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                selection = tvContent.getSelectionStart();
                if (ListUtils.isNullOrEmpty(list)) {
                    return;
                }
                SpannableString spanAble = getClickableSpan();
                isRendering = true;
                tvContent.setText(spanAble);
                isRendering = false;
                tvContent.setMovementMethod(ClickableMovementMethod.getInstance());
                scrollToPlayIndex();

                if (selection < tvContent.getText().toString().length()) {
                    tvContent.setSelection(selection);
                }


            }
        });
    }


    /**
     * Finds the playing segment by the first indexOf match, so an identical earlier sentence is
     * found instead. The scroll target puts that line's bottom at the viewport bottom with 100 px
     * to spare. For example, with the view at y 0, the line bottom at 1500 and a height of 1000,
     * the target is 600.
     */
    private void scrollToPlayIndex() {
        float startSelY = tvContent.getY();

        if (currentRealTimeTextBean != null) {
            String playText = currentRealTimeTextBean.getSentences();

            int index = tvContent.getText().toString().indexOf(currentRealTimeTextBean.getSentences());
            if (index == -1) return;
            tvContent.setSelection(index);
            int scrooly = (int) (startSelY + getTextViewSelectionBottomY(tvContent, index)) - scrollViewShow.getHeight() + 100;
            // Scrolls down only when the target is beyond the current scroll; the next check
            // scrolls up only when the view has moved more than one viewport past it.
            if (index != -1 && scrooly > 0 && scrooly > scrollViewShow.getScrollY()) {
                scrollViewShow.scrollTo(0, scrooly);
            }
            if (index != -1 && scrooly > 0 && scrollViewShow.getScrollY() - scrooly > scrollViewShow.getHeight()) {
                int upScrollY = scrooly - scrollViewShow.getHeight();
                scrollViewShow.scrollTo(0, upScrollY);
            }
            if (scrooly < 0) {
                scrollViewShow.scrollTo(0, 0);
            }
        }


    }

    private int getTextViewSelectionBottomY(TextView tvResult, int index) {

        // Returns the bottom of the layout line holding the offset, in the text view's own
        // coordinates.
        Layout layout = tvResult.getLayout();
        int cursorLine = layout.getLineForOffset(index);
        Rect bound = new Rect();

        layout.getLineBounds(cursorLine, bound);
        int yAxisBottom = bound.bottom;
        int xAxisPrimaryPosition = (int) layout.getPrimaryHorizontal(index);
        int xAxisSecondaryPosition = (int) layout.getSecondaryHorizontal(index);

        return yAxisBottom;
    }

    /**
     * Returns an empty string for a null or empty list; the export and share checks rely on that.
     */
    private String getContent() {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (OrderRealTimeTextBean bean : list) {
                builder.append(bean.getSentences());
            }
        }

        return builder.toString();
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class teardown, and both intervals are disposed
        // so no callback reaches a destroyed activity.
        releaseMediaPlayer();
        disposable();
        updateDisposable();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same edit-aware path as the toolbar arrow.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEidt) {
                showSaveHitDialog();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing goes through the play button's click path, so the icon and the ticker change
        // with the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivPlayPause.performClick();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // The ticker is stopped first so it does not query a released player; the null field
            // afterwards tells every guard that there is no player.
            disposable();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    private void disposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void updateDisposable() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    /**
     * Runs after an edit is saved: it writes the record, tells the file list to refresh, leaves
     * edit mode, and closes the activity when the save came from the save dialog.
     */
    @Override
    public void showVoiceTextOrderEdit() {
        try {
            if (data != null) {
                DBAudioFileUtils.updateAudioFileBean(data);
            }

            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));

            tvNavigationBarRight.setText("编辑");
            isEidt = false;
            if (isFinish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameter data is the server detail and this.data is the local record. Without a local
     * record and with from equal to 1, the server URL becomes the audio source. The status then
     * picks the rest: 4 replaces the segments, and 4 or 5 stop polling.
     */
    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean data, boolean isReload) {

        Is_deduct_texttime = data.getIs_deduct_texttime();
        createTime = data.getCreate_datetime();
        format = StringUtils.extractAudioExtension(StringUtils.getFileName(data.getVoice_url_true()));
        voiceCloudId = data.getVoice_cloud_id();
        if (from == 1 && this.data == null) {
            name = data.getVoice_file_name();
            playUrl = data.getVoice_url_true();
            initMediaPlayer();
            if (audio2TxtSubmitPop != null) {
                audio2TxtSubmitPop.updateUi(playUrl, data.getVoice_size(), data.getVoice_format(), data.getVoice_cloud_id());
            }
        }
        status = data.getStatus();
        updateUi();
        try {
            switch (status) {
                case 0:
                    break;
                case 1:
                case 2:
                case 3:
                    // A manual refresh from a local source that is still in progress starts
                    // polling unless a poll already exists.
                    if (from == 0 && isReload) {
                        Toast.makeText(SwitchTextDetailV2Activity.this, "订单正在转写中,请稍后", Toast.LENGTH_SHORT).show();
                        if (updateDisposable == null) {
                            startTimer();
                        }
                    }
                    break;
                case 4:
                    data.getThird_voicetext_content_detail();
                    // Server segments replace any cached list. Local sources store the new status,
                    // polling stops, and the order list is told to refresh.
                    list = new Gson().fromJson(data.getThird_voicetext_content_detail(),
                            new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                            }.getType());
                    renderResults();
                    if (from == 0) {
                        updateDb();
                    }

                    updateDisposable();
                    EventBus.getInstance().post(new UpdataOrderListEvent());
                    break;
                case 5:
                    Toast.makeText(SwitchTextDetailV2Activity.this, "订单转写失败", Toast.LENGTH_SHORT).show();
                    updateDb();
                    updateDisposable();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every response, so a pending share index is acted on once text may be
        // available.
        shareTxtOrWord();
        DBAudioFileUtils.updateAudioFileBean(this.data);


    }

    /**
     * Stores the current status and sets the show status to 1 on the local record; failures, such
     * as a null record, are only logged.
     */
    private void updateDb() {
        try {
            data.setSwitchTextStatus(status);
            data.setShowStatus(1);
            DBAudioFileUtils.updateAudioFileBean(data);
            //更新列表
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running poll. The first tick comes after 10 s, so callers that need data now
     * also call loadOrderDetail directly.
     */
    private void startTimer() {
        updateDisposable();
        updateDisposable = Observable.interval(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The server file id is included in the query when there is one.
                    boolean isQueryCloud = orderId != null & data != null & data.getServerFileId() != null;
                    if (isQueryCloud) {//有云端文件id时一并查询
                        try {
                            mPresenter.loadOrderDetail(orderId, data.getServerFileId(), false);
                        } catch (Exception e) {
                            e.toString();
                        }
                    } else {
                        mPresenter.loadOrderDetail(orderId, "", false);
                    }
                });
    }

    /**
     * Requires login, then VIP or Is_deduct_texttime equal to 1. The view id picks a txt, doc or
     * pdf export of the full text; the created file comes back through showCreateTxt or
     * showCreateDoc.
     */
    private void clickView(View view) {
        if (!AppPreferences.isLoggedIn()) {
            SchemeRouter.navigateToLogin(this);
            return;
        }
        if (!AppPreferences.isBVip() && Is_deduct_texttime != 1) {
            showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_container_txt) {
            mPresenter.createTxt(AppConfig.EXPROT_TEXT, name, getContent());
        } else if (id == R.id.ll_container_word) {
            mPresenter.createDoc(AppConfig.EXPROT_TEXT, name, getContent());
        } else if (id == R.id.ll_share_pdf) {
            mPresenter.createPdf(AppConfig.EXPROT_TEXT, name, getContent());
        }
    }

    @Override
    public void showSubmit(View view) {
        clickView(view);
    }

    @Override
    public void showCreateTxt(String filePath) {
        // Shares the created file straight away.
        FileShareUtils.shareFile(SwitchTextDetailV2Activity.this.mActivity, filePath);
    }

    @Override
    public void showCreateDoc(String filePath) {
        FileShareUtils.shareFile(SwitchTextDetailV2Activity.this.mActivity, filePath);
    }

    @Override
    public void showSaveFile(boolean flag) {
        if (flag) {
            showToast("保存成功,请去文件管理里 DCIM/0爱转写0 目录查看");
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void showDownloadAudioTmp(String path) {
        // The value set before previewAudio chooses the action: share the file, save it to the
        // album, or open video creation with it.
        switch (downloadUsed) {
            case 1://分享
                FileShareUtils.shareFile(SwitchTextDetailV2Activity.this, path);
                break;
            case 2://保存
                mPresenter.saveToAlbum(this, new File(path));
                break;
            case 3://视频
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(path, name));
                break;
        }
    }

    /**
     * Reloads the local record by audio id, stores the current segments on it as JSON, and takes
     * its status and order id. A non-zero status starts the poll.
     */
    @Override
    public void showUpdateAudioInfo() {

        data = DBAudioFileUtils.queryAudioFileByRecordId(data.getAudioId());
        data.setContentText(new Gson().toJson(list));

        status = data.getSwitchTextStatus();
        orderId = data.getSwitchTextOrderId();
        updateUi();

        if (status != 0) {
            startTimer();
        }
    }

}
