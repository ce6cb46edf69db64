/*
 * Shows a chosen video before its audio is extracted. The video path arrives as an intent extra,
 * the first frame is drawn as a thumbnail, and the name and format labels are filled in. The user
 * can play the video inline, pick mp3 or wav, and then confirm a name in a dialog that hands the
 * path, format and name to the presenter. When the presenter reports success through
 * showBindSuccess, refresh events are posted and the app returns to MainActivity. audioFormat is
 * the state shared between the format clicks and the dialog.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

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

import butterknife.BindView;
import butterknife.OnClick;

import app.media.StatusBarUtils;
import app.media.StringUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import app.presenter2.VideoToAudioPresenter;

import dialog.InputDialog;

import app.contract.PhoneBindContract;

import activity.EventBus;

/**
 * 视频转音频界面
 */
public class Video2AudioSubmitActivity extends BaseActivity<VideoToAudioPresenter> implements PhoneBindContract.PhoneBindView {

    /**
     * Intent extra key that getBundleData reads the video path from.
     */
    public static final String KEY_PATH = "key_path";
    /**
     * Path name with the extension removed; it is shown in tvName and prefills the dialog input.
     */
    public String fileName;
    /**
     * Created on first submit and reused for every later submit.
     */
    public InputDialog dialog;
    /**
     * Stays null when the intent carries no extras.
     */
    public String filePath;
    /**
     * Kept after extraction so onVideoCompleted can put the thumbnail back; it is null if the file
     * was missing or extraction failed.
     */
    public Bitmap firstFrame;
    /**
     * Holds only "mp3" or "wav", set by the two format rows and read when the dialog is confirmed.
     */
    public String audioFormat = "mp3";
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.videoView)
    public VideoView videoView;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.iv_first_icon)
    public ImageView ivFirstIcon;
    @BindView(R.id.iv_play)
    public ImageView ivPlay;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_video_format)
    public TextView tvVideoFormat;
    @BindView(R.id.iv_mp3)
    public ImageView ivMp3;
    @BindView(R.id.iv_wav)
    public ImageView ivWav;

    @Override
    public int getLayoutId() {
        return R.layout.acty_video2audio_submit;
    }

    /**
     * 获取传递过来的数据
     */
    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filePath = bundle.getString(KEY_PATH);
        }
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_video2auido");
        getBundleData();
        // The name and format labels are set before the existence check, so they still show for a
        // missing file.
        fileName = StringUtils.removeExtension(StringUtils.getFileName(filePath));
        tvName.setText(fileName);
        tvVideoFormat.setText("格式：" + StringUtils.extractAudioExtension(filePath));
        // A missing file stops setup here, so no thumbnail is drawn and firstFrame stays null.
        if (!FileUtils.isFileExists(filePath)) {
            showToast("视频文件异常或者丢失");
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            // getFrameAtTime() with no arguments lets the retriever pick a representative frame.
            firstFrame = mediaMetadataRetriever.getFrameAtTime();
            ivFirstIcon.setImageBitmap(firstFrame);
        } catch (Exception e) {
            showToast("视频文件无效");
        } finally {
            // Release sits in finally so the retriever is freed on both paths, and its own
            // exception is swallowed so it cannot escape setup.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.applyStatusBar(this, getWindow());
        tvNavigationBarCenter.setText("视频提取音频");
    }

    @Override
    public void inject() {
        mPresenter = new VideoToAudioPresenter();
    }

    /**
     * 展示格式对话框
     */
    public final void showFormatDialog(String content) {
        // The constructor message uses the format current at first creation, which is why the
        // message is set again below on every show.
        if (dialog == null) {
            dialog = new InputDialog(mActivity, "确认提取" + audioFormat + "格式音频吗？", null, null);
        }
        // Each show refills the input with content and discards any earlier edit.
        dialog.getInputView().setText(content);
        dialog.setMessage("确认提取" + audioFormat + "格式音频吗？");
        // The listener is replaced on every show; its methods read dialog, filePath and
        // audioFormat at click time.
        dialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                dialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String inputTxt = dialog.getInputView().getTrimmedString();
                // Input is trimmed first, so blank or whitespace-only text keeps the dialog open
                // with a toast.
                if (TextUtils.isEmpty(inputTxt)) {
                    showToast("输入不能为空");
                    return;
                }
                dialog.dismiss();
                // The dialog is gone before the request starts; a success result comes back
                // through showBindSuccess.
                mPresenter.bindPhone(filePath, audioFormat, inputTxt);
            }
        });
        dialog.show();

    }

    @Override
    public void showBindSuccess() {
        // Posts a list refresh event and a TabEvent with index 1 before launching MainActivity and
        // finishing this screen.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        // The VideoView is made visible and gets a fresh MediaController each time; both listeners
        // are attached before start.
        videoView.setVisibility(View.VISIBLE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(filePath);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.start();
    }

    /**
     * Reverses the play click: the play button and overlay return, the thumbnail is redrawn and
     * the VideoView is hidden, so play can start again.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        ivPlay.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.VISIBLE);
        ivFirstIcon.setImageBitmap(firstFrame);
        videoView.setVisibility(View.GONE);
    }

    /**
     * The play click has already hidden the overlay; it is hidden again once the player is
     * prepared.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        flContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bitmap reference after the base class teardown has run.
        firstFrame = null;
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.iv_play, R.id.ll_container_mp3, R.id.ll_container_wav, R.id.tv_btn_submit})
    public void onViewClicked(View view) {
        // Rapid repeat clicks are ignored by the inherited check before any case runs.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                this.finish();
                break;
            case R.id.iv_play:
                ivPlay.setVisibility(View.GONE);
                flContainer.setVisibility(View.GONE);
                startPlayback();
                break;
            case R.id.ll_container_mp3:
                // Only the two format cases change audioFormat, and each swaps both icons so
                // exactly one looks checked.
                audioFormat = "mp3";
                ivMp3.setImageResource(R.mipmap.check_box);
                ivWav.setImageResource(R.mipmap.un_check_box);
                break;
            case R.id.ll_container_wav:
                audioFormat = "wav";
                ivMp3.setImageResource(R.mipmap.un_check_box);
                ivWav.setImageResource(R.mipmap.check_box);
                break;
            case R.id.tv_btn_submit:
                // The dialog opens prefilled with the video's base name.
                showFormatDialog(fileName);
                break;

        }
    }
}
