/*
 * A bottom-anchored popup that sets up and starts a speech-to-text job for one audio source. The
 * source is a local database record (data), a cloud file (cloudData) or a bare file path (path);
 * initEventAndData checks them in that order of priority and fills the shared fields from the
 * first one that is set. The popup shows the file's duration, size and format, the user's
 * remaining minutes and a list of product hints, lets the user pick one of four recognition
 * languages, and previews the audio with a MediaPlayer. Submitting runs membership,
 * remaining-time, size, duration and file checks, then asks for confirmation. After that it either
 * transcodes, uploads to OSS with temporary STS credentials, registers a cloud file and places an
 * order, or goes straight to the order when a server file id is already known. Results are written
 * back to the local record and announced on the app EventBus before the popup closes.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FFmpegArgs;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.SchemeRouter;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.media.ToastUtils;

import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;
import app.dialog.BaseDialog;
import app.config2.ErrorMessages;
import activity.EventBus;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.ffmpeg.AudioDecoder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.UpdataCloudFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.PaySuccessEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdataOrderEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.daltaro.zld.penney.voicetotext.ui.order.adapter.SubmitHitAdapter;
import cn.misatix.imagetotext.module_real_time_asr.util.JumpActyUtil;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import razerdp.basepopup.BasePopupWindow;

/**
 * 转文字配置弹窗
 */
