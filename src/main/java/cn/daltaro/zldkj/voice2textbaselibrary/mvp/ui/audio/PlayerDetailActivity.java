/*
 * Shows the full-screen player for the current item of the shared play queue, with playback
 * controls, a waveform, per-recording marks and actions to cut, export, upload, share and convert
 * the audio. Player state comes in through the PlaybackListener callbacks: onPlayItemChanged
 * reloads the record, marks and waveform, and onProgressUpdate keeps the seek bar and time labels
 * current. Clicks route through onClick into AudioPlayer calls, popups and dialogs, and network
 * work goes to the AudioUploadPresenter2 presenter, whose results return through the PlayerView
 * callbacks. initView, reached from initToolbar, must bind the view fields before initEventAndData
 * runs init and creates the visualizer, because both read those fields.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.audio;

import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseMusicActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBMarkUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBUploadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.BottomPlaybarEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter.RecordMarkAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.PlayQueueListPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.PlaySpeedPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.SharePopup;
import cn.daltaro.zldkj.voice2textbaselibrary.player.MusicPlayerService;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.NavEditTextPopup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import app.prefs2.AppConfig2;
import contract.PlayerContract;
import app.dialog.BaseDialog;
import dialog.InputDialog;
import app.dialog.LoadingDialog;
import app.dialog.VipPromptHelper;
import activity.EventBus;
import listener.PlaybackListener;
import player.AudioPlayer;
import app.prefs.AppPreferences;
import app.presenter.AudioUploadPresenter2;
import cn.daltaro.zld.penney.voicetotext.R;
import app.media.AppLinks;
import app.media.AudioFileChecker;
import app.media.FileShareUtils;
import app.media.PlayModeUtils;
import app.media.SchemeRouter;
import app.media.ShareUtils;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import me.bogerchan.niervisualizer.NierVisualizerManager;
import me.bogerchan.niervisualizer.renderer.IRenderer;
import me.bogerchan.niervisualizer.renderer.line.LineRenderer;

/**
 * Acts as the view for the upload presenter, as a listener registered with MusicPlayerService in
 * initEventAndData and removed in onDestroy, and as the one click handler for every button bound
 * in initView.
 */
