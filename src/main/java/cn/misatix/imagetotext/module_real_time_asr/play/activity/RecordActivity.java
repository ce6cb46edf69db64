/*
 * Runs the recording screen: it turns button taps into command intents for RecordService and
 * updates its views from the presenter-contract callbacks, which report elapsed time, waveform
 * data and numbered recording operations. Op code 1 starts a session: initRecorder checks free
 * storage, inserts a new audio-file row and keeps its id in recordId, and that id is sent with
 * every later save or cancel command. The flags isRecording and isSaveRecord are set by the three
 * view-state methods and decide whether back navigation may finish the screen. After a save
 * completes, events go to other screens and the app returns to its main screen.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.media.DateFormatter;
import app.media.SchemeRouter;
import app.media.StatusBarUtils;
import app.media.StorageUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.TmpRecordPrefs;
import app.presenter2.RecordPresenter2;
import app.dialog.BaseDialog;
import app.contract.RecordControlContract;
import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.AudioView;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.NavEditTextPopup;
import cn.misatix.imagetotext.module_real_time_asr.service.RecordService;

import com.umeng.analytics.MobclickAgent;

/**
 * des:录音
 */


public class RecordActivity extends BaseActivity<RecordPresenter2> implements RecordControlContract.RecordControlView, View.OnClickListener {

    private BaseDialog delDialog;//删除弹窗
    private NavEditTextPopup navEditTextPopup;//修改文件名弹窗

    public AudioView audioView;
    public TextView tvTime;
    public ImageView ivPlayPause;
    public ImageView ivMark;
    public ImageView ivStop;
    public ImageView ivDel;
    public ImageView ivSave;
    public TextView tvRecord;
    public ImageView ivBack;
    public ImageView ivSet;
    public TextView tvFileName;
    public View vTopLine;
    public LinearLayout llNavigationBar;
    public ImageView ivTopEdit;

