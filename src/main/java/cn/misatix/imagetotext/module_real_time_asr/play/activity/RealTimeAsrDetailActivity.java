/*
 * Shows one recorded audio file with its transcript as timed sentences, plays the audio with the
 * current sentence highlighted, and lets the user edit, export, translate and share the text.
 * Sentences come from list, the local real-time results, until a server transcription order
 * reaches status 4 and fills list1; while list1 is empty, rendering, editing and highlighting use
 * list. A 500 ms ticker follows the MediaPlayer position, and a 10 s ticker polls the order until
 * status 4 or 5. Text edits are mapped back to sentences by character offsets, and saving goes to
 * the local database or to the server.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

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
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.media.AppInstallUtils;
import app.media.AppPathUtils;
import app.media.FileShareUtils;
import app.media.FileUtil;
import app.media.ListUtils;
import app.media.SchemeRouter;
import app.media.ShareUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.text.ClickableMovementMethod;
import app.dialog.BaseDialog;
import app.presenter4.AudioFilePresenter;

import activity.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import contract.RealTimeAsrContract;
import io.reactivex.disposables.Disposable;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.OrderRealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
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
import cn.misatix.imagetotext.module_real_time_asr.order.activity.CreateVideoActivity;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.TranslateActivity;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a BaseActivity bound to AudioFilePresenter. The presenter's results come back through
 * the RealTimeAsrContractView callbacks, the show* methods below, and taps on bound views come in
 * through onClick.
 */
public class RealTimeAsrDetailActivity extends BaseActivity<AudioFilePresenter> implements RealTimeAsrContract.RealTimeAsrContractView, View.OnClickListener {

    /**
     * Bundle keys read in getBundleData. KEY_FOR_DATA carries the id of a local real-time record
     * and KEY_FOR_AUDIO_DATA the serialized AudioFileBean. KEY_FOR_NAME carries the title,
     * KEY_IS_SHOW_MAXHIT whether to show the max-time dialog on open, and KEY_FOR_SHARE_INDEX an
     * export to start once text is shown (1 TXT, 2 Word).
     */
    public static final String KEY_FOR_DATA = "key_for_data";
    public static final String KEY_FOR_AUDIO_DATA = "key_for_audio_data";
    public static final String KEY_FOR_NAME = "key_for_name";
    public static final String KEY_IS_SHOW_MAXHIT = "key_is_show_maxhit";
    public static final String KEY_FOR_SHARE_INDEX = "key_for_share_index";
    /**
     * Local real-time record loaded by id in getBundleData. It stays null when no id was passed,
     * and a null value selects the path in initEventAndData that queries and polls the server
     * order.
     */
    private RealTimeTransBean data;
    public ImageView iv_navigation_bar_left;
    public TextView tv_navigation_bar_center;
    public TextView tv_navigation_bar_right;
    private Disposable disposable;
    /**
     * Real-time sentences in display order. The shown text is their sentences joined without
     * separators, so each sentence's character range starts at the sum of the lengths before it.
     */
    private List<RealTimeTextBean> list = new ArrayList<>();
    /**
     * Sentences of a finished transcription order. While this is empty, the ticker, the
     * TextWatcher and the seek handler work on list instead.
     */
    private List<OrderRealTimeTextBean> list1 = new ArrayList<>();
    /**
     * Sentence under the playhead as found by the last render of list. Setting it to null makes
     * the next tick re-render; currentRealTimeTextBean1 plays the same role for list1.
     */
    private RealTimeTextBean currentRealTimeTextBean;
    private OrderRealTimeTextBean currentRealTimeTextBean1;
    /**
     * Cursor offset saved before setText, and restored after it if the offset still fits in the
     * new text.
     */
    private int selection;
    /**
     * True only while renderResults or renderResults1 is inside setText.
     */
    private boolean isRendering;
    /**
     * Starts as the local record id and is replaced by an order id when order detail or a reloaded
     * audio record supplies one. Polling and order edit saving both send it.
     */
    private String id;

    /**
     * Last playback position in milliseconds seen by the ticker. A value of 0 also makes a play
     * tap render the text first.
     */
    private int currentTime;
    /**
     * Subscription of the 10 s order poll from startTimer, stopped by updateDisposable() and in
     * onDestroy.
     */
    private Disposable updateDisposable;
    private AudioFileBean audioData;
    public LinearLayout llContainerCopy;
    /**
     * Order state used by updateUi and the click handlers. The texts in updateUi show 0 as not
     * submitted, 1 to 3 as in progress, 4 as finished and 5 as failed.
     */
    private int status;
    public LinearLayout llContainerShare;
    public LinearLayout llContainerTxt;
    public LinearLayout llContainerWord;
    public LinearLayout ll_container_trans;
    public ImageView iv_seek_right;
    public ImageView iv_seek_left;
    public ImageView ivPlayPause;
    public TextView tvSchedule;
    public SeekBar seekbarPlaybar;
    public TextView tvTotalTime;
    public EditText tvContent;
    private MediaPlayer mediaPlayer;
    /**
     * Local audio path handed to MediaPlayer.setDataSource in initMediaPlayer.
     */
    private String playUrl;
    public EditText edDetail;
    public NestedScrollView scrollViewShow;
    public LinearLayout llContainerPlayer;
    public LinearLayout llContainerOp;
    private EditInputTextDialog inputDialog;
    public TextView tvNavigationBarCenter;
    public TextView tvNavigationBarRight;
    /**
     * Edit mode flag, set by the first tap on the right title button and cleared by the second.
     * While it is set, back asks whether to save.
     */
    private boolean isEidt;
    private RealTimeSaveHitDialog saveHitDialog;
    /**
     * Set by the save prompt so that showVoiceTextOrderEdit closes the screen once the server
     * accepts the edit.
     */
    public boolean isFinish;
    public LinearLayout llAudioToTxt;
    public RelativeLayout rlGjzx;
    public TextView tvOrderStatus;
    public TextView tvOrderStatus1;
    private AudioShareExportPop audioSharePop;
    private boolean isShowMaxHit;
    private LiveVipHitDialog vipHitDialog;
    /**
     * Export requested at launch: 1 TXT, 2 Word, 0 none. It is reset to 0 after shareTxtOrWord
     * starts the export.
     */
    private int shareIndex;
    private BaseDialog shareUploadHitDialog;
    public LiveVipMaxTimeDialog liveMaxHitDialog;
    public Audio2TxtSubmitPop audio2TxtSubmitPop;
    /**
     * Share target chosen in the share pop, read when showGetShareUrl receives the link: 1 and 2
     * are SHARE_MEDIA targets, 3 a QR code, 4 the clipboard, 5 the system chooser.
     */
    private int shareUrlIndex = 0;
    private SharePopup sharePopup;
    /**
     * Order flag stored by showVoiceTextOrderDetail. A value of 1 lets a non-VIP user pass the
     * export gate in clickView.
     */
    private int Is_deduct_texttime = 0;
    private ExportAuidoPopup exportAuidoPopup;
    private QrCodeSharePop qrCodeSharePop;

