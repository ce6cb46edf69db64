/*
 * Builds an MP4 from a fixed cover picture and the audio path passed in the intent by way of the
 * presenter, then plays it back with a MediaPlayer and offers WeChat sharing, generic file sharing
 * and saving to the album. The intent extras fill audioPath and name, from which initEventAndData
 * derives mp4Path and starts creation. The presenter's showCreateVideoSuccess callback then builds
 * the player. A 500 ms Rx ticker keeps the time label and seek bar in step with the player, whose
 * position is in milliseconds. Lifecycle callbacks save the position on pause, seek back to it on
 * resume and release the player and the ticker on destroy.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.media.AppPathUtils;
import app.media.FileShareUtils;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;

import app.prefs.AppPreferences;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.export.VideoExportPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.contract.VideoExportContract.ContractView;

public class CreateVideoActivity extends BaseActivity<VideoExportPresenter> implements ContractView, View.OnClickListener {
    public static final String KEY_FOR_NAME = "KEY_FOR_NAME";
    public static final String KEY_FOR_PATH = "key_for_path";
    public static final String KEY_FOR_WXID = "WX_id";
    private String audioPath;
    public ImageView iv_navigation_bar_left;
    public LinearLayout ll_more;
    public LinearLayout ll_qq;
    public LinearLayout ll_save;
    public LinearLayout ll_wetchat;
    private int maxSecond;
    private String mp4Path;
    public TextView tvNavigationBarCenter;
    private Disposable updateDisposable;
    public ImageView videoView;
    private String wx_id;
    public int currentPosition = 0;
    public TextView tvTime, tvTotalTime, tvSize;
    public ImageView ivPlay;
    public SeekBar seekbarPlaybar;
    private String name;
    private int second;
    public boolean isPlaying;
    public MediaPlayer mediaPlayer;

    /**
     * setParams puts only the audio path and name, so wx_id stays null unless a caller adds
     * KEY_FOR_WXID to the extras itself.
     */
    public static Bundle setParams(String path, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_PATH, path);
        bundle.putString(KEY_FOR_NAME, name);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_video;
    }

    @Override
    public void initEventAndData() {
        // name and audioPath come from getBundleData, called in initToolbar, so that must have run
        // first; with a null name the concatenation yields a file literally named "null.mp4".
        mp4Path = AppPathUtils.getOutputDir() + name + ".mp4";
        new StringBuilder().append("mp4Path:").append(mp4Path);
        String imgPath = AppPathUtils.getOutputDir() + "create_video_pic.png";
        // Copy the cover picture out of the assets if it is not there yet
        if (!FileUtils.isFileExists(imgPath))
            ResourceUtils.copyFileFromAssets("create_video_pic.png", imgPath);
        // The result arrives asynchronously through showCreateVideoSuccess, which is where
        // playback is set up.
        mPresenter.createVideo(mp4Path, imgPath, audioPath);
        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the finger is lifted, not while dragging; progress is in
            // milliseconds because the seek bar's max is set to the player's duration in
            // onPrepared.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());

            }
        });
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.initStatusBar(this);
        changStatusDark(true);
        initview();
        tvNavigationBarCenter.setText("保存至相册");
        // Reads the extras after the views are bound; initEventAndData depends on the fields
        // filled here.
        getBundleData();
    }

    public void initview() {
        iv_navigation_bar_left = findViewById(R.id.iv_navigation_bar_left);
        iv_navigation_bar_left.setOnClickListener(this);
        ll_wetchat = findViewById(R.id.ll_wetchat);
        ll_wetchat.setOnClickListener(this);
        ll_qq = findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        ll_save = findViewById(R.id.ll_save);
        ll_more = findViewById(R.id.ll_more);
        ll_save.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tvNavigationBarCenter = findViewById(R.id.tv_navigation_bar_center);
        videoView = this.findViewById(R.id.videoView);
        videoView.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_time);
        tvSize = findViewById(R.id.tv_size);
        tvTotalTime = findViewById(R.id.tv_total_time);
        ivPlay = findViewById(R.id.iv_play);
        seekbarPlaybar = findViewById(R.id.seekbar_playbar);
    }

    @Override
    public void inject() {
        if (mPresenter == null)
            mPresenter = new VideoExportPresenter();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            audioPath = bundle.getString(KEY_FOR_PATH);
            name = bundle.getString(KEY_FOR_NAME);
            wx_id = bundle.getString(KEY_FOR_WXID);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when the base class reports a repeated click, so double taps don't start
        // two shares or saves.
        if (isFastRepeatClick())
            return;
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.ll_wetchat) {
            shareWx(mp4Path);
        } else if (id == R.id.ll_qq) {
            FileShareUtils.shareFile(this, mp4Path);
        } else if (id == R.id.ll_save) {
            mPresenter.saveToAlbum(this, new File(mp4Path));
        } else if (id == R.id.ll_more) {
            FileShareUtils.shareFile(this, mp4Path);
        } else if (id == R.id.videoView) {
            // The player exists only after creation succeeded, so taps on the preview before that
            // are ignored.
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying()) {
                // The play icon acts as a paused indicator: shown when paused, hidden while
                // playing.
                mediaPlayer.pause();
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.start();
                ivPlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCreateVideoSuccess() {
        // The success callback alone is not taken as proof; the output file must exist before a
        // player is built for it.
        if (FileUtils.isFileExists(mp4Path)) {
            initVideoView();
        } else
            showToast("生成视频失败");
    }

    @Override
    public void showSaveFile(Boolean isFlag) {
        showToast(isFlag ? "保存成功" : "保存失败");
    }

    private void initVideoView() {
        try {
            mediaPlayer = new MediaPlayer();//实例化MediaPlayer对象
            mediaPlayer.setDataSource(mp4Path);
            // Preparation is asynchronous; duration, seek bar range and playback start are only
            // set once onPrepared fires.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player rewinds to the start but is not restarted; the user
                    // taps the preview to play again.
                    seekTo(0);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration is in milliseconds; for example 65300 ms gives maxSecond 65, which
                    // is what the total-time label shows.
                    maxSecond = mp.getDuration() / 1000;
                    new StringBuilder().append("maxSecond:").append(maxSecond);
                    tvTotalTime.setText(TimeFormatUtils.formatSeconds(maxSecond));
                    seekbarPlaybar.setMax(mp.getDuration());
                    mediaPlayer.start();
                    playTimeUpdata();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the ticker before preparation finishes; the call in onPrepared disposes this
        // subscription and starts a fresh one.
        playTimeUpdata();
        this.tvSize.setText(FileSizeFormatter.formatSize(new File(mp4Path).length()));
        ivPlay.setVisibility(View.GONE);
    }

    private void playTimeUpdata() {
        // A live subscription is disposed and cleared here so only one ticker runs; if the field
        // still holds an already disposed one, it is not cleared and this method returns without
        // starting a new ticker.
        updateDisposable();
        if (updateDisposable != null)
            return;
        // Ticks every 500 ms; the interval runs on the io scheduler but each tick is handled on
        // the main thread because it touches views.
        updateDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    try {
                        // Updates only while playing, so a paused or rewound player leaves the
                        // label and seek bar where they were.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // Integer division drops milliseconds: a position of 12999 ms shows as
                            // 12 seconds, while the seek bar gets the full 12999.
                            second = mediaPlayer.getCurrentPosition() / 1000;
                            tvTime.setText(TimeFormatUtils.formatSeconds(second));
                            seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
                            if (mediaPlayer.isPlaying() && ivPlay.getVisibility() == View.VISIBLE)  //如果是播放状态
                                ivPlay.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any error during a tick, the player is sent back to the position
                        // saved in onPause after half a second.
                        videoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                seekTo(currentPosition);
                            }
                        }, 500);
                    }
                });
    }

    private void shareWx(String path) {
        // The limit is 10 * 1024 * 1024 = 10485760 bytes; larger files are refused with a toast
        // pointing to another way of sharing.
        if (FileUtils.getLength(path) > 10 * 1024 * 1024) {
            showToast("请选择10M以下的文件或更改分享方式");
            return;
        }
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = path;

        WXMediaMessage msg = new WXMediaMessage(fileObject);

        File file = new File(path);
        msg.title = file.getName();
        msg.description = AppPreferences.getShareDesc("");
        msg.thumbData = ImageUtils.bitmap2Bytes(BitmapFactory.decodeResource(getResources(), R.mipmap.icon2));

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds is used as the request identifier, so two shares within the
        // same millisecond would share it.
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到好友对话
        // The WeChat app id is taken from the share platform configuration rather than from wx_id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        api.sendReq(req);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            ivPlay.setVisibility(View.VISIBLE);
            // Saved so onResume and the ticker's error path can seek back to where playback
            // stopped.
            currentPosition = mediaPlayer.getCurrentPosition();
            new StringBuilder().append("currentPosition:").append(currentPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved position of 0 is treated as nothing to restore, and resuming only seeks;
        // playback stays paused until the preview is tapped.
        if (mediaPlayer != null && currentPosition != 0) {
            new StringBuilder().append("currentPosition:").append(currentPosition);
            seekTo(currentPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The player is released and nulled before the ticker is disposed; the ticker's null
            // check keeps any last tick from touching it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoView = null;
        updateDisposable();
        super.onDestroy();
    }

    private void updateDisposable() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
    }

    /**
     * Position is in milliseconds; exceptions, such as a seek in a state the player does not
     * allow, are printed and otherwise ignored.
     */
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                // The closest-frame seek mode exists only from Android O (API 26); older versions
                // fall back to the plain seekTo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
