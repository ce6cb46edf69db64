/*
 * Lets the user pick a span of one audio file on a scrolling waveform and then play, cut, delete,
 * undo or save it. All positions are held as waveform pixels and turned into milliseconds only
 * when the player or the presenter is called. Setup reads the path from the intent. It then loads
 * the file on a background thread with one of two loader and player pairs, chosen by whether the
 * file's extension is in AppPreferences list B. finishOpeningSoundFile then runs on the main
 * thread to attach the data and reset the selection. Marker, waveform and range-bar callbacks all
 * edit startPos, endPos, offset and offsetGoal and then call updateDisplay, which animates
 * scrolling, tracks playback and places the markers. Each file that a delete callback returns is
 * pushed onto pathHistory and reloaded, so undo can step back through earlier versions down to the
 * source.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.ListUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.MarkerView;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.WaveformView;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.extend.soundfile.SoundFile;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview.RangeView;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import app.presenter2.AudioEditPresenter;
import app.contract.AudioEditContract;
import app.prefs.AppPreferences;
import app.dialog.BaseDialog;
import activity.EventBus;
import player.ExtSoundPlayer;
import wave.WaveFileLoaderBase;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件介绍：音频文件编辑页面
 */
public class EditFileActivity extends BaseActivity<AudioEditPresenter> implements AudioEditContract.AudioEditView,
        MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Intent extra keys read by getBundleData; the caller must put the audio path and the display
     * name under these two keys.
     */
    public static final String EXTRA_PATH = "key_path";
    public static final String EXTRA_FILENAME = "key_filename";

    /**
     * Measured width of the waveform view in pixels, refreshed on every waveformDraw. Half of it
     * is subtracted from a position to centre that position on screen.
     */
    public int waveformWidth;
    /**
     * Width of the range bar, read again on every touch because the value taken in init is 0 if
     * the view has not been laid out yet.
     */
    public int rangeViewWidth = 0;

    /**
     * Confirmation dialogs, each built on first use and reused after that.
     */
    public BaseDialog cutDialog;
    public BaseDialog cutSuccessDialog;
    public BaseDialog saveDialog;
    public BaseDialog exitDialog;

    /**
     * Selects the player pair. False means MediaPlayer plays while the WaveFileLoaderBase data is
     * drawn; true means ExtSoundPlayer, built from SoundFile data.
     */
    public boolean useExtend = false;

    /**
     * Tap detection for the range bar: a touch counts as a tap only if it moves at most 10 px on
     * each axis and lifts within 500 ms.
     */
    public boolean isTap = true;
    public long touchDownMillis = System.currentTimeMillis();
    public float tapStartX = 0;
    public float tapStartY = 0;

    public String sourcePath;                // 源文件路径
    public String fileName;                // 文件名称
    /**
     * Path of the version that is loaded now; every assignment keeps it equal to the last entry of
     * pathHistory.
     */
    public String currentPath = "";        // 当前文件路径
    /**
     * Stack of file versions that starts with the source path. Each delete result is pushed, and
     * undo pops one but never the first entry.
     */
    public List<String> pathHistory = new ArrayList<>();    // 路径记录
    /**
     * True while there is an edit to undo; btnBack then asks before leaving.
     */
    public boolean revocable = false;

    /**
     * Order matters here. sourcePath must already be filled by getBundleData, which initToolbar
     * calls. The handler must exist before the loader thread posts to it, and loadGui registers
     * the listeners before loading starts.
     */
    @Override
    public void initEventAndData() {

        // Initialize the variables
        mediaPlayer = null;
        extPlayer = null;
        isPlaying = false;
        mProgressDialog = null;
        mLoadingThread = null;
        extSoundFile = null;
        mSoundFile = null;
        markerActive = false;

        // Initialize the handle
        handler = new Handler();

        // The source path is the bottom entry of the history, so undo can never go past it.
        currentPath = sourcePath;
        pathHistory.add(currentPath);
        loadGui();
        // Files whose extension is in list B use MediaPlayer; all others use the extended player
        // built from SoundFile.
        if (AppPreferences.isInListB(StringUtils.extractAudioExtension(sourcePath))) {
            useExtend = false;
            loadFromFile(currentPath);
        } else {
            useExtend = true;
            loadFromFileExtend(currentPath);
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_edit_file;
    }

    /**
     * Reads the intent extras first because the title shows fileName. The right-hand text acts as
     * the save action.
     */
    @Override
    public void initToolbar() {
        getBundleData();
        tvNavigationBarCenter.setText(fileName);
        tvNavigationBarRight.setText("保存");
        tvNavigationBarRight.setVisibility(View.VISIBLE);

        StatusBarUtils.applyStatusBar(this, getWindow());
    }

    @Override
    public void markerDraw() {
    }

    @Override
    public void markerEnter(MarkerView view) {
    }

    /**
     * Sets a scroll goal that centres the focused marker without redrawing, then posts
     * updateDisplay on the main handler 100 ms later.
     */
    @Override
    public void markerFocus(MarkerView view) {
        markerActive = false;

        if (view == mStartMarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                updateDisplay();
            }
        }, 100);
    }

    @Override
    public void markerKeyUp() {
        markerActive = false;
        updateDisplay();
    }

    /**
     * Moves a marker left by velocity pixels. The start marker shifts the end by the distance the
     * start really moved after clamping, so the selection keeps its width until it reaches 0. For
     * example, start 50, end 300 and velocity 80 give start 0 and end 250.
     */
    @Override
    public void markerLeft(MarkerView view, int velocity) {
        markerActive = true;

        int dp = velocity;
        if (view == mStartMarker) {
            int saveStart = startPos;
            startPos = trap(startPos - dp);
            endPos = trap(endPos - (saveStart - startPos));
            setOffsetGoalStart();
        }

        if (view == mEndMarker) {
            // With a zero-width selection the end marker pulls the start along, so both move left
            // together. Otherwise the end stops at the start.
            if (endPos == startPos) {
                endPos = (startPos = trap(startPos - dp));
            } else {
                endPos = trap(endPos - dp);
                if (endPos < startPos)
                    endPos = startPos;
            }

            setOffsetGoalEnd();
        }

        // 更新播放范围显示
        setRangeViewRange(startPos, endPos);

        updateDisplay();
    }

    /**
     * Mirror of markerLeft, clamped at maxPos. The start marker again carries the end by the
     * clamped distance: with maxPos 1000, start 900, end 950 and velocity 200, both end at 1000.
     */
    @Override
    public void markerRight(MarkerView view, int velocity) {
        markerActive = true;

        int dp = velocity;

        if (view == mStartMarker) {
            int saveStart = startPos;
            startPos += dp;
            if (startPos > maxPos)
                startPos = maxPos;
            endPos += (startPos - saveStart);
            if (endPos > maxPos)
                endPos = maxPos;

            setOffsetGoalStart();
        }

        if (view == mEndMarker) {
            endPos += dp;
            if (endPos > maxPos)
                endPos = maxPos;

            setOffsetGoalEnd();
        }

        // 更新播放范围显示
        setRangeViewRange(startPos, endPos);

        updateDisplay();
    }

    /**
     * Ends a marker drag and scrolls the released marker toward the centre. dragging must be
     * cleared first, or setOffsetGoalNoUpdate would ignore the request.
     */
    @Override
    public void markerTouchEnd(MarkerView view) {
        dragging = false;
        if (view == mStartMarker) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
        }
    }

    /**
     * Positions come from the values saved at touch start plus the total finger travel, not from
     * small steps, so rounding does not build up. Dragging the start moves both ends, each clamped
     * on its own to 0..maxPos. Dragging the end never lets it pass below the start.
     */
    @Override
    public void markerTouchMove(MarkerView view, float x) {
        float delta = x - touchStartX;

        if (view == mStartMarker) {
            startPos = trap((int) (startMarkerPos + delta));
            endPos = trap((int) (endMarkerPos + delta));
        } else {
            endPos = trap((int) (endMarkerPos + delta));
            if (endPos < startPos)
                endPos = startPos;
        }

        // 更新播放范围显示
        setRangeViewRange(startPos, endPos);

        // Time labels show the selection edges converted from pixels to milliseconds.
        tvStart.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(startPos)));
        tvEnd.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(endPos)));
        updateDisplay();
    }

    /**
     * Saves the touch x and both positions so markerTouchMove can work from absolute deltas.
     * Setting dragging blocks new scroll goals while the finger is down.
     */
    @Override
    public void markerTouchStart(MarkerView view, float x) {
        dragging = true;
        touchStartX = x;
        startMarkerPos = startPos;
        endMarkerPos = endPos;
    }

    /**
     * 返回时按键判断
     */
    public final void btnBack() {
        // Leaves at once when nothing can be undone; otherwise the exit dialog offers to save
        // first.
        if (revocable) {
            showExitHitDialog();
        } else {
            this.finish();
        }
    }

    /**
     * Shows the AppPreferences ad only outside check mode and only when that ad is enabled. It
     * runs when the user chooses to keep cutting.
     */
    public final void ensureStorageReady() {
        if (!AppPreferences.isCheckMode() && AppPreferences.isCrazyAdEnabled()) {
            AppPreferences.showCrazyAd();
        }
    }

    /**
     * Called back by the waveform view. updateDisplay invalidates that view, so running it again
     * here forms a frame loop. The loop goes on only while offset still trails offsetGoal with no
     * marker step active, while playing, or while a fling is decaying.
     */
    @Override
    public void waveformDraw() {
        waveformWidth = mWaveformView.getMeasuredWidth();
        if (offsetGoal != offset && !markerActive)
            updateDisplay();
        else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Negates the velocity because the content moves opposite to the finger; updateDisplay then
     * spends it step by step.
     */
    @Override
    public void waveformFling(float vx) {
        dragging = false;
        offsetGoal = offset;
        flingVelocity = (int) (-vx);
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        dragging = false;
        offsetGoal = offset;

        // A touch shorter than 300 ms is a tap, and touchStartX + offset turns the screen x into a
        // waveform pixel. While playing, a tap inside the play window seeks there and a tap
        // outside pauses. When stopped, a tap starts playback from that pixel.
        long elapsedMsec = getCurrentTime() - touchDownTime;
        if (elapsedMsec < 300) {
            if (isPlaying) {
                int seekMsec = mWaveformView.pixelsToMillisecs((int) (touchStartX + offset));
                if (seekMsec >= playStartMsec &&
                        seekMsec < playEndMsec) {
                    if (useExtend) {
                        extPlayer.seekTo(seekMsec);
                    } else mediaPlayer.seekTo(seekMsec);
                } else {
                    handlePause();
                }
            } else {
                onPlay((int) (touchStartX + offset));
            }
        }
    }

    @Override
    public void waveformTouchMove(float x) {
        // Drags the view, so moving the finger left raises offset. For example, startOffset 400
        // with a touch that started at 500 and is now at 300 gives offset 600, clamped to
        // 0..maxPos.
        offset = trap((int) (startOffset + (touchStartX - x)));
        updateDisplay();
    }

    /**
     * Records the start of the gesture. Zeroing flingVelocity stops a running fling as soon as the
     * finger lands, and touchDownTime feeds the tap test in waveformTouchEnd.
     */
    @Override
    public void waveformTouchStart(float x) {
        dragging = true;
        touchStartX = x;
        startOffset = offset;
        flingVelocity = 0;
        touchDownTime = getCurrentTime();
    }

    /**
     * Zoom changes the pixel scale, so every pixel position and the offset are read again from the
     * waveform view instead of kept. offsetGoal is set equal to offset, so no scroll animation
     * follows.
     */
    @Override
    public void waveformZoomIn() {
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offsetGoal = offset = mWaveformView.getOffset();
        updateDisplay();
    }

    /**
     * Same re-read of positions as waveformZoomIn, after zooming out.
     */
    @Override
    public void waveformZoomOut() {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offsetGoal = offset = mWaveformView.getOffset();
        updateDisplay();
    }

    /**
     * Stops and releases whichever player exists before the base teardown, and nulls each so
     * onPlay returns early.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (extPlayer != null) {
            if (extPlayer.isPlaying()) extPlayer.stop();
            extPlayer.release();
            extPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Consumes the back key on press so btnBack decides whether to confirm before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && msg.getAction() == KeyEvent.ACTION_DOWN) {
            btnBack();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @OnClick({2131231044, 2131231613, 2131231667, 2131231048, 2131231572, 2131231133, 2131231134, 2131231156})
    public void onViewClicked(View view) {
        // Drops clicks that isFastRepeatClick flags, before the view id is checked.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                btnBack();
                break;

            case R.id.iv_play:
                // The play button starts from the selection start, or pauses if already playing.
                onPlay(startPos);
                break;

            case R.id.tv_navigation_bar_right: // 保存
                // Saving needs the current version to exist on disk.
                if (!FileUtils.isFileExists(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }
                showSaveHitDialog();
                break;

            case R.id.ll_container_cut:
                // A selection that covers the whole file counts as no selection.
                if (startPos == 0 && endPos == maxPos) {
                    showToast("请先选中需要剪辑的音频段");
                    return;
                }
                if (!FileUtils.isFileExists(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }
                MobclickAgent.onEvent(this, "edit_file_cut");
                showCutHitDialog();
                break;

            case R.id.ll_container_del:
                if (startPos == 0 && endPos == maxPos) {
                    showToast("请先选中需要删除的音频段");
                    return;
                }
                if (!FileUtils.isFileExists(currentPath)) {
                    showToast("操作音频文件异常");
                    return;
                }
                MobclickAgent.onEvent(this, "edit_file_del");
                // The three cases below cover every partial selection: one that touches the start,
                // one that touches the end, and one strictly inside. Times go to the presenter in
                // milliseconds. Its showDel callbacks then push the resulting file onto the
                // history.
                if (startPos == 0 && endPos < maxPos) {
                    // Selection starts at 0: the presenter gets the span after the selection, from
                    // endPos to the end of the file.
                    mPresenter.trimAudio(currentPath, mWaveformView.pixelsToMillisecs(endPos), mWaveformView.pixelsToMillisecs(maxPos));
                }
                if (startPos > 0 && endPos == maxPos) {
                    // Selection runs to the end: only the selection start is passed.
                    mPresenter.deleteAudioFile(currentPath, mWaveformView.pixelsToMillisecs(startPos));
                }
                if (startPos > 0 && endPos < maxPos) {
                    // Selection in the middle: the start, the end and the total length are all
                    // passed.
                    mPresenter.deleteAudioRange(currentPath, mWaveformView.pixelsToMillisecs(startPos), mWaveformView.pixelsToMillisecs(endPos), mWaveformView.pixelsToMillisecs(maxPos));
                }
                break;

            case R.id.ll_container_revocation: // 撤销
                // Undo is refused when only the source remains. For example, history [src, a, b]
                // becomes [src, a], and a is reloaded with the current player type.
                if (ListUtils.isNullOrEmpty(pathHistory) || pathHistory.size() <= 1) {
                    showToast("到底了~~");
                    return;
                }
                pathHistory.remove(pathHistory.size() - 1);
                currentPath = pathHistory.get(pathHistory.size() - 1);
                if (useExtend) loadFromFileExtend(currentPath);
                else loadFromFile(currentPath);
                break;
        }
    }

    @Override
    public void inject() {
        // Supplies the presenter that handles the trim, delete, cut and rename requests.
        mPresenter = new AudioEditPresenter();
    }

    /**
     * Fills sourcePath and fileName from the intent extras; with no extras both stay null.
     */
    public final void getBundleData() {
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            sourcePath = intent.getString(EXTRA_PATH);
            fileName = intent.getString(EXTRA_FILENAME);
        }
    }

    /**
     * extPlayer plays when useExtend is true. extSoundFile holds the WaveFileLoaderBase data that
     * loadFromFile loads for the list B path, which is drawn while MediaPlayer plays.
     */
    public ExtSoundPlayer extPlayer;
    public WaveFileLoaderBase extSoundFile;

    /**
     * Playback state. playStartMsec and playEndMsec bound the current play window, and
     * updateDisplay pauses once the player position reaches playEndMsec.
     */
    public boolean isPlaying;
    public int playEndMsec;
    public MediaPlayer mediaPlayer;

    /**
     * The positions below are waveform pixels at the current zoom, clamped by trap and the
     * handlers to 0..maxPos. offset is the left edge of the visible area, and offsetGoal is the
     * value offset eases toward.
     */
    public int maxPos;
    public int startPos;
    public int endPos;
    public int offset;
    public int offsetGoal;
    /**
     * Remaining fling speed. Each updateDisplay moves offset by a thirtieth of it and reduces it
     * by 80.
     */
    public int flingVelocity;
    public int playStartMsec;
    public float density;

    /**
     * While true, no new scroll goal is accepted and updateDisplay neither eases nor flings
     * offset.
     */
    public boolean dragging;
    public float touchStartX;
    public long touchDownTime;
    public int startOffset;

    /**
     * Whether each marker is drawn. updateDisplay makes a marker transparent once it scrolls fully
     * off the left edge.
     */
    public boolean startVisible;
    public boolean endVisible;
    /**
     * Set by the marker step callbacks so waveformDraw stops easing toward offsetGoal; cleared on
     * focus and on key-up.
     */
    public boolean markerActive;

    /**
     * Marker positions saved at touch start, used for absolute drag deltas.
     */
    public int startMarkerPos;
    public int endMarkerPos;

    /**
     * Range bar under the waveform; its left, right and play values are fractions of maxPos.
     */
    @BindView(R.id.rangeView)
    public RangeView rangeView;
    @BindView(R.id.waveform)
    public WaveformView mWaveformView;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_navigation_bar_right)
    public TextView tvNavigationBarRight;
    @BindView(R.id.startmarker)
    public MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    public MarkerView mEndMarker;

    @BindView(R.id.tv_start)
    public TextView tvStart;
    @BindView(R.id.tv_end)
    public TextView tvEnd;
    @BindView(R.id.tv_cur_time)
    public TextView tvCurTime;
    @BindView(R.id.iv_play)
    public ImageView ivPlay;

    @BindView(R.id.iv_revocation)
    public ImageView ivRevocation;
    @BindView(R.id.tv_revocation)
    public TextView tvRevocation;

    @BindView(R.id.tv_info)
    public TextView tvInfo;

    /**
     * Decoded data for the useExtend path, from which extPlayer is built.
     */
    public SoundFile mSoundFile;
    public File mFile;
    /**
     * Loading state shared with the background thread. The progress listener hands
     * mLoadingKeepGoing back to the loader so a cancel can stop decoding.
     */
    public Thread mLoadingThread;
    public ProgressDialog mProgressDialog;
    public Handler handler;
    /**
     * Marker margins in pixels, converted from dp in loadGui.
     */
    public int markerTopMargin;
    public int markerBottomMargin;
    public int startMarkerMargin;
    public int endMarkerMargin;
    public boolean mLoadingKeepGoing;
    public String mErrorMessage;

    public final void setOffsetGoal(int offset) {
        // Sets a clamped scroll goal and redraws at once.
        setOffsetGoalNoUpdate(offset);
        updateDisplay();
    }

    public final void setOffsetGoalNoUpdate(int offset) {
        // Ignored while dragging so the finger keeps control. The goal is clamped so the screen
        // centre never passes maxPos and the goal never drops below 0. For example, width 1080 and
        // maxPos 1800 cap the goal at 1260.
        if (dragging) {
            return;
        }

        offsetGoal = offset;
        if (offsetGoal + waveformWidth / 2 > maxPos)
            offsetGoal = maxPos - waveformWidth / 2;
        if (offsetGoal < 0)
            offsetGoal = 0;
    }

    public final void setOffsetGoalStart() {
        // Aims to centre the start marker: with width 1080, startPos 2000 gives a goal of 1460
        // before clamping.
        setOffsetGoal(startPos - waveformWidth / 2);
    }

    public final void setOffsetGoalStartNoUpdate() {
        // Same goal without redrawing, for callers that redraw later.
        setOffsetGoalNoUpdate(startPos - waveformWidth / 2);
    }

    public final void setOffsetGoalEnd() {
        setOffsetGoal(endPos - waveformWidth / 2);
    }

    public final void setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(endPos - waveformWidth / 2);
    }

    /**
     * Clamps a pixel position to 0..maxPos. While maxPos is still 0 before loading, every position
     * becomes 0.
     */
    public final int trap(int pos) {
        if (pos < 0)
            return 0;
        if (pos > maxPos)
            return maxPos;
        return pos;
    }

    /**
     * Pauses whichever player is active and clears the playback cursor with -1. It shares the
     * activity's lock with onPlay and updateDisplay.
     */
    public final synchronized void handlePause() {
        if (useExtend) {
            if (extPlayer != null && extPlayer.isPlaying()) {
                extPlayer.pause();
            }
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        mWaveformView.setPlayback(-1);
        isPlaying = false;
        enableDisableButtons();
    }

    /**
     * Toggles playback, so a second call pauses. It returns without effect until loading has
     * produced a player. Where the play window ends depends on where playback starts relative to
     * the selection.
     */
    public final synchronized void onPlay(int startPosition) {
        if (isPlaying) {
            handlePause();
            return;
        }

        if (useExtend) {
            if (extPlayer == null) {
                // Not initialized yet
                return;
            }
        } else {
            if (mediaPlayer == null) {
                // Not initialized yet
                return;
            }
        }

        try {
            playStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
            // Starting before the selection plays up to the selection start; starting after it
            // plays to the end of the file; starting inside it plays to the selection end. For
            // example, with start 100, end 400 and maxPos 1000, starting at 50 stops at 100, at
            // 500 runs to 1000, and at 200 stops at 400.
            if (startPosition < startPos) {
                playEndMsec = mWaveformView.pixelsToMillisecs(startPos);
            } else if (startPosition > endPos) {
                playEndMsec = mWaveformView.pixelsToMillisecs(maxPos);
            } else {
                playEndMsec = mWaveformView.pixelsToMillisecs(endPos);
            }
            if (useExtend) {
                // The completion listener resets state if the file ends before playEndMsec is
                // reached. isPlaying is set before start so updateDisplay begins tracking at once.
                extPlayer.setOnCompletionListener(new ExtSoundPlayer.OnCompletionListener() {
                    public void onCompletion() {
                        handlePause();
                    }
                });
                isPlaying = true;

                extPlayer.seekTo(playStartMsec);
                extPlayer.start();
            } else {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer arg0) {
                        handlePause();
                    }
                });
                isPlaying = true;

                mediaPlayer.seekTo(playStartMsec);
                mediaPlayer.start();
            }
            updateDisplay();
            enableDisableButtons();
        } catch (Exception e) {
            // Any failure while starting playback becomes a blocking alert that closes the screen.
            showFinalAlert(e, R.string.dialog_hit_error);
        }
    }

    public final void enableDisableButtons() {
        // Only the play icon reflects the state; no button is disabled.
        if (isPlaying) {
            ivPlay.setImageResource(R.mipmap.white_pause);
        } else {
            ivPlay.setImageResource(R.mipmap.white_play);
        }
    }

    /**
     * Shows an alert that cannot be cancelled and whose only button finishes the activity. A
     * non-null exception selects the failure title and sets RESULT_CANCELED.
     */
    public final void showFinalAlert(Exception e, CharSequence message) {
        CharSequence title;
        if (e != null) {
            new StringBuilder().append("Error: ").append(message);
            getStackTrace(e);
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            new StringBuilder().append("Success: ").append(message);
            title = getResources().getText(R.string.alert_title_success);
        }

        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.alert_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();

    }

    public final void showFinalAlert(Exception e, int messageResourceId) {
        // Same alert, with the message loaded from a string resource.
        showFinalAlert(e, getResources().getText(messageResourceId));
    }

    public final String getStackTrace(Exception e) {
        // Renders the exception's stack trace into a string through a PrintWriter over a
        // StringWriter.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Converts fixed dp margins to pixels, wires the listeners and draws once; density 3, for
     * example, gives a 138 px start margin and a 144 px end margin. On the call from
     * initEventAndData both sound files were just set to null, so maxPos stays 0 until
     * finishOpeningSoundFile.
     */
    public final void loadGui() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        startMarkerMargin = (int) (46 * density);
        endMarkerMargin = (int) (48 * density);
        markerTopMargin = (int) (10 * density);
        markerBottomMargin = (int) (10 * density);

        enableDisableButtons();

        mWaveformView.setListener(this);

        maxPos = 0;

        // The same list B test as in initEventAndData picks which decoded data the waveform shows.
        if (AppPreferences.isInListB(StringUtils.extractAudioExtension(sourcePath))) {
            if (extSoundFile != null && !mWaveformView.hasSoundFile()) {
                mWaveformView.setSoundFile(extSoundFile);
                mWaveformView.setDensity(density);
                maxPos = mWaveformView.maxPos();
            }
        } else {
            if (mSoundFile != null && !mWaveformView.hasSoundFile()) {
                mWaveformView.setSoundFile(mSoundFile);
                mWaveformView.setDensity(density);
                maxPos = mWaveformView.maxPos();
            }
        }

        mStartMarker.setListener(this);
        mStartMarker.setAlpha(1f);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startVisible = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(1f);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endVisible = true;

        updateDisplay();
    }

    /**
     * Draws one frame of the editor. It follows playback, moves the scroll on, pushes the
     * positions to the waveform, then places both markers.
     */
    public final synchronized void updateDisplay() {
        // While playing, the player position is converted to pixels, drawn as the cursor and used
        // as a scroll goal that keeps it centred. Dividing by maxPos gives the range bar a 0..1
        // play fraction, and reaching playEndMsec pauses.
        if (isPlaying) {
            int now;
            if (useExtend) {
                now = extPlayer.getCurrentPosition();
            } else {
                now = mediaPlayer.getCurrentPosition();
            }
            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - waveformWidth / 2);

            rangeView.setPlayValues((float) frames / maxPos);
            if (now >= playEndMsec) {
                handlePause();
            }
        }

        if (!dragging) {
            // A fling moves offset by velocity/30 and takes 80 off the velocity each frame, then
            // drops it to 0 once it is within ±80. For example, 2000 moves 66 px and leaves 1920.
            // Hitting either edge stops the fling.
            if (flingVelocity != 0) {
                int offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                offset += offsetDelta;

                if (offset + waveformWidth / 2 > maxPos) {
                    offset = maxPos - waveformWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                offsetGoal = offset;
            } else {
                // Otherwise offset eases toward offsetGoal by a tenth of the gap, at least one
                // pixel. A gap of 250 moves 25; a gap of 7 moves 1.
                int offsetDelta = offsetGoal - offset;

                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;

                offset += offsetDelta;
            }
        }

        mWaveformView.setParameters(startPos, endPos, offset);
        mWaveformView.invalidate();

        // The accessibility text gives each marker's time in seconds, with two decimals.
        mStartMarker.setContentDescription(
                getResources().getText(R.string.start_marker) + " " +
                        formatTime(startPos));
        mEndMarker.setContentDescription(
                getResources().getText(R.string.end_marker) + " " +
                        formatTime(endPos));

        // Start marker x on screen, shifted left by its margin. Once the marker would lie fully
        // left of the screen it is made transparent and pinned at 0. It turns visible again
        // through a posted runnable.
        int startX = startPos - offset - startMarkerMargin;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!startVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startVisible = true;
                        mStartMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (startVisible) {
                mStartMarker.setAlpha(0f);
                startVisible = false;
            }
            startX = 0;
        }

        // End marker x is aligned by its own width and margin, with the same hide-and-pin rule.
        int endX = endPos - offset - mEndMarker.getWidth() + endMarkerMargin;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!endVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        endVisible = true;
                        mEndMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (endVisible) {
                mEndMarker.setAlpha(0f);
                endVisible = false;
            }
            endX = 0;
        }

        // Markers are placed by left and top margins: the start near the top, the end near the
        // bottom of the waveform.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                startX,
                markerTopMargin,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(params);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        endParams.setMargins(
                endX,
                mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - markerBottomMargin,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(endParams);
    }

    public final long getCurrentTime() {
        // Milliseconds from System.nanoTime, which is monotonic, so the tap and throttle checks
        // are not affected by wall-clock changes.
        return System.nanoTime() / 1000000;
    }

    /**
     * Loads the list B path. The old MediaPlayer is released, 300 ms later if it was playing. A
     * progress dialog that can be cancelled is shown, and a background thread decodes with
     * WaveFileLoaderBase and prepares a new MediaPlayer. UI work goes back through handler or
     * runOnUiThread and ends in finishOpeningSoundFile.
     */
    public final void loadFromFile(String currentPath) {
        final MediaPlayer oldPlayer = mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handlePause();
            new Handler().postDelayed(() -> {
                oldPlayer.stop();
                oldPlayer.release();
            }, 300);
        } else if (oldPlayer != null) {
            oldPlayer.release();
        }
        // With the field cleared, onPlay ignores the play button until the new player is prepared.
        mediaPlayer = null;
        mFile = new File(currentPath);
        mLoadingLastUpdateTime = getCurrentTime();
        // Reset before the dialog is shown; a cancel flips both flags so the thread stops loading
        // and then finishes the activity.
        mLoadingKeepGoing = true;
        isCancel = false;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoadingKeepGoing = false;
                isCancel = true;
            }
        });
        mProgressDialog.show();

        // Updates the dialog at most once every 100 ms and returns mLoadingKeepGoing, so the
        // loader can stop after a cancel.
        final WaveFileLoaderBase.ProgressListener progressListener = new WaveFileLoaderBase.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                long now = getCurrentTime();
                if (now - mLoadingLastUpdateTime > 100) {
                    mProgressDialog.setProgress(
                            (int) (mProgressDialog.getMax() * fractionComplete));
                    mLoadingLastUpdateTime = now;
                }
                return mLoadingKeepGoing;
            }
        };

        // Load the sound file in a background thread
        mLoadingThread = new Thread() {
            public void run() {
                try {
                    extSoundFile = WaveFileLoaderBase.create(
                            mFile.getAbsolutePath(),
                            progressListener);
                    if (extSoundFile == null) {
                        mProgressDialog.dismiss();
                        // The error text names the extension: for "clip.xyz" it ends with "xyz",
                        // and a name without a dot gets the no-extension message.
                        String[] components = mFile.getName().toLowerCase().split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = getResources().getString(R.string.no_extension_error);
                        } else {
                            err = getResources().getString(
                                    R.string.bad_extension_error) +
                                    " " + components[components.length - 1];
                        }
                        final String finalErr = err;
                        Runnable runnable = new Runnable() {
                            public void run() {
                                showFinalAlert(new Exception(), finalErr);
                            }
                        };
                        handler.post(runnable);
                        return;
                    }

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(mFile.getAbsolutePath());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The MediaPlayer is prepared synchronously here, off the main thread.
                    mediaPlayer.prepare();

                } catch (final Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    mErrorMessage = e.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tvInfo.setText(mErrorMessage);
                        }
                    });
                    e.toString();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            showFinalAlert(
                                    e,
                                    getResources().getText(R.string.read_error));
                        }
                    };
                    handler.post(runnable);
                    return;
                }
                mProgressDialog.dismiss();
                // Only a load that was not cancelled goes on to finishOpeningSoundFile; a
                // cancelled one closes the screen.
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                        }
                    };
                    handler.post(runnable);
                } else if (isCancel) {
                    finish();
                }
            }
        };
        mLoadingThread.start();
    }

    /**
     * Same flow as loadFromFile for the other path: SoundFile decodes the data and an
     * ExtSoundPlayer is built from it. It also sets useExtend, so later reloads and playback stay
     * on this path.
     */
    public final void loadFromFileExtend(String currentPath) {
        useExtend = true;
        final ExtSoundPlayer oldExtPlayer = extPlayer;
        if (extPlayer != null && extPlayer.isPlaying()) {
            handlePause();
            new Handler().postDelayed(() -> {
                oldExtPlayer.stop();
                oldExtPlayer.release();
            }, 300);
        } else if (oldExtPlayer != null) {
            oldExtPlayer.release();
        }
        extPlayer = null;
        mFile = new File(currentPath);
        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;
        isCancel = false;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoadingKeepGoing = false;
                isCancel = true;
            }
        });
        mProgressDialog.show();

        final SoundFile.ProgressListener progressListener =
                new SoundFile.ProgressListener() {
                    public boolean reportProgress(double fractionComplete) {
                        long now = getCurrentTime();
                        if (now - mLoadingLastUpdateTime > 100) {
                            mProgressDialog.setProgress(
                                    (int) (mProgressDialog.getMax() * fractionComplete));
                            mLoadingLastUpdateTime = now;
                        }
                        return mLoadingKeepGoing;
                    }
                };

        // Load the sound file in a background thread
        mLoadingThread = new Thread() {
            public void run() {
                try {
                    mSoundFile = SoundFile.create(
                            mFile.getAbsolutePath(),
                            progressListener);
                    if (mSoundFile == null) {
                        mProgressDialog.dismiss();
                        String[] components = mFile.getName().toLowerCase().split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = getResources().getString(R.string.no_extension_error);
                        } else {
                            err = getResources().getString(
                                    R.string.bad_extension_error) +
                                    " " + components[components.length - 1];
                        }
                        final String finalErr = err;
                        Runnable runnable = new Runnable() {
                            public void run() {
                                showFinalAlert(new Exception(), finalErr);
                            }
                        };
                        handler.post(runnable);
                        return;
                    }
                    // The player is built from the decoded data, not from the path.
                    extPlayer = new ExtSoundPlayer(mSoundFile);
                } catch (final Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    mErrorMessage = e.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tvInfo.setText(mErrorMessage);
                        }
                    });
                    Runnable runnable = new Runnable() {
                        public void run() {
                            showFinalAlert(
                                    e,
                                    getResources().getText(R.string.read_error));
                        }
                    };
                    handler.post(runnable);
                    return;
                }
                mProgressDialog.dismiss();
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                        }
                    };
                    handler.post(runnable);
                } else if (isCancel) {
                    finish();
                }
            }
        };
        mLoadingThread.start();
    }

    /**
     * isCancel tells a user cancel apart from other stops; mLoadingLastUpdateTime throttles
     * progress updates.
     */
    public boolean isCancel;
    public long mLoadingLastUpdateTime;

    /**
     * Runs on the main thread after a load. It enables undo when the history holds more than the
     * source, attaches the decoded data, resets scroll and fling, selects the whole file, and
     * fills the time and info labels.
     */
    public final void finishOpeningSoundFile() {
        if (ListUtils.isNullOrEmpty(pathHistory) || pathHistory.size() <= 1) {
            setRevocationView(false);
        } else {
            setRevocationView(true);
        }
        if (AppPreferences.isInListB(StringUtils.extractAudioExtension(sourcePath))) {
            mWaveformView.setSoundFile(extSoundFile);
        } else {
            mWaveformView.setSoundFile(mSoundFile);
        }
        mWaveformView.setDensity(density);
        maxPos = mWaveformView.maxPos();
        dragging = false;

        offset = 0;
        offsetGoal = 0;
        flingVelocity = 0;
        resetPositions();
        if (endPos > maxPos)
            endPos = maxPos;
        // 默认高亮效果
        rangeView.setRangeValues(0f, 1f);

        tvStart.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(startPos)));
        tvEnd.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(endPos)));
        String str;
        if (AppPreferences.isInListB(StringUtils.extractAudioExtension(sourcePath))) {
            // Duration is passed in whole seconds, so 125400 ms becomes 125.
            str = "格式：" + extSoundFile.getFileType() + "  总时长：" + TimeFormatUtils.formatDuration(mWaveformView.pixelsToMillisecs(maxPos) / 1000);
        } else {
            str = "格式：" + mSoundFile.getFileType() + "  总时长：" + TimeFormatUtils.formatDuration(mWaveformView.pixelsToMillisecs(maxPos) / 1000);
        }
        tvInfo.setText(str);
        updateDisplay();
    }

    /**
     * Wires the range bar. Dragging its handles sets the selection from fractions; for example,
     * maxPos 2000 and left 0.25 give startPos 500. A short tap plays or seeks.
     */
    public final void init() {
        rangeView.setRangeValues(0, 1);
        rangeView.setPlayValues(0);
        rangeView.setRangeValueChangeListener((leftPos, rightPos, leftProgress, rightProgress) -> {
            startPos = (int) (maxPos * leftProgress);
            endPos = (int) (maxPos * rightProgress);
            tvStart.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(startPos)));
            tvEnd.setText(TimeFormatUtils.formatMillis(mWaveformView.pixelsToMillisecs(endPos)));
            updateDisplay();
        });

        rangeViewWidth = rangeView.getWidth();
        // The listener returns true only for a tap, so drags still reach the range bar's own touch
        // handling.
        rangeView.setOnTouchListener((view, motionEvent) -> {
            rangeViewWidth = rangeView.getWidth();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTap = true;
                    touchDownMillis = System.currentTimeMillis();
                    tapStartX = motionEvent.getX();
                    tapStartY = motionEvent.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(motionEvent.getX() - tapStartX);
                    float dy = Math.abs(motionEvent.getY() - tapStartY);
                    if (dx > 10 || dy > 10) {
                        isTap = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // While playing, the tap's fraction of the bar is mapped to milliseconds for a
                    // seek; when stopped, it is mapped to a waveform pixel for onPlay. For
                    // example, x 270 on a 1080 px bar with 60000 ms in total seeks to 15000.
                    if (isTap && System.currentTimeMillis() - touchDownMillis < 500) {
                        if (isPlaying) {
                            int pos = (int) (motionEvent.getX() / rangeViewWidth * getTotalMillisecs());
                            if (useExtend) {
                                extPlayer.seekTo(pos);
                            } else {
                                mediaPlayer.seekTo(pos);
                            }
                        } else {
                            onPlay((int) (motionEvent.getX() / rangeViewWidth * maxPos));
                        }
                        return true;
                    }
                    break;
            }
            return false;
        });
    }

    public final String formatTime(int pixels) {
        // Returns an empty string until the waveform is initialized.
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatDecimal(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Formats with exactly two decimals, rounding half up. A fraction that rounds to 100 carries
     * into the whole part, so 3.996 becomes "4.00", while 2.05 stays "2.05".
     */
    public final String formatDecimal(double x) {
        int xWhole = (int) x;
        int xFrac = (int) (100 * (x - xWhole) + 0.5);

        if (xFrac >= 100) {
            xWhole++;
            xFrac -= 100;
            if (xFrac < 10) {
                xFrac *= 10;
            }
        }

        if (xFrac < 10)
            return xWhole + ".0" + xFrac;
        else
            return xWhole + "." + xFrac;
    }


    public final int getTotalMillisecs() {
        // Total length in milliseconds, converted from maxPos.
        return mWaveformView.pixelsToMillisecs(maxPos);
    }

    public final void resetPositions() {
        // Selects the whole file: the start at the pixel for 0 s, the end at maxPos.
        startPos = mWaveformView.secondsToPixels(0.0);
        endPos = maxPos;
    }

    /**
     * 设置播放范围和拖拽位置
     *
     * @param start
     * @param end
     */
    public final void setRangeViewRange(int start, int end) {
        // Converts pixel positions to the bar's 0..1 fractions; 500 and 1500 of 2000 give 0.25 and
        // 0.75.
        float left = (float) start / (float) maxPos;
        float right = (float) end / (float) maxPos;
        rangeView.setRangeValues(left, right);
    }

    /**
     * 设置撤销按钮样式
     */
    public final void setRevocationView(boolean enabled) {
        // Also shows the save action only when there is an edit to save, and sets revocable, which
        // btnBack reads.
        if (enabled) {
            revocable = true;
            tvNavigationBarRight.setVisibility(View.VISIBLE);
            ivRevocation.setImageResource(R.mipmap.white_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_white_ffffff));

        } else {
            revocable = false;
            tvNavigationBarRight.setVisibility(View.GONE);
            ivRevocation.setImageResource(R.mipmap.gray_cx);
            tvRevocation.setTextColor(getResources().getColor(R.color.text_gray_3D516A));
        }
    }

    /**
     * 删除音频显示本地，并更改相应文件路径
     */
    @Override
    public void showDelFileOfCentralSection(String localAudioPath) {
        // Pushes the new version, makes it current and reloads it with the current player type;
        // undo can pop it later.
        pathHistory.add(localAudioPath);
        currentPath = localAudioPath;
        if (useExtend) loadFromFileExtend(localAudioPath);
        else loadFromFile(localAudioPath);
    }

    /**
     * 删除音频显示本地，并更改相应文件路径
     */
    @Override
    public void showDelFileOfFrontSection(String localAudioPath) {
        // Pushes the new version, then picks the loader by the source extension, as
        // initEventAndData does.
        pathHistory.add(localAudioPath);
        currentPath = localAudioPath;
        if (AppPreferences.isInListB(StringUtils.extractAudioExtension(sourcePath))) {
            loadFromFile(currentPath);
        } else {
            loadFromFileExtend(currentPath);
        }
    }

    /**
     * 删除音频显示本地，并更改相应文件路径
     */
    @Override
    public void showDelFileOfBehindSection(String localAudioPath) {
        // Pushes the new version, makes it current and reloads it with the current player type.
        pathHistory.add(localAudioPath);
        currentPath = localAudioPath;
        if (useExtend) loadFromFileExtend(localAudioPath);
        else loadFromFile(localAudioPath);
    }

    @Override
    public void showTemMoveAudioFolder() {
        // After a save, posts events that name two other screens to finish, asks for a file-list
        // refresh and tab 1, then opens MainActivity and closes this screen.
        EventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        EventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showCutFile() {
        // After a cut, posts the same finish and refresh events but stays here and offers a choice
        // through showCutSuccessDialog.
        EventBus.getInstance().post(new FinishActyEvent("SelecFileActivity"));
        EventBus.getInstance().post(new FinishActyEvent("AllAudioFileActivity"));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        showCutSuccessDialog();
    }

    public final void showExitHitDialog() {
        // The left button exits without saving; the right button saves the current version under
        // fileName through renameAudio.
        if (exitDialog == null) {
            exitDialog = new BaseDialog(mActivity, "你编辑的录音未保存，确定退出？", "直接退出", "保存后退出");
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

    public final void showSaveHitDialog() {
        // Confirming passes the current version and fileName to renameAudio.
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

    public final void showCutHitDialog() {
        // Confirming sends the selection in milliseconds, with the current version and fileName,
        // to cutAudio.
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
                    mPresenter.cutAudio(currentPath, mWaveformView.pixelsToMillisecs(startPos), mWaveformView.pixelsToMillisecs(endPos), fileName);
                }
            });
        }
        cutDialog.show();
    }

    public final void showCutSuccessDialog() {
        // The left button keeps editing after the ad check in ensureStorageReady. The right button
        // refreshes the list, switches to tab 1 and returns to MainActivity.
        if (cutSuccessDialog == null) {
            cutSuccessDialog = new BaseDialog(mActivity, "剪辑成功！已保存至文件库列表。", "继续剪辑", "去查看");
            cutSuccessDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    cutSuccessDialog.dismiss();
                    ensureStorageReady();
                }

                @Override
                public void rightBtn() {
                    cutSuccessDialog.dismiss();
                    EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                    EventBus.getInstance().post(new TabEvent(1));
                    startActivity(MainActivity.class);
                    finish();
                }
            });
        }
        cutSuccessDialog.show();
    }


}
