/*
 * Lets the user play an audio file, mark a time range on a RangeView, and either cut that range
 * into a new file or remove it from a working copy, with undo through a stack of file paths. init
 * wires the range view, tap-to-seek and the seek bar, then initMediaPlayer prepares the current
 * path asynchronously; its prepared callback resets duration, the selection and the stop position.
 * Playback starts at startProgress, and a 200 ms ticker pushes the position into the seek bar,
 * whose change listener pauses once progress reaches playEndPosition. AudioEditPresenter performs
 * the file work and answers through the AudioEditView callbacks, which push the resulting path
 * onto pathHistory and reload the player. Saving, or exiting with save, hands currentPath and
 * fileName to the presenter's renameAudio.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import utils.ListHelper;
import app.media.StatusBarUtils;
import utils.AudioPathUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.dialog.BaseDialog;
import dialog.InputTimeDialog;
import app.contract.AudioEditContract;
import presenter.AudioEditPresenter;

import schedulers.RxSchedulers;
import androidrx.AndroidRxSchedulers;
import rx.RxObservable;
import bus.RxEventBus;
import io.reactivex.disposables.Disposable;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview.RangeView;

import com.blankj.utilcode.util.z_2;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CheapEditFileActivity extends BaseActivity<AudioEditPresenter> implements AudioEditContract.AudioEditView {
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_navigation_bar_right)
    public TextView tvNavigationBarRight;
    @BindView(R.id.iv_play)
    public ImageView ivPlay;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.tv_end)
    public TextView tvEnd;
    @BindView(R.id.tv_info)
    public TextView tvInfo;
    @BindView(R.id.rangeView)
    public RangeView rangeView;
    @BindView(R.id.ll_container_cut)
    public LinearLayout llContainerCut;
    @BindView(R.id.ll_container_del)
    public LinearLayout llContainerDel;
    @BindView(R.id.ll_container_revocation)
    public LinearLayout llContainerRevocation;
    @BindView(R.id.ll_container_bottom)
    public LinearLayout llContainerBottom;
    @BindView(R.id.iv_revocation)
    public ImageView ivRevocation;
    @BindView(R.id.tv_revocation)
    public TextView tvRevocation;
    @BindView(R.id.seekbar_playbar)
    public SeekBar seekbarPlaybar;
    @BindView(R.id.tv_start)
    public TextView tvStart;
    /**
     * Touch state read by the rangeView touch listener to tell a short tap from a drag: a tap must
     * stay within 10 px of the down point and end within 500 ms.
     */
    public boolean isClickCandidate  = true;  // 是否为有效点击
    public long touchDownTime        = System.currentTimeMillis(); // 触摸按下时间
    public float touchDownX          = 0;       // 记录按下时的X坐标
    public float touchDownY          = 0;       // 记录按下时的Y坐标
    /**
     * Width of rangeView in pixels, used to turn a tap's X into a time; it is re-read on every
     * touch because getWidth can still be 0 before the first layout pass.
     */
    public int                rangeWidth = 0;
    /**
     * Length of the loaded file in milliseconds, set when the player is prepared; 0 until then.
     */
    public int        duration = 0;
    /**
     * Selection bounds in milliseconds; after each prepare they span 0 to duration, which cut and
     * delete treat as "nothing selected".
     */
    public int        startProgress = 0;
    public int        endProgress = 0;
    /**
     * True while pathHistory holds more than the original path; set only by setRevocationView and
     * read by btnBack to decide whether to ask before leaving.
     */
    public boolean    isRevocable = false;
    public String     fileName;
    public Disposable playTimeDisposable;
    /**
     * Path of the audio now loaded in the player; kept equal to the last entry of pathHistory.
     */
    public String     currentPath = "";
    public static final String KEY_PATH     = "key_path";
    public static final String KEY_FILENAME = "key_filename";
    public String    filePath;
    public MediaPlayer mediaPlayer;
    public BaseDialog cutDialog;
    public BaseDialog saveDialog;
    public BaseDialog exitDialog;
    public BaseDialog cutSuccessDialog;
    public InputTimeDialog inputTimeDialog;
    /**
     * Undo stack of paths: the original at index 0, then one entry per completed delete; undo pops
     * the newest and reloads the one beneath.
     */
    public List<String> pathHistory = new ArrayList<>();
    /**
     * True while the user drags the seek bar thumb, so progress changes during the drag do not
     * trigger the auto-pause.
     */
    public boolean isSeeking;
    /**
     * Position in milliseconds at which onProgressChanged pauses playback; replaced by duration on
     * each prepare and by endProgress on each play.
     */
    public int playEndPosition = 100;
    @Override
    public int getLayoutId() {
        return R.layout.acty_cheap_edit_file;
    }

    /**
     * 销毁事件
     */
    public final void disposable() {
        // The check makes repeated calls harmless, so callers dispose before every new
        // subscription without tracking state.
        if (playTimeDisposable != null && !playTimeDisposable.isDisposed()) {
            playTimeDisposable.dispose();
        }
    }


    /**
     * Outside check mode, and only when AppPreferences reports the ad flag on, asks AppPreferences
     * to show the ad; it does not touch the player.
     */
    public final void resumeBackgroundAudio() {
        if (!AppPreferences.isCheckMode()) {
            if (AppPreferences.isCrazyAdEnabled()) {
                AppPreferences.showCrazyAd();
            }
        }
    }

    /**
     * （返回按钮触发）
     */

    public final void btnBack() {
        // Any edit in the history means the working copy is unsaved, so leaving goes through the
        // exit dialog instead of finishing directly.
        if (isRevocable) {
            showExitHitDialog();
        } else {
            finish();
        }
    }

    /**
     * When the intent has no extras, filePath and fileName stay null.
     */
    public final void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString(KEY_PATH);
            fileName = extras.getString(KEY_FILENAME);
        }
    }

    /**
     * The original path is pushed before the first load so the history is never empty and undo has
     * a floor to stop at.
     */
    public final void init() {
        pathHistory.add(filePath);
        rangeView.setRangeValues(0, 1.0f);
        rangeView.setPlayValues(0);
        // Converts the handle fractions to milliseconds, e.g. duration 60000 with minPercent 0.25
        // and maxPercent 0.5 gives 15000 to 30000, then recomputes the stop point from where the
        // player currently is.
        rangeView.setRangeValueChangeListener((minValue, maxValue, minPercent, maxPercent) -> {
            startProgress = (int) (duration * minPercent);
            endProgress   = (int) (duration * maxPercent);
            tvStart.setText(TimeFormatUtils.formatTimeWithMillis(startProgress));
            tvEnd.setText(TimeFormatUtils.formatTimeWithMillis(endProgress));
            if (mediaPlayer != null) {
                setPlayEndProgress(startProgress, endProgress, mediaPlayer.getCurrentPosition());
            }
        });
        rangeWidth = rangeView.getWidth();
        // Only a quick, nearly still tap is consumed here, as a seek; every other event falls
        // through so the RangeView keeps its own handle dragging.
        rangeView.setOnTouchListener((v, event) -> {
            rangeWidth =  rangeView.getWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickCandidate = true;
                    touchDownTime    = System.currentTimeMillis();
                    touchDownX       = event.getX();
                    touchDownY       = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 计算移动距离（避免滑动时误判为点击）
                    float dx = Math.abs(event.getX() - touchDownX);
                    float dy = Math.abs(event.getY() - touchDownY);
                    if (dx > 10 || dy > 10) {  // 定义移动阈值（像素）
                        isClickCandidate = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isClickCandidate) {
                        if (System.currentTimeMillis() - touchDownTime < 500) {  // 限制点击时间
                            // 获取点击位置相对于rangeView的比例
                            float clickX       = event.getX();
                            // Maps the tap to a time proportionally, e.g. clickX 200 on a width of
                            // 800 with duration 60000 seeks to 15000 ms.
                            int   seekProgress = (int) ((clickX / rangeWidth) * duration);
                            // 跳转到目标位置
                            seekTo(seekProgress, mediaPlayer);
                            return true; // 表示已消耗事件
                        }
                    }
            }
            // Returning false lets the view's own onTouchEvent receive the event.
            return false;
        });

        // The ticker sets this bar's progress while playing, which is what makes onProgressChanged
        // act as the range-end stop.
        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The check is reached on ticker updates about every 200 ms, so the pause lands at
                // the first tick at or past playEndPosition.
                if (!isSeeking && progress>=playEndPosition) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.white_play);
                        // With progress at or past endProgress this resolves to the last branch of
                        // setPlayEndProgress, so the stop moves to duration; e.g. selection 10000
                        // to 20000, paused at 20000, stop becomes the end of the file.
                        setPlayEndProgress(startProgress, endProgress, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Releasing the thumb both seeks and starts playback at the chosen point, via
                // seekTo.
                seekTo(seekBar.getProgress(), mediaPlayer);
            }
        });
        // The first load uses the original file; later loads come from undo or the presenter
        // callbacks.
        currentPath= filePath;
        initMediaPlayer(currentPath);
    }

    @Override
    public void initEventAndData() {
        init();
    }


    /**
     * Shows the loading dialog and resets the play marker; one MediaPlayer is kept and reused for
     * every path, with its listeners re-set on each call. The dialog is dismissed either in the
     * prepared callback or in the IOException branch.
     */
    public final void initMediaPlayer(String filePath) {
        showLoadingDialog();
        rangeView.setRangeValues(0, 1.0f);
        rangeView.setPlayValues(0);
        ivPlay.setImageResource(R.mipmap.white_play);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        //设置音频播放完成监听器
        mediaPlayer.setOnCompletionListener(mp -> {
            // At the end of the file the marker and time label return to zero and the ticker
            // stops, since nothing is playing any more.
            ivPlay.setImageResource(R.mipmap.white_play);
            rangeView.setPlayValues(0);
            tvTime.setText("00:00:00");
            disposable();
        });

        try {
            // reset returns a player that held an earlier file to the idle state, which
            // MediaPlayer requires before setDataSource.
            mediaPlayer.reset();
            // 设置audio数据源
            mediaPlayer.setDataSource(filePath);
            //准备目标数据源
            mediaPlayer.prepareAsync();
            //设置准备完成监听
            mediaPlayer.setOnPreparedListener(mp -> {
                dismissLoadingDialog();
                disposable();
                // The selection goes back to the whole file, so after a load or undo, cut and
                // delete refuse until a new range is marked.
                duration = mp.getDuration();
                startProgress = 0;
                endProgress = duration;
                playEndPosition = duration;
                tvInfo.setText("格式：" + AudioPathUtils.extractAudioExtension(filePath)    + "  总时长：" + TimeFormatUtils.formatDuration(mp.getDuration()));
                seekbarPlaybar.setMax(mp.getDuration());
                seekbarPlaybar.setProgress(0);
                tvTime.setText("00:00:00");
                tvStart.setText("00:00:00.000");
                tvEnd.setText(TimeFormatUtils.formatTimeWithMillis(duration));
                // Undo is enabled only when the history holds an edit beyond the original.
                if (ListHelper.isNullOrEmpty(pathHistory) || pathHistory.size() <= 1) {
                    setRevocationView(false);
                }else{
                    setRevocationView(true);
                }
            });
        } catch (IOException e) {
            dismissLoadingDialog();
            showToast("播放文件异常");
        }
    }

    @Override
    public void initToolbar() {
        // Extras are read first because the title below shows fileName.
        getBundleData();
        StatusBarUtils.applyStatusBar(this, getWindow());
        tvNavigationBarCenter.setText(fileName);
        tvNavigationBarRight.setText("保存");
        tvNavigationBarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void inject() {
        mPresenter = new AudioEditPresenter();
    }

    @Override
    public void onDestroy() {
        // The player and ticker are released before the base class tears down the activity.
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the toolbar back arrow; returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            btnBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking keyed by the class name; paired with onPageStart in onResume.
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_start, R.id.tv_end, R.id.iv_play, R.id.tv_navigation_bar_right, R.id.ll_container_cut, R.id.ll_container_del, R.id.ll_container_revocation})
    public void onViewClicked(View view) {
        // Drops taps that come too quickly after the previous one, as decided by
        // isFastRepeatClick.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                btnBack();
                break;
            case R.id.iv_play:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pauseAudio();
                    } else {
                        playAuido();
                    }
                }
                break;
            case R.id.tv_navigation_bar_right:
                // Save goes ahead only when z_2.h0 accepts currentPath.
                if (!z_2.h0(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }

                showSaveHitDialog();
                break;
            case R.id.ll_container_cut:
                // A selection equal to the whole file counts as no selection.
                if (startProgress == 0 && endProgress == duration) {
                    showToast("请先选中需要剪辑的音频段");
                    return;
                }
                if (!z_2.h0(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }
                showCutHitDialog();
                break;
            case R.id.ll_container_del:
                if (startProgress == 0 && endProgress == duration) {
                    showToast("请先选中需要删除的音频段");
                    return;
                }
                if (!z_2.h0(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }
                // Playback is paused before the file is changed under the player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseAudio();
                }
                // The branch depends on which file edge the selection touches; with duration
                // 60000: 0 to 20000 calls trimAudio(path, 20000, 60000), 40000 to 60000 calls
                // deleteAudioFile(path, 40000), and 20000 to 40000 calls deleteAudioRange. The
                // result comes back through one of the showDelFileOf callbacks.
                if (startProgress == 0 && endProgress < duration) {
                    mPresenter.trimAudio(currentPath, endProgress, duration);
                }
                if (startProgress > 0 && endProgress == duration) {
                    mPresenter.deleteAudioFile(currentPath, startProgress);
                }
                if (startProgress > 0 && endProgress < duration) {
                    mPresenter.deleteAudioRange(currentPath, startProgress, endProgress, duration);
                }
                break;
            case R.id.ll_container_revocation:
                if (ListHelper.isNullOrEmpty(pathHistory) || pathHistory.size() <= 1) {
                    showToast("到底了~~");
                    return;
                }

                // Drops the newest path and reloads the one beneath; the size check above means
                // this branch never removes the original at index 0.
                pathHistory.remove(pathHistory.size() - 1);
                currentPath =pathHistory.get(pathHistory.size() - 1);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseAudio();
                }
                initMediaPlayer(currentPath);
                break;
            case R.id.tv_start:
                //开始 index1
                showInputTimeDialog(1, startProgress, endProgress, duration);
                break;
            case R.id.tv_end:
                // Index 2 selects the end-time mode of the dialog.
                showInputTimeDialog(2, startProgress, endProgress, duration);
                break;
        }
    }

    /**
     * 暂停播放
     */
    public final void pauseAudio() {
        // Assumes a non-null player, which its callers check; stopping the ticker keeps the seek
        // bar from moving while paused.
        ivPlay.setImageResource(R.mipmap.white_play);
        mediaPlayer.pause();
        disposable();
    }

    /**
     * 播放文件
     */
    public final void playAuido() {
        // Playback always restarts from startProgress rather than resuming, and stops at
        // endProgress; e.g. a selection of 15000 to 30000 plays from 15 s and the seek bar
        // listener pauses at or after 30000.
        ivPlay.setImageResource(R.mipmap.white_pause);
        mediaPlayer.seekTo(startProgress);
        playEndPosition = endProgress;
        mediaPlayer.start();
        playTimeUpdata(mediaPlayer);
    }

    /**
     * 播放时间更新
     */
    public final void playTimeUpdata(MediaPlayer mMediaPlayer) {
        // Ticks every 200 ms and updates views on the main thread. Each call stores a new
        // subscription in playTimeDisposable, after disposing the previous one.
        disposable();
        playTimeDisposable = RxObservable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.background())
                .observeOn(AndroidRxSchedulers.mainThread())
                .subscribe(aLong ->
                {
                    // Ticks while paused or stopped change nothing, so the views keep the last
                    // shown position.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        tvTime.setText(TimeFormatUtils.formatTimeMillis(mMediaPlayer.getCurrentPosition()));
                        // The marker takes a fraction of the file, e.g. 15000 of 60000 ms gives
                        // 0.25.
                        rangeView.setPlayValues((float) mMediaPlayer.getCurrentPosition() / duration);
                        seekbarPlaybar.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                }, throwable -> {
                });
    }

    /**
     * 释放播放器
     */
    public void releaseMediaPlayer() {
        // The ticker is disposed first so no later tick touches a released player; nulling the
        // field makes repeated calls and later null checks skip the player.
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
     * 定位播放位置
     */
    public void seekTo(int value, MediaPlayer mediaPlayer) {
        // A seek always starts playback; the stop point is then chosen from the target value, not
        // from where the player was.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(value);
            mediaPlayer.start();
            seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
            playTimeUpdata(mediaPlayer);
            ivPlay.setImageResource(R.mipmap.white_pause);
            setPlayEndProgress(startProgress, endProgress, value);
            rangeView.setPlayValues((float) mediaPlayer.getCurrentPosition() / duration);
            tvTime.setText(TimeFormatUtils.formatTimeMillis(mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * Chooses where playback should stop from the play position relative to the selection. With
     * start 10000, end 20000 and duration 60000: play at 5000 stops at 10000, play at 15000 stops
     * at 20000, play at 25000 runs to 60000. A start of 100 ms or less skips the first case. When
     * no case matches, e.g. play 0 with start 0 and end 20000, playEndPosition keeps its previous
     * value.
     */
    public final void setPlayEndProgress(int startSite, int endSite, int playSite) {
        //播放位置不在开始位置之后-》到开始位置时停止
        if (playSite <= startSite && startSite > 100) {
            //smallStart
            playEndPosition = startSite;
            return;
        }
        //播放位置在开始位置和结束位置中间-》到结束位置时停止
        if (playSite > startSite && playSite < endSite) {
            //smallEnd
            playEndPosition = endSite;
            return;
        }
        //播放位置不在结束位置之前-》播放到音频末尾
        if (playSite >= endSite) {
            //bigEnd
            playEndPosition = duration;
        }
    }

    /**
     * Undo and save are enabled together, so the save button appears only once the working copy
     * differs from the original; isRevocable mirrors the same state for the back handling.
     */
    public final void setRevocationView(boolean isCanRevocation) {
        if (isCanRevocation) {
            isRevocable = true; //撤回
            tvNavigationBarRight.setVisibility(View.VISIBLE);
            ivRevocation.setImageResource(R.mipmap.white_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_white_ffffff));
        } else {
            isRevocable = false;
            tvNavigationBarRight.setVisibility(View.GONE);
            ivRevocation.setImageResource(R.mipmap.gray_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_gray_3D516A));
        }
    }

    /**
     * Presenter callback after a successful cut: closes the two file-picking activities by name,
     * asks the list to refresh, then offers the next step.
     */
    @Override
    public void showCutFile() {
        RxEventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        RxEventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        RxEventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        showCutSuccessDialog();
    }

    /**
     * The dialog is built once and reused; the click handler reads the activity's fields when
     * clicked, so it always cuts the current selection of the current file.
     */
    public final void showCutHitDialog() {
        if (cutDialog == null) {
            cutDialog = new BaseDialog(mActivity, "剪取会生成新的音频，原音频不受影响。确认剪取吗？", "取消", "确认");
            cutDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

                @Override
                public void leftBtn() {
                    cutDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    cutDialog.dismiss();
                    mPresenter.cutAudio(currentPath, startProgress, endProgress,fileName);
                }
            });
        }
        cutDialog.show();
    }

    /**
     * The left button keeps the user in the editor; the right one refreshes the list, switches the
     * main screen to tab 1 and leaves for MainActivity.
     */
    public final void showCutSuccessDialog() {
        if (cutSuccessDialog == null) {
            cutSuccessDialog = new BaseDialog(mActivity, "剪辑成功！已保存至文件库列表。", "继续剪辑", "去查看");
            cutSuccessDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

                @Override
                public void leftBtn() {
                    cutSuccessDialog.dismiss();
                    resumeBackgroundAudio();
                }

                @Override
                public void rightBtn() {
                    cutSuccessDialog.dismiss();
                    RxEventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                    RxEventBus.getInstance().post(new TabEvent(1));
                    CheapEditFileActivity.this.startActivity(MainActivity.class);
                    CheapEditFileActivity.this.finish();
                }
            });
        }
        cutSuccessDialog.show();

    }

    /**
     * The new file becomes the newest history entry before loading, so the prepared callback sees
     * more than one path and enables undo.
     */
    @Override
    public void showDelFileOfBehindSection(String filePath) {
        pathHistory.add(filePath);
        currentPath = filePath;
        initMediaPlayer(filePath);
    }

    /**
     * Same handling as the other delete callbacks: push the result, make it current and reload.
     */
    @Override
    public void showDelFileOfCentralSection(String filePath) {
        pathHistory.add(filePath);
        currentPath = filePath;
        initMediaPlayer(filePath);
    }

    /**
     * Pushing before loading keeps currentPath equal to the top of pathHistory.
     */
    @Override
    public void showDelFileOfFrontSection(String filePath) {
        pathHistory.add(filePath);
        currentPath = filePath;
        initMediaPlayer(filePath);
    }

    /**
     * Closes the picking activities, refreshes the list, selects tab 1 and moves to MainActivity,
     * ending the edit session.
     */
    @Override
    public void showTemMoveAudioFolder() {
        RxEventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        RxEventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        RxEventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        RxEventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * Built once and reused; the left button discards the edits by finishing, the right one saves
     * through renameAudio with the current path and name.
     */
    public final void showExitHitDialog() {
        if (exitDialog == null) {
            exitDialog = new BaseDialog(mActivity, "您编辑的音频未保存，确定退出？", "直接退出", "保存后退出");
            exitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

                @Override
                public void leftBtn() {
                    exitDialog.dismiss();
                    finish();
                }

                @Override
                public void rightBtn() {
                    exitDialog.dismiss();
                    mPresenter.renameAudio(currentPath, fileName);
                }
            });
        }
        exitDialog.show();
    }

    /**
     * The parameters shadow the fields of the same names, so the listener built below compares
     * against the values passed in when the dialog opened; writes back go to the fields through
     * CheapEditFileActivity.this. The listener is replaced on every call, so those captured values
     * are always the current ones.
     */
    public final void showInputTimeDialog(int index, int startProgress, int endProgress, int duration) {
        if (inputTimeDialog == null) {
            inputTimeDialog = new InputTimeDialog(mActivity);
            // The text watchers are attached once, when the dialog is first created; minute and
            // second entries above 59 are rewritten to 59.
            inputTimeDialog.getMinuteInput().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > 59) {
                        inputTimeDialog.getMinuteInput().setText("59");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            inputTimeDialog.getSecondInput().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > 59) {
                        inputTimeDialog.getSecondInput().setText("59");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        int[] timeParts  = null;
        // The four array slots fill the hour, minute, second and millisecond fields, the last
        // padded to three digits.
        int[] maxTimeArr = TimeFormatUtils.splitTime(duration);
        if (index == 1) {
            //开始
            inputTimeDialog.setTitle("设置剪辑开始时间");
            timeParts = TimeFormatUtils.splitTime(startProgress);
        } else {
            //结束
            inputTimeDialog.setTitle("设置剪辑结束时间");
            timeParts = TimeFormatUtils.splitTime(endProgress);
        }
        int[] finalTimeParts = timeParts;
        inputTimeDialog.setMaxTime(maxTimeArr);

        inputTimeDialog.getHourInput().setText(String.format(Locale.CHINA, "%02d", finalTimeParts[0]));
        inputTimeDialog.getMinuteInput().setText(String.format(Locale.CHINA, "%02d", finalTimeParts[1]));
        inputTimeDialog.getSecondInput().setText(String.format(Locale.CHINA, "%02d", finalTimeParts[2]));
        inputTimeDialog.getMillisInput().setText(String.format(Locale.CHINA, "%03d", finalTimeParts[3]));

        // Both buttons are re-bound on each open so the confirm handler closes over this call's
        // index and bounds.
        inputTimeDialog.setOnDialogClickListener(new InputTimeDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                inputTimeDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String hourInputStr   = inputTimeDialog.getHourInput().getText().toString().trim();
                String minuteInputStr = inputTimeDialog.getMinuteInput().getText().toString().trim();
                String secondInputStr = inputTimeDialog.getSecondInput().getText().toString().trim();
                String millisInputStr = inputTimeDialog.getMillisInput().getText().toString().trim();
                if (TextUtils.isEmpty(hourInputStr)) {
                    showToast("小时不能空");
                    return;
                }
                if (TextUtils.isEmpty(minuteInputStr)) {
                    showToast("分钟不能空");
                    return;
                }
                if (TextUtils.isEmpty(secondInputStr)) {
                    showToast("秒不能空");
                    return;
                }
                if (TextUtils.isEmpty(millisInputStr)) {
                    showToast("毫秒不能空");
                    return;
                }
                // The four fields are combined into milliseconds, e.g. 0 h, 1 min, 30 s and 250 ms
                // give 90250.
                int hourInput   = Integer.parseInt(hourInputStr);
                int minuteInput = Integer.parseInt(minuteInputStr);
                int secondInput = Integer.parseInt(secondInputStr);
                int millisInput = Integer.parseInt(millisInputStr);
                // 换算为毫秒
                int inputTime   = hourInput * 60 * 60 * 1000 + minuteInput * 60 * 1000 + secondInput * 1000 + millisInput;
                // A time equal to the full length is accepted; only a later time is rejected.
                if (inputTime > duration) {
                    showToast("输入时间需小于最大值");
                    return;
                }
                inputTimeDialog.dismiss();
                // A new start at or after the current end moves the end to the file's end:
                // duration 60000, end 20000, start 30000 gives a range of 0.5 to 1.0 and
                // endProgress 60000. A new end at or before the start moves the start to 0.
                if (index == 1) {
                    //start
                    if (inputTime >= endProgress) {
                        //百分比越界
                        rangeView.setRangeValues((float) inputTime / duration, 1.0f);
                        // Only the start label changes here unless the end was also reset above.
                        tvStart.setText(TimeFormatUtils.formatTimeWithMillis(inputTime));
                        tvEnd.setText(TimeFormatUtils.formatTimeWithMillis(duration));
                        CheapEditFileActivity.this.endProgress = duration;
                    } else {
                        rangeView.setRangeValues((float) inputTime / duration, (float) endProgress / duration);
                        tvStart.setText(TimeFormatUtils.formatTimeWithMillis(inputTime));
                    }
                    // Qualified with the activity because the parameter of the same name shadows
                    // the field.
                    CheapEditFileActivity.this.startProgress = inputTime;
                } else {
                    //end
                    if (inputTime <= startProgress) {
                        //百分比越界
                        rangeView.setRangeValues(0, (float) inputTime / duration);
                        // The start label is reset to zero along with startProgress, matching the
                        // range set just above.
                        tvEnd.setText(TimeFormatUtils.formatTimeWithMillis(inputTime));
                        tvStart.setText(TimeFormatUtils.formatTimeWithMillis(0));
                        CheapEditFileActivity.this.startProgress = 0;
                    } else {
                        rangeView.setRangeValues((float) startProgress / duration, (float) inputTime / duration);
                        tvEnd.setText(TimeFormatUtils.formatTimeWithMillis(inputTime));
                    }
                    // The selection fields change here without a prepare, so the next cut or
                    // delete uses this new range.
                    CheapEditFileActivity.this.endProgress = inputTime;
                }
            }
        });
        // Places the cursor after the seconds value when the dialog opens.
        inputTimeDialog.getSecondInput().setSelection(inputTimeDialog.getSecondInput().getText().length());
        inputTimeDialog.show();
    }

    /**
     * Built once and reused; confirming passes the current working path and the original display
     * name to renameAudio.
     */
    public final void showSaveHitDialog() {

        if (saveDialog == null) {
            saveDialog = new BaseDialog(mActivity, "保存会生成新的音频，原音频不受影响。确认保存吗？", "取消", "确认");
            saveDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

                @Override
                public void leftBtn() {
                    saveDialog.dismiss();

                }

                @Override
                public void rightBtn() {
                    saveDialog.dismiss();
                    mPresenter.renameAudio(currentPath, fileName);
                }
            });
        }
        saveDialog.show();

    }

}
