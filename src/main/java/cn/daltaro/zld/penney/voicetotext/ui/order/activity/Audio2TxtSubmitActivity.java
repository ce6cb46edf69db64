/*
 * Drives the screen where one audio file is reviewed and sent off for speech-to-text
 * transcription, either from a local file path or from an existing order id passed in the
 * launching intent. initEventAndData reads the extras, loads purchasable-duration hints, and asks
 * the presenter for either the file's audio info or the order detail; the matching callbacks fill
 * in the duration, size, format and status fields that everything later depends on. Tapping submit
 * runs checks in a fixed order (file exists, membership or remaining time, size, duration, file
 * check result) and then a chain of presenter callbacks: STS account, upload, cloud record, order
 * creation. setStatusView maps the shared status field onto the status text, the submit button and
 * whether pull-to-refresh is enabled.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.StatusBarUtils;
import app.media.MediaInfoUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.purchase.ComboPurchaseNavigator;
import app.config2.ErrorMessages;
import app.dialog.BaseDialog;
import app.export.VoiceToTextPresenter;
import contract.VoiceToTextContract;
import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.order.adapter.SubmitHitAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.AudioInfo;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdataOrderEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Audio2TxtSubmitActivity extends BaseActivity<VoiceToTextPresenter> implements VoiceToTextContract.VoiceToTextView{

    /**
     * Intent extra keys; KEY_FROM picks between KEY_ORDER_ID and KEY_PATH in getBundleData, and
     * KEY_NAME is read in both cases.
     */
    public static final String KEY_FROM = "key_from";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_ORDER_ID = "key_order_id";
    /**
     * Both ids start as empty strings rather than null; for a local source orderId stays empty, so
     * a refresh then queries the detail with an empty id.
     */
    public String voiceCloudId = "";
    public String orderId = "";
    public String fileName;
    public String filePath;
    public int duration;
    public long fileSize;
    public String format;
    //来源：FROM_ORDER 时按订单号加载，否则按文件路径加载
    public int fromType = FROM_LOCAL;
    /**
     * Source types stored in fromType; getInt returns 0 for a missing key, so an intent without
     * KEY_FROM is treated as FROM_LOCAL.
     */
    public static final int FROM_LOCAL = 0;
    public static final int FROM_ORDER = 1;
    public static final int FROM_OTHER = 2;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_status)
    public TextView tvStatus;
    @BindView(R.id.tv_durtion)
    public TextView tvDurtion;
    @BindView(R.id.tv_size)
    public TextView tvSize;
    @BindView(R.id.tv_format)
    public TextView tvFormat;
    @BindView(R.id.tv_my_canuse_dur)
    public TextView tvMyCanuseDur;
    @BindView(R.id.tv_need_dur)
    public TextView tvNeedDur;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_hit)
    public RecyclerView rvHit;

    /**
     * Created in initRecyclerView over hitList; showGoodsList2 later swaps in the loaded list.
     */
    public SubmitHitAdapter hitAdapter;
    public List<String> hitList = new ArrayList<>();

    /**
     * 订单状态：0 未发起，1~3 转写中，4 已完成
     */
    public int status;

    @Override
    public int getLayoutId() {
        return R.layout.acty_audio2txt_submit;
    }


    /**
     * Leaves every field at its default when the intent has no extras. Only one of orderId and
     * filePath is filled, so filePath stays null for an order source and the file check in
     * checkOutOfUserInfo then stops a submit.
     */
    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        fromType = bundle.getInt(KEY_FROM);
        fileName = bundle.getString(KEY_NAME);
        if (fromType == FROM_ORDER){
            orderId = bundle.getString(KEY_ORDER_ID);
        }else {
            filePath = bundle.getString(KEY_PATH);
        }
    }

    /**
     * Order matters: the extras must be read before the name is shown and before choosing which
     * load to start, and the adapter must exist before loadGoodsList because showGoodsList2 calls
     * replaceData on it.
     */
    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this,"acty_switch_submit");
        getBundleData();
        tvName.setText(fileName);
        initRecyclerView();
        mPresenter.loadGoodsList();
        // Remaining transcription time is shown for every user; a blank formatted value clears the
        // text instead of keeping the layout's placeholder.
        String mDur = TimeFormatUtils.formatTimeText(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(mDur)) {
            tvMyCanuseDur.setText("");
        } else {
            tvMyCanuseDur.setText(mDur);
        }
        // An order source loads the server-side detail, which also delivers status; a local source
        // loads metadata from the file and leaves status at 0.
        if (fromType ==FROM_ORDER){
            mPresenter.voiceTextOrderDetail(orderId,"");
        }else {
            mPresenter.loadAudioInfo(filePath);
        }
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bg_blue_2891fd));
        // Pull-to-refresh reloads the order detail; setStatusView enables the layout only while
        // status is 1 to 3, so it is only reachable while an order is being transcribed.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            reloadOrderDetail();
        });

    }

    private void reloadOrderDetail() {
        mPresenter.voiceTextOrderDetail(orderId,"");
    }

    public final void initRecyclerView() {
        hitAdapter = new SubmitHitAdapter(R.layout.item_vip_hit, hitList);
        rvHit.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHit.setAdapter(hitAdapter);
    }

    /**
     * Both bound clicks pass the fast-repeat guard first, so a double tap cannot start two
     * submissions.
     */
    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_btn_submit})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.tv_btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * The button's action follows the last known status: 0 starts the checks, 1 to 3 only show a
     * wait message, 4 opens the result page and closes this screen, and any other value does
     * nothing.
     */
    public final void submit() {
        switch (status) {
            case 0:
                checkOutOfUserInfo();

                break;
            case 1:
            case 2:
            case 3:
                showToast("转写中，请耐心等待");
                break;
            case 4:
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", orderId);
                bundle.putString("key_voice_id", voiceCloudId);
                startActivity(SwitchTxtDetailActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * Members skip the local time check and ask the server for qualification, which returns
     * through showCheckUserVoiceToTextQualifications into the size and duration checks.
     * Non-members compare the file duration with their remaining seconds locally.
     */
    public final void checkOutOfUserInfo() {
        if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            showToast("音频文件异常");
            return;
        }
        if (AppPreferences.isBVip()) {
            String format = MediaInfoUtils.getFormat(filePath);
            mPresenter.checkUserVoiceToTextQualifications("",fileName,String.valueOf(FileUtils.getFileLength(filePath)),
                    String.valueOf(MediaInfoUtils.getDuration(filePath)),format,String.valueOf(MediaInfoUtils.getTrackSampleRate(filePath)));
        } else {
            int surplusTime = AppPreferences.getSurplusSwitchTime();
            if (duration > surplusTime) {
                // Trial branch: e.g. duration 120 s with 30 s left, the trial switch on and a
                // local file gives the dialog offering the first 30 s free; with 0 s, 1 s or 90 s
                // left, or an order source, the purchase page opens instead.
                if (surplusTime <= 61 && surplusTime > 1 && AppPreferences.isTrySwitchTextOn() && fromType == FROM_LOCAL) {
                    showTimeLimitDialog(surplusTime, TimeFormatUtils.formatTimeText(duration));
                } else {
                    ComboPurchaseNavigator.launchComboForType((BaseActivity) mActivity, "", "");
                }
            } else {
                checkOutOfMaxFileSizeAndDuration();
            }
        }

    }

    /**
     * Built once and reused; each showing replaces its text and listener.
     */
    public BaseDialog timeDialog;

    /**
     * The listener is set again on every call so that the left button uses the current surplusTime
     * and not the value from when the dialog was built.
     */
    public final void showTimeLimitDialog(int surplusTime, String timeStr) {
        String content = "您剩余转写时长为" + surplusTime + "秒，本录音需" + timeStr + ",点击【发起转写】可免费转写前" + surplusTime + "秒，超出部分需购买转写时长。";
        if (timeDialog == null) {
            timeDialog = new BaseDialog(mActivity, content, "", "");
            timeDialog.showCloseButton();
            timeDialog.setLeftButtonTextColor(getResources().getColor(R.color.text_blue_1E90FF));
            timeDialog.setRightButtonTextColor(getResources().getColor(R.color.text_yellow_C79937));
            timeDialog.setLeftButtonText("");
            timeDialog.setRightButtonText("");
        }
        timeDialog.setContent(content);
        timeDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                timeDialog.dismiss();
                mPresenter.trySwitchText(filePath, fileName, surplusTime);
            }

            @Override
            public void rightBtn() {
                timeDialog.dismiss();
                ComboPurchaseNavigator.launchComboForType((BaseActivity) mActivity, "", "");
            }
        });
        timeDialog.show();
    }


    /**
     * Local limits before the server path: size above 419430400 bytes (400 × 1024 × 1024, matching
     * the 400M message) or duration above the stored maximum stops with a toast.
     */
    public final void checkOutOfMaxFileSizeAndDuration(){
        //大小
        if (fileSize > 419430400L) {
            showToast("转文字服务文件不能大于400M,请先裁剪后操作");
            return;
        }
        //时长
        int maxAllowDuration = AppPreferences.getVoiceTextMaxTime();
        if (duration > maxAllowDuration) {
            String p = TimeFormatUtils.formatTimeText(maxAllowDuration);
            showToast("转写音频不能超过" +p);
            return;
        }

        // A result of -1 always ends in the error toast. When the server-side processing switch is
        // on, any other result goes straight to upload; otherwise 0 means the file is converted to
        // WAV first and 1 means it is uploaded as is.
        int checkResult = AppPreferences.checkAudioFile(filePath);
        if (AppPreferences.isServerDisposeFileSwitchOn() && checkResult != -1) {
            showSwitchHitDialog(true);
            return;
        }
        if (checkResult == 0) {
            showSwitchHitDialog(false);
        } else if (checkResult == 1) {
            showSwitchHitDialog(true);
        } else {
            showToast("文件异常或损坏");
        }
    }

    @Override
    public void showImportAndGoSwitchText(AudioFileBean audioFileBean) {

    }

    /**
     * Refreshes remaining time, the needed-duration text and the status view from preferences and
     * the current duration, after user info has changed.
     */
    @Override
    public void showUpdataUserInfoEvent() {
        String mDur = TimeFormatUtils.formatTimeText(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(mDur)) {
            tvMyCanuseDur.setText("");
        } else {
            tvMyCanuseDur.setText(mDur);
        }

        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("当前为会员不消耗时长");
        } else {
            String time = TimeFormatUtils.formatTimeText(duration);
            if (TextUtils.isEmpty(time)) {
                tvNeedDur.setText("");
            } else {
                tvNeedDur.setText(time);
            }
        }

        setStatusView();
    }

    @Override
    public void showCheckUserVoiceToTextQualifications() {
        checkOutOfMaxFileSizeAndDuration();
    }

    /**
     * Fills the metadata fields that the local checks in checkOutOfUserInfo and
     * checkOutOfMaxFileSizeAndDuration read, so a submit before this callback compares against
     * duration and fileSize of 0.
     */
    @Override
    public void showGetAudioInfo(AudioInfo audioInfo) {
        fileSize = audioInfo.getSize();
        duration = audioInfo.getDuration();
        format =audioInfo.getFormat();
        tvDurtion.setText(TimeFormatUtils.formatTime(duration));
        tvFormat.setText(format);
        tvSize.setText(FileSizeFormatter.formatSize(fileSize));
        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("当前为会员不消耗时长");
        } else {
            String time = TimeFormatUtils.formatTimeText(duration);
            if (TextUtils.isEmpty(time)) {
                tvNeedDur.setText("");
            } else {
                tvNeedDur.setText(time);
            }
        }
        setStatusView();
    }

    @Override
    public void showTryOutSwitchOrderId(String orderId) {

    }

    /**
     * End of the submission chain: sources other than local also save the imported file under the
     * new order id, then the posted events let other screens refresh before MainActivity is opened
     * and this screen closes.
     */
    @Override
    public void showVoiceTextOrderAdd(String orderId) {
        if (fromType != FROM_LOCAL){
            mPresenter.saveImportedFile(filePath,orderId);
        }
        EventBus.getInstance().post(new TabEvent(2));
        EventBus.getInstance().post(new UpdataOrderEvent());
        EventBus.getInstance().post(new UpdataUserInfoEvent());
        startActivity(MainActivity.class);
        finish();

    }

    /**
     * Receives the path of the converted file and continues with the same STS step that an already
     * suitable file takes directly.
     */
    @Override
    public void showSwitchAudioFormat(String formatPath) {
        mPresenter.loadStsAccount(formatPath);

    }

    /**
     * Uses its own filePath parameter, not the field, so size, duration, format and sample rate
     * sent with the cloud record describe the file that was actually uploaded.
     */
    @Override
    public void showUploadFileSuccess(String filePath, String uploadKey) {
        String format = MediaInfoUtils.getFormat(filePath);
        mPresenter.voiceCloudAdd("2","",fileName,String.valueOf(FileUtils.getFileLength(filePath)),
                String.valueOf(MediaInfoUtils.getDuration(filePath)),format,String.valueOf(MediaInfoUtils.getTrackSampleRate(filePath)),uploadKey);


    }

    /**
     * Passes the new cloud record id straight into order creation.
     */
    @Override
    public void showVoiceCloudAdd(String voiceCloudId) {
        mPresenter.voiceTextOrderAdd(voiceCloudId);

    }

    /**
     * Copies the order's metadata into the same fields a local load fills, and stops the refresh
     * spinner in case this reply came from a pull-to-refresh.
     */
    @Override
    public void showVoiceTextOrderDetail(VoiceTextOrderDetailBean bean) {
        fileName = bean.getVoice_file_name();
        fileSize = bean.getVoice_size();
        duration = bean.getVoice_time();
        format = bean.getVoice_format();
        EventBus.getInstance().post(new UpdataOrderEvent());
        swipeRefreshLayout.setRefreshing(false);
        status=bean.getStatus();
        voiceCloudId = bean.getVoice_cloud_id();
        // A finished order skips this screen entirely and opens the result page with the ids from
        // this reply.
        if (status == 4){
            Bundle bundle = new Bundle();
            bundle.putString("key_order_id", bean.getVoice_text_order_id());
            bundle.putString("key_voice_id", bean.getVoice_cloud_id());
            startActivity(SwitchTxtDetailActivity.class, bundle);
            finish();
        }else {
            tvSize.setText(FileSizeFormatter.formatSize(fileSize));
            tvName.setText(fileName);
            tvDurtion.setText(TimeFormatUtils.formatTime(duration));
            tvFormat.setText(format);
            setStatusView();
            if (AppPreferences.isBVip()) {
                tvNeedDur.setText("当前为会员不消耗时长");
            } else {
                String time = TimeFormatUtils.formatTimeText(duration);
                if (TextUtils.isEmpty(time)) {
                    tvNeedDur.setText("");
                } else {
                    tvNeedDur.setText(time);
                }
            }
        }

    }

    /**
     * Non-members are checked again against the remaining time reported in this reply, which can
     * differ from the cached preference used earlier; too little time shows the error and opens
     * the purchase page instead of uploading.
     */
    @Override
    public void showGetStsAccount(GetStsAccountBean bean, String formatPath) {
        if (!AppPreferences.isBVip()) {
            if (duration > bean.getVoicetext_time_surplus()) {
                ErrorMessages.showErrorMessage(-888001);
                ComboPurchaseNavigator.launchComboForType((BaseActivity) mActivity, "", "");
                return;
            }
        }
        mPresenter.uploadToVoiceTextEngine(bean, formatPath);
    }

    /**
     * A null list is ignored and the previous hints stay on screen.
     */
    @Override
    public void showGoodsList2(List<String> goodsList) {
        if (goodsList == null) {
            return;
        }
        hitList=goodsList;
        hitAdapter.replaceData(goodsList);
    }

    public BaseDialog hitDialog;

    /**
     * The flag chooses between the STS step on the original file and a WAV conversion first; as
     * with timeDialog, the listener is set again on every call so it uses the current flag.
     */
    public final void showSwitchHitDialog(boolean isAudioFormat) {
        if (hitDialog == null) {
            hitDialog = new BaseDialog(mActivity, "确认发起转写吗？", null, "");
        }
        hitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                hitDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                hitDialog.dismiss();
                if (isAudioFormat) {
                    mPresenter.loadStsAccount(filePath);
                } else {
                    mPresenter.convertAudioToWav(filePath);
                }
            }
        });
        hitDialog.show();
    }


    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBar(this, this.getWindow());
        tvNavigationBarCenter.setText("");
    }

    @Override
    public void inject() {
        mPresenter = new VoiceToTextPresenter();
    }



    /**
     * Status 0 colours the button by what a tap would do: e.g. 90 s needed with 45 s left and the
     * trial switch on gives the blue button, while with 1 s left it turns red with the purchase
     * text.
     */
    public final void setStatusView() {
        switch (status) {
            case 0:
                swipeRefreshLayout.setEnabled(false);
                tvStatus.setText("状态：未发起");
                tvStatus.setTextColor(getResources().getColor(R.color.text_red_FA2222));
                int userCanUserDur = AppPreferences.getSurplusSwitchTime();
                if (AppPreferences.isBVip() ||duration <= userCanUserDur) {
                    tvBtnSubmit.setText("");
                    tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
                } else if (userCanUserDur <= 61 && userCanUserDur > 1 && AppPreferences.isTrySwitchTextOn()) {
                    tvBtnSubmit.setText("");
                    tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
                }else {
                    tvBtnSubmit.setText("时长不足，立即购买");
                    tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_red_FA2222));
                }
                break;
            // A finished order turns refresh off since there is nothing left to poll.
            case 4:
                swipeRefreshLayout.setEnabled(false);
                tvStatus.setText("状态：已完成");
                tvStatus.setTextColor(getResources().getColor(R.color.bg_blue_2891fd));
                tvBtnSubmit.setText("已完成,去查看");
                tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_blue_2891fd));
                break;
            // Only the in-progress states enable pull-to-refresh, the sole way this screen
            // re-reads the order status.
            case 1:
            case 2:
            case 3:
                swipeRefreshLayout.setEnabled(true);
                tvStatus.setText("状态：转写中");
                tvStatus.setTextColor(getResources().getColor(R.color.text_red_FA2222));
                tvBtnSubmit.setText("");
                tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_gray_999999));
                break;
            // Status 5 only changes the look; submit has no case for it, so tapping does nothing.
            case 5:
                swipeRefreshLayout.setEnabled(false);
                tvStatus.setText("");
                tvStatus.setTextColor(getResources().getColor(R.color.text_red_FA2222));
                tvBtnSubmit.setText("");
                tvBtnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_red_FA2222));
                break;
        }

    }



}
