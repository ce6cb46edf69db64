/*
 * Audio range editor screen: the user picks a time range on an audio file, previews playback
 * inside it, deletes or extracts that range, undoes deletions and saves the result. The intent
 * supplies the source path and title. init checks the extension, wires the RangeView, tap-to-seek
 * and SeekBar listeners, then initMediaPlayer loads the current working file and resets the
 * selection to the whole file. Deletions go through the presenter, which calls back with a new
 * file path; that path is pushed onto the history list and reloaded, and undo pops it. mStartTime,
 * mEndTime, duration and playEndProgress are shared by the listeners, the time-input dialog and
 * the click handlers, while a 200 ms Rx interval polls the player to keep the time text, play
 * indicator and seek bar in step.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import app.media.ListUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.media.SchemeRouter;

import app.prefs.AppPreferences;

import app.dialog.BaseDialog;
import dialog.InputTimeDialog;

import app.contract.AudioEditContract;

import app.presenter2.AudioEditPresenter;

import activity.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.blankj.utilcode.util.FileUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview.RangeView;
import cn.misatix.imagetotext.module_real_time_asr.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view: delete results come back through showDelFileOf*Section, a finished
 * cut through showCutFile, and showTemMoveAudioFolder closes the editor and goes to the main
 * screen.
 */
public class CheapEditFileActivity extends BaseActivity<AudioEditPresenter> implements AudioEditContract.AudioEditView, View.OnClickListener {

    /**
     * Intent extra keys; getBundleData reads both straight from getIntent().getExtras() with no
     * null check, so callers are expected to supply them.
     */
    public static final String KEY_PATH = "key_path";
    public static final String KEY_FILENAME = "key_filename";

    public ImageView ivNavigationBarLeft;
    public TextView tvNavigationBarCenter;
    public TextView tvNavigationBarRight;
    public TextView tvInfo;
    public RangeView rangeView;
    public TextView tvTime;
    public TextView tvStart;
    public ImageView ivPlay;
    public TextView tvEnd;
    public LinearLayout llContainerCut;
    public LinearLayout llContainerDel;
    public LinearLayout llContainerBottom;
    public SeekBar seekbarPlaybar;
    public ImageView ivRevocation;
    public TextView tvRevocation;
    public LinearLayout llContainerRevocation;
    /**
     * One player is reused for every working file: it is created lazily, reset before each new
     * data source, and released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Tap-detection state for the RangeView: cleared by any move beyond 10 px, and checked on
     * release together with rangeviewTouchDownTime.
     */
    private boolean rangeviewisClick = true;
    private long rangeviewTouchDownTime = System.currentTimeMillis();

    /**
     * Coordinates of the last ACTION_DOWN, used to measure how far the finger has moved since the
     * press.
     */
    private float rangeviewTouchdx = 0, rangeviewTouchdy = 0;
    /**
     * Width in pixels used to turn a tap's x into a time; it is re-read on every touch because it
     * can still be 0 when init runs before layout.
     */
    private int rangeViewWight = 0;
    /**
     * 总时长
     */
    private int duration = 0;
    /**
     * Selected range in milliseconds, within 0..duration; the pair (0, duration) means nothing is
     * selected, and cut and delete refuse to run then.
     */
    private int mStartTime = 0;
    private int mEndTime = 0;
    /**
     * Path of the file that was opened; it always stays at index 0 of tempPathOfHistoryOp.
     */
    private String mSourcePath;

