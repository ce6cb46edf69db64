/*
 * Shows one transcription order: its text, its audio player and actions to copy, share, edit or
 * export the text. The order comes from the presenter or, for order id "-1", is built locally, and
 * showVoiceTextOrderDetail fills the fields and views from it. The content field is the text that
 * copy, share, export and save all use. Playback keeps one lazily created MediaPlayer plus a
 * progress subscription, which pause, completion, release and onDestroy stop. Exports go out
 * through the presenter's submit and come back through showSubmit.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import contract.OrderDetailContract;

import app.media.AppInstallUtils;
import app.media.AppPathUtils;
import app.media.FileShareUtils;
import media.ShareUtils;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;

import af.b_2;
import me.z_2;
import pe.a_2;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.SharePopup;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import com.blankj.utilcode.util.q0_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.export.VoiceTextOrderPresenter;

public class SwitchTxtDetailActivity extends BaseActivity<VoiceTextOrderPresenter> implements  OrderDetailContract.OrderDetailContractView, View.OnClickListener {


    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_VOICE_ID = "key_voice_id";


    public ImageView iv_navigation_bar_left;
    public TextView tvNavigationBarCenter;
    public TextView tvNavigationBarRight;
    public ImageView ivPlayPause;
    public TextView tvSchedule;
    public SeekBar seekbarPlaybar;
    public TextView tvTotalTime;
    public TextView tvContent;
    public LinearLayout llContainerCopy;
    public LinearLayout llContainerShare;
    public LinearLayout llContainerTxt;
    public LinearLayout ll_container_word;
    private String orderId;
    private String voiceId;
    public ScrollView scrollViewShow;
    public EditText edDetail;
    public LinearLayout llContainerPlayer;
    public LinearLayout llContainerOp;
    /**
     * Edit-mode flag: false shows the read-only scroll view and action bar, true shows the
     * EditText and turns the right bar button into a save button.
     */
    private boolean isEidt = false;
    private MediaPlayer mediaPlayer;
    private String playUrl;
    private SharePopup sharePopup;
    private String content;
    private String fileName;
    private Disposable disposable;
    /**
     * Set to true only in onPrepared, so a play tap during asynchronous preparation is ignored
     * instead of starting an unprepared player.
     */
    private boolean isPrepared;


    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_txt_detail;
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new VoiceTextOrderPresenter();
        }
    }

    /**
     * Uses seekbarPlaybar and the other views, so initview must already have bound them;
     * getBundleData must run before orderId is read below.
     */
    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(SwitchTxtDetailActivity.this, "acty_switch_detail");
        getBundleData();
        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the user lifts the finger, not on every progress change. The
            // progress value is in milliseconds because onPrepared sets the bar's max to the
            // duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress(), mediaPlayer);
            }
        });

        // order id "-1" stands for the bundled sample audio
        if (orderId.equals("-1")) {

            // The sample order gets its text from a bundled resource and its audio from the app's
            // base path, and no presenter request is made.
            VoiceTextOrderDetailBean voiceTextOrderDetailBean = new VoiceTextOrderDetailBean();
            voiceTextOrderDetailBean.setThird_voicetext_content_edit(q0_2.p("示例音频.txt"));
            voiceTextOrderDetailBean.setVoice_text_order_id("-1");
            voiceTextOrderDetailBean.setVoice_cloud_id("-1");
            voiceTextOrderDetailBean.setVoice_file_name("示例音频");
            voiceTextOrderDetailBean.setVoice_url_true(AppPathUtils.getBasePath() + "示例音频.mp3");

            showVoiceTextOrderDetail(voiceTextOrderDetailBean);
            // Hidden because the sample has no server order for the presenter to save edits
            // against.
            tvNavigationBarRight.setVisibility(View.GONE);

        } else {
            mPresenter.voiceTextOrderDetail(orderId, voiceId);
        }


    }


    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarForWindow(SwitchTxtDetailActivity.this, getWindow());
        initview();
        // Visible by default; initEventAndData hides it again for the sample order.
        tvNavigationBarRight.setVisibility(View.VISIBLE);
        tvNavigationBarRight.setText("编辑");
    }

    /**
     * Reads the two ids passed by the launching intent; the id keys are the public constants
     * above.
     */
    private void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        orderId = bundle.getString(KEY_ORDER_ID);
        voiceId = bundle.getString(KEY_VOICE_ID);


    }

    public void initview() {
        ll_container_word = (LinearLayout) this.findViewById(R.id.ll_container_word);
        iv_navigation_bar_left = (ImageView) this.findViewById(R.id.iv_navigation_bar_left);

        iv_navigation_bar_left.setOnClickListener(this);
        ll_container_word.setOnClickListener(this);
        tvNavigationBarCenter = (TextView) this.findViewById(R.id.tv_navigation_bar_center);
        tvNavigationBarRight = (TextView) this.findViewById(R.id.tv_navigation_bar_right);
        tvNavigationBarRight.setOnClickListener(this);

        ivPlayPause = (ImageView) this.findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        tvSchedule = (TextView) this.findViewById(R.id.tv_schedule);
        seekbarPlaybar = (SeekBar) this.findViewById(R.id.seekbar_playbar);
        tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        llContainerCopy = (LinearLayout) this.findViewById(R.id.ll_container_copy);
        llContainerCopy.setOnClickListener(this);
        llContainerShare = (LinearLayout) this.findViewById(R.id.ll_container_share);
        llContainerShare.setOnClickListener(this);
        llContainerTxt = (LinearLayout) this.findViewById(R.id.ll_container_txt);
        llContainerTxt.setOnClickListener(this);
        scrollViewShow = (ScrollView) this.findViewById(R.id.scrollView_show);
        edDetail = (EditText) this.findViewById(R.id.ed_detail);

        llContainerPlayer = (LinearLayout) this.findViewById(R.id.ll_container_player);
        llContainerOp = (LinearLayout) this.findViewById(R.id.ll_container_op);
    }

    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();

        } else if (id == R.id.tv_navigation_bar_right) {
            // The second tap saves: content takes the trimmed editor text right away, but the
            // views return to read mode only when the presenter calls showVoiceTextOrderEdit.
            if (isEidt) {
                content = edDetail.getText().toString().trim();
                mPresenter.voiceTextOrderEdit(orderId, content);
            } else {
                scrollViewShow.setVisibility(View.GONE);
                llContainerOp.setVisibility(View.GONE);
                edDetail.setVisibility(View.VISIBLE);
                tvNavigationBarRight.setText("保存");
                isEidt = true;
            }

        } else if (id == R.id.iv_play_pause) {
            // Three cases: a playing player is paused and its progress updates stop; a prepared,
            // paused player resumes; a player still preparing ignores the tap.
            if (this.mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    ivPlayPause.setImageResource(R.mipmap.dialog_play);
                    mediaPlayer.pause();
                    disposable();
                } else if (isPrepared) {
                    ivPlayPause.setImageResource(R.mipmap.dialog_pause);
                    mediaPlayer.start();
                    playTimeUpdata(mediaPlayer);
                }

            } else {
                // First tap, or first tap after a release: a new player is built and play loads
                // playUrl.
                ivPlayPause.setImageResource(R.mipmap.dialog_pause);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                play(playUrl);
            }


        } else if (id == R.id.ll_container_copy) {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the stored content, not the editor's text, so unsaved edits are not copied.
            ClipData mClipData = ClipData.newPlainText("", content);
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.toast_copy_suc));

        } else if (id == R.id.ll_container_share) {
            if (TextUtils.isEmpty(content)) {
                showToast("分享失败，内容为空");
                return;
            }
            showSharePopup();


        } else if (id == R.id.ll_container_txt) {
            if (TextUtils.isEmpty(content)) {
                showToast("分享失败，内容为空");
                return;
            }

            // The presenter's submit is handed this view and gives it back through showSubmit,
            // where clickView picks TXT or Word export by the view's id.
            mPresenter.submit(v);


        } else if (id == R.id.ll_container_word) {
            if (TextUtils.isEmpty(content)) {
                showToast("分享失败，内容为空");
                return;
            }
            mPresenter.submit(v);


        }
    }

    /**
     * Resets the player, sets the source and prepares it asynchronously; playback and progress
     * updates start in onPrepared. On a 90000 ms file the seek bar max becomes 90000 and the
     * total-time label is reformatted from that duration.
     */
    public void play(String playUrl) {
        ivPlayPause.setImageResource(R.mipmap.dialog_pause);
        seekbarPlaybar.setProgress(0);
        tvSchedule.setText("00:00");
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At completion the icon, bar and clock go back to the start and the progress
                // subscription stops; the player is kept, so the next tap resumes it through the
                // isPrepared branch.
                ivPlayPause.setImageResource(R.mipmap.dialog_play);
                seekbarPlaybar.setProgress(0);
                tvSchedule.setText("00:00");

                disposable();


            }
        });
        try {
            mediaPlayer.reset();
            // Cleared before the new source is set so that taps between now and onPrepared cannot
            // start the player.
            isPrepared = false;
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    tvTotalTime.setText(TimeFormatUtils.formatMillis(mp.getDuration()));
                    seekbarPlaybar.setMax(mp.getDuration());
                    seekbarPlaybar.setProgress(0);
                    isPrepared = true;
                    mp.start();
                    playTimeUpdata(mp);
                }
            });
        } catch (IOException e) {
            // Only errors thrown while setting the source or preparing land here; the player is
            // released so the next tap builds a new one.
            releaseMediaPlayer();
            ivPlayPause.setImageResource(R.mipmap.dialog_play);
            showToast("播放文件异常");
        }
    }

    public void seekTo(int progress, MediaPlayer player) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    /**
     * Stops the progress subscription first so no tick reads a released player. Clearing the field
     * sends the next play tap down the create-new-player branch.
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
     * Each value the subscription delivers sets the clock label and the seek bar from the player's
     * current position, both in milliseconds. The Disposable is kept so that disposable() can stop
     * these updates.
     */
    private void playTimeUpdata(MediaPlayer mediaPlayer) {
        disposable = z_2.interval(500, TimeUnit.MILLISECONDS).subscribeOn(b_2.d()).observeOn(a_2.c())
                .subscribe(number -> {
                    tvSchedule.setText(TimeFormatUtils.formatMillis(mediaPlayer.getCurrentPosition()));
                    seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();


    }

    private void showSharePopup() {

        // The popup is created once and reused, but its listener is set again on every show.
        if (sharePopup == null) {
            sharePopup = new SharePopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.WEIXIN);

            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void clickShareQQ() {
                sharePopup.dismiss();
                // QQ sharing checks that the package is installed, then sends a plain-text
                // ACTION_SEND intent to an explicit component in that package instead of going
                // through ShareUtils.
                if (!AppInstallUtils.isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                    showToast("请先安装QQ");
                    return;
                }
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                share_intent.putExtra(Intent.EXTRA_TEXT, content);
                share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share_intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                startActivity(share_intent);

            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.DINGTALK);
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.SINA);

            }

            @Override
            public void clickShareQQzoom() {
                sharePopup.dismiss();
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.QZONE);
            }
        });
        sharePopup.showPopupWindow();

    }

    /**
     * Does nothing when no subscription exists or it is already disposed, so pause, completion and
     * release can all call it.
     */
    private void disposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    /**
     * Runs when the presenter returns a view to showSubmit; the view's id chooses a TXT or Word
     * file named after the order, written from the current content.
     */
    private void clickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_container_txt) {
            mPresenter.createTxt(AppConfig.EXPROT_TEXT, fileName, content);


        } else if (id == R.id.ll_container_word) {
            mPresenter.createDoc(AppConfig.EXPROT_TEXT, fileName, content);
        }
    }

    /**
     * Both create callbacks receive a value from the presenter and pass it to
     * FileShareUtils.shareFile.
     */
    @Override
    public void showCreateDoc(String data) {
        FileShareUtils.shareFile(mActivity, data);
    }

    @Override
    public void showCreateTxt(String data) {
        FileShareUtils.shareFile(mActivity, data);
    }

    @Override
    public void showSubmit(View v) {
        clickView(v);

    }

    /**
     * Also replaces orderId and voiceId with the bean's values; for the sample both stay "-1".
     */
    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean content) {
        orderId=content.getVoice_text_order_id();
        voiceId=content.getVoice_cloud_id();
        this.content = content.getThird_voicetext_content_edit();
        fileName = content.getVoice_file_name();
        tvNavigationBarCenter.setText(fileName);
        playUrl = content.getVoice_url_true();
        // The player row is shown only when the order has an audio URL.
        if (TextUtils.isEmpty(playUrl)) {
            llContainerPlayer.setVisibility(View.GONE);
        } else {
            llContainerPlayer.setVisibility(View.VISIBLE);
        }
        // This total time comes from the order's voice time; onPrepared later overwrites it with
        // the player's measured duration.
        tvTotalTime.setText(TimeFormatUtils.formatVoiceTime(content.getVoice_time()));
        tvContent.setText(this.content);
        edDetail.setText(this.content);

    }

    /**
     * Presenter callback after a save: the views return to read mode and show the content stored
     * when save was tapped.
     */
    @Override
    public void showVoiceTextOrderEdit() {
        scrollViewShow.setVisibility(View.VISIBLE);
        llContainerOp.setVisibility(View.VISIBLE);
        edDetail.setVisibility(View.GONE);
        tvContent.setText(content);
        tvNavigationBarRight.setText("编辑");
        isEidt = false;
    }
}
