/*
 * Lets a user review one audio item, play it back and submit it for speech-to-text transcription.
 * The item comes from one of three launch extras: a local database record, a cloud record or a
 * bare file path. initEventAndData copies whichever is present into shared fields (size, dur,
 * format, playUrl, title, status, simpleRate) that the later checks and requests read. A submit
 * click runs status, membership, remaining-time, size, duration and file checks, then a
 * confirmation dialog. The view callbacks then pass each presenter result to the next presenter
 * call (account, upload, cloud record, order), and finally update the local record, post refresh
 * events and close the screen.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import activity.EventBus;
import contract.VoiceToTextContract;
import app.dialog.BaseDialog;
import app.config2.ErrorMessages;
import app.prefs.AppPreferences;
import app.export.VoiceToTextPresenter;
import app.media.MediaInfoUtils;
import app.media.SchemeRouter;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.AudioInfo;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataCloudFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdataOrderEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.daltaro.zld.penney.voicetotext.ui.order.adapter.SubmitHitAdapter;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.VipTimeHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.LangSelectPop;
import cn.misatix.imagetotext.module_real_time_asr.util.JumpActyUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the VoiceToTextView for VoiceToTextPresenter and as the click listener for every
 * tappable view found in initview, so onClick dispatches on view id.
 */