public class PlayerDetailActivity extends BaseMusicActivity<AudioUploadPresenter2>
        implements PlayerContract.PlayerView, PlaybackListener, View.OnClickListener {

    /*************************** Views ****************************/
    private View topLine;
    private TextView titleText;
    private SurfaceView waveSurface;
    private RecyclerView markRecycler;
    private TextView speedText;
    private TextView currentTimeText;
    private SeekBar progressSeekBar;
    private TextView totalTimeText;
    private ImageView playOrderButton;
    private ImageView playPauseButton;
    private Space bottomSpace;
    private LinearLayout bottomSwitchContainer;

    /************************** Data ******************************/
    private String playSpeedKey = "100";
    /**
     * Shared with markAdapter: add, rename and delete change this list first, then hand it back to
     * the adapter with replaceData.
     */
    private List<MarkBean> marks = new ArrayList<>();
    private RecordMarkAdapter markAdapter;
    /**
     * Cached database row for the current record; bottom-bar actions reload it from AudioPlayer's
     * current record id whenever it is null, and onUploadFinished patches it in place.
     */
    private AudioFileBean audioFile;
    private PlayQueueAudioBean currentItem;
    private List<PlayQueueAudioBean> playQueue;
    /**
     * Rewritten from the current item or from AudioPlayer in several places; addMark and
     * renameCurrentAudio use whatever value it holds at that moment.
     */
    private Long recordId;
    /**
     * Time in milliseconds of the last accepted click, used by onClick to drop repeat taps.
     */
    private long lastClickTime = 0;

    /************************** Progress ****************************/
    private long currentPosition;
    private long duration;

    /*************************** 通用弹窗 *************************************/

    private NavEditTextPopup editTitlePopup;
    private PlayQueueListPopup playQueuePopup;
    private PlaySpeedPopup speedPopup;

    private InputDialog renameMarkDialog;
    private BaseDialog deleteMarkDialog;
    private LoadingDialog cloudDialog;
    private ExportAuidoPopup exportPopup;

    /*************************** 分享/上传弹窗 ******************************/

    private SharePopup sharePopup;
    private BaseDialog uploadDialog;
    private BaseDialog shareUploadDialog;
    private VipPromptHelper vipHitDialog;

    /*************************** 音波 ****************************/
    private IRenderer[] renderers;
    private NierVisualizerManager visualizerManager;

    /*--------------------------- UI ---------------------------*/

    private void initView() {
        // Every field bound here is read without a null check by init, the callbacks and onClick,
        // so this must run before them.
        topLine = findViewById(R.id.v_top_line);
        titleText = (TextView) findViewById(R.id.tv_title);
        waveSurface = (SurfaceView) findViewById(R.id.sv_wave);
        markRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        speedText = (TextView) findViewById(R.id.tv_speed);
        currentTimeText = (TextView) findViewById(R.id.tv_schedule);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbar_playbar);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        playOrderButton = (ImageView) findViewById(R.id.iv_play_order);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_or_pause);
        bottomSpace = (Space) findViewById(R.id.space_bottom_switch);
        bottomSwitchContainer = (LinearLayout) findViewById(R.id.ll_container_bottom_switch);

        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.iv_top_edit).setOnClickListener(this);

        findViewById(R.id.iv_play_order).setOnClickListener(this);
        findViewById(R.id.iv_play_pre).setOnClickListener(this);
        findViewById(R.id.iv_play_or_pause).setOnClickListener(this);
        findViewById(R.id.iv_play_next).setOnClickListener(this);
        findViewById(R.id.iv_play_list).setOnClickListener(this);
        findViewById(R.id.iv_speep).setOnClickListener(this);
        findViewById(R.id.iv_back_10).setOnClickListener(this);
        findViewById(R.id.iv_front_10).setOnClickListener(this);
        findViewById(R.id.iv_mark).setOnClickListener(this);

        findViewById(R.id.ll_container_bottom_cut).setOnClickListener(this);
        findViewById(R.id.ll_container_bottom_export).setOnClickListener(this);
        findViewById(R.id.ll_container_bottom_share).setOnClickListener(this);
        findViewById(R.id.ll_container_bottom_switch).setOnClickListener(this);
        findViewById(R.id.ll_container_bottom_upload).setOnClickListener(this);
    }

    @Override
    public void onPlayItemChanged(PlayQueueAudioBean item) {
        // A null item means the queue has nothing left to show, so the screen closes instead of
        // displaying a stale record.
        currentItem = item;
        if (currentItem == null) {
            finish();
            return;
        }

        recordId = currentItem.getRecordId();
        // Reloads the database row for the new record so later bottom-bar actions act on the new
        // file, not the previous one.
        audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
        titleText.setText(currentItem.getTitle());

        if (renderers == null) {
            initRenderers();
        }

        // A new item can bring a new audio session, so the visualizer is reinitialised on the
        // current session id and restarted only when init returns 0.
        if (visualizerManager.init(AudioPlayer.getAudioSessionId()) == 0) {
            startWaveVisualizer();
        }
        // Refreshes the mark list for the new record, building the adapter first if it does not
        // exist yet.
        refreshMarks();
    }

    @Override
    public void onPlayStateChanged(boolean stateChanged, boolean isPlaying) {
        updatePlayPauseIcon(isPlaying);
        if (playQueuePopup != null) {
            // Keeps an open queue popup's highlighted row in step with whatever the player now
            // reports as current.
            playQueuePopup.setCurrentRecordId(AudioPlayer.getCurrentItem().getRecordId());
        }
    }

    @Override
    public void onPlayerReady() {
        updatePlayOrderIcon();
    }

    /**
     * Maps the key to a player speed, saves the key under "play_speed" and sets the label; for
     * example "125" sets 1.25f, stores "125" and shows "X1.25".
     */
    @Override
    public void onPlaySpeedChanged(String speedMode) {
        playSpeedKey = speedMode;
        switch (speedMode) {
            case "050":
                AudioPlayer.setSpeed(0.5f);
                AppConfig2.putPref("play_speed", "050");
                speedText.setText("X0.5");
                break;
            case "075":
                AudioPlayer.setSpeed(0.75f);
                AppConfig2.putPref("play_speed", "075");
                speedText.setText("X0.75");
                break;
            case "100":
                AudioPlayer.setSpeed(1.0f);
                AppConfig2.putPref("play_speed", "100");
                speedText.setText("X1.0");
                break;
            case "125":
                AudioPlayer.setSpeed(1.25f);
                AppConfig2.putPref("play_speed", "125");
                speedText.setText("X1.25");
                break;
            case "150":
                AudioPlayer.setSpeed(1.5f);
                AppConfig2.putPref("play_speed", "150");
                speedText.setText("X1.5");
                break;
            case "175":
                AudioPlayer.setSpeed(1.75f);
                AppConfig2.putPref("play_speed", "175");
                speedText.setText("X1.75");
                break;
            case "200":
                AudioPlayer.setSpeed(2f);
                AppConfig2.putPref("play_speed", "200");
                speedText.setText("X2.0");
                break;
            // Any unknown key falls back to normal speed and stores "100", so a bad saved value is
            // replaced on its first use.
            default:
                AudioPlayer.setSpeed(1.0f);
                AppConfig2.putPref("play_speed", "100");
                speedText.setText("X1.0");
                break;
        }
    }

    @Override
    public void onProgressUpdate(long position, long duration) {
        currentPosition = position;
        this.duration = duration;
        progressSeekBar.setMax((int) duration);
        progressSeekBar.setProgress((int) position);
        totalTimeText.setText(TimeFormatUtils.formatTime((int) duration));
        currentTimeText.setText(TimeFormatUtils.formatTime((int) position));
    }

    @Override
    public void onCloseSignal(String signal) {
        // Only the exact signal string "PlayerDetailActivity" closes this screen; any other signal
        // is ignored.
        if (signal.equals("PlayerDetailActivity")) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // 300ms 内的重复点击忽略
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();

        if (id == R.id.iv_top_left) {
            finish();
        } else if (id == R.id.iv_top_edit) {
            showEditTitlePopup();
        } else if (id == R.id.iv_play_order) {
            PlayModeUtils.updateModeIcon(playOrderButton, true);
            MobclickAgent.onEvent(mActivity, "player_playmode");

        } else if (id == R.id.iv_play_pre) {
            AudioPlayer.playPrevious();
        } else if (id == R.id.iv_play_or_pause) {
            AudioPlayer.playOrPause();
        } else if (id == R.id.iv_play_next) {
            AudioPlayer.playNext();
        } else if (id == R.id.iv_play_list) {
            showPlayQueuePopup();
            MobclickAgent.onEvent(mActivity, "player_menu_list");

        } else if (id == R.id.iv_speep) {
            // On devices below API 23 the speed popup is never opened; a toast is shown instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showToast("Android6.0版本以下设备不支持倍数播放");
                return;
            }
            showPlaySpeedPopup();
        } else if (id == R.id.iv_back_10) {
            // Clamps the backward skip at the start: at 7000 ms it seeks to 0, while at 25000 ms
            // it seeks to 15000.
            if (currentPosition < 10 * 1000) {
                AudioPlayer.seekTo(0);
                return;
            }
            AudioPlayer.seekTo((int) (currentPosition - 10 * 1000));
        } else if (id == R.id.iv_front_10) {
            // Skips forward only when more than ten seconds remain; with a duration of 60000 ms, a
            // position of 45000 seeks to 55000, but 52000 leaves 8000 and shows a toast instead.
            if (duration - currentPosition > 10 * 1000) {
                AudioPlayer.seekTo((int) (currentPosition + 10 * 1000));
                return;
            }
            showToast("进度君已不够10s了~~");
        } else if (id == R.id.iv_mark) {
            addMark();
        } else if (id == R.id.ll_container_bottom_cut) {
            // Each bottom-bar branch reloads the cached row when it is null, since it is otherwise
            // set only in onPlayItemChanged.
            if (audioFile == null) {
                recordId = AudioPlayer.getCurrentRecordId();
                audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            }
            // Checks the stored path before the filesystem, so a record with no path and a record
            // whose file is gone get different toasts.
            if (TextUtils.isEmpty(audioFile.getFileLocalPath())) {
                showToast("文件不存在");
                return;
            }
            if (!AudioFileChecker.fileExists(audioFile.getFileLocalPath())) {
                showToast(getString(R.string.toast_file_exist));
                return;
            }
            SchemeRouter.openAudioEditor(this, audioFile.getTitle(), audioFile.getFileLocalPath());
            // Playback is paused once the editor has been opened, so this player does not keep
            // playing behind it.
            AudioPlayer.pause();
            MobclickAgent.onEvent(mActivity, "player_cut");

        } else if (id == R.id.ll_container_bottom_export) {
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(this);
                return;
            }
            if (audioFile == null) {
                recordId = AudioPlayer.getCurrentRecordId();
                audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            }
            MobclickAgent.onEvent(mActivity, "player_export");
            showExportAuidoPopup(audioFile);
        } else if (id == R.id.ll_container_bottom_upload) {
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(this);
                return;
            }
            if (audioFile == null) {
                recordId = AudioPlayer.getCurrentRecordId();
                audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            }
            // An upload status of 1 ends the flow with a toast; the remaining checks run only for
            // other statuses.
            if (audioFile.getUploadCloudStatus() == 1) {
                showToast(mActivity.getResources().getString(R.string.toast_no_repetition_up));
                return;
            }
            // Members and non-members both need cloud space larger than the file size; members get
            // a plain toast, non-members the VIP prompt with its own text.
            if (AppPreferences.isMember() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                showToast(getString(R.string.toast_cloud_not_enough));
                return;
            }
            if (!AppPreferences.isMember() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
                return;
            }
            // Blocks a second upload while the same audio id is already queued.
            if (DBUploadQueneUtil.checkRepetitionSubmit(audioFile.getAudioId())) {
                showToast(mActivity.getResources().getString(R.string.toast_no_repetition_submit_up));
                return;
            }
            MobclickAgent.onEvent(mActivity, "player_upload");
            // Nothing is queued until the user confirms in the upload dialog.
            showUploadDialog(audioFile);

        } else if (id == R.id.ll_container_bottom_share) {
            if (audioFile == null) {
                recordId = AudioPlayer.getCurrentRecordId();
                audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            }
            MobclickAgent.onEvent(mActivity, "player_share");
            // The share analytics event is logged before the login check, so it is counted even
            // when the user is sent to log in.
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(this);
                return;
            }
            // Non-members need remaining share permission from AppPreferences; the VIP prompt gets
            // null content here, so it shows without the custom text.
            if (!AppPreferences.isMember() && !AppPreferences.canShare()) {
                showVipHitDialog(null);
                return;
            }
            // With an upload status of 1 and a server file id, only the share URL is requested;
            // the reply reaches showGetShareUrl, which opens the share popup.
            if (audioFile.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(audioFile.getServerFileId())) {
                mPresenter.getVoiceShareUrl(audioFile.getServerFileId(), audioFile.getTitle());
                return;
            }
            // While this audio is still queued for upload, sharing is refused rather than starting
            // a second upload.
            if (DBUploadQueneUtil.checkRepetitionSubmit(audioFile.getAudioId())) {
                showToast("该音频正在上传中，请稍等片刻后再发起分享");
                return;
            }
            if (TextUtils.isEmpty(audioFile.getFileLocalPath())) {
                showToast("文件异常");
                return;
            }
            // Otherwise the file must first be uploaded; the confirm dialog checks cloud space
            // before handing the file to the presenter.
            showUploadAndShareDialog(audioFile);
        } else if (id == R.id.ll_container_bottom_switch) {
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(this);
                return;
            }
            if (audioFile == null) {
                recordId = AudioPlayer.getCurrentRecordId();
                audioFile = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
            }
            // A switch-text status of 4 opens the result screen with the server file id and order
            // id; every other status goes to order submission with the whole row.
            if (audioFile.getSwitchTextStatus() == 4) {
                SchemeRouter.navigateToSwitchTextDetail(this, audioFile.getServerFileId(), audioFile.getSwitchTextOrderId());
            } else {
                SchemeRouter.navigateToSwitchOrderSubmit(this, audioFile);
            }
            MobclickAgent.onEvent(mActivity, "player_switch");

        }
    }

    @Override
    public void showGetShareUrl(String title, GetVoiceShareUrlBean bean) {
        // Receives the presenter's share URL result and passes the bean's content and link to the
        // share popup with the title given by the presenter.
        showSharePopup(title, bean.getShare_content(), bean.getShare_url());
    }

    @Override
    public void onShareDialogDismissed() {
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onRenameResult(String newName) {
        if (TextUtils.isEmpty(newName)) {
            showCloudDialog();
        } else {
            FileShareUtils.shareFile(mActivity, newName);
        }
    }

    @Override
    public void onUploadFinished(long audioId, String serverFileId) {
        // Only updates the cached row when the finished upload matches the audio now shown, so a
        // later share click takes the fetch-URL branch instead of uploading again.
        if (audioFile != null && audioId == audioFile.getAudioId()) {
            audioFile.setUploadCloudStatus(1);
            audioFile.setServerFileId(serverFileId);
        }
    }

    /*--------------------------- 标签 ---------------------------*/

    private void initMarkList() {
        // Reads the record id from AudioPlayer rather than from currentItem, so the marks shown
        // always belong to the player's current record.
        recordId = AudioPlayer.getCurrentRecordId();
        marks = DBMarkUtils.queryByRecordId(recordId);
        markRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        markAdapter = new RecordMarkAdapter();
        markRecycler.setAdapter(markAdapter);
        markAdapter.setNewInstance(marks);
        // One child-click listener handles edit, delete and tap-to-seek for each row, looking up
        // the mark by adapter position at click time.
        markAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MarkBean markBean = markAdapter.getData().get(position);
            int childId = view.getId();
            if (childId == R.id.iv_edit) {
                showRenameMarkDialog(position, markBean.getMarkName());
            } else if (childId == R.id.iv_del) {
                confirmDeleteMark(position);
            } else if (childId == R.id.ll_container) {
                // Tapping a row seeks to the mark's stored time node, the player position captured
                // by addMark.
                AudioPlayer.seekTo((int) (markBean.getTimeNodes()));
            }
        });
    }

    private void refreshMarks() {
        // The adapter exists only after the first call, so the first refresh builds the whole list
        // and later ones swap in freshly queried data.
        if (markAdapter == null) {
            initMarkList();
        } else {
            recordId = AudioPlayer.getCurrentRecordId();
            marks = DBMarkUtils.queryByRecordId(recordId);
            markAdapter.replaceData(marks);
        }
    }

    private void addMark() {
        // The mark's time node is the player position at the moment of the tap, and its default
        // name is that position formatted by TimeFormatUtils.
        int timeNode = AudioPlayer.getCurrentPosition();
        String timeStr = TimeFormatUtils.formatMarkTime(timeNode);

        MarkBean markBean = new MarkBean();
        // The current time in milliseconds serves as both the mark id and its creation time.
        markBean.setMarkId(System.currentTimeMillis());
        markBean.setRecordId(recordId);
        markBean.setCreateTime(System.currentTimeMillis());
        // Marks made while logged out get the user id "tmp" instead of a real user id.
        if (!AppPreferences.isLoggedIn()) {
            markBean.setUserId("tmp");
        } else {
            markBean.setUserId(AppPreferences.getUserId());
        }
        markBean.setTimeNodes(timeNode);
        markBean.setMarkName(timeStr);

        // Appends to the in-memory list and the database separately, then refreshes and scrolls to
        // the new last row.
        marks.add(markBean);
        DBMarkUtils.insert(markBean);
        markAdapter.replaceData(marks);
        markRecycler.smoothScrollToPosition(marks.size() - 1);
    }

    private void confirmDeleteMark(int position) {
        // The dialog is built once and reused; its listener is set again on every call so that the
        // delete button acts on the position passed this time.
        if (deleteMarkDialog == null) {
            deleteMarkDialog = new BaseDialog(mActivity,
                    "确认删除当前标记？", null, "删除");
            deleteMarkDialog.setRightButtonColorMode(1);
        }
        deleteMarkDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                deleteMarkDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                deleteMarkDialog.dismiss();
                // Deletes from the database by mark id before removing the same position from the
                // list, so both stay aligned.
                DBMarkUtils.delMarkById(marks.get(position).getMarkId());
                marks.remove(position);
                markAdapter.replaceData(marks);
                showToast(getResources().getString(R.string.toast_del));
            }
        });
        deleteMarkDialog.show();
    }

    /*--------------------------- Popups ---------------------------*/

    private void showRenameMarkDialog(int position, String defaultName) {
        // Whether this is the first creation decides below whether the comma filter is attached,
        // which keeps the reused dialog's field at one watcher.
        boolean firstShow = renameMarkDialog == null;
        if (firstShow) {
            renameMarkDialog = new InputDialog(mActivity, "重命名标记", null, null);
        }
        final XEditText editText = renameMarkDialog.getEditText();
        editText.setHint(getResources().getString(R.string.edit_hit_def));
        // The field is refilled with the mark's current name on every open, overwriting whatever
        // was typed last time.
        editText.setText(defaultName);
        if (firstShow) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 标记名中不允许出现逗号
                if (s.toString().contains(",")) {
                    // Strips commas while keeping the caret in place; typing a comma at start 2
                    // into "ab" gives "ab,c" with count 1, so the cursor is "ab".length() = 2 and
                    // the text becomes "abc". The setText call fires this method again, but with
                    // no comma left it stops.
                    int cursor = s.toString().substring(0, start + count).replace(",", "").length();
                    editText.setText(s.toString().replace(",", ""));
                    editText.setSelection(cursor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        }

        renameMarkDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                renameMarkDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String inputTitle = editText.getText().toString().trim();
                // An empty or whitespace-only name is rejected with a toast and the dialog stays
                // open.
                if (TextUtils.isEmpty(inputTitle)) {
                    showToast(getResources().getString(R.string.toast_edit_empty));
                    return;
                }
                // An unchanged name closes the dialog and shows the success toast without writing
                // to the database.
                if (inputTitle.equals(defaultName)) {
                    renameMarkDialog.dismiss();
                    showToast(getResources().getString(R.string.toast_updata));
                    return;
                }
                // A name already used by any mark in the list is refused and the dialog stays
                // open.
                for (int i = 0; i < marks.size(); i++) {
                    if (marks.get(i).getMarkName().equals(inputTitle)) {
                        showToast(getResources().getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                renameMarkDialog.dismiss();
                // Writes the new name to the database by mark id, then to the list item, then
                // refreshes the adapter.
                DBMarkUtils.updataMarkNameByMarkId(marks.get(position).getMarkId(), inputTitle);
                marks.get(position).setMarkName(inputTitle);
                markAdapter.replaceData(marks);
                showToast(getResources().getString(R.string.toast_updata));
            }
        });
        renameMarkDialog.show();
    }

    private void showCloudDialog() {
        if (cloudDialog == null) {
            // Created once with the music library path and then only shown again.
            cloudDialog = new LoadingDialog(mActivity, AppConfig2.MUSIC_LIBRARY_PATH);
        }
        cloudDialog.show();
    }

    private void showEditTitlePopup() {
        if (editTitlePopup == null) {
            editTitlePopup = new NavEditTextPopup(mActivity);
            editTitlePopup.setPopupGravity(Gravity.BOTTOM);
        }
        // Each open fills the field with the current item's title and rebinds the confirm action.
        editTitlePopup.setEditTextContent(currentItem.getTitle());
        editTitlePopup.setOnRightClickListener(() -> renameCurrentAudio());
        editTitlePopup.showPopup(topLine);
    }

    private void renameCurrentAudio() {
        // An empty name keeps the popup open with a toast; any other name closes it and is applied
        // everywhere.
        String inputTitle = editTitlePopup.getEditTextContent();
        if (TextUtils.isEmpty(inputTitle)) {
            showToast("录音名字不能为空");
            return;
        }
        editTitlePopup.dismiss();
        titleText.setText(inputTitle);
        // The new title is written to the database, announced with a list refresh event and pushed
        // into the player's queue entry.
        DBAudioFileUtils.updataTitle(recordId, inputTitle);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
        AudioPlayer.updateTitle(recordId, inputTitle);
        // The bottom play bar event is posted only when the player reports a current record, not
        // -1, equal to the renamed one.
        if (AudioPlayer.getCurrentRecordId() != null && AudioPlayer.getCurrentRecordId() != -1) {
            if (AudioPlayer.getCurrentRecordId().equals(recordId)) {
                EventBus.getInstance().post(new BottomPlaybarEvent(2));
            }
        }
    }

    private void showPlayQueuePopup() {
        // Fetches the queue on every open, so the popup shows the player's current queue even
        // though the popup itself is created only once.
        playQueue = AudioPlayer.getPlayQueue();
        if (playQueuePopup == null) {
            playQueuePopup = new PlayQueueListPopup(mActivity, playQueue);
            playQueuePopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        playQueuePopup.updateData(playQueue);
        playQueuePopup.showPopupWindow();
    }

    private void showPlaySpeedPopup() {
        if (speedPopup == null) {
            speedPopup = new PlaySpeedPopup(mActivity);
            speedPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Opens the speed choices with the current key preselected; the chosen key is expected to
        // come back through onPlaySpeedChanged.
        speedPopup.showAndSelectSpeed(playSpeedKey);
    }

    private void showExportAuidoPopup(AudioFileBean audioFile) {
        // The first call passes the file to the constructor; later calls hand the new file to
        // resetData on the existing popup.
        if (exportPopup == null) {
            exportPopup = new ExportAuidoPopup(mActivity, audioFile, AppConfig2.MUSIC_LIBRARY_PATH);
            exportPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportPopup.resetData(audioFile);
        }
        exportPopup.setOnExportPopupClickListener((position, fileBean) -> exportAudio(position, fileBean));
        exportPopup.showPopupWindow();
    }

    private void exportAudio(int position, AudioFileBean fileBean) {
        // The presenter does the saving, using the position chosen in the popup and the file row.
        mPresenter.saveToFolder(position, fileBean);
    }

    private void showSharePopup(final String title, final String content, final String url) {
        if (sharePopup == null) {
            sharePopup = new SharePopup(mActivity);
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        // The listener is rebound on every call so each button uses this call's title, content and
        // link; each button closes the popup, shares, logs its own event and uses up one share
        // from the quota.
        sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(mActivity, "share_file_wx");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareQQ() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.QQ);
                MobclickAgent.onEvent(mActivity, "share_file_qq");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.DINGTALK);
                MobclickAgent.onEvent(mActivity, "share_file_ding");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                // Sina gets its own message built from the title in place of the presenter's share
                // content.
                String content = "我分享了一条录音《" + title + "》，快来听听吧！播放请戳链接->>";
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.SINA);
                MobclickAgent.onEvent(mActivity, "share_file_sina");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.WEIXIN_CIRCLE);
                MobclickAgent.onEvent(mActivity, "share_file_wxcircle");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareQQzoom() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, content, url, SHARE_MEDIA.QZONE);
                MobclickAgent.onEvent(mActivity, "share_file_qzone");
                AppPreferences.consumeShareQuota();
            }
        });
        sharePopup.showPopupWindow();
    }

    /*--------------------------- Dialogs ---------------------------*/

    private void showUploadDialog(AudioFileBean audioFile) {
        if (uploadDialog == null) {
            // Built once; its confirm button is rebound on every call so it queues the file passed
            // this time.
            uploadDialog = new BaseDialog(mActivity, getString(R.string.dialog_content_upload), null, "确定");

        }
        uploadDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                uploadDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                uploadDialog.dismiss();
                mPresenter.addToUploadQueue(audioFile);
            }
        });
        uploadDialog.show();
    }

    private void showUploadAndShareDialog(AudioFileBean audioFile) {
        if (shareUploadDialog == null) {
            shareUploadDialog = new BaseDialog(mActivity,
                    mActivity.getResources().getString(R.string.dialog_content_share_upload),
                    null, "确认");
        }
        shareUploadDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                shareUploadDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                shareUploadDialog.dismiss();
                // Unlike the upload button, this path checks isBVip instead of isMember to choose
                // between the plain toast and the VIP prompt.
                if (AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                    showToast(mActivity.getResources().getString(R.string.toast_cloud_not_enough));
                    return;
                }
                if (!AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                    showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
                    return;
                }
                mPresenter.uploadAudioFile(audioFile);
            }
        });
        shareUploadDialog.show();
    }

    private void showVipHitDialog(String hintContent) {
        // One prompt instance is reused; later calls only replace its text, which may be null.
        if (vipHitDialog == null) {
            vipHitDialog = new VipPromptHelper(mActivity, hintContent);
        } else {
            vipHitDialog.setContent(hintContent);
        }
        vipHitDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player callbacks reaching this finished screen, cancels any pending VIP prompt
        // request and releases the visualizer.
        MusicPlayerService.removePlaybackListener(this);
        releaseVipHitDialog();
        visualizerManager.release();
    }

    private void releaseVipHitDialog() {
        if (vipHitDialog != null) {
            vipHitDialog.cancelRequest();
        }
    }

    /*--------------------------- Wave ---------------------------*/

    private void initRenderers() {
        // Draws the waveform as a single anti-aliased line in the play_wave_color colour.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.play_wave_color));
        renderers = new IRenderer[]{new LineRenderer(paint)};
    }

    private void startWaveVisualizer() {
        // Draws into the transparent top-layer surface prepared in initEventAndData, using the
        // renderers built by initRenderers.
        visualizerManager.start(waveSurface, renderers);
    }

    /*--------------------------- Utility ---------------------------*/

    private void updatePlayOrderIcon() {
        PlayModeUtils.updateModeIcon(playOrderButton, false);
    }

    /**
     * Shows the pause image while playing and the play image otherwise.
     */
    public void updatePlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.mipmap.play_pause);
        } else {
            playPauseButton.setImageResource(R.mipmap.play_play);
        }
    }

    private void init() {
        // Runs after initView has bound the fields, since it fills the mark list, title and seek
        // bar.
        initMarkList();

        playQueue = AudioPlayer.getPlayQueue();

        // The title comes from the player's current item, which is read here without a null check.
        currentItem = AudioPlayer.getCurrentItem();
        titleText.setText(currentItem.getTitle());
        updatePlayOrderIcon();
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only seeks on user drags, because onProgressUpdate also sets the progress and
                // would otherwise feed each update back to the player as a seek.
                if (fromUser) {
                    AudioPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The convert-to-text button and its spacer are hidden or shown together, based on
        // AppPreferences.isVoiceTextClosed.
        if (AppPreferences.isVoiceTextClosed()) {
            bottomSwitchContainer.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);
        } else {
            bottomSwitchContainer.setVisibility(View.VISIBLE);
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is set.
        if (mPresenter == null) {
            mPresenter = new AudioUploadPresenter2();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_file_player;
    }

    @Override
    public void initEventAndData() {
        // BaseMusicActivity binds the music service here.
        super.initEventAndData();
        // Registers for player callbacks, then syncs the play icon with the player's current
        // state.
        MusicPlayerService.addPlaybackListener(this);
        updatePlayPauseIcon(AudioPlayer.isPlaying());

        // Loads the saved speed key so the speed popup preselects it.
        playSpeedKey = AppPreferences.getPlaySpeed();
        AppLinks.setPlaybackSpeedText(speedText);

        init();

        // Puts the wave surface above the window and makes it translucent, so the waveform draws
        // over the layout behind it.
        waveSurface.setZOrderOnTop(true);
        waveSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        visualizerManager = new NierVisualizerManager();
        initRenderers();

        // An audio session id of -1 skips the visualizer here; otherwise init is tried up to two
        // times and the waveform starts after whichever try returns 0.
        int audioSessionId = AudioPlayer.getAudioSessionId();
        if (audioSessionId != -1) {
            if (visualizerManager.init(audioSessionId) == 0) {
                startWaveVisualizer();
            } else {
                if (visualizerManager.init(audioSessionId) == 0) {
                    startWaveVisualizer();
                }
            }
        }
    }

    @Override
    public void initToolbar() {
        // Logs the screen view and sets up the status bar before binding the views.
        MobclickAgent.onEvent(mActivity, "acty_player_detail");
        StatusBarUtils.initStatusBar(this);
        // 绑定控件并设置点击监听
        initView();
    }
}