public class Audio2TxtSubmitPop extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "打印----";

    /**
     * Preview player. initMediaPlayer recreates it, and it is released when the host activity
     * reaches ON_DESTROY.
     */
    private MediaPlayer mediaPlayer;
    private Disposable disposable;
    /**
     * Holds only the two EventBus subscriptions made in registerEvent. It is cleared on activity
     * destroy so those callbacks stop updating this popup's views.
     */
    private final CompositeDisposable eventDisposables = new CompositeDisposable();

    public ImageView ivCh;

    public ImageView ivEn;

    public ImageView ivSc;

    public ImageView ivDb;

    public TextView tvCh;

    public TextView tvEn;

    public TextView tvSc;

    public TextView tvDb;

    public RelativeLayout llCh;

    public RelativeLayout llEn;

    public RelativeLayout llSc;

    public RelativeLayout llDb;

    public TextView tvLang;

    public LinearLayout llTime;

    public LinearLayout llVip;

    public TextView tvBtnSubmit;

    public RecyclerView rvHit;
    private SubmitHitAdapter hitAdapter;
    /**
     * Backing list handed to the adapter. showGoodsList2 replaces both the field and the adapter
     * contents.
     */
    private List<String> hitList = new ArrayList<>();

    public TextView tvDurtion;

    public TextView tvSize;

    public TextView tvFormat;

    public TextView tvMyCanuseDur;

    public TextView tvNeedDur;

    public TextView tvNavigationBarCenter;

    private BaseActivity activity;
    private View view;
    /**
     * playUrl is the local path or remote URL used for playback and format checks. A non-empty
     * serverFileId means the audio already exists on the server, so submission skips the upload.
     * lang is the recognition code set by the language tiles and stays null until a tile is
     * tapped.
     */
    private String playUrl, simpleRate, serverFileId, format, lang, title;
    private long size;
    /**
     * dur is in seconds and is compared directly with the remaining-time and max-duration limits.
     * status mirrors the record's transcription state: values 1 to 3 block a new submission.
     */
    private int dur, status;
    private BaseDialog switchHitDialog;
    /**
     * File path given through setPath. It is used only when neither data nor cloudData is set.
     */
    private String path;
    public AudioFileBean data;
    public VoiceCloudBean cloudData;

    /**
     * initView reads the view field that onCreateContentView assigns, so the content view must
     * already exist by the time super(ctx) returns. The popup is positioned below its anchor.
     */
    public Audio2TxtSubmitPop(BaseActivity ctx) {
        super(ctx);
        activity = ctx;
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
        initView();
        registerEvent();
        // On activity destroy, drops the event subscriptions and frees the native player, so a
        // destroyed screen is neither updated nor left holding audio resources.
        ctx.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                eventDisposables.clear();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }


    /**
     * Releases any earlier player before making a new one. This matters because every setter
     * (through initEventAndData) and updateUi call this again. Any exception from a null or bad
     * playUrl is swallowed, which leaves an unprepared player and leaves dur unchanged.
     */
    private void initMediaPlayer() {
        // 创建并初始化 MediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnCompletionListener(mp -> {
        });

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync(); // 异步准备以避免阻塞主线程

            // The listener is set right after prepareAsync. The prepared event arrives later
            // through the player's event handling, not inside prepareAsync, so it is still caught
            // here.
            mediaPlayer.setOnPreparedListener(mp -> {
                // dur is filled only when the source gave no duration, which is the case for a
                // bare path. For example, a getDuration of 125400 ms becomes dur = 125, and that
                // value is shown in both duration labels.
                if (dur == 0) {
                    dur = mp.getDuration() / 1000;
                    tvDurtion.setText(TimeFormatUtils.formatDuration(dur));
                    tvNeedDur.setText(TimeFormatUtils.formatDuration(dur));
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Renders each hint string with the item_vip_hit row layout.
     */
    private void initRecyclerView() {
        hitAdapter = new SubmitHitAdapter(R.layout.item_vip_hit, hitList);
        rvHit.setLayoutManager(new LinearLayoutManager(activity));
        rvHit.setAdapter(hitAdapter);
    }

    /**
     * Binds the views and routes clicks on close, submit, the four language tiles, tv_lang, the
     * VIP row and the nav-left button to onClick.
     */
    private void initView() {
        ivCh = view.findViewById(R.id.iv_ch);
        ivEn = view.findViewById(R.id.iv_en);
        ivSc = view.findViewById(R.id.iv_sc);
        ivDb = view.findViewById(R.id.iv_db);
        tvCh = view.findViewById(R.id.tv_ch);
        tvEn = view.findViewById(R.id.tv_en);
        tvSc = view.findViewById(R.id.tv_sc);
        tvDb = view.findViewById(R.id.tv_db);
        llCh = view.findViewById(R.id.ll_ch);
        llEn = view.findViewById(R.id.ll_en);
        llSc = view.findViewById(R.id.ll_sc);
        llDb = view.findViewById(R.id.ll_db);
        tvLang = view.findViewById(R.id.tv_lang);
        llTime = view.findViewById(R.id.ll_time);
        llVip = view.findViewById(R.id.ll_vip);
        tvBtnSubmit = view.findViewById(R.id.tv_btn_submit);
        rvHit = view.findViewById(R.id.rv_hit);
        tvDurtion = view.findViewById(R.id.tv_durtion);
        tvSize = view.findViewById(R.id.tv_size);
        tvFormat = view.findViewById(R.id.tv_format);
        tvMyCanuseDur = view.findViewById(R.id.tv_my_canuse_dur);
        tvNeedDur = view.findViewById(R.id.tv_need_dur);
        tvNavigationBarCenter = view.findViewById(R.id.tv_navigation_bar_center);
        view.findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_btn_submit).setOnClickListener(this);
        view.findViewById(R.id.ll_ch).setOnClickListener(this);
        view.findViewById(R.id.ll_en).setOnClickListener(this);
        view.findViewById(R.id.tv_lang).setOnClickListener(this);
        view.findViewById(R.id.ll_sc).setOnClickListener(this);
        view.findViewById(R.id.ll_db).setOnClickListener(this);
        view.findViewById(R.id.ll_vip).setOnClickListener(this);
        initRecyclerView();
    }

    /**
     * Both user-info updates and payment success refresh the remaining-time labels and VIP
     * visibility on the main thread. After a purchase, the popup therefore shows the new balance
     * without being reopened.
     */
    private void registerEvent() {
        // 用户信息更新
        eventDisposables.add(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> showUpdataUserInfoEvent()));

        eventDisposables.add(EventBus.getInstance().observe(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> showUpdataUserInfoEvent()));
    }

    /**
     * Members do not consume time, so the time summary and the upgrade row are hidden for them.
     */
    private void setStatusView() {
        if (AppPreferences.isBVip()) {
            llTime.setVisibility(View.GONE);
            llVip.setVisibility(View.GONE);
        } else {
            llTime.setVisibility(View.VISIBLE);
            llVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts all four language tiles into the unselected style, so that the following setSelectLang
     * call leaves exactly one tile highlighted.
     */
    private void resetLang() {
        llCh.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        llEn.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        llSc.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);
        llDb.setBackgroundResource(R.drawable.shape_bg_a2t_lang_n);

        ivCh.setVisibility(View.INVISIBLE);
        ivEn.setVisibility(View.INVISIBLE);
        ivSc.setVisibility(View.INVISIBLE);
        ivDb.setVisibility(View.INVISIBLE);

        tvCh.setTextColor(Color.parseColor("#BEBEBE"));
        tvEn.setTextColor(Color.parseColor("#BEBEBE"));
        tvSc.setTextColor(Color.parseColor("#BEBEBE"));
        tvDb.setTextColor(Color.parseColor("#BEBEBE"));
    }

    /**
     * Applies the selected style: selected background, visible check icon and highlight text
     * color.
     */
    private void setSelectLang(RelativeLayout rl, ImageView iv, TextView tv) {
        rl.setBackgroundResource(R.drawable.shape_bg_a2t_lang_s);
        iv.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.parseColor("#2891FD"));
    }

    /**
     * Status values 1 to 3 mean a job is already running, so the user only gets a toast. Status 4
     * takes no action. Any other value, including 0 for new sources and for trial-clipped records,
     * goes on to the eligibility checks.
     */
    private void submit() {
       if (status == 1 || status == 2 || status == 3) {
            activity.showToast("转写中，请耐心等待");
        } else if (status == 4) {
        } else {
            // 校验用户的转文字资格 提示开通会员或者转写时长包
            checkOutOfUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that the activity reports as fast repeat clicks, so one tap cannot start
        // two submissions.
        if (activity.isFastRepeatClick()) return;
        int id = v.getId();
        // 左侧导航按钮不做处理
        if (id != R.id.iv_navigation_bar_left) {
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.tv_btn_submit) {
                submit();
            } else if (id == R.id.ll_ch) {
                resetLang();
                setSelectLang(llCh, ivCh, tvCh);
                // These codes ("cn", "en", "dialect-sichuan", "dialect-dongbei") are stored in
                // lang and sent later in voiceTextOrderAdd.
                lang = "cn";
            } else if (id == R.id.ll_en) {
                resetLang();
                setSelectLang(llEn, ivEn, tvEn);
                lang = "en";
            } else if (id == R.id.ll_sc) {
                resetLang();
                setSelectLang(llSc, ivSc, tvSc);
                lang = "dialect-sichuan";
            } else if (id == R.id.ll_db) {
                resetLang();
                setSelectLang(llDb, ivDb, tvDb);
                lang = "dialect-dongbei";
            } else if (id == R.id.ll_vip) {
                // Opens the membership page with key_type "4" and is_back set, so the user can
                // return here afterwards.
                Bundle bundle = new Bundle();
                bundle.putString("key_type", "4");
                bundle.putBoolean("is_back", true);
                SchemeRouter.navigateToVipComboWithArgs(activity, bundle);
            }
        }
    }

    @Override
    public View onCreateContentView() {
        // Keeps the inflated root so that initView can find the child views.
        this.view = createPopupById(R.layout.pop_audio_2_txt_submit);
        return view;
    }

    /**
     * Points the popup at a file that already has a server id. The non-empty serverFileId makes
     * checkOutOfMaxFileSizeAndDuration go straight to ordering. dur is not reset here, so the
     * player fills it only if it is still 0.
     */
    public void updateUi(String url, long size, String format, String fileId) {
        serverFileId = fileId;
        playUrl = url;
        this.size = size;
        this.format = format;
        initMediaPlayer();
        tvSize.setText(FileSizeFormatter.format(size));
        tvFormat.setText(format);
    }

    private void showSwitchHitDialog(boolean dis) {
        // The dialog is built once and reused. Its listener is replaced on every call so that the
        // confirm button uses the latest dis value.
        if (switchHitDialog == null) {
            switchHitDialog = new BaseDialog(activity, "确认发起转写吗？", null, "确认");
        }

        switchHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                switchHitDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                switchHitDialog.dismiss();
                if (data != null) {
                    // For a local record, dis true uploads the original file for server-side
                    // processing, and dis false transcodes it locally first.
                    if (dis) {
                        getStsAccount(data.getFileLocalPath());
                    } else {
                        switchAudioFormat(data.getFileLocalPath());
                    }
                } else if (data == null && cloudData != null) {
                    showVoiceCloudAdd(cloudData.getId());
                } else {
                    getStsAccount(path);
                }
            }
        });

        switchHitDialog.show();
    }

    /**
     * Members are checked by the server with the file's folder, title, size, duration, format and
     * sample rate. Non-members are compared against their local remaining seconds. Example: with
     * dur 300 and a remaining time of 120, a trial runs on a 120-second clip. With a remaining
     * time of 0, the combo purchase page opens. With dur at or below the remaining time, the size
     * and duration checks follow.
     */
    private void checkOutOfUserInfo() {
        // 客户等级判断
        if (AppPreferences.isBVip()) {
            String format = MediaInfoUtils.getFormat(playUrl);
            checkUserVoiceToTextQualifications("默认文件夹", title, size + "",
                    String.valueOf(dur), format, simpleRate);
        } else {
            int surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
            new StringBuilder().append("surplusSwitchTime:").append(surplusSwitchTime);
            if (dur > surplusSwitchTime) {
                // 是否是通过切割文件进行的转换
                new StringBuilder().append("SimplifyUtil.isTrySwitchTextOfCutFile():")
                        .append(AppPreferences.isTrySwitchTextOn());
                if (surplusSwitchTime > 0) {
                    TimeFormatUtils.validateDuration(dur);
                    // The trial path reads title and path from data, so it relies on a local
                    // record being set.
                    tryOutSwitch(data.getFileLocalPath(), data.getTitle(), surplusSwitchTime);
                } else {
                    JumpActyUtil.startComboActivity(activity, "4", "2");
                }
                return;
            }

            checkOutOfMaxFileSizeAndDuration();
        }
    }

    /**
     * A response status of 1 means the user qualifies and the local size and duration checks
     * follow. Any other status shows the server's message. The loading dialog is dismissed on
     * success and on error.
     */
    public void checkUserVoiceToTextQualifications(String folderName, String fileName, String fileSize,
                                                   String fileDuration, String fileFormat, String sampleRate) {
        activity.showLoadingDialog();
        new CompositeDisposable().add(DataManager.getInstance().checkUserVoiceToTextQualifications(folderName,
                        fileName, fileSize, fileDuration, fileFormat, sampleRate)
                .compose(RxTransformers.applyMainSchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(null) {

                    @Override
                    public void onNext(BaseResponse response) {
                        activity.dismissLoadingDialog();
                        if (response.getStatus() == 1) {
                            checkOutOfMaxFileSizeAndDuration();
                        } else {
                            activity.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    // 判断文件大小和时长是否超限
    private void checkOutOfMaxFileSizeAndDuration() {
        // An existing server id skips every local file check and goes straight to the order.
        if (!TextUtils.isEmpty(serverFileId)) {
            voiceTextOrderAdd(serverFileId, lang);
        } else {
            // 419430400 bytes is 400 × 1024 × 1024, which matches the 400M limit shown in the
            // message.
            if (size > 419430400L) {
                activity.showToast("转文字服务文件不能大于400M,请先裁剪后操作");
            } else {
                // 校验文件时长限制
                int maxDuration = AppPreferences.getVoiceTextMaxTime();

                // The maximum comes from preferences and is compared in seconds with dur.
                if (dur > maxDuration) {
                    activity.showToast("转写音频不能超过" + TimeFormatUtils.formatDuration(maxDuration));
                } else {
                    // 校验文件是否是合规的
                    int fileStatus = AppPreferences.checkAudioFile(playUrl);
                    // 是否可接受此转写
                    if (AppPreferences.isServerDisposeFileSwitchOn() && fileStatus != -1) {
                        showSwitchHitDialog(true);
                    } else if (fileStatus == 0) {
                        // 可以转写
                        showSwitchHitDialog(false);
                    } else if (fileStatus == 1) {
                        // 服务器处理
                        showSwitchHitDialog(true);
                    } else {
                        // 文件异常或损坏
                        activity.showToast("文件异常或损坏");
                    }
                }
            }
        }
    }

    /**
     * 文件转码
     *
     * @param orgPath 原文件路径
     */
    public void switchAudioFormat(String orgPath) {
        Disposable subscription = Observable.<Object>create(emitter -> {
                    // 执行单声道降采样压缩
                    String inFile = orgPath;
                    String fileName = StringUtils.removeExtension(StringUtils.getFileName(inFile)) + ".wav";
                    String outFile = AppPathUtils.getAppDir() + fileName;

                    int executeSuccess = AudioDecoder.execute(FFmpegArgs.resampleMonoArgs(inFile, outFile, 8000));
                    if (executeSuccess != 0) {
                        emitter.onNext(-1);
                        emitter.onComplete();
                        return;
                    }

                    emitter.onNext(outFile);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applyMainSchedulers())
                .subscribe(o -> {
                    activity.closeWheelProgressDialog();
                    if (o instanceof String) {
                        String outFile = (String) o;
                        // If the output path is emitted but the file is missing, the flow ends
                        // with no message.
                        if (FileUtils.isFileExists(outFile)) {
                            showSwitchAudioFormat(outFile);
                        }
                    } else if (o instanceof Integer) {
                        if ((int) o == -1) {
                            // 如果是amr转码失败，提示用户并直接返回
                            if (StringUtils.extractAudioExtension(orgPath).equals("amr")) {
                                activity.showToast("转写失败");
                                return;
                            }
                            showSwitchAudioFormat(orgPath);
                        }
                    } else {
                        ErrorMessages.showErrorMessage(-999999);
                    }
                }, throwable -> {
                    // 执行失败
                    activity.closeWheelProgressDialog();
                    activity.showToast("执行失败");
                });

        new CompositeDisposable().add(subscription);
    }

    // 音频格式转化
    public void showSwitchAudioFormat(String outFile) {
        getStsAccount(outFile);
    }

    /**
     * Fetches temporary OSS credentials and the account's remaining time. The path parameter hides
     * the field of the same name, so the file passed in is the one uploaded.
     */
    public void getStsAccount(String path) {
        activity.showLoadingDialog();
        new CompositeDisposable().add(DataManager.getInstance().getStsAccount()
                .compose(RxTransformers.applyMainSchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(null) {

                    @Override
                    public void onNext(GetStsAccountBean bean) {
                        activity.dismissLoadingDialog();
                        showGetStsAccount(bean, path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    // 获取阿里令牌
    public void showGetStsAccount(GetStsAccountBean bean, String path) {
        // Members skip the time check. Otherwise the server's remaining time must cover dur: with
        // dur 600 and voicetext_time_surplus 500, an error is shown and the combo page opens.
        if (AppPreferences.isBVip() || dur <= bean.getVoicetext_time_surplus()) {
            // 会员或者时长够用
            unloadFile(bean, path);
        } else {
            ErrorMessages.showErrorMessage(-888001);
            JumpActyUtil.startComboActivity(activity, "4", "2");
        }
    }

    /**
     * 上传文件至 对象存储  阿里
     */
    public void unloadFile(GetStsAccountBean getStsAccountBean, String path) {
        // The object key is the server's file_dir plus a generated id and the source extension.
        // putObject blocks until the upload ends. The emitter sends Double progress fractions
        // while uploading, then the key String once, and the subscriber branches on the type.
        activity.showWheelProgressDialog(0, "正在上传至转文字引擎...");
        new CompositeDisposable().add(Observable.create(emitter -> {
                    String firFormat = StringUtils.extractAudioExtension(path);
                    String uuid = AppLinks.generateUniqueId();
                    uuid = uuid + "." + firFormat;
                    String objectKey = getStsAccountBean.getFile_dir() + uuid;
                    OSSClient sOssClient = new OSSClient(
                            App.getContext(),
                            getStsAccountBean.getEndpoint(),
                            Oss.getOSSCredentialProvider(
                                    getStsAccountBean.getAccesskey(),
                                    getStsAccountBean.getAccesskeysecret(),
                                    getStsAccountBean.getSecuritytoken()),
                            Oss.getClientConfiguration()
                    );
                    // 构造上传请求。
                    PutObjectRequest put = new PutObjectRequest(getStsAccountBean.getBucketname(), objectKey, path);
                    // 设置上传进度回调。
                    put.setProgressCallback((request, currentSize, totalSize) -> {
                        // Negative sizes are clamped, and a total below 1 is replaced by 100 to
                        // avoid division by zero.
                        if (currentSize < 0) {
                            currentSize = 0;
                        }
                        if (totalSize < 1) {
                            totalSize = 100;
                        }
                        emitter.onNext((double) currentSize / totalSize);
                    });

                    sOssClient.putObject(put);
                    emitter.onNext(objectKey);
                    emitter.onComplete();

                }).compose(RxTransformers.applyMainSchedulers())
                .subscribe(o -> {
                    if (o instanceof String) {
                        activity.closeWheelProgressDialog();
                        // 上传文件成功
                        showUploadFileSuccess(path, (String) o);
                    } else if (o instanceof Double) {
                        // Converts the fraction to a whole percent. For example, 0.375 becomes 37.
                        int jd = (int) ((double) o * 100);
                        activity.showWheelProgressDialog(jd, "正在上传至转文字引擎...");
                    } else {
                        ErrorMessages.showErrorMessage(-999999);
                    }
                }, throwable -> {
                    // 上传文件失败
                    throwable.printStackTrace();
                    activity.closeWheelProgressDialog();
                    ToastUtils.showToast("执行失败:" + throwable.getMessage());
                }));
    }

    /**
     * Registers the uploaded object as a cloud file under folder id "2", using the title, size,
     * duration, format and rate set in initEventAndData.
     */
    public void showUploadFileSuccess(String path1, String uploadUrl) {
        MediaInfoUtils.getFormat(path1);
        voiceCloudAdd("2", "默认文件夹", title, size + "",
                dur + "", format, simpleRate, uploadUrl);
    }

    // 添加到云文件
    public void voiceCloudAdd(String folderId, String folderName, String filePathName, String fileSize, String fileDuration,
                              String fileFormat, String importType, String url) {
        // The loading dialog stays open on success. voiceTextOrderAdd, which runs next through
        // showVoiceCloudAdd, dismisses it when it finishes.
        activity.showLoadingDialog();
        new CompositeDisposable().add(DataManager.getInstance().voiceCloudAdd(folderId, folderName,
                        filePathName, fileSize, fileDuration, fileFormat, importType, url)
                .compose(RxTransformers.applyMainSchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(null) {

                    @Override
                    public void onNext(VoiceCloudAddBean voiceCloudAddBean) {
                        showVoiceCloudAdd(voiceCloudAddBean.getVoice_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Starts the order and then updates local state. Because the order request is asynchronous,
     * the record saved below for a path source already exists by the time showVoiceTextOrderAdd
     * stores the order id on it.
     */
    public void showVoiceCloudAdd(String voiceId) {
        // 上传云文件成功后添加订单
        voiceTextOrderAdd(voiceId, lang);
        // 更新本地文件状态
        if (data != null) {
            data.setUploadCloudStatus(1);
            data.setServerFileId(voiceId);
            DBAudioFileUtils.updateAudioFileBean(data);
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        }

        // For a bare path, no record exists yet, so one is created and kept in data.
        if (data == null && cloudData == null && !TextUtils.isEmpty(path)) {
            // 本地文件 添加本地文件
            data = saveAudio(path, voiceId);
            EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        }
    }

    /**
     * Builds a record marked as uploaded (status 1) and shown (1). Its duration is read from the
     * file, and it is filed under the currently selected folder. The record is then inserted and
     * the list refresh is posted.
     */
    public AudioFileBean saveAudio(String path, String voiceId) {
        AudioFileBean audio = new AudioFileBean();
        audio.setUserId(AppPreferences.getUserId());
        audio.setCreateTime(System.currentTimeMillis());
        audio.setModifiedTime(System.currentTimeMillis());
        audio.setTitle(StringUtils.getFileName(path));
        audio.setFileSize(FileUtils.getFileLength(path));
        audio.setDuration(MediaDurationUtils.getDurationSeconds(path));
        audio.setUploadCloudStatus(1);
        audio.setFileName(StringUtils.getFileName(path));
        audio.setFileLocalPath(path);
        audio.setServerFileId(voiceId);
        audio.setFolderName(AppPreferences.getCurrentFolderName());
        audio.setFolderId(AppPreferences.getCurrentFolderId());
        audio.setShowStatus(1);
        DBAudioFileUtils.insertFile(audio);
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        return audio;
    }

    // 试用转写
    public void tryOutSwitch(String path, String title, int surplusSwitchTime) {
        String titleStr = "(试用" + surplusSwitchTime + "秒)" + title;
        activity.showLoadingDialog();
        AtomicReference<String> orderId = new AtomicReference<>();

        new CompositeDisposable().add(DataManager.getInstance().getStsAccount()
                .compose(RxTransformers.handleResult())
                .flatMap(data -> {
                    String outFile = AppPathUtils.getAppDir() + AppLinks.generateUniqueId() + ".wav";
                    int executeSuccess = AudioDecoder.execute(FFmpegArgs.cutAudioArgs(path, outFile, surplusSwitchTime));

                    if (executeSuccess != 0) {
                        return Observable.error(new LocalDisposeException("执行失败", -999));
                    }

                    if (!AudioFileChecker.isValidFile(outFile)) {
                        return Observable.error(new LocalDisposeException("文件异常，执行失败", -999));
                    }

                    String uuid = AppLinks.generateUniqueId();
                    uuid = uuid + ".wav";
                    String objectKey = data.getFile_dir() + uuid;

                    // 上传 OSS
                    OSSClient sOssClient = new OSSClient(
                            App.getContext(),
                            data.getEndpoint(),
                            Oss.getOSSCredentialProvider(
                                    data.getAccesskey(),
                                    data.getAccesskeysecret(),
                                    data.getSecuritytoken()),
                            Oss.getClientConfiguration()
                    );

                    // 构造上传请求。
                    PutObjectRequest put = new PutObjectRequest(data.getBucketname(), objectKey, outFile);
                    sOssClient.putObject(put);
                    return DataManager.getInstance()
                            .voiceCloudAdd("2", "默认文件夹",
                                    titleStr, String.valueOf(FileUtils.getFileLength(outFile)), String.valueOf(MediaInfoUtils.getDuration(outFile)), "wav",
                                    "8000", objectKey)
                            .compose(RxTransformers.handleResult());
                })
                .flatMap(voiceCloudAddBean -> DataManager.getInstance()
                        .voiceTextOrderAdd(voiceCloudAddBean.getVoice_id())
                        .compose(RxTransformers.handleResult()))
                .flatMap(voiceTextOrderAddBean -> {
                    voiceTextOrderAddBean.getVoice_text_order_id();
                    orderId.set(voiceTextOrderAddBean.getVoice_text_order_id());
                    // 更新本地文件状态
                    showTryOutSwitchOrderId(orderId.get());
                    return DataManager.getInstance().userDetail()
                            .compose(RxTransformers.handleResult());
                })
                .compose(RxTransformers.applyMainSchedulers())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {

                    @Override
                    public void onNext(UserDetailBean bean) {
                        activity.dismissLoadingDialog();
                        CacheStore.saveUserDetail(bean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        //试用时长已经用过
                        CacheStore.put("is_try_switch_text", 0);
                        showVoiceTextOrderAdd("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Status 2 plus switchPart true. initEventAndData treats switchPart records as status 0, so
     * the full file can still be submitted later.
     */
    public void showTryOutSwitchOrderId(String orderId) {
        data.setSwitchTextStatus(2);
        data.setSwitchTextOrderId(orderId);
        data.setSwitchPart(true);
        DBAudioFileUtils.updateAudioFileBean(data);
    }

    // 添加订单
    public void voiceTextOrderAdd(String vId, String lang) {
        activity.showLoadingDialog();
        AtomicReference<String> ohId = new AtomicReference<>("");
        new CompositeDisposable().add(DataManager.getInstance().voiceTextOrderAdd(vId, lang)
                .compose(RxTransformers.handleResult())
                .flatMap(voiceTextOrderAddBean -> {
                    ohId.set(voiceTextOrderAddBean.getVoice_text_order_id());
                    return DataManager.getInstance().userDetail()
                            .compose(RxTransformers.handleResult());
                })
                .compose(RxTransformers.applyMainSchedulers())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {

                    @Override
                    public void onNext(UserDetailBean bean) {
                        activity.dismissLoadingDialog();
                        CacheStore.saveUserDetail(bean);
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                        showVoiceTextOrderAdd(ohId.get());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                        activity.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Only a non-empty order id with a local record updates the database, setting status 2, a full
     * (not partial) job and uploaded. Cloud and path sources also refresh the cloud list, switch
     * to tab 2 and return to the main screen. The popup always dismisses at the end.
     */
    public void showVoiceTextOrderAdd(String ohId) {
        if (!TextUtils.isEmpty(ohId) && data != null) {
            data.setSwitchTextStatus(2);
            data.setSwitchTextOrderId(ohId);
            data.setSwitchPart(false);
            data.setUploadCloudStatus(1);
            DBAudioFileUtils.updateAudioFileBean(data);
        }

        EventBus.getInstance().post(new UpdateAudioFileEvent());
        EventBus.getInstance().post(new UpdataOrderEvent());
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        if (cloudData != null || !TextUtils.isEmpty(path)) {
            EventBus.getInstance().post(new UpdataCloudFileListEvent());
            EventBus.getInstance().post(new TabEvent(2));
            SchemeRouter.navigateToMain(activity);
        }

        dismiss();
    }


    /**
     * Repeats the label logic from initEventAndData. An empty formatted string is shown as "0秒",
     * and members see a no-charge message instead of the needed time.
     */
    private void showUpdataUserInfoEvent() {

        String surplusSwitchTimeStr = TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime());

        if (TextUtils.isEmpty(surplusSwitchTimeStr)) {
            tvMyCanuseDur.setText("0秒");
        } else {
            tvMyCanuseDur.setText(surplusSwitchTimeStr);
        }

        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("当前为会员不消耗时长");
        } else {
            String durationStr = TimeFormatUtils.formatDuration(dur);
            if (TextUtils.isEmpty(durationStr)) {
                tvNeedDur.setText("0秒");
            } else {
                tvNeedDur.setText(durationStr);
            }
        }

        setStatusView();
    }

    /**
     * Clears serverFileId first so that it is set only by the active source. For a local record,
     * the server id is used only when the upload status is 1. A cloud source always uses its own
     * id, so submission goes straight to the order. A path source leaves dur untouched, and the
     * prepared listener fills it when it is still 0.
     */
    public void initEventAndData() {
        serverFileId = "";

        if (data != null) {
            size = data.getFileSize();
            dur = data.getDuration();
            format = StringUtils.extractAudioExtension(data.getFileLocalPath());
            playUrl = data.getFileLocalPath();
            title = data.getTitle();
            status = data.getSwitchTextStatus();
            simpleRate = String.valueOf(MediaInfoUtils.getTrackSampleRate(data.getFileLocalPath()));
            // Records from a trial clip are treated as not started, so the full file can be
            // submitted.
            if (data.isSwitchPart()) {
                status = 0;
            }

            if (data.getUploadCloudStatus() == 1) {
                serverFileId = data.getServerFileId();
            }

        } else if (data == null && cloudData != null) {

            size = cloudData.getVoice_size();
            dur = cloudData.getVoice_time();
            format = StringUtils.extractAudioExtension(cloudData.getVoice_url_true());
            playUrl = cloudData.getVoice_url_true();
            title = cloudData.getVoice_file_name();
            status = 0;
            simpleRate = cloudData.getVoice_rate();

            serverFileId = cloudData.getId();

        } else if (data == null && cloudData == null && !TextUtils.isEmpty(path)) {

            size = new File(path).length();
            format = StringUtils.extractAudioExtension(path);
            playUrl = path;
            title = StringUtils.removeExtension(new File(path).getName());
            status = 0;
            simpleRate = String.valueOf(MediaInfoUtils.getTrackSampleRate(path));
        }

        tvNavigationBarCenter.setText(title);
        tvDurtion.setText(TimeFormatUtils.formatClock(dur));

        tvFormat.setText(format);
        tvSize.setText(FileSizeFormatter.format(size));

        String surplusSwitchTimeStr = TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime());
        if (TextUtils.isEmpty(surplusSwitchTimeStr)) {
            tvMyCanuseDur.setText("0秒");
        } else {
            tvMyCanuseDur.setText(surplusSwitchTimeStr);
        }

        if (AppPreferences.isBVip()) {
            tvNeedDur.setText("当前为会员不消耗时长");
        } else {
            String durationStr = TimeFormatUtils.formatDuration(dur);
            if (TextUtils.isEmpty(durationStr)) {
                tvNeedDur.setText("0秒");
            } else {
                tvNeedDur.setText(durationStr);
            }
        }

        setStatusView();
        // Restarts playback on the new playUrl and reloads the hint list. Each setter calls this
        // method, so each one repeats both steps.
        initMediaPlayer();
        goodsList2();
    }


    /**
     * Members get goodsList("4") notices and others get goodsList2("2") descriptions. Both onError
     * overrides are empty, so on failure the previous hints stay with no message.
     */
    public void goodsList2() {
        if (AppPreferences.isBVip()) {
            new CompositeDisposable().add(DataManager.getInstance().goodsList("4")
                    .compose(RxTransformers.applyMainSchedulers())
                    .compose(RxTransformers.handleResult())
                    .subscribeWith(new PresenterErrorObserver<GoodListBean>(null) {

                        @Override
                        public void onNext(GoodListBean bean) {
                            showGoodsList2(bean.getGoods_notice_array());
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        } else {
            new CompositeDisposable().add(DataManager.getInstance().goodsList2("2")
                    .compose(RxTransformers.applyMainSchedulers())
                    .compose(RxTransformers.handleResult())
                    .subscribeWith(new PresenterErrorObserver<GoodList2Bean>(null) {

                        @Override
                        public void onNext(GoodList2Bean bean) {
                            showGoodsList2(bean.getGoods_describe_array());
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));

        }
    }

    private void showGoodsList2(List<String> goodsNoticeArray) {
        // A null list keeps the current hints instead of clearing them.
        if (goodsNoticeArray == null) {
            return;
        }

        hitList = goodsNoticeArray;
        hitAdapter.replaceData(goodsNoticeArray);
    }

    /**
     * Each setter reloads all fields. data takes priority in initEventAndData even if setCloudData
     * or setPath is called after it.
     */
    public void setData(AudioFileBean data) {
        this.data = data;
        initEventAndData();
    }

    public void setCloudData(VoiceCloudBean data) {
        cloudData = data;
        initEventAndData();
    }

    public void setPath(String path) {
        this.path = path;
        initEventAndData();
    }
}
