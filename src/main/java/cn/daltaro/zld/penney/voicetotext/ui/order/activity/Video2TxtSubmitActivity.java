/*
 * Shows a local video before it is sent for transcription: it reads the path from the launching
 * intent, shows the file name, a first-frame cover and the duration, and lets the user preview the
 * video in a VideoView. The presenter reports back through the contract callbacks.
 * showVideoDuration styles the submit button from VIP status and the stored remaining balance, and
 * the click handler repeats the same checks to choose a confirm dialog, a partial-trial dialog or
 * the purchase screen. After confirmation, each upload callback passes its result straight to the
 * next presenter call, ending in showOrderSuccess, which returns to the main screen.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activity.EventBus;

import app.dialog.BaseDialog;
import app.export.VoiceToTextPresenter2;
import app.media.MediaInfoUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.purchase.ComboPurchaseNavigator;

import butterknife.BindView;
import butterknife.OnClick;

import contract.Video2TxtSubmitContract;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.order.adapter.SubmitHitAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdataOrderEvent;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Video2TxtSubmitActivity extends BaseActivity<VoiceToTextPresenter2> implements Video2TxtSubmitContract.View {
    public static final String KEY_PATH="key_path";
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_navigation_bar_right)
    public TextView tvNavigationBarRight;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.videoView)
    public VideoView videoView;
    @BindView(R.id.iv_first_icon)
    public ImageView ivFirstIcon;
    @BindView(R.id.iv_play)
    public ImageView ivPlay;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.tv_durtion)
    public TextView tvDurtion;
    @BindView(R.id.tv_my_canuse_dur)
    public TextView tvMyCanuseDur;
    @BindView(R.id.tv_need_dur)
    public TextView tvNeedDur;
    @BindView(R.id.rv_hit)
    public RecyclerView rvHit;

    /**
     * Seconds set by showVideoDuration; it stays 0 until that callback, so a submit tap before it
     * compares 0 against the max-length and balance limits.
     */
    public int duration=0;
    /**
     * Set only by getBundleData; it stays null when the intent carries no extras.
     */
    public String path;
    public SubmitHitAdapter adapter;
    /**
     * Backing list given to the adapter; showGoodsList2 swaps this reference for the presenter's
     * list.
     */
    public List<String> hitList=new ArrayList<>();
    /**
     * Kept so onVideoCompleted can restore the cover after playback; cleared in onDestroy.
     */
    public Bitmap firstFrame;
    /**
     * Both dialogs are created on first use and then reused, and their listeners are reassigned on
     * every show.
     */
    public BaseDialog confirmDialog;
    public BaseDialog balanceDialog;

    @Override
    public int getLayoutId() {
        return R.layout.acty_video2txt_submit;
    }

    @Override
    public void inject() {
        mPresenter=new VoiceToTextPresenter2();
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this,"acty_v2t_submit");

        // Must run first, because every later step reads path.
        getBundleData();
        tvName.setText(StringUtils.removeExtension(StringUtils.getFileName(path)));

        // The adapter has to exist before loadHitList, since showGoodsList2 calls replaceData on
        // it.
        initRecyclerView();
        mPresenter.loadHitList();
        // A missing file stops here, so there is no cover and no duration request, and duration
        // stays 0.
        if(!FileUtils.isFileExists(path)){
            showToast("");
            return;
        }
        // getVideoDuration is requested only if setDataSource and the frame grab did not throw, so
        // an unreadable file never gets a duration.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            firstFrame = media.getFrameAtTime();
            ivFirstIcon.setImageBitmap(firstFrame);
            mPresenter.getVideoDuration(path);
        } catch (Exception e) {
            showToast("视频文件无效");
        } finally {
            // Release sits in finally so the retriever is freed on both paths, and a failure while
            // releasing is swallowed.
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }

    public final void initRecyclerView() {
        adapter = new SubmitHitAdapter(R.layout.item_vip_hit,hitList);
        rvHit.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHit.setAdapter(adapter);
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.initStatusBar(this,getWindow());
        tvNavigationBarCenter.setText("");
    }

    /**
     * First callback of the upload chain; the path it receives is passed unchanged to
     * getStsAccount, and later steps call it compressPath.
     */
    @Override
    public void showVideoToAudioSuccess(String path) {
        mPresenter.getStsAccount(path);
    }

    /**
     * Uploads that same file with the credentials that were just fetched.
     */
    @Override
    public void showGetStsAccount(GetStsAccountBean data, String compressPath) {
        mPresenter.uploadFile(data,compressPath);
    }

    /**
     * Registers the uploaded file: the display name comes from the original video path, while
     * size, duration, extension and sample rate are measured on the uploaded file, and url is the
     * upload result.
     */
    @Override
    public void showUploadFileSuccess(String compressPath,String url) {
        mPresenter.voiceCloudAdd("2","",StringUtils.removeExtension(StringUtils.getFileName(path)),
                String.valueOf(FileUtils.getFileLength(compressPath)),String.valueOf(MediaInfoUtils.getDuration(compressPath)),
                StringUtils.extractAudioExtension(compressPath),String.valueOf(MediaInfoUtils.getTrackSampleRate(compressPath)),
                url);
    }

    /**
     * Turns the registered file's order number into a transcription order.
     */
    @Override
    public void showVoiceCloudAdd(String orderNo) {
        mPresenter.voiceTextOrderAdd(orderNo);
    }

    /**
     * Last step: posts a switch to tab index 2 and an order-refresh event, then opens MainActivity
     * and closes this screen.
     */
    @Override
    public void showOrderSuccess() {
        EventBus.getInstance().post(new TabEvent(2));
        EventBus.getInstance().post(new UpdataOrderEvent());
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showGoodsList2(List<String> hitList) {
        // A null list is ignored, which keeps the current items.
        if(hitList==null){
            return;
        }
        this.hitList=hitList;
        adapter.replaceData(hitList);
    }

    @Override
    public void showCheckUserVoiceToTextQualifications() {
        showConfirmDialog();
    }

    /**
     * Requests the duration again so showVideoDuration recomputes the button and balance texts
     * with the refreshed VIP and balance values.
     */
    @Override
    public void showUpdataUserInfoEvent() {
        mPresenter.getVideoDuration(path);
    }

    /**
     * Stores the duration and styles the submit button by the same rules the submit click uses.
     * For a non-VIP user with a 120 s video: a 45 s balance with trial on gets the normal style,
     * because 45 lies in 2..61. A 100 s balance, or trial off, gets the buy text and the red-named
     * colour. A balance of 120 s or more, or VIP status, gets the normal style.
     */
    @Override
    public void showVideoDuration(int seconds) {
        this.duration=seconds;
        tvDurtion.setText(TimeFormatUtils.formatTime(seconds));
        int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
        if (!AppPreferences.isBVip()) {
            if (this.duration > surplusSwitchTime) {
                // A small remaining balance with trial transcription enabled still allows submitting
                if (surplusSwitchTime <= 61 && surplusSwitchTime > 1 && AppPreferences.isTrySwitchTextOn()) {
                    tvBtnSubmit.setText("");
                    tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
                } else {
                    tvBtnSubmit.setText("时长不足，立即购买");
                    tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_red_FA2222));
                }
            } else {
                tvBtnSubmit.setText("");
                tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
            }
        } else {
            tvBtnSubmit.setText("");
            tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
        }

        // The needed-time text is computed only for non-VIP users; the balance text below reads
        // the balance from preferences again instead of reusing surplusSwitchTime.
        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("当前为会员不消耗时长");
        } else {
            String needDur = TimeFormatUtils.formatDuration(this.duration);
            if (TextUtils.isEmpty(needDur)) {
                tvNeedDur.setText("");
            } else {
                tvNeedDur.setText(needDur);
            }
        }
        String sql = TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(sql)) {
            tvMyCanuseDur.setText("");
        } else {
            tvMyCanuseDur.setText(sql);
        }
    }

    @Override
    public void showFailed(String message) {

    }

    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        path=bundle.getString(KEY_PATH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bitmap reference once the screen is gone.
        firstFrame=null;
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.iv_play, R.id.tv_btn_submit})
    public void onViewClicked(View view) {
        // On top of the binding's debouncing listener, isFastRepeatClick drops quick repeat taps.
        if(isFastRepeatClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.iv_play:
                // Hides the play button and the cover container before playback; onVideoCompleted
                // shows them again.
                ivPlay.setVisibility(View.GONE);
                flContainer.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.tv_btn_submit:
                // Checks run in order: login first, then the maximum length for every user
                // including VIP, then the balance only for non-VIP users.
                if (!AppPreferences.isLoggedIn()) {
                    showToast("");
                    startActivity(LoginActivity.class);
                    return;
                }
                int maxTime = AppPreferences.getVoiceTextMaxTime();
                // For example, with a maximum of 3600 s, a 4000 s video is refused here even for
                // VIP users.
                if (duration > maxTime) {
                    showToast("转写视频不能超过" + TimeFormatUtils.formatDuration(maxTime));
                    return;
                }
                // VIP users skip the balance check; on this path the confirm dialog is opened from
                // showCheckUserVoiceToTextQualifications, not here.
                if(AppPreferences.isBVip()){
                    mPresenter.checkUserVoiceToTextQualifications("",StringUtils.removeExtension(StringUtils.getFileName(path)),
                            "", String.valueOf(MediaInfoUtils.getDuration(path)),"","8000");
                }else {
                    int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
                    // Same rule as showVideoDuration. With a 600 s video and a 30 s balance with
                    // trial on, the balance dialog opens; a 1 s or 90 s balance goes to purchase;
                    // a balance of 600 s or more opens the confirm dialog.
                    if (duration > surplusSwitchTime) {
                        if (surplusSwitchTime <= 61 && surplusSwitchTime > 1 && AppPreferences.isTrySwitchTextOn()) {
                            showBalanceDialog(surplusSwitchTime, TimeFormatUtils.formatDuration(duration));
                        } else {
                            ComboPurchaseNavigator.launchComboForType((BaseActivity) mActivity, "", "");
                        }
                    } else {
                        showConfirmDialog();
                    }
                }

                break;
        }
    }

    /**
     * Confirming dismisses the dialog and starts the upload chain with prepareUpload on the
     * original video path.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(mActivity, "确认发起转写吗？", null, null);
        }

        confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                confirmDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                confirmDialog.dismiss();
                mPresenter.prepareUpload(path);
            }
        });
        confirmDialog.show();
    }

    /**
     * The text is rebuilt on every call and applied with setContent, because the constructor text
     * is used only when the cached dialog is first created. Resetting the listener lets the left
     * button pass this call's balance to prepareTrialUpload; the right button opens purchase.
     */
    public final void showBalanceDialog(int surplusSwitchTime, String needTime) {
        String content = "您剩余转写时长为" + surplusSwitchTime + "秒，本视频需" + needTime + ",点击【发起转写】可免费转写前" + surplusSwitchTime + "秒，超出部分需购买转写时长。";
        if (balanceDialog == null) {
            balanceDialog = new BaseDialog(mActivity, content, "", "");
            balanceDialog.showCloseButton();
            balanceDialog.setLeftButtonTextColor(getResources().getColor(R.color.text_blue_1E90FF));
            balanceDialog.setRightButtonTextColor(getResources().getColor(R.color.text_yellow_C79937));
            balanceDialog.setLeftButtonText("");
            balanceDialog.setRightButtonText("");
        }

        balanceDialog.setContent(content);
        balanceDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                balanceDialog.dismiss();
                mPresenter.prepareTrialUpload(path,surplusSwitchTime);
            }

            @Override
            public void rightBtn() {
                balanceDialog.dismiss();
                ComboPurchaseNavigator.launchComboForType((BaseActivity) mActivity, "", "");
            }
        });
        balanceDialog.show();
    }


    /**
     * Creates a new MediaController on each play. When the video is prepared the cover container
     * is hidden, and completion hands control to onVideoCompleted.
     */
    public final void playVideo(){
        videoView.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
        videoView.start();

    }

    private void onVideoPrepared(MediaPlayer mp) {
        flContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the play button, the cover and the first frame and hides the VideoView, so a later
     * tap on play starts playback from scratch.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        ivPlay.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.VISIBLE);
        ivFirstIcon.setImageBitmap(firstFrame);
        videoView.setVisibility(View.GONE);
    }

}