    /**
     * Mirrors whether there are undoable edits (history size > 1); back and exit use it to decide
     * whether to ask for confirmation before leaving.
     */
    private boolean isEidt = false;
    /**
     * Working file that playback, cut, delete and save act on; it always equals the last entry of
     * tempPathOfHistoryOp.
     */
    private String opFilePath = "";
    /**
     * Display name from the intent, also passed to the presenter as the name for saved and cut
     * audio.
     */
    private String title;
    /**
     * Edit history used as a stack: each completed delete appends its result file and undo removes
     * the last one, so index 0 is never removed.
     */
    private List<String> tempPathOfHistoryOp = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_cheap_edit_file;
    }

    @Override
    public void initEventAndData() {
        init();
    }

    @Override
    public void initToolbar() {
        // Bundle data must be read before the title is shown below.
        getBundleData();
        StatusBarUtils.setStatusBar(this, getWindow());
        initview();
        tvNavigationBarCenter.setText(title);
        // The save label is shown here, but setRevocationView hides it again when a file finishes
        // loading with no edits in the history.
        tvNavigationBarRight.setText("保存");
        tvNavigationBarRight.setVisibility(View.VISIBLE);
    }

    public void initview() {
        ivNavigationBarLeft = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        ivNavigationBarLeft.setOnClickListener(this);
        tvNavigationBarCenter = (TextView) findViewById(R.id.tv_navigation_bar_center);
        tvNavigationBarRight = (TextView) findViewById(R.id.tv_navigation_bar_right);
        tvNavigationBarRight.setOnClickListener(this);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        rangeView = (RangeView) findViewById(R.id.rangeView);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvStart.setOnClickListener(this);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvEnd.setOnClickListener(this);
        llContainerCut = (LinearLayout) findViewById(R.id.ll_container_cut);
        llContainerCut.setOnClickListener(this);
        llContainerDel = (LinearLayout) findViewById(R.id.ll_container_del);
        llContainerDel.setOnClickListener(this);
        seekbarPlaybar = (SeekBar) findViewById(R.id.seekbar_playbar);
        ivRevocation = (ImageView) findViewById(R.id.iv_revocation);
        tvRevocation = (TextView) findViewById(R.id.tv_revocation);
        llContainerRevocation = (LinearLayout) findViewById(R.id.ll_container_revocation);
        llContainerRevocation.setOnClickListener(this);
        llContainerBottom = (LinearLayout) findViewById(R.id.ll_container_bottom);

    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        mSourcePath = bundle.getString(KEY_PATH);
        title = bundle.getString(KEY_FILENAME);
    }

    @Override
    public void inject() {
        // The presenter is only created if the base class has not provided one yet.
        if (mPresenter == null) {
            mPresenter = new AudioEditPresenter();
        }
    }

    private void init() {
        //加入初始化的路径
        tempPathOfHistoryOp.add(mSourcePath);
        // If the extension fails the preference check, an alert explains why and its OK button
        // finishes the screen; nothing else is set up.
        if (!AppPreferences.isInListB(StringUtils.extractAudioExtension(mSourcePath))) {
            // The lower-cased name is split on dots to report the extension: "Clip.AMR" gives
            // ["clip","amr"] and a message ending in " amr", while "clip" gives one part and the
            // no-extension message.
            String[] components = new File(mSourcePath).getName()
                    .toLowerCase().split("\\.");

            CharSequence errorMessage;
            if (components.length < 2) {
                errorMessage = getResources().getString(
                        R.string.no_extension_error);
            } else {
                errorMessage = getResources().getString(
                        R.string.bad_extension_error)
                        + " "
                        + components[components.length - 1];
            }
            // A non-null exception selects the failure title and RESULT_CANCELED in
            // showFinalAlert.
            showFinalAlert(new Exception(), errorMessage);
            return;
        }
        // Selection starts out covering the whole file (fractions 0 to 1).
        rangeView.setRangeValues(0, 1f);
        //设置进度指示器
        rangeView.setPlayValues(0);
        //设置滑动的监听
        rangeView.setRangeValueChangeListener((minValue, maxValue, leftValue, rightValue) -> {
            // The listener reports fractions of the track length; with duration 60000 and
            // leftValue 0.25, mStartTime becomes 15000 ms.
            mStartTime = (int) (duration * leftValue);
            mEndTime = (int) (duration * rightValue);

            tvStart.setText(TimeFormatUtils.formatTimeMillis(mStartTime));
            tvEnd.setText(TimeFormatUtils.formatTimeMillis(mEndTime));
            // Moving a handle can change where playback should stop, so the auto-pause point is
            // worked out again from the current position.
            if (mediaPlayer != null) {
                setPlayEndProgress(mStartTime, mEndTime, mediaPlayer.getCurrentPosition());
            }
        });
        rangeViewWight = rangeView.getWidth();
        rangeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Short, still taps jump playback to the tapped spot: the finger must move no more
                // than 10 px on either axis and lift within 500 ms.
                rangeViewWight = rangeView.getWidth();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rangeviewisClick = true;
                        rangeviewTouchDownTime = System.currentTimeMillis();
                        rangeviewTouchdx = event.getX();
                        rangeviewTouchdy = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dx = Math.abs(event.getX() - rangeviewTouchdx);
                        float dy = Math.abs(event.getY() - rangeviewTouchdy);
                        if (dx > 10 || dy > 10) {
                            rangeviewisClick = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (rangeviewisClick) {
                            if (System.currentTimeMillis() - rangeviewTouchDownTime < 500) {

                                // The x position maps proportionally onto the track: width 1000
                                // px, x 250 and duration 60000 give a seek to 15000 ms.
                                int newprogress = (int) ((event.getX() / rangeViewWight) * duration);
                                seekTo(newprogress, mediaPlayer);

                                // Consuming the tap stops the RangeView from also treating it as a
                                // handle drag; every other event returns false so the view still
                                // handles dragging itself.
                                return true;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        seekbarPlaybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Auto-pause only applies to progress driven by playback or seekTo, not while the
                // user is dragging the thumb.
                if (!isDragSeekBar) {
                    // Once playback reaches playEndProgress the player pauses, and the next stop
                    // point is recomputed from the position it paused at.
                    if (progress >= playEndProgress) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.dialog_play);
                            setPlayEndProgress(mStartTime, mEndTime, progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dropping the thumb seeks there and starts playing, even if playback was paused
                // before.
                isDragSeekBar = false;
                seekTo(seekBar.getProgress(), mediaPlayer);
            }
        });

        opFilePath = mSourcePath;
        initMediaPlayer(opFilePath);
    }

    /**
     * * 跳转到指定位置播放
     *
     * @param progress
     * @param mediaPlayer
     */
    public void seekTo(int progress, MediaPlayer mediaPlayer) {
        // Does nothing while no player exists; otherwise it seeks, starts playback, restarts
        // polling, and moves the seek bar, play indicator and time text to the new position.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            mediaPlayer.start();
            seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
            playTimeUpdata(mediaPlayer);
            ivPlay.setImageResource(R.mipmap.dialog_pause);
            // The stop point is based on the requested progress, so seeking before a selection
            // makes playback pause when it reaches the selection's start.
            setPlayEndProgress(mStartTime, mEndTime, progress);
            rangeView.setPlayValues((float) mediaPlayer.getCurrentPosition() / duration);
            tvTime.setText(TimeFormatUtils.formatTime(mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch on the seek bar.
     */
    private boolean isDragSeekBar = false;

    /**
     * 操作文件 初始化播放
     *
     * @param path
     */
    private void initMediaPlayer(String path) {
        // The loading dialog is dismissed either in onPrepared or in the IOException branch.
        showLoadingDialog();
        //重置操作阀的时间
        rangeView.setRangeValues(0, 1f);
        //设置进度指示器
        rangeView.setPlayValues(0);
        //切换文件,重置播放状态和时间
        ivPlay.setImageResource(R.mipmap.dialog_play);

        // Created only once; later calls reuse the same instance for the next working file.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // At the end of the track the play indicator and time text return to zero and polling
        // stops.
        mediaPlayer.setOnCompletionListener(mp -> {
            ivPlay.setImageResource(R.mipmap.dialog_play);
            rangeView.setPlayValues(0);
            tvTime.setText("00:00:00");
            disposable();
        });
        try {
            // reset returns a player that already played an earlier file to the idle state, which
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                dismissLoadingDialog();

                // Stops polling left over from the previous file before the new length is shown.
                disposable();
                duration = mp.getDuration();
                // Every load, including after a delete or undo, clears the selection back to the
                // whole new file.
                mStartTime = 0;
                mEndTime = duration;

                // With no selection, playback is allowed to run to the end before auto-pausing.
                playEndProgress = duration;

                // getDuration is in milliseconds, so it is divided by 1000 for the seconds-based
                // formatter.
                tvInfo.setText("格式：" + StringUtils.extractAudioExtension(path) + "  总时长：" + TimeFormatUtils.formatDuration(mp.getDuration() / 1000));
                seekbarPlaybar.setMax(mp.getDuration());
                seekbarPlaybar.setProgress(0);

                tvTime.setText("00:00:00");
                tvStart.setText("00:00:00.000");
                tvEnd.setText(TimeFormatUtils.formatTimeMillis(duration));
                // Undo and save become available only when at least one edit sits on top of the
                // original file.
                if (!ListUtils.isNullOrEmpty(tempPathOfHistoryOp) && tempPathOfHistoryOp.size() > 1) {
                    setRevocationView(true);
                } else {
                    setRevocationView(false);
                }
            });
        } catch (IOException e) {
            dismissLoadingDialog();
            showToast("播放文件异常");
        }
    }

    /**
     * 播放音频
     */
    private void playAuido() {
        // Playback always restarts from the selection start, not from where it was last paused.
        ivPlay.setImageResource(R.mipmap.dialog_pause);
        mediaPlayer.seekTo(mStartTime);
        mediaPlayer.start();
        playTimeUpdata(mediaPlayer);
    }

    /**
     * 暂停音频
     */
    private void pauseAudio() {
        // Polling is stopped as well, so the time text and indicator freeze at the paused
        // position.
        ivPlay.setImageResource(R.mipmap.dialog_play);
        mediaPlayer.pause();
        disposable();
    }


    /**
     * 播放音频 当前进度 rangeview 是 百分比
     *
     * @param mediaPlayer
     */
    private void playTimeUpdata(MediaPlayer mediaPlayer) {
        // Any earlier interval is disposed first so only one poller runs at a time; it ticks every
        // 200 ms, is observed on the main thread, updates the UI only while the player is playing,
        // and ignores errors.
        disposable();
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            //设置时间
                            tvTime.setText(TimeFormatUtils.formatTime(mediaPlayer.getCurrentPosition()));
                            //设置进度指示器
                            rangeView.setPlayValues(mediaPlayer.getCurrentPosition() / (float) duration);
                            seekbarPlaybar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Seek bar position in ms at which playback auto-pauses; the initial 100 is replaced with the
     * duration once a file is prepared.
     */
    private int playEndProgress = 100;

    /**
     * 设置seekbar 结束更新进度
     *
     * @param start
     * @param end
     * @param progress
     */
    private void setPlayEndProgress(int start, int end, int progress) {
        // With start 10000 and end 20000: progress 5000 gives 10000, progress 15000 gives 20000,
        // and progress 25000 gives duration. When start is 100 or less and progress is at or
        // before start, none of the branches match and the value stays as it was.
        if (progress <= start && start > 100) {
            playEndProgress = start;
        } else if (progress > start && progress < end) {
            playEndProgress = end;
        } else if (progress >= end) {
            playEndProgress = duration;
        }
    }


    /**
     * 设置revocationView ui
     *
     * @param b
     */
    private void setRevocationView(boolean b) {
        // Besides the undo button's icon and colour, this sets isEidt and shows or hides the save
        // button, so it also controls whether leaving asks for confirmation.
        if (b) {
            isEidt = true;
            tvNavigationBarRight.setVisibility(View.VISIBLE);
            ivRevocation.setImageResource(R.mipmap.white_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_white_ffffff));
        } else {
            isEidt = false;
            tvNavigationBarRight.setVisibility(View.GONE);
            ivRevocation.setImageResource(R.mipmap.gray_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_gray_3D516A));
        }
    }

    private Disposable disposable;


    /**
     * Stops the polling interval if one is active; it is safe to call when none was ever started.
     */
    private void disposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are dropped before any action runs.
        if (isFastRepeatClick()) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.iv_navigation_bar_left) {
            btnBack();
        } else if (vId == R.id.tv_navigation_bar_right) {
            // Saving needs the working file to still exist on disk.
            if (!FileUtils.isFileExists(opFilePath)) {
                showToast("操作音频文件异常");
                return;
            }
            showSaveHitDialog();
        } else if (vId == R.id.iv_play) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    playAuido();
                }
            }
        } else if (vId == R.id.ll_container_cut) {
            // With the full file still selected there is no range to cut, so the user is asked to
            // pick one first.
            if (mStartTime == 0 && mEndTime == duration) {
                showToast("请先选中需要剪辑的音频段");
                return;
            }
            if (!FileUtils.isFileExists(opFilePath)) {
                showToast("操作音频文件异常");
                return;
            }
            showCutHitDialog();
        } else if (vId == R.id.ll_container_del) {
            if (mStartTime == 0 && mEndTime == duration) {
                showToast("请先选中需要删除的音频段");
                return;
            }
            if (!FileUtils.isFileExists(opFilePath)) {
                showToast("操作音频文件异常");
                return;
            }
            // Playback is paused before a delete, because the player is reloaded with the result
            // file when the presenter calls back.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    pauseAudio();
                }
            }
            // Only one branch can match, since the full-file selection was rejected above. With
            // duration 60000: range 0..20000 calls trimAudio(path, 20000, 60000); range
            // 20000..60000 calls deleteAudioFile(path, 20000); range 20000..40000 calls
            // deleteAudioRange.
            if (mStartTime == 0) { //选择的开始时间是0 选择的是前段音频
                if (mEndTime < duration) {//选择的结束时间不是音频总时长
                    mPresenter.trimAudio(opFilePath, mEndTime, duration);
                }
            }
            if (mStartTime > 0 && mEndTime == duration) {//选择的结束时间是音频总时长 选择的是后段音频
                mPresenter.deleteAudioFile(opFilePath, mStartTime);
            }
            if (mStartTime > 0 && mEndTime < duration) {
                mPresenter.deleteAudioRange(opFilePath, mStartTime, mEndTime, duration);
            }
        } else if (vId == R.id.ll_container_revocation) {
            // Undo drops the newest result and reloads the previous file; once only the original
            // is left, a toast is shown instead.
            if (!ListUtils.isNullOrEmpty(tempPathOfHistoryOp) && tempPathOfHistoryOp.size() > 1) {
                tempPathOfHistoryOp.remove(tempPathOfHistoryOp.size() - 1);
                opFilePath = tempPathOfHistoryOp.get(tempPathOfHistoryOp.size() - 1);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pauseAudio();
                    }
                }
                initMediaPlayer(opFilePath);
            } else {
                showToast("到底了~~");
            }
        } else if (vId == R.id.tv_start) {
            // Type 1 edits the range start and type 2 the range end; the current values prefill
            // the dialog.
            showInputTimeDialog(1, mStartTime, mEndTime, duration);
        } else if (vId == R.id.tv_end) {
            showInputTimeDialog(2, mStartTime, mEndTime, duration);
        }
    }

    private InputTimeDialog inputTimeDialog;

    /**
     * 输入时间弹出框
     *
     * @param type  1 开始时间 2 结束时间
     * @param start
     * @param end
     * @param max
     */
    private void showInputTimeDialog(int type, int start, int end, int max) {
        // The dialog and its watchers are created once; the watchers clamp any minute or second
        // value above 59 to 59 as it is typed.
        if (inputTimeDialog == null) {
            inputTimeDialog = new InputTimeDialog(mActivity);
            inputTimeDialog.getMinuteEdit().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        if (Integer.parseInt(s.toString()) > 59) {
                            inputTimeDialog.getMinuteEdit().setText("59");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            inputTimeDialog.getSecondEdit().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        if (Integer.parseInt(s.toString()) > 59) {
                            inputTimeDialog.getSecondEdit().setText("59");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        int[] times;
        if (type == 1) {
            inputTimeDialog.setTitleText("设置剪辑开始时间");
            // The milliseconds are split into hour, minute, second and millisecond parts, shown
            // padded to 2, 2, 2 and 3 digits.
            times = TimeFormatUtils.splitTime(start);
        } else {
            inputTimeDialog.setTitleText("设置剪辑结束时间");
            times = TimeFormatUtils.splitTime(end);
        }
        int[] maxTies = TimeFormatUtils.splitTime(max);
        inputTimeDialog.setMaxTime(maxTies);
        inputTimeDialog.getHourEdit().setText(String.format(Locale.CHINA, "%02d", times[0]));
        inputTimeDialog.getMinuteEdit().setText(String.format(Locale.CHINA, "%02d", times[1]));
        inputTimeDialog.getSecondEdit().setText(String.format(Locale.CHINA, "%02d", times[2]));
        inputTimeDialog.getMillisecondEdit().setText(String.format(Locale.CHINA, "%03d", times[3]));


        // The listener is set again on every show so it uses this call's type, start, end and max.
        inputTimeDialog.setOnDialogClickListener(new InputTimeDialog.OnInputTimeClickListener() {
            @Override
            public void leftBtn() {
                inputTimeDialog.dismissDialog();
            }

            @Override
            public void rightBtn() {
                String inputHour = inputTimeDialog.getHourEdit().getText().toString().trim();
                String inputMinute = inputTimeDialog.getMinuteEdit().getText().toString().trim();
                String inputSecond = inputTimeDialog.getSecondEdit().getText().toString().trim();
                String inputMillise = inputTimeDialog.getMillisecondEdit().getText().toString().trim();

                // Every field must be filled in; an empty one shows a toast and leaves the dialog
                // open.
                if (TextUtils.isEmpty(inputHour)) {
                    showToast("小时不能空");
                    return;
                }
                if (TextUtils.isEmpty(inputMinute)) {
                    showToast("分钟不能空");
                    return;
                }
                if (TextUtils.isEmpty(inputSecond)) {
                    showToast("秒不能空");
                    return;
                }
                if (TextUtils.isEmpty(inputMillise)) {
                    showToast("毫秒不能空");
                    return;
                }
                // For example 00:01:30.250 gives 60000 + 30000 + 250 = 90250 ms.
                int inputTime = Integer.parseInt(inputHour) * 60 * 60 * 1000 + Integer.parseInt(inputMinute) * 60 * 1000 + Integer.parseInt(inputSecond) * 1000 + Integer.parseInt(inputMillise);

                // Values above the track length are rejected; a value equal to it is accepted.
                if (inputTime > max) {
                    showToast("输入时间需小于最大值");
                    return;
                }

                inputTimeDialog.dismissDialog();
                if (type == 1) {
                    // A start at or after the current end moves the end to the track length: with
                    // end 20000, input 30000 and max 60000, the range becomes 0.5..1 and mEndTime
                    // becomes 60000.
                    if (inputTime >= end) {
                        //大于等于 结束时间 全屏蓝色 先不管
                        rangeView.setRangeValues(inputTime / (float) max, 1F);
                        tvStart.setText(TimeFormatUtils.formatTimeMillis(inputTime));
                        tvEnd.setText(TimeFormatUtils.formatTimeMillis(max));
                        mEndTime = max;
                    } else {
                        rangeView.setRangeValues(inputTime / (float) max, end / (float) max);
                        tvStart.setText(TimeFormatUtils.formatTimeMillis(inputTime));
                    }
                    mStartTime = inputTime;
                } else {
                    // An end at or before the current start resets the start to 0, so the range
                    // runs from the beginning up to the new end.
                    if (inputTime <= start) {
                        //小于等于开始时间 选中全屏 先不管
                        rangeView.setRangeValues(0F, inputTime / (float) max);
                        tvEnd.setText(TimeFormatUtils.formatTimeMillis(inputTime));
                        tvStart.setText(TimeFormatUtils.formatTimeMillis(0));
                        mStartTime = 0;
                    } else {
                        rangeView.setRangeValues(start / (float) max, inputTime / (float) max);
                        tvEnd.setText(TimeFormatUtils.formatTimeMillis(inputTime));
                    }
                    mEndTime = inputTime;
                }
            }
        });

        // The cursor is placed at the end of the seconds field when the dialog opens.
        inputTimeDialog.getSecondEdit().setSelection(inputTimeDialog.getSecondEdit().getText().length());
        inputTimeDialog.showDialog();
    }

    private BaseDialog exitHitDialog;

    /**
     * Shown on leaving with unsaved edits: the left button discards them and finishes, the right
     * one asks the presenter to save the working file under the title.
     */
    private void showExitHitDialog() {
        if (exitHitDialog == null) {
            exitHitDialog = new BaseDialog(mActivity, "您编辑的音频未保存，确定退出？"
                    , "直接退出", "保存后退出");
            exitHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    exitHitDialog.dismiss();
                    finish();
                }

                @Override
                public void rightBtn() {
                    exitHitDialog.dismiss();
                    // 保存
                    mPresenter.renameAudio(opFilePath, title);
                }
            });
        }
        exitHitDialog.show();
    }

    private BaseDialog cutHitDialog;

    /**
     * The confirm button sends the working file, the selected range and the title to the
     * presenter; success comes back through showCutFile.
     */
    private void showCutHitDialog() {
        if (cutHitDialog == null) {
            cutHitDialog = new BaseDialog(mActivity, "剪取会生成新的音频，原音频不受影响。确认剪取吗？"
                    , "取消", "确认");
            cutHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    cutHitDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    cutHitDialog.dismiss();
                    // 剪切
                    mPresenter.cutAudio(opFilePath, mStartTime, mEndTime, title);
                }
            });
        }
        cutHitDialog.show();
    }


    private BaseDialog cutSuccessDialog;

    /**
     * Continuing keeps the editor open with its state unchanged; viewing posts a tab-1 event,
     * opens the main screen and finishes this one.
     */
    private void showCutSuccessDialog() {
        if (cutSuccessDialog == null) {
            cutSuccessDialog = new BaseDialog(mActivity, "剪辑成功！已保存至文件库列表。"
                    , "继续剪辑", "去查看");
            cutSuccessDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    cutSuccessDialog.dismiss();
                    // 继续剪辑
                }

                @Override
                public void rightBtn() {
                    cutSuccessDialog.dismiss();
                    //去查看
                    EventBus.getInstance().post(new TabEvent(1));
                    SchemeRouter.navigateToMain(CheapEditFileActivity.this);
                    finish();
                }
            });
        }
        cutSuccessDialog.show();
    }

    private BaseDialog saveHitDialog;

    /**
     * The confirm button hands the working file and title to the presenter.
     */
    private void showSaveHitDialog() {
        if (saveHitDialog == null) {
            saveHitDialog = new BaseDialog(mActivity, "保存会生成新的音频，原音频不受影响。确认保存吗？"
                    , "取消", "确认");
            saveHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    saveHitDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    saveHitDialog.dismiss();
                    // 保存
                    mPresenter.renameAudio(opFilePath, title);
                }
            });
        }
        saveHitDialog.show();
    }

    /**
     * Back asks for confirmation only when there are edits in the history, otherwise it finishes
     * at once.
     */
    private void btnBack() {
        if (isEidt) {
            showExitHitDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            btnBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The title depends only on whether e is null; the failure case also sets RESULT_CANCELED. The
     * dialog cannot be cancelled, so its OK button is the only way out, and it finishes the
     * activity.
     */
    private void showFinalAlert(Exception e, CharSequence message) {
        CharSequence title = null;
        if (e != null) {
            new StringBuilder().append("Error: ").
                    append(message);
            title = getResources()
                    .getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            new StringBuilder().append("Success: ")
                    .append(message);
            title = getResources().getText(R.string.alert_title_success);
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Also stops the poller so no tick touches a released player; the field is nulled so later
     * null checks skip playback.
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

    @Override
    public void showDelFileOfBehindSection(String path) {
        tempPathOfHistoryOp.add(path);
        opFilePath = path;
        initMediaPlayer(path);
    }

    @Override
    public void showDelFileOfCentralSection(String path) {
        tempPathOfHistoryOp.add(path);
        opFilePath = path;
        initMediaPlayer(path);
    }

    @Override
    public void showDelFileOfFrontSection(String path) {
        tempPathOfHistoryOp.add(path);
        opFilePath = path;
        initMediaPlayer(path);
    }

    @Override
    public void showCutFile() {
        EventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        EventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        showCutSuccessDialog();
    }

    @Override
    public void showTemMoveAudioFolder() {
        EventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        EventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        SchemeRouter.navigateToMain(CheapEditFileActivity.this);
        finish();
    }
}