    /**
     * Elapsed seconds as last reported by showTimerEvent; save and stop refuse to act while it is
     * below 1, and resetView puts it back to 0.
     */
    private int second = 0;
    private int voice_maxtime;
    private String recordTitleName = "录音-" + DateFormatter.formatDateTime(System.currentTimeMillis());
    /**
     * Starts as the activity's creation time, then setSaveFileInitData replaces it with the id
     * returned by the database insert; it is sent as "save_recordid" and used for title updates.
     */
    private long recordId = System.currentTimeMillis();
    private boolean isRecording = false;//是否在录音
    private boolean isSaveRecord = true;//是否保存录音
    /**
     * Set when the time limit forced a save; cleared at each new start (op code 1) and passed on
     * in the RealTimeDetailEvent after saving.
     */
    public boolean isShowMaxHit = false;
    /**
     * True between onPause (or onDestroy) and the next onResume; while true, incoming waveform
     * data is not drawn.
     */
    private boolean isPauseOfActy = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is set, so an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new RecordPresenter2();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return mActivity;
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setBarColors(this,getWindow(),R.color.bg_app,R.color.bg_white);
        // Binds every view field and click listener; until this runs the view fields are null.
        initview();
    }

    @Override
    public void initEventAndData() {
        // The stored value must be an Integer for this cast. With the default of 0, showTimerEvent
        // applies no duration limit.
        voice_maxtime = (Integer) AppConfig2.getPref("voice_maxtime", 0);
        //初始化录音波形视图
        audioView.reset();
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_HOLLOW_LUMP);

    }

    /**
     * 初始化录音机
     */
    private void initRecorder() {
        // Below API 18 the whole block is skipped: no storage check, no database row, and recordId
        // and the title keep their field-initializer values.
        if (Build.VERSION.SDK_INT >= 18) {
            // 获取存储卡可用大小
            long leftNum = StorageUtils.getAvailableSpace();
            // 可用空间少于约500M时提示
            long SAVE_NUM = 1024 * 1024 * 500;
            // SAVE_NUM is 1024*1024*500 = 524,288,000 bytes, which still fits in an int before
            // widening to long.
            if (leftNum < SAVE_NUM) {
                // 存储不足
                showToast("您的内存空间不多，录制过程中如内存不足将会自动保存！");
                Intent serviceIntent = new Intent(mActivity, RecordService.class);
                serviceIntent.putExtra("record_cmdname", "cmdname_set_record_maxtime");
                // 按每小时约150M估算可录制的秒数
                serviceIntent.putExtra("record_maxtime", (long) ((float) leftNum / (float) (150 * 1024 * 1024) * 3600));
                // From API 26 a service started from the app must use startForegroundService; the
                // same branch repeats for every command sent below.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
            long createTime = System.currentTimeMillis();

            recordTitleName = "录音-" + DateFormatter.formatDateTime(createTime);

            // Inserts the database row first, so recordId holds the new row's id before any save
            // or cancel command can use it.
            setSaveFileInitData(createTime, recordTitleName);
            tvFileName.setText(recordTitleName);
        }
    }


    /**
     * ivMark, audioView, tvTime, tvRecord, llNavigationBar and vTopLine are bound without click
     * listeners; the other eight views route taps to onClick.
     */
    public void initview() {
        vTopLine = findViewById(R.id.v_top_line);
        tvFileName = findViewById(R.id.tv_file_name);
        tvFileName.setOnClickListener(this);
        ivTopEdit = findViewById(R.id.iv_top_edit);
        ivTopEdit.setOnClickListener(this);
        llNavigationBar = findViewById(R.id.ll_navigation_bar);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivSet = findViewById(R.id.iv_set);
        ivSet.setOnClickListener(this);
        audioView = findViewById(R.id.audioView);
        tvTime = findViewById(R.id.tv_time);
        ivDel = findViewById(R.id.iv_del);
        ivDel.setOnClickListener(this);
        ivMark = findViewById(R.id.iv_mark);
        ivPlayPause = findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        ivStop = findViewById(R.id.iv_stop);
        ivStop.setOnClickListener(this);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this);

        tvRecord = findViewById(R.id.tv_record);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that isFastRepeatClick reports as repeats, so a double tap cannot send the
        // same service command twice.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.tv_file_name || v.getId() == R.id.iv_top_edit) {

            showNavEditTextPopup(recordTitleName);
        } else if (v.getId() == R.id.iv_back) {
            // Leaving is allowed only when not recording and the last session ended in save or
            // cancel; a paused session keeps isSaveRecord false and so still blocks it.
            if (isSaveRecord && !isRecording) {
                finish();
            } else {
                showToast("录音状态中，请结束后退出。");
            }
        } else if (v.getId() == R.id.iv_set) {
            SchemeRouter.navigateToRecordSettings(RecordActivity.this);
        } else if (v.getId() == R.id.iv_del) {
            showDelDialog();
        } else if (v.getId() == R.id.iv_play_pause) {
            // The play/pause button goes through the presenter; the service toggle itself is sent
            // from showBtnRecord.
            mPresenter.startRecording();
        } else if (v.getId() == R.id.iv_save) {
            // Save (shown while paused) and stop (shown while recording) send the same
            // "record_stopandsave" command with recordId, both gated on at least one elapsed
            // second.
            if (second < 1) {
                showToast("录音时间太短！");
                return;
            }
            Intent serviceIntent = new Intent(mActivity, RecordService.class);
            serviceIntent.putExtra("record_cmdname", "record_stopandsave");
            serviceIntent.putExtra("save_recordid", recordId);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } else if (v.getId() == R.id.iv_stop) {
            if (second < 1) {
                showToast("录音时间太短");
                return;
            }
            Intent serviceIntent = new Intent(mActivity, RecordService.class);
            serviceIntent.putExtra("record_cmdname", "record_stopandsave");
            serviceIntent.putExtra("save_recordid", recordId);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Marks the screen inactive so that waveform data arriving during teardown is not drawn.
        isPauseOfActy = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same rule as the back button: finish only when idle and the last session has
        // been saved or cancelled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { //监控/拦截/屏蔽返回键
            if (isSaveRecord && !isRecording) {
                finish();
            } else {
                showToast("录音状态中，请结束后退出。");
            }
        }
        // Returns false for every key, including back, and other keys get no handling here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        isPauseOfActy = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        isPauseOfActy = false;
    }


    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * 设置暂停状态
     */
    private void setPauseView() {
        // Pausing clears isRecording but leaves isSaveRecord false, so the save and delete buttons
        // appear while exit stays blocked.
        isRecording = false;
        ivPlayPause.setImageResource(R.mipmap.record_button_suspend);
        ivMark.setVisibility(View.GONE);
        ivStop.setVisibility(View.GONE);

        ivDel.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.VISIBLE);
    }


    /**
     * 设置录音状态
     */
    private void setRecordingView() {
        isRecording = true;
        // Clearing isSaveRecord here is what blocks back navigation until the session is saved or
        // cancelled.
        isSaveRecord = false;
        ivPlayPause.setImageResource(R.mipmap.record_button_record_dt);
        llNavigationBar.setVisibility(View.VISIBLE);
        tvRecord.setVisibility(View.GONE);
        ivMark.setVisibility(View.INVISIBLE);
        ivStop.setVisibility(View.VISIBLE);

        ivDel.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);

        // Settings and back are made invisible rather than gone, so they keep their layout space
        // and return in setStopView.
        ivSet.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 删除按钮点击 显示删除弹窗
     */
    private void showDelDialog() {
        // The dialog is built once and reused, but its listener is set again on each call.
        if (delDialog == null) {
            delDialog = new BaseDialog(mActivity, "确认删除录音？", null, "删除");
            delDialog.setRightButtonColorMode(1);
        }
        delDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                delDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                delDialog.dismiss();
                Intent serviceIntent = new Intent(mActivity, RecordService.class);
                // Confirming sends "record_stopandcansel" with the current recordId; the screen
                // then waits for op code 5 to reset its views.
                serviceIntent.putExtra("record_cmdname", "record_stopandcansel");
                serviceIntent.putExtra("save_recordid", recordId);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        });
        delDialog.show();

    }

    private void resetView() {
        // Unlike setStopView this leaves the flags and the play/pause image unchanged; it only
        // clears the timer, buttons and waveform.
        second = 0;
        tvTime.setText("00:00:00");
        ivSave.setVisibility(View.GONE);
        ivMark.setVisibility(View.GONE);
        ivDel.setVisibility(View.GONE);
        ivStop.setVisibility(View.GONE);

        audioView.reset();
    }

    private void setStopView() {
        isRecording = false;
        // Restores both flags, so back navigation is allowed again; the file-name label is
        // cleared.
        isSaveRecord = true;
        ivPlayPause.setImageResource(R.mipmap.record_button_suspend);
        llNavigationBar.setVisibility(View.INVISIBLE);
        tvRecord.setVisibility(View.VISIBLE);
        tvFileName.setText("");
        ivMark.setVisibility(View.GONE);
        ivStop.setVisibility(View.GONE);

        ivDel.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);

        ivSet.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        audioView.reset();
    }

    /**
     * 通知录音服务切换录音/暂停
     */
    @Override
    public void showBtnRecord() {
        // Sends only the toggle command; the resulting state change comes back as op code 2 or 3
        // through showRecordOpEvent.
        Intent serviceIntent = new Intent(mActivity, RecordService.class);
        serviceIntent.putExtra("record_cmdname", "record_play_or_pasue");
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    /**
     * 保存录音到本地
     */
    private void setSaveFileInitData(long createTime, String defaultTitle) {
        // Creates the row before any audio exists: size 0, show status 1, with folder and user
        // taken from the preferences.
        AudioFileBean audioFileBean = new AudioFileBean();
        audioFileBean.setTitle(defaultTitle);
        audioFileBean.setModifiedTime(createTime);
        audioFileBean.setCreateTime(createTime);


        audioFileBean.setFolderId(AppPreferences.getSaveFolderId());
        audioFileBean.setFolderName(AppPreferences.getSaveFolderName());

        audioFileBean.setShowStatus(1);
        audioFileBean.setFileSize(0L);
        audioFileBean.setUploadCloudStatus(0);//0 未上传 1 录音结束上传 2 手动上传

        //用户信息
        audioFileBean.setUserId(AppPreferences.getUserId());
        recordId = DBAudioFileUtils.insertFile(audioFileBean);
        // Keeps the row id and record format in temporary preferences, next to the in-memory
        // recordId.
        TmpRecordPrefs.putPref("tmp_record_id", recordId);
        TmpRecordPrefs.putPref("tmp_record_format", AppPreferences.getRecordFormat());
    }


    @Override
    public void showTimerEvent(int second) {
        this.second = second;
        tvTime.setText(TimeFormatUtils.formatSeconds(second));
        // A limit of 0 disables the check; with a limit of 60, the tick reporting 61 seconds sends
        // stop-and-save and marks isShowMaxHit.
        if (voice_maxtime > 0 && this.second > voice_maxtime) {
            isShowMaxHit = true;
            //超出最大录音时长
            Intent serviceIntent = new Intent(mActivity, RecordService.class);
            serviceIntent.putExtra("record_cmdname", "record_stopandsave");
            serviceIntent.putExtra("save_recordid", recordId);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    @Override
    public void showVolumeEvent(int volume) {

    }

    @Override
    public void showRecordDataEvent(byte[] data) {
        // Waveform frames are dropped while the screen is paused.
        if (!isPauseOfActy) audioView.setWaveData(data);
    }

    @Override
    public void showClearEvent() {
        Intent serviceIntent = new Intent(mActivity, RecordService.class);
        // Stops the service outright rather than sending it a command, then clears the timer,
        // buttons and waveform.
        stopService(serviceIntent);
        resetView();
    }

    @Override
    public void showRecordOpEvent(int code) {
        switch (code) {
            case 1:
                //开始录音
                isShowMaxHit = false;
                initRecorder();
                setRecordingView();
                break;
            case 2:
                //暂停
                setPauseView();
                break;
            case 3:
                //继续录音
                setRecordingView();
                break;
            case 4:
                //停止并保存
                isSaveRecord = true;
                // The loading dialog shown here stays up until op code 6 dismisses it.
                setStopView();
                showLoadingDialog();
                break;
            case 5:
                //停止并取消
                isSaveRecord = true;
                setStopView();
                break;
            case 6:
                //保存完成
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void showStartMyAuidoActyEvent() {
        showToast(getString(R.string.toast_save_success));
        //通知AudioFileListFragment刷新列表
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        // Hands the saved row's id and whether the time limit forced the save to the detail
        // screen, then requests tab index 1 before leaving for the main screen.
        EventBus.getInstance().post(new RealTimeDetailEvent(recordId, isShowMaxHit));
        EventBus.getInstance().post(new TabEvent(1));
        SchemeRouter.navigateToMain(this);

    }

    @Override
    public void showRecordServiceAccidentKillEvent() {
        //服务被杀死 录音保存完成
        setStopView();
    }

    //编辑录音名称弹窗
    private void showNavEditTextPopup(String defaultStr) {
        // The popup is created once and reused, and its content and listener are reset on every
        // call.
        if (navEditTextPopup == null) {
            navEditTextPopup = new NavEditTextPopup(mActivity);
            navEditTextPopup.setPopupGravity(Gravity.BOTTOM);
        }
        navEditTextPopup.setEditTextContent(defaultStr);
        navEditTextPopup.setOnRightClickListener(() -> {
            //右按钮点击事件
            String editTextContent = navEditTextPopup.getEditTextContent();
            // An empty name keeps the popup open; otherwise the field, the label and the database
            // title for recordId are all updated together.
            if (TextUtils.isEmpty(editTextContent)) {
                showToast("录音名字不能为空");
                return;
            }
            navEditTextPopup.dismiss();
            //修改名字
            recordTitleName = editTextContent;
            tvFileName.setText(recordTitleName);
            DBAudioFileUtils.updataTitle(recordId, recordTitleName);

        });

        navEditTextPopup.showPopup(vTopLine);
    }
}