public class Audio2TxtSubmitV2Activity extends BaseActivity<VoiceToTextPresenter> implements VoiceToTextContract.VoiceToTextView, View.OnClickListener {
    /**
     * Extras keys read by getBundleData; each setParams overload fills exactly one of them, which
     * decides the source branch taken in initEventAndData.
     */
    public static final String KEY_FOR_DATA = "key_for_data";
    public static final String KEY_FOR_CLOUD_DATA = "key_for_cloud_data";
    public static final String KEY_FOR_PATH = "key_for_path";
    /**
     * Local database record, written back through DBAudioFileUtils when an order id arrives; it
     * stays null for cloud and path launches until showVoiceCloudAdd creates one for a path
     * import.
     */
    public AudioFileBean data;
    public VoiceCloudBean cloudData;
    private String format;
    /**
     * Bytes and seconds of the current item; dur is compared against remaining time and limits,
     * and may be filled in later from the prepared player when it starts at zero.
     */
    private long size;
    private int dur;
    private BaseDialog switchHitDialog;
    private String playUrl;
    private String title;
    /**
     * Transcription state used by submit: values 1 to 3 block resubmission, 4 does nothing,
     * anything else starts the checks; cloud and path items start at 0.
     */
    private int status;
    /**
     * Language code sent with the order; it stays null until a language tile or the popup sets it.
     */
    private String lang;
    private RecyclerView rvHit;
    private SubmitHitAdapter hitAdapter;
    /**
     * Backing list for the hint RecyclerView, replaced whenever showGoodsList2 delivers a non-null
     * list.
     */
    private List<String> hitList = new ArrayList<>();
    private String path;
    private LinearLayout llLangHelp;
    private TextView tvCh, tvEn, tvSc, tvDb, tvStatus;
    private LangSelectPop langSelectPop;
    private RelativeLayout llCh, llSc, llEn, llDb;
    private ImageView ivCh, ivEn, ivSc, ivDb;
    private TextView tvLang, tvDurtion, tvSize, tvFormat, tvMyCanuseDur, tvNeedDur, tvBtnSubmit;
    private LinearLayout llContainerPlayer, llVip, llTime;
    private TextView tvName, tvNavigationBarCenter, tvNavigationBarRight;
    private ImageView ivSeekLeft, ivSeekRight, ivPlayPause, ivNavigationBarLeft;
    private TextView tvSchedule, tvTotalTime;
    private SeekBar seekbarPlaybar;
    private MediaPlayer mediaPlayer;
    /**
     * Sample rate kept as text because it is passed straight into presenter requests as a string.
     */
    private String simpleRate;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds launch extras for a local record; the caller attaches the bundle to the intent that
     * getBundleData later reads.
     */
    public static Bundle setParams(AudioFileBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_DATA, bean);
        return bundle;
    }

    public static Bundle setParams(VoiceCloudBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_CLOUD_DATA, bean);
        return bundle;
    }

    public static Bundle setParams(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_PATH, path);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_2_txt_submit_v2;
    }

    /**
     * initview must come before getBundleData and initRecyclerView because the latter uses rvHit,
     * and initEventAndData relies on both views and bundle fields being set here first.
     */
    @Override
    public void initToolbar() {
        StatusBarUtils.setTransparentStatusBar(this);
        changStatusDark(true);
        initview();
        getBundleData();
        MobclickAgent.onEvent(this, "acty_switch_submit");
        initRecyclerView();
    }

    /**
     * Fills the shared fields from the first available source, in priority order: local record,
     * then cloud record, then non-empty path; if none is present the fields keep their defaults
     * and the labels show empty or zero values.
     */
    @Override
    public void initEventAndData() {
        if (data != null) {
            size = data.getFileSize();
            dur = data.getDuration();
            format = StringUtils.extractAudioExtension(data.getFileLocalPath());
            playUrl = data.getFileLocalPath();
            title = data.getTitle();
            status = data.getSwitchTextStatus();
            simpleRate = String.valueOf(MediaInfoUtils.getTrackSampleRate(data.getFileLocalPath()));
            if (data.isSwitchPart()) {
                // a partially transcribed file may be submitted again
                status = 0;
            }
        } else if (data == null && cloudData != null) {
            size = cloudData.getVoice_size();
            dur = cloudData.getVoice_time();
            format = StringUtils.extractAudioExtension(cloudData.getVoice_url_true());
            playUrl = cloudData.getVoice_url_true();
            title = cloudData.getVoice_file_name();
            status = 0;
            simpleRate = cloudData.getVoice_rate();
        } else if (data == null && cloudData == null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            size = file.length();
            format = StringUtils.extractAudioExtension(path);
            playUrl = path;
            title = StringUtils.removeExtension(new File(path).getName());
            status = 0;
            simpleRate = String.valueOf(MediaInfoUtils.getTrackSampleRate(path));
        }
        tvNavigationBarCenter.setText(title);
        tvDurtion.setText(TimeFormatUtils.formatDuration(dur));
        tvFormat.setText(format);
        tvSize.setText(FileSizeFormatter.formatSize(size));
        // An empty formatted remaining time falls back to a fixed text beginning with 0, so the
        // label is never blank.
        String surplusSwitchStr = TimeFormatUtils.formatDurationText(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(surplusSwitchStr)) {
            tvMyCanuseDur.setText("0\u79d2");
        } else {
            tvMyCanuseDur.setText(surplusSwitchStr);
        }

        // Members see a fixed text instead of the needed duration because, as showGetStsAccount
        // shows, their duration is not checked against remaining time.
        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("\u5f53\u524d\u4e3a\u4f1a\u5458\u4e0d\u6d88\u8017\u65f6\u957f");
        } else {
            String needDurUtils = TimeFormatUtils.formatDurationText(dur);
            if (TextUtils.isEmpty(needDurUtils)) {
                tvNeedDur.setText("0\u79d2");
            } else {
                tvNeedDur.setText(needDurUtils);
            }
        }
        // initMediaPlayer needs playUrl, so it must run after the source branch above has set it.
        setStatusView();
        initMediaPlayer();
        mPresenter.loadGoodsList();
    }

    /**
     * Time and upsell rows are shown only to non-members; also called from showUpdataUserInfoEvent
     * so the rows follow membership changes.
     */
    private void setStatusView() {
        if (AppPreferences.isBVip()) {
            llTime.setVisibility(View.GONE);
            llVip.setVisibility(View.GONE);
        } else {
            llTime.setVisibility(View.VISIBLE);
            llVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads all three keys unconditionally; absent keys just leave the field null, and a missing
     * bundle leaves every source null.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (AudioFileBean) bundle.getSerializable(KEY_FOR_DATA);
            cloudData = (VoiceCloudBean) bundle.getSerializable(KEY_FOR_CLOUD_DATA);
            path = bundle.getString(KEY_FOR_PATH);
        }
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new VoiceToTextPresenter();
        }
    }

    /**
     * Binds views and registers this activity as the click listener for the back button, player
     * controls, language tiles, language label, upsell row and submit button.
     */
    public void initview() {
        ivNavigationBarLeft = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        ivNavigationBarLeft.setOnClickListener(this);
        tvNavigationBarCenter = (TextView) findViewById(R.id.tv_navigation_bar_center);
        tvNavigationBarRight = (TextView) findViewById(R.id.tv_navigation_bar_right);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llContainerPlayer = (LinearLayout) findViewById(R.id.ll_container_player);
        tvSchedule = (TextView) findViewById(R.id.tv_schedule);
        seekbarPlaybar = (SeekBar) findViewById(R.id.seekbar_playbar);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        ivSeekLeft = (ImageView) findViewById(R.id.iv_seek_left);
        ivSeekLeft.setOnClickListener(this);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        ivSeekRight = (ImageView) findViewById(R.id.iv_seek_right);
        ivSeekRight.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        llLangHelp = (LinearLayout) findViewById(R.id.ll_lang_help);
        llCh = (RelativeLayout) findViewById(R.id.ll_ch);
        llCh.setOnClickListener(this);
        tvCh = (TextView) findViewById(R.id.tv_ch);
        ivCh = (ImageView) findViewById(R.id.iv_ch);
        llEn = (RelativeLayout) findViewById(R.id.ll_en);
        llEn.setOnClickListener(this);
        ivEn = (ImageView) findViewById(R.id.iv_en);
        tvEn = (TextView) findViewById(R.id.tv_en);
        llSc = (RelativeLayout) findViewById(R.id.ll_sc);
        llSc.setOnClickListener(this);
        ivSc = (ImageView) findViewById(R.id.iv_sc);
        tvSc = (TextView) findViewById(R.id.tv_sc);
        tvLang = (TextView) findViewById(R.id.tv_lang);
        tvLang.setOnClickListener(this);
        llDb = (RelativeLayout) findViewById(R.id.ll_db);
        llDb.setOnClickListener(this);
        tvDb = (TextView) findViewById(R.id.tv_db);
        ivDb = (ImageView) findViewById(R.id.iv_db);
        tvDurtion = (TextView) findViewById(R.id.tv_durtion);
        tvSize = (TextView) findViewById(R.id.tv_size);
        tvFormat = (TextView) findViewById(R.id.tv_format);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        tvMyCanuseDur = (TextView) findViewById(R.id.tv_my_canuse_dur);
        tvNeedDur = (TextView) findViewById(R.id.tv_need_dur);
        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        llVip.setOnClickListener(this);
        rvHit = (RecyclerView) findViewById(R.id.rv_hit);
        tvBtnSubmit = (TextView) findViewById(R.id.tv_btn_submit);
        tvBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so submit and dialogs are not triggered twice.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_btn_submit) {
            submit();
        } else if (id == R.id.iv_play_pause) {
            // With an existing player, toggles between pause (stopping the progress ticker) and
            // resume (restarting it); the icon is swapped before the player call.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    ivPlayPause.setImageResource(R.mipmap.order_detail_play);
                    mediaPlayer.pause();
                    disposable();
                } else {
                    ivPlayPause.setImageResource(R.mipmap.order_detail_pause);
                    mediaPlayer.start();
                    playTimeUpdata(mediaPlayer);
                }
            } else {
                ivPlayPause.setImageResource(R.mipmap.order_detail_pause);
                play();
            }
        } else if (id == R.id.ll_ch) {
            resetLang();
            setSelectLang(llCh, ivCh, tvCh);
            lang = "cn";
        } else if (id == R.id.ll_en) {
            resetLang();
            setSelectLang(llEn, ivEn, tvEn);
            lang = "en";
        } else if (id == R.id.ll_sc) {
            resetLang();
            setSelectLang(llSc, ivSc, tvSc);
            lang = "dialect-sichuan";
        } else if (id == R.id.ll_db) {
            resetLang();
            setSelectLang(llDb, ivDb, tvDb);
            lang = "dialect-dongbei";
        } else if (id == R.id.ll_vip) {
            SchemeRouter.navigateToVipCombo(Audio2TxtSubmitV2Activity.this);
        } else if (id == R.id.tv_lang) {
            showLangSelectPop();
        } else if (id == R.id.iv_seek_left) {
            int currentPosition = mediaPlayer.getCurrentPosition();// get current position
            // Moves back 5000 ms, for example from 12000 ms to 7000 ms, then restarts the ticker
            // so the bar jumps to the new position at once.
            int seekTo = currentPosition - 5000;// set backward 5s
            mediaPlayer.seekTo(seekTo);
            playTimeUpdata(mediaPlayer);

        } else if (id == R.id.iv_seek_right) {
            int currentPosition = mediaPlayer.getCurrentPosition();// get current position
            int seekTo = currentPosition + 5000;// set forward 5s
            mediaPlayer.seekTo(seekTo);
            playTimeUpdata(mediaPlayer);
        }
    }

    /**
     * Holds the current progress ticker so it can be disposed before a new one starts, on pause,
     * on completion and on release.
     */
    private Disposable disposable;

    /**
     * Ticks every 500 ms on the io scheduler and updates text and seek bar on the main thread; the
     * seek bar max is the duration in milliseconds, so position maps directly to progress.
     */
    private void playTimeUpdata(MediaPlayer mediaPlayer) {
        // refresh the progress text and bar every 500 ms
        disposable();
        disposable = Observable.interval(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            tvSchedule.setText(TimeFormatUtils.formatMillis(mediaPlayer.getCurrentPosition()));
            seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
        });
    }

    private VipTimeHitDialog vipHitDialog;

    /**
     * Checks the file size and duration limits before submitting.
     */
    private void checkOutOfMaxFileSizeAndDuration() {
        // 419430400 equals 400 × 1024 × 1024 bytes; a file one byte larger is rejected with a
        // toast and no dialog.
        if (size > 419430400L) {
            showToast("\u8f6c\u6587\u5b57\u670d\u52a1\u6587\u4ef6\u4e0d\u80fd\u5927\u4e8e400M,\u8bf7\u5148\u88c1\u526a\u540e\u64cd\u4f5c");
            return;
        }

        // Duration limit comes from preferences in seconds, the same unit as dur.
        int maxVoiceTextTime = AppPreferences.getVoiceTextMaxTime();
        if (dur > maxVoiceTextTime) {
            showToast("\u8f6c\u5199\u97f3\u9891\u4e0d\u80fd\u8d85\u8fc7" + TimeFormatUtils.formatDurationText(maxVoiceTextTime));
            return;
        }
        // The check result decides the next step: with the server-side switch on, any result other
        // than -1 goes straight to upload; otherwise 0 requests conversion to WAV first, 1 uploads
        // directly, and other values, -1 included, only show a toast.
        int goCutState = AppPreferences.checkAudioFile(playUrl);
        if (AppPreferences.isServerDisposeFileSwitchOn() && goCutState != -1) {
            showSwitchHitDialog(true);
        } else {
            if (goCutState == 0) {
                showSwitchHitDialog(false);
            } else if (goCutState == 1) {
                showSwitchHitDialog(true);
            } else {
                showToast("\u6587\u4ef6\u5f02\u5e38\u6216\u635f\u574f");
            }
        }

    }


    /**
     * Checks the user's membership and remaining transcription time.
     */
    private void checkOutOfUserInfo() {
        // Members are checked by the presenter; only then does
        // showCheckUserVoiceToTextQualifications continue into the size and duration checks.
        if (AppPreferences.isBVip()) {
            String format = MediaInfoUtils.getFormat(playUrl);
            mPresenter.checkUserVoiceToTextQualifications("\u9ed8\u8ba4\u6587\u4ef6\u5939", title, String.valueOf(size), String.valueOf(dur), format, simpleRate);
        } else {
            // Non-members compare the needed seconds with the remaining seconds stored in
            // preferences.
            int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
            new StringBuilder().append("surplusSwitchTime:").append(surplusSwitchTime);
            if (dur > surplusSwitchTime) {
                new StringBuilder().append("SimplifyUtil.isTrySwitchTextOfCutFile():").append(AppPreferences.isTrySwitchTextOn());
                // A short trial applies only when 1 < remaining ≤ 61 and the trial switch is on:
                // for example 30 s remaining and a 120 s file starts a trial of 30 s, while 100 s
                // remaining sends the user to the combo screen instead.
                if (surplusSwitchTime <= 61 && surplusSwitchTime > 1 && AppPreferences.isTrySwitchTextOn()) {
                    TimeFormatUtils.formatSeconds(dur);
                    mPresenter.trySwitchText(data.getFileLocalPath(), data.getTitle(), surplusSwitchTime);
                } else {
                    JumpActyUtil.startComboActivity((BaseActivity) mActivity, "4", "2");
                }
            } else {
                // Enough remaining time skips the presenter check and goes directly to the size,
                // duration and file checks.
                checkOutOfMaxFileSizeAndDuration();
            }
        }
    }


    /**
     * Asks for confirmation before starting the transcription.
     */
    private void showSwitchHitDialog(boolean isAcceptable) {
        if (switchHitDialog == null) {
            switchHitDialog = new BaseDialog(mActivity, "\u786e\u8ba4\u53d1\u8d77\u8f6c\u5199\u5417\uff1f", null, "\u786e\u8ba4");
        }
        switchHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                switchHitDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                switchHitDialog.dismiss();
                // Local records upload or convert their stored path; cloud records skip upload and
                // create the order from their existing cloud id; otherwise the bare path is
                // uploaded.
                if (data != null) {
                    if (isAcceptable) {
                        mPresenter.loadStsAccount(data.getFileLocalPath());
                    } else {
                        mPresenter.convertAudioToWav(data.getFileLocalPath());
                    }
                } else if (data == null && cloudData != null) {
                    showVoiceCloudAdd(cloudData.getId());
                } else {
                    mPresenter.loadStsAccount(path);
                }
            }
        });
        switchHitDialog.show();
    }

    /**
     * Receives the converted file path and continues the same account request that a direct upload
     * uses.
     */
    @Override
    public void showSwitchAudioFormat(String newObsPath) {
        mPresenter.loadStsAccount(newObsPath);
    }

    @Override
    public void showImportAndGoSwitchText(AudioFileBean audioFileBean) {
    }

    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean v) {

    }

    /**
     * A null list is ignored so the adapter keeps its current hints.
     */
    @Override
    public void showGoodsList2(List<String> list) {
        if (list == null) return;
        hitList = list;
        hitAdapter.replaceData(list);
    }

    /**
     * Builds the message from the needed time text and the free seconds, then reuses one dialog
     * whose listener is replaced on each call; submitting starts a trial for dur seconds.
     */
    private void showVipHitDialog(int dur, String msg) {
        String showMsg = "\u672c\u5f55\u97f3\u9700" + msg
                + "\u8f6c\u5199\u65f6\u957f,\u70b9\u51fb\u3010\u53d1\u8d77\u8f6c\u5199\u3011\u53ef\u514d\u8d39\u8f6c\u5199\u524d"
                + dur + "\u79d2\uff0c\u8d85\u51fa\u90e8\u5206\u9700\u8d2d\u4e70\u4f1a\u5458\u3002";
        if (vipHitDialog == null) {
            vipHitDialog = new VipTimeHitDialog(this);
        }
        vipHitDialog.setContent(showMsg);
        vipHitDialog.setListener(new VipTimeHitDialog.SubmitListener() {

            @Override
            public void onclose() {

            }

            @Override
            public void onSubmit() {
                mPresenter.trySwitchText(data.getFileLocalPath(), data.getTitle(), dur);
            }

            @Override
            public void onGoVip() {
                JumpActyUtil.startComboActivity((BaseActivity) mActivity, "4", "2");
            }
        });
        vipHitDialog.show();
    }

    /**
     * Marks the local record with status 2, the order id and the partial flag, which
     * initEventAndData later reads to allow submitting the file again.
     */
    @Override
    public void showTryOutSwitchOrderId(String orderId) {
        data.setSwitchTextStatus(2);
        data.setSwitchTextOrderId(orderId);
        data.setSwitchPart(true);
        DBAudioFileUtils.updateAudioFileBean(data);
    }

    /**
     * Continues the member path of checkOutOfUserInfo into the size, duration and file checks.
     */
    @Override
    public void showCheckUserVoiceToTextQualifications() {
        checkOutOfMaxFileSizeAndDuration();
    }

    @Override
    public void showGetAudioInfo(AudioInfo audioInfo) {
    }

    /**
     * Rechecks non-members against the remaining time returned with the account: for example a 300
     * s file with 200 s left shows error -888001 and opens the combo screen instead of uploading.
     */
    @Override
    public void showGetStsAccount(GetStsAccountBean getStsAccountBean, String newObsPath) {
        if (!AppPreferences.isBVip() && dur > getStsAccountBean.getVoicetext_time_surplus()) {
            ErrorMessages.showErrorMessage(-888001);
            JumpActyUtil.startComboActivity((BaseActivity) mActivity, "4", "2");
            return;
        }
        mPresenter.uploadToVoiceTextEngine(getStsAccountBean, newObsPath);
    }

    /**
     * After the upload, registers the file as a cloud record using the shared fields and the
     * returned storage url.
     */
    @Override
    public void showUploadFileSuccess(String newObsPath, String ossUrl) {
        MediaInfoUtils.getFormat(newObsPath);
        mPresenter.voiceCloudAdd("2", "\u9ed8\u8ba4\u6587\u4ef6\u5939", title, "" + size, "" + dur, format, simpleRate, ossUrl);
    }

    /**
     * Reached both from the confirmation dialog for cloud records and after an upload; it requests
     * the order in the chosen language.
     */
    @Override
    public void showVoiceCloudAdd(String id) {
        mPresenter.addVoiceTextOrder(id, lang);
        // Only a path import lacks a local record, and assigning data here also makes later
        // callbacks treat the item as a local record.
        if (data == null && cloudData == null && !TextUtils.isEmpty(path)) {
            // an imported file gets a local record once it is in the cloud
            data = mPresenter.createImportedAudioFile(path, id);
        }
    }

    /**
     * An empty id skips the database write but still posts refresh events and closes the screen.
     */
    @Override
    public void showVoiceTextOrderAdd(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (data != null) {
                data.setSwitchTextStatus(2);
                data.setSwitchTextOrderId(id);
                data.setSwitchPart(false);
                data.setUploadCloudStatus(1);
                DBAudioFileUtils.updateAudioFileBean(data);
            }
        }
        EventBus.getInstance().post(new UpdateAudioFileEvent());
        EventBus.getInstance().post(new UpdataOrderEvent());
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        // Cloud and path sources also refresh the cloud file list, switch to tab 2 and return to
        // the main screen before finishing.
        if (cloudData != null || !TextUtils.isEmpty(path)) {
            EventBus.getInstance().post(new UpdataCloudFileListEvent());
            EventBus.getInstance().post(new TabEvent(2));
            SchemeRouter.navigateToMain(this);
        }
        finish();
    }


    /**
     * Restores all four tiles to the unselected background, hidden tick and grey text, so that
     * setSelectLang leaves exactly one highlighted.
     */
    private void resetLang() {
        llCh.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        ivCh.setVisibility(View.INVISIBLE);
        llEn.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        ivEn.setVisibility(View.INVISIBLE);
        llSc.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        ivSc.setVisibility(View.INVISIBLE);
        llDb.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        ivDb.setVisibility(View.INVISIBLE);
        tvCh.setTextColor(Color.parseColor("#bebebe"));
        tvEn.setTextColor(Color.parseColor("#bebebe"));
        tvSc.setTextColor(Color.parseColor("#bebebe"));
        tvDb.setTextColor(Color.parseColor("#bebebe"));
    }

    private void setSelectLang(RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
        relativeLayout.setBackgroundResource(R.drawable.shape_bg_a2t_lang_s);
        imageView.setVisibility(View.VISIBLE);
        textView.setTextColor(Color.parseColor("#2891fd"));
    }

    /**
     * The popup is created once; the listener is set again on each show.
     */
    private void showLangSelectPop() {
        if (langSelectPop == null) {
            langSelectPop = new LangSelectPop(this);
        }
        langSelectPop.setOnLangSelectListener(new LangSelectPop.OnLangSelectListener() {
            @Override
            public void onLangSelect(String lang1, String lang2) {
                tvLang.setText(lang1);
                lang = lang2;
            }
        });
        langSelectPop.showPopupWindow(tvLang);
    }


    /**
     * Safe to call repeatedly; it does nothing when no ticker exists or the current one is already
     * disposed.
     */
    private void disposable() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Creates the player, wires seek bar release to seekTo, and prepares playUrl asynchronously so
     * the UI thread is not blocked.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        seekbarPlaybar.setProgress(0);
        tvSchedule.setText("00:00");

        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress(), mediaPlayer);
            }
        });

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // On completion, resets icon, bar and text, then restarts the ticker so the display keeps
        // matching the player position.
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            ivPlayPause.setImageResource(R.mipmap.order_detail_play);
            seekbarPlaybar.setProgress(0);
            tvSchedule.setText("00:00");
            disposable();
            playTimeUpdata(mediaPlayer);
        });

        try {
            // reset puts the new player into its idle state before the data source is set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();
            // The listener is set after prepareAsync, on the same thread, so preparation finishing
            // first cannot skip it.
            mediaPlayer.setOnPreparedListener(mp -> {
                // no stored duration: take it from the prepared player
                if (dur == 0) {
                    // The player reports milliseconds and dur holds seconds: for example 95400 ms
                    // becomes 95 s by integer division.
                    dur = mp.getDuration() / 1000;
                    tvDurtion.setText(TimeFormatUtils.formatDuration(dur));
                }
                tvTotalTime.setText(TimeFormatUtils.formatMillis(mp.getDuration()));
                seekbarPlaybar.setMax(mp.getDuration());
                seekbarPlaybar.setProgress(0);
                playTimeUpdata(mp);
            });
        } catch (IOException e) {
            showToast("\u64ad\u653e\u6587\u4ef6\u5f02\u5e38");
        }
    }

    /**
     * Called when the user releases the seek bar; progress is already in milliseconds because the
     * bar max is the duration in milliseconds.
     */
    public void seekTo(int progress, MediaPlayer mediaPlayer) {//onStopTrackingTouch trigger
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Starts playback on the player created by initMediaPlayer and begins progress updates.
     */
    public void play() {
        mediaPlayer.start();
        playTimeUpdata(mediaPlayer);
    }

    /**
     * Stops the ticker first so it cannot read from a released player, then stops, releases and
     * clears the player.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            disposable();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Refreshes remaining and needed time labels and membership rows with the same rules used in
     * initEventAndData.
     */
    @Override
    public void showUpdataUserInfoEvent() {
        String surplusSwitchStr = TimeFormatUtils.formatDurationText(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(surplusSwitchStr)) {
            tvMyCanuseDur.setText("0\u79d2");
        } else {
            tvMyCanuseDur.setText(surplusSwitchStr);
        }
        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("\u5f53\u524d\u4e3a\u4f1a\u5458\u4e0d\u6d88\u8017\u65f6\u957f");
        } else {
            String needDurUtils = TimeFormatUtils.formatDurationText(dur);
            if (TextUtils.isEmpty(needDurUtils)) {
                tvNeedDur.setText("0\u79d2");
            } else {
                tvNeedDur.setText(needDurUtils);
            }
        }
        setStatusView();
    }

    /**
     * Only the default case starts the check chain that leads to the confirmation dialog; statuses
     * 1 to 3 show a toast and 4 is ignored.
     */
    private void submit() {
        switch (status) {
            case 1:
            case 2:
            case 3:
                // still being transcribed
                showToast("\u8f6c\u5199\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
                break;
            case 4:
                break;
            default:
                checkOutOfUserInfo();
                break;
        }
    }

    /**
     * The adapter shares hitList until showGoodsList2 replaces the data.
     */
    private void initRecyclerView() {
        hitAdapter = new SubmitHitAdapter(R.layout.item_vip_hit, hitList);
        rvHit.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHit.setAdapter(hitAdapter);
    }

    /**
     * Releasing before the superclass teardown disposes the ticker and frees the player while the
     * activity is still being destroyed.
     */
    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }
}