    /**
     * Builds launch extras without the max-time flag or the share index, so getBundleData reads
     * their defaults, false and 0.
     */
    public static Bundle setParams(AudioFileBean audioFileBean, String data, String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_DATA, data);
        bundle.putString(KEY_FOR_NAME, fileName);
        bundle.putSerializable(KEY_FOR_AUDIO_DATA, audioFileBean);
        return bundle;
    }


    /**
     * Same extras plus KEY_IS_SHOW_MAXHIT. When true, initEventAndData shows the max-time dialog
     * 500 ms after setup.
     */
    public static Bundle setParams(AudioFileBean audioFileBean, String data, String fileName, boolean isShowMaxhit) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_DATA, data);
        bundle.putString(KEY_FOR_NAME, fileName);
        bundle.putSerializable(KEY_FOR_AUDIO_DATA, audioFileBean);
        bundle.putBoolean(KEY_IS_SHOW_MAXHIT, isShowMaxhit);
        return bundle;
    }

    /**
     * Same extras plus an export to start on open: index 1 exports TXT, 2 exports Word, once
     * shareTxtOrWord runs with text present.
     */
    public static Bundle setParams(AudioFileBean audioFileBean, String data, String fileName, int index) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_DATA, data);
        bundle.putString(KEY_FOR_NAME, fileName);
        bundle.putSerializable(KEY_FOR_AUDIO_DATA, audioFileBean);
        bundle.putInt(KEY_FOR_SHARE_INDEX, index);
        return bundle;
    }

    /**
     * Total duration in whole seconds, set when the player is prepared; for example, 125400 ms
     * gives 125.
     */
    private int dur;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_time_asr_detail;
    }

    /**
     * Binds the views and reads the bundle. initEventAndData reads fileName, audioData and the
     * views set here without null checks, so this has to have run first.
     */
    @Override
    public void initToolbar() {
        StatusBarUtils.initStatusBar(this);
        changStatusDark(true);

        initview();
        getBundleData();
    }

    /**
     * Without extras every field keeps its default, and audioData stays null.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            id = bundle.getString(KEY_FOR_DATA);
            fileName = bundle.getString(KEY_FOR_NAME);
            audioData = (AudioFileBean) bundle.getSerializable(KEY_FOR_AUDIO_DATA);
            if (!TextUtils.isEmpty(id)) {
                data = DBRealTimeTransUtils.getRealTimeTranBeanById(id);
            }
            isShowMaxHit = bundle.getBoolean(KEY_IS_SHOW_MAXHIT, false);
            shareIndex = bundle.getInt(KEY_FOR_SHARE_INDEX, 0);
        }
    }

    /**
     * Creates the presenter only when none exists, so a second call keeps the existing one.
     */
    @Override
    public void inject() {
        if (null == mPresenter) {
            mPresenter = new AudioFilePresenter();
        }
    }

    /**
     * Wires the seek bar and the edit watcher, then picks a data path. With a local record, it
     * renders that record's sentences and may start a requested export. Without one, it queries
     * the server order, starts polling and shows the text cached in the audio record. Both paths
     * then set up the player and the status area.
     */
    @Override
    public void initEventAndData() {
        tvNavigationBarCenter.setText(fileName);
        tvNavigationBarRight.setVisibility(View.VISIBLE);
        tvNavigationBarRight.setText("编辑");
        tvNavigationBarRight.setTextColor(Color.parseColor("#2692FF"));
        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a position in milliseconds. The current sentence is cleared so the
                // next tick re-renders the highlight, and then the ticker is restarted.
                seekTo(seekBar.getProgress(), mediaPlayer);
                if (ListUtils.isNullOrEmpty(list1)) {
                    currentRealTimeTextBean = null;
                } else {
                    currentRealTimeTextBean1 = null;
                }
                playTimeUpdata(mediaPlayer);
            }
        });


        // Starts read-only with no cursor or focus, so taps reach the clickable spans rather than
        // editing. The right title button turns editing on.
        tvContent.setCursorVisible(false);
        tvContent.setFocusable(false);
        tvContent.setFocusableInTouchMode(false);

        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for user edits. The setText of renderResults and renderResults1 is skipped,
                // so re-rendering leaves the sentence list untouched.
                if (isRendering) {
                    return;
                }
                try {
                    // Picks the list the shown text was built from: list while no order result
                    // exists, list1 afterwards.
                    if (ListUtils.isNullOrEmpty(list1)) {
                        // Finds the sentence holding offset start using lengths from before the
                        // change, since list has not been updated yet. With sentences "ab" and
                        // "cde", the ranges are 0 to 2 and 2 to 5, so offset 2 belongs to "cde".
                        // An offset at or past the end belongs to the last sentence.
                        RealTimeTextBean editdata = getEditData(start);
                        String editStr = editdata.getSentences();
                        //删除
                        if (count == 0) {
                            String newText = tvContent.getText().toString();

                            // Collects every sentence that overlaps the removed range [start,
                            // start + before).
                            List<RealTimeTextBean> delData = getDelData(start, start + before);
                            if (delData.size() > 1) {//删除的时候有选中前面或后面
                                for (RealTimeTextBean deldd : delData) {
                                    // A sentence that begins before start keeps only its text up
                                    // to start, and its range ends at start.
                                    if (deldd.getStart_index() < start) {//删除前面
                                        deldd.setSentences(newText.substring(deldd.getStart_index(), start));
                                        deldd.setEnd_index(start);
                                    } else {
                                        if (deldd.getEnd_index() > start + before) {//删除后面
                                            deldd.setSentences(newText.substring(start, deldd.getEnd_index() + start - start - before));
                                            deldd.setEnd_index(deldd.getEnd_index() - start - before);
                                        } else {
                                            // A sentence lying wholly inside the removed range is
                                            // dropped from list.
                                            list.remove(deldd);
                                        }
                                    }
                                }
                            } else {
                                // Deletion inside one sentence: with "ab" and "cde", removing "d"
                                // (start 3, before 1) leaves newText "abce". The sentence becomes
                                // substring(2, 5 - 1) = "ce" with end 4.
                                editdata.setSentences(newText.substring(editdata.getStart_index(), editdata.getEnd_index() - before));//此时start在editdata的区间内
                                editdata.setEnd_index(editdata.getEnd_index() - before);
                            }
                        } else {
                            String newText = tvContent.getText().toString();
                            // Insertion or replacement grows the sentence by count - before.
                            // Typing "x" at offset 2 (count 1, before 0) in "abcde" gives newText
                            // "abxcde", and "cde" becomes substring(2, 6) = "xcde" with end 6.
                            editdata.setSentences(newText.substring(editdata.getStart_index(), editdata.getEnd_index() + count - before));//此时start在editdata的区间内
                            editdata.setEnd_index(editdata.getEnd_index() + count - before);
                        }
                    } else {
                        // Same offset mapping for order sentences; when no sentence is found, the
                        // update is skipped.
                        OrderRealTimeTextBean editdata = getEditData1(start);
                        if (null != editdata) {
                            String editStr = editdata.getSentences();
                            if (count == 0) {
                                String newText = tvContent.getText().toString();

                                List<OrderRealTimeTextBean> delData = getDelData1(start, start + before);
                                if (delData.size() > 1) {//删除的时候有选中前面或后面
                                    for (OrderRealTimeTextBean deldd : delData) {
                                        if (deldd.getStart_index() < start) {//删除前面
                                            deldd.setSentences(newText.substring(deldd.getStart_index(), start));
                                            deldd.setEnd_index(start);
                                        } else {
                                            if (deldd.getEnd_index() > start + before) {//删除后面
                                                deldd.setSentences(newText.substring(start, deldd.getEnd_index() + start - start - before));
                                                deldd.setEnd_index(deldd.getEnd_index() - start - before);
                                            } else {
                                                list1.remove(deldd);
                                            }
                                        }
                                    }
                                } else {
                                    editdata.setSentences(newText.substring(editdata.getStart_index(), editdata.getEnd_index() - before));//此时start在editdata的区间内
                                    editdata.setEnd_index(editdata.getEnd_index() - before);
                                }
                            } else {
                                String newText = tvContent.getText().toString();
                                editdata.setSentences(newText.substring(editdata.getStart_index(), editdata.getEnd_index() + count - before));//此时start在editdata的区间内
                                editdata.setEnd_index(editdata.getEnd_index() + count - before);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // With no local path the player bar is hidden; playUrl takes the path on both branches.
        if (TextUtils.isEmpty(audioData.getFileLocalPath())) {
            llContainerPlayer.setVisibility(View.GONE);
            playUrl = audioData.getFileLocalPath();
        } else {
            llContainerPlayer.setVisibility(View.VISIBLE);
            playUrl = audioData.getFileLocalPath();
        }
        // createTime and format feed the subtitle of the QR share in showGetShareUrl.
        createTime = TimeFormatUtils.formatDate(audioData.getModifiedTime(), "yyyy-MM-dd");
        format = StringUtils.extractAudioExtension(audioData.getFileLocalPath());
        if (null != data) {
            // Parses the local record's JSON into list. TypeToken supplies the generic element
            // type that Gson needs to build RealTimeTextBean items.
            list = new Gson().fromJson(data.getTextResult(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
            renderResults();
            shareTxtOrWord();
            status = audioData.getSwitchTextStatus();
        } else {//重后台获取数据
            // No local record: the order is queried at once and then every 10 s. Meanwhile the
            // text cached in the audio record is shown if it holds any sentences.
            mPresenter.fetchTextOrderDetail(audioData.getSwitchTextOrderId(), audioData.getServerFileId(), false);
            startTimer();
            list = new Gson().fromJson(audioData.getContentText(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
            if (!ListUtils.isNullOrEmpty(list)) {
                renderResults();
            }
        }
        initMediaPlayer();
        updateUi();
        // Any non-zero status triggers one more order query, using id as it stands after
        // getBundleData.
        if (audioData.getSwitchTextStatus() != 0) {
            mPresenter.fetchTextOrderDetail(id, audioData.getServerFileId(), false);
        }
        if (isShowMaxHit) {
            // Posted on a view with a 500 ms delay, so the dialog opens after this setup has
            // finished.
            tvNavigationBarCenter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLiveMaxHitDialog();
                }
            }, 500);
        }
    }

    private String format;

    private String createTime;


    /**
     * Releases the player, which also stops the 500 ms ticker. It then stops order polling before
     * the base class tears down.
     */
    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        if (null != updateDisposable) {
            updateDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Pauses through the play button's own click path, so the icon, the player and the ticker
     * change together.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivPlayPause.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped before any branch runs.
        if (isFastRepeatClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_navigation_bar_left) {//返回
            if (isEidt) {
                showSaveHitDialog();
            } else {
                finish();
            }
        } else if (i == R.id.iv_play_pause) {
            // At position 0 no sentence passes the (start, end] rule, so the text is first
            // rendered without a highlight.
            if (currentTime == 0) {
                renderResults();
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {

                    ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                    mediaPlayer.pause();
                    // Stops the 500 ms ticker while paused; the next start restarts it.
                    disposable();
                } else {
                    ivPlayPause.setImageResource(R.mipmap.ic_rt_pause_zld);
                    mediaPlayer.start();
                    playTimeUpdata(mediaPlayer);
                    // Starting playback in edit mode drops focus and hides the keyboard.
                    if (isEidt) {
                        tvContent.clearFocus();
                        hideSoftInput(tvContent);
                    }
                }
            } else {
                ivPlayPause.setImageResource(R.mipmap.ic_rt_pause_zld);
                play(playUrl);
            }
        } else if (i == R.id.ll_container_copy) {
            // Copy is for VIP users only; other users get the membership prompt.
            if (!AppPreferences.isBVip()) {
                showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                return;
            }
            // 将文本内容放到系统剪贴板里。
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("", getContent()));
            showToast(getString(R.string.toast_copy_suc));
        } else if (i == R.id.ll_container_share) {
            showAudioSharePop();
        } else if (i == R.id.ll_container_txt) {
            if (TextUtils.isEmpty(getContent())) {
                showToast("导出TXT失败，内容为空");
                return;
            }
            // TXT and Word both go to the presenter with the tapped view; clickView, reached
            // through showSubmit, tells them apart by view id.
            mPresenter.share(v);
        } else if (i == R.id.ll_container_word) {
            if (TextUtils.isEmpty(getContent())) {
                showToast("导出Word失败，内容为空");
                return;
            }
            mPresenter.share(v);
        } else if (i == R.id.tv_navigation_bar_right) {
            // The second tap saves and returns to read-only, and the first tap enables editing and
            // hides the operation bar. updateUi runs in both cases because its entry visibility
            // depends on isEidt.
            if (isEidt) {
                saveEdit();
                hideSoftInput(v);
                tvNavigationBarRight.setText("编辑");
                tvContent.setCursorVisible(false);
                tvContent.setFocusable(false);
                tvContent.setFocusableInTouchMode(false);
                llContainerOp.setVisibility(View.VISIBLE);
                isEidt = false;
                updateUi();
            } else {
                tvNavigationBarRight.setText("保存");
                isEidt = true;

                tvContent.setCursorVisible(true);
                tvContent.setFocusable(true);
                tvContent.setFocusableInTouchMode(true);
                llContainerOp.setVisibility(View.GONE);
                updateUi();
            }
        } else if (i == R.id.iv_seek_left) {
            // The seek step depends on the app's package name: 10 s when it equals the given name,
            // 5 s otherwise. The ticker is restarted so the seek bar and highlight follow the
            // jump.
            if (AppInstallUtils.getAppPackageName(this).equals("cn.daltaro.zld.penney.voicetotext")) {

                int sk = mediaPlayer.getCurrentPosition();
                sk = sk - 10000;
                mediaPlayer.seekTo(sk);
                playTimeUpdata(mediaPlayer);
            } else {

                int sk = mediaPlayer.getCurrentPosition();
                sk = sk - 5000;
                mediaPlayer.seekTo(sk);
                playTimeUpdata(mediaPlayer);
            }
        } else if (i == R.id.iv_seek_right) {
            if (AppInstallUtils.getAppPackageName(this).equals("cn.daltaro.zld.penney.voicetotext")) {

                int sk = mediaPlayer.getCurrentPosition();
                sk = sk + 10000;
                mediaPlayer.seekTo(sk);
                playTimeUpdata(mediaPlayer);
            } else {

                int sk = mediaPlayer.getCurrentPosition();
                sk = sk + 5000;
                mediaPlayer.seekTo(sk);
                playTimeUpdata(mediaPlayer);
            }
        } else if (i == R.id.ll_container_trans) {
            if (!AppPreferences.isBVip()) {
                showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                return;
            }
            showTransLangPop();
        } else if (i == R.id.ll_audio_to_txt) {
            // While an order is in progress, the audio record is reloaded and the order is queried
            // with a toast. Otherwise a submit is offered when the file fits the remaining quota:
            // duration 300 with quota 600 opens the submit pop, but with quota 200 the VIP prompt
            // opens.
            if (status == 1 || status == 2 || status == 3) {
                audioData = DBAudioFileUtils.queryAudioFileByRecordId(audioData.getAudioId());
                id = audioData.getSwitchTextOrderId();
                mPresenter.fetchTextOrderDetail(id, audioData.getServerFileId(), true);
            } else {
                int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
                if (audioData.getDuration() <= surplusSwitchTime) {
                    showAudio2TxtSubmitPop();
                } else {
                    showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                }
            }
        } else if (i == R.id.rl_gjzx) {
            // Same in-progress handling as above; in other states it offers the submit pop without
            // a quota check.
            if (status == 1 || status == 2 || status == 3) {
                audioData = DBAudioFileUtils.queryAudioFileByRecordId(audioData.getAudioId());
                id = audioData.getSwitchTextOrderId();
                mPresenter.fetchTextOrderDetail(id, audioData.getServerFileId(), true);
            } else {
                showAudio2TxtSubmitPop();
            }
        }
    }

    /**
     * Disposes any running poll first, so only one 10 s poll runs at a time. Each tick queries the
     * order with toasts off, and an exception on one tick is caught, so polling goes on.
     * showVoiceTextOrderDetail stops it on status 4 or 5.
     */
    private void startTimer() {
        updateDisposable();
        updateDisposable = Observable.interval(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    audioData.getServerFileId();
                    try {
                        mPresenter.fetchTextOrderDetail(id, audioData.getServerFileId(), false);
                    } catch (Exception e) {
                        e.toString();
                    }
                });
    }

    /**
     * Does nothing when the player has been released.
     */
    public void seekTo(int position, MediaPlayer mediaPlayer) {
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(position);
        }
    }

    private int mPreviousCount;
    private String fileName;
    private TransLangPop transLangPop;

    /**
     * Recomputes start_index and end_index of the returned sentence from the running sum of
     * lengths, because the stored indexes may be stale. The range test is half-open, so a boundary
     * offset belongs to the following sentence. An empty list gives null.
     */
    private RealTimeTextBean getEditData(int start) {
        String content = getContent();
        if (start >= content.length()) {
            if (list != null && list.size() > 0) {
                RealTimeTextBean lastBean = list.get(list.size() - 1);
                // The last sentence gets the range that ends at the text length.
                lastBean.setStart_index(content.length() - lastBean.getSentences().length());
                lastBean.setEnd_index(content.length());
                return lastBean;
            }
        }
        int index = 0;
        for (RealTimeTextBean realTimeTextBean : list) {
            if (start >= index && start < realTimeTextBean.getSentences().length() + index) {
                realTimeTextBean.setStart_index(index);
                realTimeTextBean.setEnd_index(index + realTimeTextBean.getSentences().length());
                return realTimeTextBean;
            }
            index = index + realTimeTextBean.getSentences().length();
        }
        return null;
    }

    /**
     * Same lookup over list1, measured against getContent1.
     */
    private OrderRealTimeTextBean getEditData1(int start) {
        String content = getContent1();
        if (start >= content.length()) {
            if (list1 != null && list1.size() > 0) {
                OrderRealTimeTextBean lastBean = list1.get(list1.size() - 1);
                lastBean.setStart_index(content.length() - lastBean.getSentences().length());
                lastBean.setEnd_index(content.length());
                return lastBean;
            }
        }
        int index = 0;
        for (OrderRealTimeTextBean realTimeTextBean : list1) {
            if (start >= index && start < realTimeTextBean.getSentences().length() + index) {
                realTimeTextBean.setStart_index(index);
                realTimeTextBean.setEnd_index(index + realTimeTextBean.getSentences().length());
                return realTimeTextBean;
            }
            index = index + realTimeTextBean.getSentences().length();
        }
        return null;
    }

    /**
     * 获取删除区间 [start, end) 所涉及的句子
     */
    private List<RealTimeTextBean> getDelData(int start, int end) {
        List<RealTimeTextBean> delData = new ArrayList<>();
        int index = 0;
        for (RealTimeTextBean realTimeTextBean : list) {
            int endIndex = realTimeTextBean.getSentences().length() + index;
            // Overlap test for half-open ranges: sentence [index, endIndex) touches [start, end)
            // when endIndex > start and index < end. With "ab" and "cde", range [1, 3) picks both
            // sentences, and [2, 3) picks only "cde".
            if (endIndex > start && index < end) {
                realTimeTextBean.setStart_index(index);
                realTimeTextBean.setEnd_index(endIndex);
                delData.add(realTimeTextBean);
            }
            index = index + realTimeTextBean.getSentences().length();
        }
        return delData;
    }

    /**
     * Same overlap search over list1, with the same index updates on the matched sentences.
     */
    private List<OrderRealTimeTextBean> getDelData1(int start, int end) {
        List<OrderRealTimeTextBean> delData = new ArrayList<>();
        int index = 0;
        for (OrderRealTimeTextBean realTimeTextBean : list1) {
            int endIndex = realTimeTextBean.getSentences().length() + index;
            if (endIndex > start && index < end) {
                realTimeTextBean.setStart_index(index);
                realTimeTextBean.setEnd_index(endIndex);
                delData.add(realTimeTextBean);
            }
            index = index + realTimeTextBean.getSentences().length();
        }
        return delData;
    }

    /**
     * 获取文本索引所在行的底部坐标
     *
     * @param view：文本控件 offset：文本索引位置
     * @return 坐标
     */
    private int getTextViewSelectionBottomY(TextView view, int offset) {
        Layout mLayout = view.getLayout();
        Rect bounds = new Rect();
        // Needs a laid-out TextView, because getLayout returns null before layout.
        mLayout.getLineBounds(mLayout.getLineForOffset(offset), bounds);
        int yAxisBottom = bounds.bottom;
        int xAxisStart = (int) mLayout.getPrimaryHorizontal(offset);
        int xAxisEnd = (int) mLayout.getSecondaryHorizontal(offset);
        return yAxisBottom;
    }

    private void scrollToPlayIndex() {
        float y = tvContent.getY();
        if (currentRealTimeTextBean != null) {
            String currentPlayText = currentRealTimeTextBean.getSentences();
            String content = tvContent.getText().toString();
            int index = content.indexOf(currentRealTimeTextBean.getSentences());
            // The target scroll puts the sentence's line bottom 100 px above the viewport's bottom
            // edge. For example, a text view at y 0, a line bottom of 1500 and a 1000-high
            // viewport give 600. The sentence is found by the first occurrence of its text.
            int scrooly = (int) (y + getTextViewSelectionBottomY(tvContent, index)) - scrollViewShow.getHeight() + 100;
            if (index != -1) {
                if (scrooly > 0) {
                    // Scrolls forward when the target lies below the current scroll position.
                    if (scrooly > scrollViewShow.getScrollY()) {
                        scrollViewShow.scrollTo(0, scrooly);
                    }

                }
            }
            if (index != -1) {
                if (scrooly > 0) {
                    // Scrolls back only when the view sits more than one viewport height past the
                    // target. With target 600, viewport 1000 and current scroll 1700, the gap is
                    // 1100, so the view jumps to 600.
                    if (scrollViewShow.getScrollY() - scrooly > scrollViewShow.getHeight()) {
                        scrollViewShow.scrollTo(0, scrooly);
                    }
                }
            }
            // A negative target means the line fits on the first screen, so the view goes to the
            // top.
            if (scrooly < 0) {
                scrollViewShow.scrollTo(0, 0);
            }
        }
    }

    /**
     * Same scrolling rule, applied to the current order sentence.
     */
    private void scrollToPlayIndex1() {
        float y = tvContent.getY();
        if (currentRealTimeTextBean1 != null) {
            String currentPlayText = currentRealTimeTextBean1.getSentences();
            String content = tvContent.getText().toString();
            int index = content.indexOf(currentRealTimeTextBean1.getSentences());
            int scrooly = (int) (y + getTextViewSelectionBottomY(tvContent, index)) - scrollViewShow.getHeight() + 100;
            if (index != -1) {
                if (scrooly > 0) {
                    if (scrooly > scrollViewShow.getScrollY()) {
                        scrollViewShow.scrollTo(0, scrooly);
                    }

                }
            }
            if (index != -1) {
                if (scrooly > 0) {
                    if (scrollViewShow.getScrollY() - scrooly > scrollViewShow.getHeight()) {
                        scrollViewShow.scrollTo(0, scrooly);
                    }
                }
            }
            if (scrooly < 0) {
                scrollViewShow.scrollTo(0, 0);
            }
        }
    }

    /**
     * Text used for copy, export and share: the order sentences once status is 4 and they exist,
     * otherwise the local sentences joined without separators. Empty lists give an empty string.
     */
    private String getContent() {
        String content = "";
        if (status == 4 && !ListUtils.isNullOrEmpty(list1)) {
            content = getContent1();
        } else {
            for (RealTimeTextBean realTimeTextBean : list) {
                content = content + realTimeTextBean.getSentences();
            }
        }
        return content;
    }

    /**
     * Joins the order sentences in list order. Their lengths fix the offsets used by getEditData1,
     * getDelData1 and getClickableSpan1.
     */
    private String getContent1() {
        String content = "";
        for (OrderRealTimeTextBean realTimeTextBean : list1) {
            content = content + realTimeTextBean.getSentences();
        }
        return content;
    }

    /**
     * Lays one span over each sentence's range, moving index along the sentence lengths. A
     * sentence is current when start_time < currentTime <= end_time; it gets span type 0 and is
     * stored as currentRealTimeTextBean, and the others get type 1. For a sentence from 2000 to
     * 4000, currentTime 2500 highlights it, but exactly 2000 does not.
     */
    private SpannableString getClickableSpan(List<RealTimeTextBean> list) {
        SpannableString spanString = new SpannableString(getContent());
        int index = 0;
        //循环遍历添加点击事件
        for (RealTimeTextBean realTimeTextBean : list) {
            String text = realTimeTextBean.getSentences();
            if (currentTime > realTimeTextBean.getStart_time() && currentTime <= realTimeTextBean.getEnd_time()) {
                currentRealTimeTextBean = realTimeTextBean;

                try {
                    // Empty text gets no spans.
                    if (spanString.length() > 0) {
                        spanString.setSpan(new ClickableColorSpan(0) {
                            @Override
                            public void onClick(View widget) {
                                if (null != mediaPlayer) {
                                    // Tapping seeks 500 ms past the sentence start, so the
                                    // position lands strictly after start_time and passes the
                                    // (start, end] rule. Clearing the current sentence makes the
                                    // restarted ticker re-render, and in edit mode playback
                                    // pauses, so the tap only moves the playhead.
                                    mediaPlayer.seekTo((int) realTimeTextBean.getStart_time() + 500);
                                    currentRealTimeTextBean = null;
                                    playTimeUpdata(mediaPlayer);
                                    if (isEidt && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                                    }
                                }
                            }
                        }, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (spanString.toString().length() > 0) {
                        spanString.setSpan(new ClickableColorSpan(1) {
                            @Override
                            public void onClick(View widget) {
                                if (null != mediaPlayer) {
                                    mediaPlayer.seekTo((int) realTimeTextBean.getStart_time() + 500);
                                    currentRealTimeTextBean = null;
                                    playTimeUpdata(mediaPlayer);
                                    if (isEidt && mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                                    }
                                }
                            }
                        }, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            index = index + text.length();
        }


        return spanString;
    }

    /**
     * renderResults1, the only caller, checks that list1 is non-empty before building these spans.
     */
    private SpannableString getClickableSpan1() {
        SpannableString spanString = new SpannableString(getContent1());
        int index = 0;
        //循环遍历添加点击事件
        for (OrderRealTimeTextBean realTimeTextBean : list1) {
            String text = realTimeTextBean.getSentences();
            // Same (start, end] rule as getClickableSpan, but for order sentences.
            if (currentTime > realTimeTextBean.getStartTime() && currentTime <= realTimeTextBean.getEndTime()) {
                currentRealTimeTextBean1 = realTimeTextBean;
                spanString.setSpan(new ClickableColorSpan(0) {
                    @Override
                    public void onClick(View widget) {
                        if (null != mediaPlayer) {
                            // Same seek-and-refresh behaviour as the local spans, using the order
                            // sentence's start time.
                            mediaPlayer.seekTo((int) realTimeTextBean.getStartTime() + 500);
                            currentRealTimeTextBean1 = null;
                            playTimeUpdata(mediaPlayer);
                            if (isEidt && mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                            }
                        }
                    }
                }, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                spanString.setSpan(new ClickableColorSpan(1) {
                    @Override
                    public void onClick(View widget) {
                        if (null != mediaPlayer) {
                            mediaPlayer.seekTo((int) realTimeTextBean.getStartTime() + 500);
                            currentRealTimeTextBean1 = null;
                            playTimeUpdata(mediaPlayer);
                            if (isEidt && mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
                            }
                        }
                    }
                }, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = index + text.length();
        }


        return spanString;
    }

    /**
     * Replaces any running ticker with a 500 ms one observed on the main thread. A tick re-renders
     * only when the position has changed and either left the current sentence's time range or no
     * sentence is current. For a current sentence from 2000 to 4000, positions 2500 and 3000 keep
     * it, while 4100 re-renders. Exceptions on a tick are swallowed.
     */
    private void playTimeUpdata(MediaPlayer player) {
        disposable();
        disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    try {
                        if (currentTime != player.getCurrentPosition()) {
                            currentTime = player.getCurrentPosition();
                            if (ListUtils.isNullOrEmpty(list1)) {
                                if (currentRealTimeTextBean != null) {
                                    if (currentTime > currentRealTimeTextBean.getEnd_time() || currentTime < currentRealTimeTextBean.getStart_time()) {
                                        renderResults();
                                    }
                                } else {
                                    renderResults();
                                }
                            } else {
                                if (currentRealTimeTextBean1 != null) {
                                    if (currentTime > currentRealTimeTextBean1.getEndTime() || currentTime < currentRealTimeTextBean1.getStartTime()) {
                                        renderResults1();
                                    }
                                } else {
                                    renderResults1();
                                }
                            }
                        }
                        // The elapsed label is in whole seconds, and the seek bar is in
                        // milliseconds to match the maximum set in the prepared callback.
                        tvSchedule.setText(TimeFormatUtils.formatDuration(player.getCurrentPosition() / 1000));
                        seekbarPlaybar.setProgress(player.getCurrentPosition());
                    } catch (Exception e) {
                        e.toString();
                    }

                });

    }


    /**
     * Rebuilds the spans on the UI thread and restores the cursor afterwards.
     * ClickableMovementMethod is set after each setText so taps on spans are dispatched to their
     * onClick.
     */
    private void renderResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selection = tvContent.getSelectionStart();
                SpannableString spanString = getClickableSpan(list);
                isRendering = true;
                tvContent.setText(spanString);
                isRendering = false;
                tvContent.setMovementMethod(ClickableMovementMethod.getInstance());
                scrollToPlayIndex();
                // The offset is restored only when it lies inside the new text, since setSelection
                // beyond the text length throws.
                if (selection < tvContent.getText().toString().length()) {
                    tvContent.setSelection(selection);
                }
            }
        });
    }

    private void renderResults1() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    selection = tvContent.getSelectionStart();
                    // With no order sentences there is nothing to render, and the saved selection
                    // goes unused.
                    if (ListUtils.isNullOrEmpty(list1)) return;
                    SpannableString spanString = getClickableSpan1();
                    isRendering = true;
                    tvContent.setText(spanString);
                    isRendering = false;
                    tvContent.setMovementMethod(ClickableMovementMethod.getInstance());
                    scrollToPlayIndex1();
                    if (selection < tvContent.getText().toString().length()) {
                        tvContent.setSelection(selection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets up the player for playUrl and prepares it asynchronously, so the duration, seek bar
     * range and ticker are set only in the prepared callback. A path that cannot be set shows a
     * toast and leaves the player unprepared.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        seekbarPlaybar.setProgress(0);
        tvSchedule.setText("00:00");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // On completion the icon, elapsed label, position and highlight return to their start
        // state, and the ticker restarts so the text is re-rendered from the top.
        mediaPlayer.setOnCompletionListener((player) -> {
            ivPlayPause.setImageResource(R.mipmap.ic_rt_play_zld);
            tvSchedule.setText("00:00");
            disposable();
            currentTime = 0;
            currentRealTimeTextBean = null;
            playTimeUpdata(mediaPlayer);
        });
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener((player) -> {
                dur = player.getDuration() / 1000;
                tvTotalTime.setText(TimeFormatUtils.formatDuration(player.getDuration() / 1000));
                seekbarPlaybar.setMax(player.getDuration());
                seekbarPlaybar.setProgress(0);
                playTimeUpdata(player);
            });

        } catch (Exception e) {
            showToast("播放文件异常");
        }
    }

    /**
     * Stops the ticker before releasing, since ticks read the player position. The field is then
     * nulled, so later calls do nothing.
     */
    public void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            disposable();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Starts the player and its ticker; the url argument is not read.
     */
    public void play(String url) {
        mediaPlayer.start();
        playTimeUpdata(mediaPlayer);
    }


    /**
     * Stops the 500 ms playback ticker when one is running, and has no effect otherwise.
     */
    private void disposable() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void showCreateTxt(String txt) {
        // Hands the created TXT file path to the system share flow.
        FileShareUtils.shareFile(mActivity, txt);

    }

    @Override
    public void showCreateDoc(String doc) {
        // Hands the created Word file path to the system share flow.
        FileShareUtils.shareFile(mActivity, doc);
    }

    @Override
    public void showSaveFile(Boolean isSuccess) {
        if (isSuccess) {
            showToast("保存成功,请去文件管理里 DCIM/0爱转写0 目录查看");
        } else {
            showToast("保存失败");
        }
    }

    /**
     * Reloads the audio record, takes its status and order id, writes the current local sentences
     * into it and saves. A non-zero status starts polling.
     */
    @Override
    public void showUpdateAudioInfo() {
        audioData = DBAudioFileUtils.queryAudioFileByRecordId(audioData.getAudioId());
        status = audioData.getSwitchTextStatus();
        id = audioData.getSwitchTextOrderId();
        audioData.setContentText(new Gson().toJson(list));
        updateDb();
        updateUi();
        if (status != 0) {
            startTimer();
        }
    }

    /**
     * Chooses the conversion entry: VIP users see rlGjzx and others see llAudioToTxt, each only
     * outside edit mode and when the is_show_vip_live_2_audio preference (default true) allows it.
     * The status switch then sets the order texts, and status 4 hides both entries.
     */
    private void updateUi() {
        if (AppPreferences.isBVip()) {
            llAudioToTxt.setVisibility(View.GONE);
            if (!isEidt) {
                boolean isShowVipLive2Audio = (boolean) AppConfig2.getPref("is_show_vip_live_2_audio", true);
                rlGjzx.setVisibility(isShowVipLive2Audio ? View.VISIBLE : View.GONE);
            } else {
                rlGjzx.setVisibility(View.GONE);
            }
        } else {
            if (!isEidt) {
                boolean isShowVipLive2Audio = (boolean) AppConfig2.getPref("is_show_vip_live_2_audio", true);
                llAudioToTxt.setVisibility(isShowVipLive2Audio ? View.VISIBLE : View.GONE);
            } else {
                llAudioToTxt.setVisibility(View.GONE);
            }
            rlGjzx.setVisibility(View.GONE);
        }
        switch (status) {
            case 0:
                tvOrderStatus1.setVisibility(View.GONE);
                int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
                // A partly transcribed record gets a different prompt.
                if (audioData.isSwitchPart()) {
                    tvOrderStatus.setText("点击发起高精转写，获取完整转写结果");
                } else {
                    tvOrderStatus.setText("点击发起高精转写，准确率更高");
                }
                break;
            case 1:
            case 2:
            case 3:
                tvOrderStatus.setText("转写中，约1~5分钟出结果");
                tvOrderStatus1.setText("转写中");
                tvOrderStatus1.setVisibility(View.VISIBLE);
                tvOrderStatus1.setBackgroundResource(R.drawable.shape_btn_blue);

                break;
            case 4:
                llAudioToTxt.setVisibility(View.GONE);
                rlGjzx.setVisibility(View.GONE);
                break;
            case 5:
                tvOrderStatus.setText("转写失败，点击重新发起转写");
                tvOrderStatus1.setText("转写失败");
                tvOrderStatus1.setVisibility(View.VISIBLE);
                tvOrderStatus1.setBackgroundResource(R.drawable.shape_btn_red);
                break;
        }
    }

    /**
     * Applies an order result. In-progress statuses keep polling. Status 4 parses the order
     * sentences into list1, caches them in the audio record and stops polling, and status 5 stops
     * polling. For every status, the pending export, the UI and the database are then refreshed.
     */
    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean bean, boolean showToast) {
        id = bean.getVoice_text_order_id();
        status = bean.getStatus();
        Is_deduct_texttime = bean.getIs_deduct_texttime();
        audioData.setSwitchTextStatus(status);
        switch (status) {
            case 1:
            case 2:
            case 3:
                if (showToast) {
                    Toast.makeText(this, "订单正在转写中,请稍后", Toast.LENGTH_SHORT).show();
                }
                startTimer();
                break;
            case 4:
                try {

                    bean.getThird_voicetext_content_detail();
                    // Once list1 is filled, playTimeUpdata, the seek handler and the TextWatcher
                    // switch from list to list1.
                    list1 = new Gson().fromJson(bean.getThird_voicetext_content_detail(), new TypeToken<ArrayList<OrderRealTimeTextBean>>() {
                    }.getType());
                    list1.size();
                    renderResults1();
                    audioData.setContentText(bean.getThird_voicetext_content_detail());
                    DBAudioFileUtils.updateAudioFileBean(audioData);
                    EventBus.getInstance().post(new UpdataOrderListEvent());
                    updateDisposable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                updateDisposable();
                break;
        }
        shareTxtOrWord();
        updateUi();
        updateDb();
    }

    /**
     * Writes the status into the audio record. Status 4 stores the order sentences and sets file
     * type 1. Other statuses store the local sentences only when a local record was loaded.
     * Exceptions are printed, and the rest of the save is skipped.
     */
    private void updateDb() {
        try {
            audioData.setSwitchTextStatus(status);
            if (status == 4) {
                audioData.setFileType(1);
                audioData.setContentText(new Gson().toJson(list1));
            } else {
                if (null != data) {
                    audioData.setContentText(new Gson().toJson(list));
                }
            }
            audioData.setShowStatus(1);
            DBAudioFileUtils.updateAudioFileBean(audioData);

            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGetShareUrl(String shareUrl) {
        // Routes the link by shareUrlIndex as set in uploadAndShareUrl; any other value does
        // nothing.
        switch (shareUrlIndex) {
            case 1:
                ShareUtils.shareWebLink(this, R.mipmap.icon2, fileName, AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(this, R.mipmap.icon2, fileName, AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.QQ);
                break;
            case 3:
                // The QR subtitle joins the creation date, the total time label and the file
                // extension.
                showQrCodeSharePop(fileName, createTime + "    " + tvTotalTime.getText().toString() + "   " + format, shareUrl);
                break;
            case 4:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", shareUrl));
                showToast("复制链接成功");
                break;
            case 5:
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                textIntent.putExtra(Intent.EXTRA_TEXT,
                        shareUrl);
                textIntent.setType("text/plain");
                startActivity(textIntent);
                break;
        }

    }

    @Override
    public void showUpdataUserInfo() {
        // User info changed, so the VIP-dependent entries are recomputed.
        updateUi();
    }

    /**
     * Starts an export requested at launch once there is text. shareIndex is reset only after the
     * export starts, so with empty text the request stays, and a later call, for example from
     * showVoiceTextOrderDetail, tries again.
     */
    private void shareTxtOrWord() {
        if (shareIndex == 1) {
            if (TextUtils.isEmpty(getContent())) {
                showToast("导出TXT失败，内容为空");
                return;
            }
            mPresenter.share(llContainerTxt);
            shareIndex = 0;
        }
        if (shareIndex == 2) {
            if (TextUtils.isEmpty(getContent())) {
                showToast("导出Word失败，内容为空");
                return;
            }
            mPresenter.share(llContainerWord);
            shareIndex = 0;
        }
    }

    @Override
    public void showVoiceTextOrderEdit() {
        // The server accepted an edited order. The order sentences are cached in the audio record,
        // the lists are refreshed and edit mode ends, and the screen closes when the save prompt
        // set isFinish.
        try {
            if (audioData != null) {
                audioData.setContentText(new Gson().toJson(list1));
                DBAudioFileUtils.updateAudioFileBean(audioData);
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

    private void updateDisposable() {
        if (null != updateDisposable && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    private void showAudio2TxtSubmitPop() {
        // Reuses one submit pop and refreshes its record before each show.
        if (null == audio2TxtSubmitPop) {
            audio2TxtSubmitPop = new Audio2TxtSubmitPop(this);
        }
        audio2TxtSubmitPop.setData(audioData);
        audio2TxtSubmitPop.showPopupWindow();
    }

    @Override
    public void showSubmit(View view) {
        // Presenter callback that forwards a view to clickView.
        clickView(view);
    }

    /**
     * Export gate: the user must be logged in, then either have VIP or an order with
     * Is_deduct_texttime 1. The view id then picks TXT or Word creation from getContent.
     */
    private void clickView(View v) {
        if (!AppPreferences.isLoggedIn()) {
            SchemeRouter.navigateToLogin(this);
            return;
        }
        if (!AppPreferences.isBVip() && Is_deduct_texttime != 1) {
            showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_container_txt) {
            mPresenter.createTxt(AppConfig.EXPROT_TEXT, fileName, getContent());
        } else if (id == R.id.ll_container_word) {
            mPresenter.createDoc(AppConfig.EXPROT_TEXT, fileName, getContent());
        }
    }

    /**
     * Finds the views and registers this activity as their click listener.
     * tv_navigation_bar_center and tvNavigationBarCenter refer to the same view, and so do the two
     * right-button fields.
     */
    public void initview() {
        ll_container_trans = findViewById(R.id.ll_container_trans);
        ll_container_trans.setOnClickListener(this);
        iv_seek_right = findViewById(R.id.iv_seek_right);
        iv_seek_left = findViewById(R.id.iv_seek_left);
        iv_seek_right.setOnClickListener(this);
        iv_seek_left.setOnClickListener(this);
        iv_navigation_bar_left = findViewById(R.id.iv_navigation_bar_left);
        iv_navigation_bar_left.setOnClickListener(this);
        tv_navigation_bar_center = findViewById(R.id.tv_navigation_bar_center);
        tv_navigation_bar_right = findViewById(R.id.tv_navigation_bar_right);
        tv_navigation_bar_right.setOnClickListener(this);
        tvNavigationBarCenter = findViewById(R.id.tv_navigation_bar_center);
        tvNavigationBarRight = findViewById(R.id.tv_navigation_bar_right);
        ivPlayPause = findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        tvSchedule = findViewById(R.id.tv_schedule);
        seekbarPlaybar = findViewById(R.id.seekbar_playbar);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvContent = findViewById(R.id.tv_content);
        llContainerCopy = findViewById(R.id.ll_container_copy);
        llContainerCopy.setOnClickListener(this);
        llContainerShare = findViewById(R.id.ll_container_share);
        llContainerShare.setOnClickListener(this);
        llContainerTxt = findViewById(R.id.ll_container_txt);
        llContainerTxt.setOnClickListener(this);
        scrollViewShow = findViewById(R.id.scrollView_show);
        edDetail = findViewById(R.id.ed_detail);
        llContainerPlayer = findViewById(R.id.ll_container_player);
        llContainerOp = findViewById(R.id.ll_container_op);
        llContainerWord = findViewById(R.id.ll_container_word);
        llContainerWord.setOnClickListener(this);
        llAudioToTxt = findViewById(R.id.ll_audio_to_txt);
        llAudioToTxt.setOnClickListener(this);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderStatus1 = findViewById(R.id.tv_order_status1);
        rlGjzx = findViewById(R.id.rl_gjzx);
        rlGjzx.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键触发的方法
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEidt) {
                showSaveHitDialog();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Shows the max-time dialog; its save callback does nothing.
     */
    private void showLiveMaxHitDialog() {
        if (liveMaxHitDialog == null) {
            liveMaxHitDialog = new LiveVipMaxTimeDialog(this);
        }

        liveMaxHitDialog.setListener(new LiveVipMaxTimeDialog.SubmitListener() {

            @Override
            public void onSave() {
            }
        });
        liveMaxHitDialog.show();
    }

    private void showTransLangPop() {
        if (null == transLangPop) {
            transLangPop = new TransLangPop(this);
        }
        // Opens TranslateActivity with the chosen codes and the text as currently shown, including
        // unsaved edits.
        transLangPop.setOnLangSelectListener((transCode, toLang) -> {
            startActivity(TranslateActivity.class, TranslateActivity.setParams(fileName, transCode, toLang, tvContent.getText().toString()));
        });
        transLangPop.showPopupWindow();
    }

    /**
     * A record that is not a finished order is saved straight to the local database, in the local
     * record when one was loaded and otherwise in the audio record. Otherwise the edit goes to the
     * server, and showVoiceTextOrderEdit persists it after the server replies.
     */
    private void saveEdit() {
        if (data != null && status != 4) {
            data.setTextResult(new Gson().toJson(list));
            DBRealTimeTransUtils.updateRealTimeTransBean(data);
            renderResults();
            return;
        } else if (status != 4) {
            audioData.setContentText(new Gson().toJson(list));
            DBAudioFileUtils.updateAudioFileBean(audioData);
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
            renderResults();
        } else {
            // Sends both the plain text and the sentence JSON of the order.
            mPresenter.saveTextOrderEdit(id, tvContent.getText().toString(), new Gson().toJson(list1));
        }
    }

    private void showQrCodeSharePop(String s, String t, String shareUrl) {
        // Created once; later calls update its title, subtitle and link.
        if (null == qrCodeSharePop) {
            qrCodeSharePop = new QrCodeSharePop(this, s, t, shareUrl);
        } else {
            qrCodeSharePop.updateData(s, t, shareUrl);
        }
        qrCodeSharePop.showPopupWindow();
    }

    /**
     * Edits one sentence in a dialog. The new text replaces the sentence and the view is rebuilt,
     * which shifts every later offset by the change in length.
     */
    private void showReNameDialog(RealTimeTextBean responseBean) {
        if (null == inputDialog) {
            inputDialog = new EditInputTextDialog(this, "编辑", null, null);
        }
        inputDialog.getEditTextView().setText(responseBean.getSentences());
        inputDialog.setOnDialogClickListener(new EditInputTextDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                inputDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String comment = inputDialog.getEditTextView().getText().toString();
                inputDialog.dismiss();
                responseBean.setSentences(comment);
                renderResults();
            }
        });
        inputDialog.show();
    }

    /**
     * Cancel leaves without saving. Save ends edit mode and saves, and the screen closes at once
     * unless there is no local record and the order is finished. In that case isFinish lets
     * showVoiceTextOrderEdit close it after the server replies.
     */
    private void showSaveHitDialog() {
        if (saveHitDialog == null) {
            saveHitDialog = new RealTimeSaveHitDialog(this);
        }
        saveHitDialog.setContent("编辑尚未保存,是否保存?");

        saveHitDialog.setListener(new RealTimeSaveHitDialog.SubmitListener() {
            @Override
            public void onCancel() {
                finish();//放弃编辑
            }

            @Override
            public void onSave() {
                llContainerOp.setVisibility(View.VISIBLE);
                edDetail.setVisibility(View.GONE);
                isFinish = true;
                saveEdit();
                tvNavigationBarRight.setText("编辑");
                isEidt = false;
                if (data != null || status != 4) {
                    finish();//保存完成退出编辑
                }
            }
        });
        saveHitDialog.show();
    }


    /**
     * Inner, non-static span, so the anonymous onClick bodies can reach the player and the
     * activity fields. Type 0 draws the highlight colour and type 1 black, neither underlined;
     * other values keep the default link style.
     */
    public abstract class ClickableColorSpan extends ClickableSpan {
        private int type;

        public ClickableColorSpan(int type) {
            this.type = type;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            if (type == 0) {
                ds.setColor(Color.parseColor("#0077FF"));
                ds.setUnderlineText(false);
            }
            if (type == 1) {
                ds.setColor(Color.parseColor("#000000"));
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * Reuses one dialog and hides its submit and hint parts. Only the go-VIP action does anything,
     * opening the membership page.
     */
    private void showVipHitDialog(String str) {
        if (null == vipHitDialog) {
            vipHitDialog = new LiveVipHitDialog(this);
        }

        vipHitDialog.setContent(str);
        vipHitDialog.setSubmitGone();
        vipHitDialog.setHitGone();

        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onSubmit() {

            }


            @Override
            public void onGoVip() {
                SchemeRouter.navigateToVipCombo(RealTimeAsrDetailActivity.this);
            }
        });
        vipHitDialog.show();
    }

    /**
     * Gets a share link for the record. Outside status 4, the local sentences are converted to the
     * order format and written into audioData's content text. An uploaded file (cloud status 1
     * with a server id) requests the link directly, as type 2 with text, or as type 3 when the
     * text is empty or "[]". Otherwise the file is uploaded first.
     */
    private void uploadAndShareUrl(int i) {
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            SchemeRouter.navigateToLogin(RealTimeAsrDetailActivity.this);
            return;
        }
        shareUrlIndex = i;
        audioData.toString();
        List<OrderRealTimeTextBean> listUrl = new ArrayList<>();
        if (status != 4) {
            for (RealTimeTextBean realTimeTextBean : list) {
                OrderRealTimeTextBean orderRealTimeTextBean = new OrderRealTimeTextBean();
                orderRealTimeTextBean.setEndTime(realTimeTextBean.getEnd_time());
                orderRealTimeTextBean.setStartTime(realTimeTextBean.getStart_time());
                orderRealTimeTextBean.setSentences(realTimeTextBean.getSentences());
                listUrl.add(orderRealTimeTextBean);
            }
            audioData.setContentText(new Gson().toJson(listUrl));
        }
        if (audioData != null && audioData.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(audioData.getServerFileId())) {
            if (!TextUtils.isEmpty(audioData.getContentText()) && !audioData.getContentText().equals("[]")) {
                mPresenter.requestShareUrl(2, "", audioData.getServerFileId(), audioData.getFileCloudUrl(), audioData.getContentText());
            } else {
                mPresenter.requestShareUrl(3, "", audioData.getServerFileId(), audioData.getFileCloudUrl(), "");
            }
        } else {
            if (TextUtils.isEmpty(audioData.getFileLocalPath())) {
                showToast("文件异常");
                return;
            }

            showUploadAndShareDialog(audioData);
        }
    }

    /**
     * Checks cloud space before uploading: VIP users get a space toast, other users the membership
     * prompt.
     */
    private void showUploadAndShareDialog(AudioFileBean audioFileBean) {
        if (AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFileBean.getFileSize())) {
            showToast(getResources().getString(R.string.toast_cloud_not_enough));
            return;
        }
        if (!AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFileBean.getFileSize())) {
            //超出会员空间限制弹窗提示
            showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
            return;
        }
        mPresenter.uploadAudio(audioFileBean);
    }

    /**
     * Reuses one pop and rebinds its listener on every show. Link items pass their shareUrlIndex
     * to uploadAndShareUrl, and the PDF, PC and Zm items do nothing.
     */
    private void showAudioSharePop() {

        if (null == audioSharePop) {
            audioSharePop = new AudioShareExportPop(this);
        }
        audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareVideo() {
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(audioData.getFileLocalPath(), audioData.getTitle()));
            }

            @Override
            public void onSharePdf(View view) {
            }

            @Override
            public void onSharePC() {
            }

            @Override
            public void onShareWord() {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("导出Word失败，内容为空");
                    return;
                }
                mPresenter.share(llContainerWord);
            }

            @Override
            public void onShareTxt() {
                if (TextUtils.isEmpty(getContent())) {
                    showToast("导出TXT失败，内容为空");
                    return;
                }
                mPresenter.share(llContainerTxt);
            }

            @Override
            public void onShareWx() {
                uploadAndShareUrl(1);
            }

            @Override
            public void onShareZm(View view) {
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
            public void onShareUrl() {
                uploadAndShareUrl(4);
            }

            @Override
            public void onShareMore() {
                uploadAndShareUrl(5);
            }

            @Override
            public void onShareSave() {
                showExportAuidoPopup(audioData);
            }

            @Override
            public void onShareFile() {
                // Copies the local file under the base path, named by the title plus the original
                // extension, and shares the copy.
                String exportPath = "";
                if (audioData != null) {
                    exportPath = AppPathUtils.getBasePath() + audioData.getTitle() + "." + StringUtils.extractAudioExtension(new File(audioData.getFileLocalPath()).getName());
                    FileUtil.copyFile(audioData.getFileLocalPath(), exportPath);
                    FileShareUtils.shareFile(RealTimeAsrDetailActivity.this, exportPath);
                }
            }
        });
        audioSharePop.showPopupWindow();
    }

    private void showExportAuidoPopup(AudioFileBean audioData) {
        // Created once at the bottom of the screen; later calls refresh its record.
        if (exportAuidoPopup == null) {
            exportAuidoPopup = new ExportAuidoPopup(this, audioData, AppConfig.EXPROT_BASE_PATH);
            exportAuidoPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportAuidoPopup.resetData(audioData);
        }
        exportAuidoPopup.showPopupWindow();
    }

    /**
     * Shares the transcript text itself rather than a link, and each item dismisses the popup
     * first.
     */
    private void showSharePopup() {
        if (null == sharePopup) {
            sharePopup = new SharePopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                ShareUtils.shareText(RealTimeAsrDetailActivity.this, getContent(), SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                ShareUtils.shareText(RealTimeAsrDetailActivity.this, getContent(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                ShareUtils.shareText(RealTimeAsrDetailActivity.this, getContent(), SHARE_MEDIA.DINGTALK);
            }

            @Override
            public void clickShareQQzoom() {
                sharePopup.dismiss();
                ShareUtils.shareText(RealTimeAsrDetailActivity.this, getContent(), SHARE_MEDIA.QZONE);
            }

            @Override
            public void clickShareQQ() {
                sharePopup.dismiss();
                // This item checks that the named package is installed, then sends a plain-text
                // intent straight to its activity in a new task.
                if (!AppInstallUtils.isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                    showToast("请先安装QQ");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                startActivity(intent);
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                ShareUtils.shareText(RealTimeAsrDetailActivity.this, getContent(), SHARE_MEDIA.SINA);
            }
        });
        sharePopup.showPopupWindow();
    }
}
