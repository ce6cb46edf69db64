/*
 * Shows one voice-to-text order and lets the user read, edit and save its text, copy it, share it,
 * export it as a txt or doc file, and play its source audio. initEventAndData reads the order and
 * voice ids from the intent. It then either builds a sample order locally or asks the presenter
 * for the detail. The presenter answers through the show* callbacks, which fill the shared fields
 * content, fileName and audioUrl that later clicks read. Export runs submit, then showSubmit, then
 * clickView, then createTxt or createDoc on the presenter, then showCreateTxt or showCreateDoc.
 * Playback shares one MediaPlayer, a prepared flag and a progress timer, and the timer is disposed
 * before the player is released.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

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
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import contract.OrderDetailContract;

import app.media.AppInstallUtils;
import app.media.AppPathUtils;
import app.media.FileShareUtils;
import app.media.ShareUtils;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.SharePopup;

import com.blankj.utilcode.util.ResourceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.export.VoiceTextOrderPresenter;

import io.reactivex.Observable;

import app.config2.AppConstants;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SwitchTxtDetailActivity extends BaseActivity<VoiceTextOrderPresenter> implements OrderDetailContract.OrderDetailContractView {
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_navigation_bar_right)
    public TextView tvNavigationBarRight;
    @BindView(R.id.iv_play_pause)
    public ImageView ivPlayPause;
    @BindView(R.id.tv_schedule)
    public TextView tvSchedule;
    @BindView(R.id.seekbar_playbar)
    public SeekBar seekbarPlaybar;
    @BindView(R.id.tv_total_time)
    public TextView tvTotalTime;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.ll_container_copy)
    public LinearLayout llContainerCopy;
    @BindView(R.id.ll_container_share)
    public LinearLayout llContainerShare;
    @BindView(R.id.ll_container_txt)
    public LinearLayout llContainerTxt;
    @BindView(R.id.ll_container_show)
    public LinearLayout llContainerShow;
    @BindView(R.id.ed_detail)
    public EditText edDetail;
    @BindView(R.id.ll_container_player)
    public LinearLayout llContainerPlayer;

    /**
     * Intent extra keys read by getBundleData; an order id of "-1" makes the screen show the
     * built-in sample instead of querying the presenter.
     */
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_VOICE_ID = "key_voice_id";

    public String orderId;
    public String voiceId;
    public String fileName;
    public String content;
    public String audioUrl;
    public SharePopup sharePopup;
    /**
     * Created on the first play tap and set back to null by releaseMediaPlayer, so null means no
     * player exists and the next play tap builds a new one.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Ticks every 500 ms while audio plays; it is disposed on pause, on completion and before the
     * player is released.
     */
    public Disposable playTimer;
    /**
     * Decides what the right navigation button does: false enters edit mode, true saves the edited
     * text.
     */
    public boolean editing = false;
    /**
     * False between reset and onPrepared, so a play tap during asynchronous preparation does not
     * call start on an unprepared player.
     */
    private boolean prepared = false;

    public static MediaPlayer getMediaPlayer(SwitchTxtDetailActivity activity) {
        return activity.mediaPlayer;
    }

    public static SharePopup getSharePopup(SwitchTxtDetailActivity activity) {
        return activity.sharePopup;
    }

    public static String getContent(SwitchTxtDetailActivity activity) {
        return activity.content;
    }

    /**
     * Returns the base class's activity reference; the share listener uses it to check whether an
     * app is installed.
     */
    public static AbstractSimpleActivity getActivity(SwitchTxtDetailActivity activity) {
        return activity.mActivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_switch_txt_detail;
    }

    @Override
    public void inject() {
        // The presenter answers through the OrderDetailContractView callbacks implemented below.
        mPresenter = new VoiceTextOrderPresenter();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBar(this, getWindow());
        tvNavigationBarRight.setVisibility(View.VISIBLE);
        tvNavigationBarRight.setText("编辑");
    }

    @Override
    public void initEventAndData() {
        // Records an analytics event each time this screen opens.
        MobclickAgent.onEvent(this, "acty_switch_detail");

        // Must run before the orderId check below, which reads the id it sets.
        getBundleData();

        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the thumb is released, not on every progress change. Progress is in
            // milliseconds because onPrepared sets the bar's max to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress(), mediaPlayer);
            }
        });

        // For the sample, the bean is built from an assets text file and an audio file under the
        // app audio path. The edit button is hidden because there is no server order to save to.
        if (orderId.equals("-1")) {
            VoiceTextOrderDetailBean bean = new VoiceTextOrderDetailBean();
            bean.setThird_voicetext_content_edit(ResourceUtils.readAssets2String("示例音频.txt"));
            bean.setVoice_text_order_id("-1");
            bean.setVoice_cloud_id("-1");
            bean.setVoice_file_name("示例音频");
            bean.setVoice_url_true(AppPathUtils.getAppAudioPath()+"示例音频.m4a");
            showVoiceTextOrderDetail(bean);
            tvNavigationBarRight.setVisibility(View.GONE);
        } else {
            //获取详情
            mPresenter.voiceTextOrderDetail(orderId, voiceId);
        }
    }

    /**
     * 通过bundle获取数据
     */
    public final void getBundleData() {
        //获取Bundle数据
        Bundle bundle = getIntent().getExtras();
        // Without extras the ids keep their current values.
        if (null != bundle) {
            orderId = bundle.getString(KEY_ORDER_ID);
            voiceId = bundle.getString(KEY_VOICE_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and frees the player so no tick or playback outlives the screen.
        releaseMediaPlayer();
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.ll_container_copy, R.id.ll_container_share, R.id.ll_container_txt, R.id.ll_container_word, R.id.iv_play_pause, R.id.tv_navigation_bar_right})
    public void onViewClicked(View view) {
        // Drops a tap that arrives too soon after the previous one, on top of the debouncing done
        // by the view binding.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_navigation_bar_right:
                // The second tap saves. content is updated at once, but the screen leaves edit
                // mode only when the presenter calls showVoiceTextOrderEdit.
                if (editing) {
                    content = edDetail.getText().toString().trim();
                    mPresenter.voiceTextOrderEdit(orderId, content);
                } else {
                    llContainerShow.setVisibility(View.GONE);
                    edDetail.setVisibility(View.VISIBLE);
                    tvNavigationBarRight.setText("保存");
                    editing = true;
                }
                break;
            case R.id.iv_play_pause:
                //播放
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        ivPlayPause.setImageResource(R.mipmap.play_blue);
                        mediaPlayer.pause();
                        disposable();
                    } else if (prepared) {
                        ivPlayPause.setImageResource(R.mipmap.pasue_blue);
                        mediaPlayer.start();
                        playTimeUpdata(mediaPlayer);
                    }
                } else {
                    ivPlayPause.setImageResource(R.mipmap.pasue_blue);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    play(audioUrl);
                }
                break;
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.ll_container_copy:
                //复制
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current content with an empty clip label; an empty content is copied
                // as is.
                ClipData clip = ClipData.newPlainText("", content);
                cmb.setPrimaryClip(clip);
                showToast(getString(R.string.toast_copy_suc));
                break;
            case R.id.ll_container_share:
                //分享
                if (TextUtils.isEmpty(content)) {
                    showToast("分享失败，内容为空");
                    return;
                }
                showSharePopup();
                break;
            case R.id.ll_container_txt:
                //创建txt
                if (TextUtils.isEmpty(content)) {
                    showToast("分享失败，内容为空");
                    return;
                }
                // Export does not create the file here. The presenter calls back showSubmit with
                // the same view, and clickView then picks txt or doc by the view id.
                mPresenter.submit(view);
                break;

            case R.id.ll_container_word:
                //创建doc
                if (TextUtils.isEmpty(content)) {
                    showToast("分享失败，内容为空");
                    return;
                }
                mPresenter.submit(view);
                break;

            default:
                break;
        }
    }

    /**
     * Callback with the fetched order, or the locally built sample.
     */
    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean voiceTextOrderDetailBean) {

        orderId = voiceTextOrderDetailBean.getVoice_text_order_id();
        voiceId = voiceTextOrderDetailBean.getVoice_cloud_id();
        content = voiceTextOrderDetailBean.getThird_voicetext_content_edit();
        fileName = voiceTextOrderDetailBean.getVoice_file_name();
        // The title changes only when the file name is non-empty, and the player bar is hidden
        // when there is no audio URL.
        if (!TextUtils.isEmpty(fileName)) {
            tvNavigationBarCenter.setText(fileName);
        }

        audioUrl = voiceTextOrderDetailBean.getVoice_url_true();
        if (TextUtils.isEmpty(audioUrl)) {
            llContainerPlayer.setVisibility(View.GONE);
        } else {
            llContainerPlayer.setVisibility(View.VISIBLE);
        }
        //设置总时长
        try {
            // The bean's voice time is formatted as seconds; any exception in fetching or
            // formatting it leaves the total time label empty.
            String times = TimeFormatUtils.formatSeconds(voiceTextOrderDetailBean.getVoice_time());
            if (!TextUtils.isEmpty(times)) {
                tvTotalTime.setText(times);
            }
        } catch (Exception e) {
            tvTotalTime.setText("");
        }

        //设置转写内容
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            edDetail.setText(content);
        }
    }

    @Override
    public void showVoiceTextOrderEdit() {
        // Called after a successful save: it hides the editor, shows the saved content and puts
        // the button back into edit mode.
        llContainerShow.setVisibility(View.VISIBLE);
        edDetail.setVisibility(View.GONE);
        tvContent.setText(content);
        tvNavigationBarRight.setText("编辑");
        editing = false;
    }

    @Override
    public void showCreateTxt(String filename) {
        // txt and doc exports are both shared by passing the created file name to FileShareUtils.
        FileShareUtils.shareFile(mActivity, filename);
    }

    @Override
    public void showCreateDoc(String filename) {
        FileShareUtils.shareFile(mActivity, filename);
    }

    @Override
    public void showSubmit(View view) {
        // The presenter hands back the view passed to submit, so clickView can tell txt from doc.
        clickView(view);
    }

    public final void clickView(View view) {
        switch (view.getId()) {
            case R.id.ll_container_txt:
                //创建txt
                mPresenter.createTxt(AppConstants.TYPE, fileName, content);
                break;

            case R.id.ll_container_word:
                //创建doc
                mPresenter.createDoc(AppConstants.TYPE, fileName, content);
                break;

            default:
                break;
        }
    }

    /**
     * 显示分享页面
     */
    public final void showSharePopup() {
        // The popup is created once and reused. The listener is set again on each show, and every
        // handler dismisses the popup before sharing the content held at click time.
        if (sharePopup == null) {
            sharePopup = new SharePopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                //微信
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                //微信朋友圈
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                //钉钉
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.DINGTALK);
            }

            @Override
            public void clickShareQQ() {
                sharePopup.dismiss();
                //QQ
                if (AppInstallUtils.isAppInstalled(getActivity(SwitchTxtDetailActivity.this), "com.tencent.mobileqq")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                    startActivity(intent);
                } else {
                    showToast("请先安装QQ");
                }
            }

            @Override
            public void clickShareQQzoom() {
                sharePopup.dismiss();
                //QZone
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.QZONE);
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                //新浪微博
                ShareUtils.shareText(SwitchTxtDetailActivity.this, content, SHARE_MEDIA.SINA);
            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * 开始播放
     *
     * @param path 播放地址
     */
    public void play(String path) {
        // Resets the play icon, the bar and the position label before loading, so a reload starts
        // from 00:00.
        ivPlayPause.setImageResource(R.mipmap.pasue_blue);
        seekbarPlaybar.setProgress(0);
        tvSchedule.setText("00:00");
        // On completion the UI and timer reset but the player is kept and prepared stays true, so
        // the next tap calls start and plays from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlayPause.setImageResource(R.mipmap.play_blue);
                seekbarPlaybar.setProgress(0);
                tvSchedule.setText("00:00");
                disposable();
            }
        });

        try {
            // Cleared before reset so play taps during preparation fall through the prepared check
            // in onViewClicked.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            //异步准备完成监听器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    //获得声音文件总时长
                    try {
                        String times = TimeFormatUtils.formatMillis(mp.getDuration());
                        if (!TextUtils.isEmpty(times)) {
                            // Looks the label up again if the bound field has been cleared.
                            if (tvTotalTime == null) {
                                tvTotalTime = findViewById(R.id.tv_total_time);
                            }
                            tvTotalTime.setText(times);
                        }
                    } catch (Exception e) {
                        tvTotalTime.setText("");
                    }
                    seekbarPlaybar.setMax(mp.getDuration());
                    seekbarPlaybar.setProgress(0);
                    prepared = true;
                    mp.start();
                    playTimeUpdata(mp);
                }
            });
        } catch (IOException e) {
            // setDataSource failed: the player is released so the next tap builds a fresh one, and
            // the icon returns to play.
            releaseMediaPlayer();
            ivPlayPause.setImageResource(R.mipmap.play_blue);
            showToast("播放文件异常");
        }
    }

    //播放进度更新
    public final void playTimeUpdata(final MediaPlayer mp) {
        // Every 500 ms on the main thread, the current position in milliseconds goes to both the
        // label and the bar. At 65000 ms, for example, the label shows formatMillis(65000) and the
        // bar's progress becomes 65000 out of the duration.
        playTimer = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    tvSchedule.setText(TimeFormatUtils.formatMillis(mp.getCurrentPosition()));
                    seekbarPlaybar.setProgress(mp.getCurrentPosition());
                });
    }

    /**
     * 跳转到某处播放
     *
     * @param i 播放位置
     */
    public void seekTo(int i, MediaPlayer mediaPlayer) {
        // The bar can be dragged before any player exists; in that case the seek is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    /**
     * 释放MediaPlayer,将其置为null
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // The timer is disposed first so no tick calls getCurrentPosition on a released
            // player. The field is then nulled so the next play tap builds a new player.
            disposable();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void disposable() {
        // Calling this when no timer exists, or when it is already disposed, does nothing.
        if (playTimer != null && !playTimer.isDisposed()) {
            playTimer.dispose();
        }
    }
}
