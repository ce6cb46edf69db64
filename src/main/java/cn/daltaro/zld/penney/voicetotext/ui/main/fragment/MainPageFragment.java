/*
 * Runs the home screen: an ad banner, a short list of recent audio files, and entry buttons for
 * recording, transcription, format conversion, cutting and video tools. Data loading, uploads and
 * URL requests go through the VoiceFilePresenter, which answers through the HomePageView callbacks
 * such as showAds, showMyAudioFile, showGetShareUrl and showGetWebPageUrl. Sharing is a chain that
 * shares state: showAudioSharePop stores pendingItem, uploadAndShareUrl records shareType and
 * waitingForShare and either requests a web page URL at once or uploads first, showGetShareUrl
 * turns a finished upload into that URL request, and showGetWebPageUrl sends the URL to the
 * channel chosen by shareType. On first runs three sample audio assets are copied and registered
 * once each, guarded by preference flags.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.AppPathUtils;
import app.media.StringUtils;
import app.media.FileShareUtils;
import app.media.StorageUtils;
import app.media.AsrAvailability;
import app.media.AudioFileChecker;
import app.media.ListUtils;
import app.media.ShareUtils;
import app.media.AudioRecordCheck;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows.FileMorePopup;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MyAduioFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.SelectFileNewActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.FileItemAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.BuyComboActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.OrderRealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ExportAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.StatusBarIconEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.RoundImageViewLoader;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioShareExportPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.QrCodeSharePop;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.CreateVideoActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.Video2AudioSubmitActivity;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.SwitchTextDetailV2Activity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrActivity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrDetailActivity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RecordActivity;

import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.shehuan.niv.NiceImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.album.AlbumFile;
import com.youth.banner.Banner;

import app.presenter2.VoiceFilePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.yanzhenjie.album.Album;

import player.AudioPlayer;

import app.contract.HomePageContract;

import base.BaseFragment;

import activity.EventBus;

import app.dialog.PermissionDialog;

import app.prefs.AppPreferences;

import app.prefs2.AppConfig2;

import app.purchase.ComboPurchaseNavigator;

import app.config2.AppConstants;


/**
 * 首页
 */
public class MainPageFragment extends BaseFragment<VoiceFilePresenter> implements HomePageContract.HomePageView {

    /**
     * Views bound by ButterKnife from fgt_main_page1. They are usable from initEventAndData
     * onward.
     */
    @BindView(R.id.banner)
    public Banner banner;
    @BindView(R.id.ll_vip)
    public LinearLayout llVip;
    @BindView(R.id.tv_more)
    public TextView tvMore;
    @BindView(R.id.rv_file)
    public RecyclerView rvFile;
    @BindView(R.id.ll_more_v2t)
    public LinearLayout llMoreV2t;
    @BindView(R.id.rl_ad_banner)
    public RelativeLayout rlAdBanner;
    @BindView(R.id.ll_function_real_time)
    public RelativeLayout llFunctionRealTime;
    @BindView(R.id.ll_function_record)
    public RelativeLayout llFunctionRecord;
    /**
     * Replaced as a whole by showAds with the same list given to the banner, so a banner click
     * position indexes the matching ad here.
     */
    public List<GetAdBean> adList = new ArrayList<>();
    /**
     * Built in initRecyclerView. showMyAudioFile relies on it being set before the first file list
     * arrives.
     */
    public FileItemAdapter fileAdapter;
    /**
     * Holds at most five entries, capped in showMyAudioFile.
     */
    public List<AudioFileBean> audioFiles = new ArrayList<>();
    public AudioPlayer audioPlayer;
    /**
     * Set on every row child click before any permission check. When storage permission is missing
     * the click goes to the presenter, and handleFunctionClick later reads this field for the
     * iv_more and iv_share cases.
     */
    public AudioFileBean currentItem;
    /**
     * The popups below are created once and then reused, with their data reset on each show.
     */
    public ExportAuidoPopup exportAudioPopup;
    public FileMorePopup fileMorePopup;
    public AudioShareExportPop audioSharePop;
    public QrCodeSharePop qrCodeSharePop;
    /**
     * Share channel picked in the share popup and read by showGetWebPageUrl. 1 is WeChat, 2 is QQ,
     * 3 is the QR code popup, 4 copies to the clipboard and 5 sends a plain text intent. Any other
     * value, including the initial 0, does nothing there.
     */
    public int shareType = 0;
    /**
     * True while an upload is part of a share, so showGetShareUrl continues to the URL request.
     * False means a plain upload that only shows a toast.
     */
    public boolean waitingForShare = false;

    /**
     * Item the share popup was opened for. uploadAndShareUrl, setContentText, showGetShareUrl and
     * showGetWebPageUrl all read it, so it must be set by showAudioSharePop first.
     */
    public AudioFileBean pendingItem;
    /**
     * Set to true when a video is sent for transcription conversion. showBanner then posts a
     * RealTimeDetailEvent for the inserted file.
     */
    public boolean realTimeMode = false;

    public static MainPageFragment newInstance() {
        return new MainPageFragment();
    }


    /**
     * Dispatches on the ad's type code. Type 2 opens a web view and type 3 downloads to the
     * download dir, both only when the jump URL is non-empty. Type 1 hands the banner view to the
     * presenter; handleFunctionClick has a matching R.id.banner case. Types 4 and 6 require login
     * and open the purchase page with different page codes. Any other type is ignored.
     */
    private void onBannerClick(int position) {
        new StringBuilder().append("bannerList.get(position).getType():").append(adList.get(position).getType());
        // position comes from the banner, which was fed the same list as adList, so the index is
        // in range for the shown ads.
        switch (adList.get(position).getType()) {
            case 2:
                if (!TextUtils.isEmpty(adList.get(position).getJump_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_title", "详情");
                    bundle.putString("key_link", adList.get(position).getJump_url());
                    startActivity(CommonWebviewActivity.class, bundle);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(adList.get(position).getJump_url())) {
                    mPresenter.downloadFile(AppConstants.DOWNLOAD_DIR, adList.get(position).getJump_url());
                }
                break;
            case 1:
                mPresenter.onViewClick(banner);
                break;
            case 4:
                // A logged-out user is sent to login and the purchase page is not opened.
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                ComboPurchaseNavigator.launchComboOrVipPage((BaseActivity) getActivity(), "4");
                break;
            case 6:
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                ComboPurchaseNavigator.launchComboOrVipPage((BaseActivity) getActivity(), "2");
        }
    }

    /**
     * Sets a 4000 ms delay between pages and clips the banner to rounded corners. Ad images are
     * loaded through Glide.
     */
    public final void initBanner() {
        banner.setDelayTime(4000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current width and height, with an 8 dp
                // radius converted to pixels, so it follows size changes. setClipToOutline below
                // makes the outline actually clip the images.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        FileSizeFormatter.dpToPx(getActivity(), 8.0F));
            }
        });
        banner.setClipToOutline(true);
        banner.setImageLoader(new RoundImageViewLoader() {
            @Override
            public void displayImage(Context context, Object path, NiceImageView imageView) {
                // The banner passes each element of the list given to setImages. That list must
                // therefore hold GetAdBean items, as showAds supplies, or this cast fails.
                GetAdBean data = (GetAdBean) path;
                Glide.with(context).load(data.getPic_url()).into(imageView);
            }
        });
        //点击监听

        banner.setOnBannerListener(this::onBannerClick);
    }

    /**
     * insert default audio in first time
     */
    public final void insertDefaultAudio() {
        // The preference flag makes this a once-per-install step. The flag is written only after
        // the asset copy succeeds, so a failed copy is retried on the next start.
        if (!(boolean) AppConfig2.getPref("is_insert_default_audio", false)) {
            String path = AppPathUtils.getAudioDir() + "示例音频.m4a";
            if (ResourceUtils.copyFileFromAssets("示例音频.m4a", path)) {
                // Registered without an explicit id. The next two samples use ids -2 and -3, and
                // this class treats ids -1, -2 and -3 as sample items when opening and sharing.
                mPresenter.insertUploadedFile("示例音频", path);
                AppConfig2.putPref("is_insert_default_audio", true);
            }
        }
    }

    public final void insertSecondDefaultAudio() {
        // Same once-only pattern as insertDefaultAudio, with its own flag so each sample is
        // tracked separately.
        if (!(boolean) AppConfig2.getPref("is_insert_default_audio1", false)) {
            String path = AppPathUtils.getAudioDir() + "示例音频2.m4a";
            if (ResourceUtils.copyFileFromAssets("示例音频2.m4a", path)) {
                // The fixed id -2 lets onItemClick and uploadAndShareUrl recognise this sample.
                mPresenter.insertUploadedFileWithId("示例音频2", path, -2L);
                AppConfig2.putPref("is_insert_default_audio1", true);
            }
        }
    }

    public final void insertThirdDefaultAudio() {
        // Third sample, with its own flag and the fixed id -3.
        if (!(boolean) AppConfig2.getPref("is_insert_default_audio2", false)) {
            String path = AppPathUtils.getAudioDir() + "示例音频3.m4a";
            if (ResourceUtils.copyFileFromAssets("示例音频3.m4a", path)) {
                mPresenter.insertUploadedFileWithId("示例音频3", path, -3L);
                AppConfig2.putPref("is_insert_default_audio2", true);
            }
        }
    }

    /**
     * Runs the screen setup in order. It logs an analytics event, creates the player used by row
     * play buttons, prepares the banner, requests ads and home data, sets the VIP prompt, inserts
     * the samples and finally builds the file list. The samples are inserted before
     * initRecyclerView asks the presenter for the file list.
     */
    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(getActivity(), "fgt_home");
        audioPlayer = new AudioPlayer(getActivity());
        initBanner();

        mPresenter.loadHomeData();
        // The VIP prompt is hidden for VIP users. showUpdataUserInfoEvent repeats this check when
        // user info changes.
        if (AppPreferences.isBVip()) {
            llVip.setVisibility(View.GONE);
        } else {
            llVip.setVisibility(View.VISIBLE);
        }
        insertDefaultAudio();
        insertSecondDefaultAudio();
        insertThirdDefaultAudio();
        initRecyclerView();
    }


    /**
     * The adapter and both click listeners are set up before loadAudioFiles. That request answers
     * through showMyAudioFile, which writes into fileAdapter.
     */
    public final void initRecyclerView() {
        fileAdapter = new FileItemAdapter(-1);
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            itemChildClick(view, position);
        });
        rvFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFile.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        mPresenter.loadAudioFiles(false);
    }

    /**
     * Sample items (ids -1, -2, -3) always open the transcription detail page. Other items are
     * routed by file type: 1 opens transcription detail, 2 posts a FolderSwitchEvent with the
     * folder id and name, and 3 opens the real-time transcription detail for its order. Other file
     * types do nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioFileBean audioFileBean = fileAdapter.getItem(position);
        new StringBuilder().append("item.getAudioId():").append(audioFileBean.getAudioId());
        if (audioFileBean.getAudioId() == -1 || audioFileBean.getAudioId() == -2 || audioFileBean.getAudioId() == -3) {
            startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", false));
        } else {
            if (audioFileBean.getFileType() == 1) {
                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", false));
            } else if (audioFileBean.getFileType() == 2) {
                EventBus.getInstance().post(new FolderSwitchEvent(audioFileBean.getFolderId(), audioFileBean.getFolderName()));
            } else if (audioFileBean.getFileType() == 3) {
                startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
            }
        }
    }


    @Override
    public void inject() {
        // Every presenter call in this class goes through mPresenter, which is assigned only here.
        mPresenter = new VoiceFilePresenter();
    }

    /**
     * Handles the play, more and share buttons inside a row. More and share need write-storage
     * permission. Without it the view goes to the presenter and the popup is not shown directly.
     */
    public final void itemChildClick(View view, int position) {
        AudioFileBean audioFileBean = fileAdapter.getItem(position);
        currentItem = audioFileBean;
        switch (view.getId()) {
            case R.id.iv_play_pause:
                // Plays the row's local file by title and path through the shared player.
                audioPlayer.play(audioFileBean.getTitle(), audioFileBean.getFileLocalPath(), "");
                break;
            case R.id.iv_more:
                if (!AudioRecordCheck.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mPresenter.onViewClick(view);
                    return;
                }
                showFilePopup(audioFileBean);
                break;
            case R.id.iv_share:
                if (!AudioRecordCheck.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mPresenter.onViewClick(view);
                    return;
                }
                showAudioSharePop(audioFileBean);
                break;
        }
    }

    /**
     * The export popup is built with the app name on first use. Later calls only swap the item, so
     * the same window is shown again.
     */
    public final void showExportAuidoPopup(AudioFileBean audioFileBeanList) {
        if (exportAudioPopup == null) {
            exportAudioPopup = new ExportAuidoPopup(getActivity(), audioFileBeanList, AppConstants.APP_NAME);
            exportAudioPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportAudioPopup.resetData(audioFileBeanList);
        }
        exportAudioPopup.showPopupWindow();
    }

    /**
     * Reuses one popup and swaps in the new model on later calls.
     */
    public final void showFilePopup(AudioFileBean model) {
        if (fileMorePopup == null) {
            fileMorePopup = new FileMorePopup(getActivity(), model);
            fileMorePopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            fileMorePopup.resetData(model);
        }
        // Uploads started from this popup are upload-only (showGetShareUrl toasts).
        waitingForShare = false;
        fileMorePopup.showPopupWindow();
    }

    /**
     * The popup is created once, but the listener is replaced on every call. Its callbacks
     * therefore capture the model passed this time, not an earlier one. pendingItem is set here
     * for the upload-and-share methods.
     */
    public final void showAudioSharePop(AudioFileBean model) {
        if (audioSharePop == null) {
            audioSharePop = new AudioShareExportPop(getActivity());
        }
        pendingItem = model;
        audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareVideo() {
                new StringBuilder().append(model.getFileLocalPath()).append("==").append(model.getTitle());
                // Opens video creation with the file's local path and title.
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(model.getFileLocalPath(), model.getTitle()));
            }

            @Override
            public void onShareZm(View exportModel) {

            }

            @Override
            public void onSharePdf(View exportModel) {

            }

            @Override
            public void onShareTxt() {
                // The last argument picks the export format on the detail page: 1 here for text
                // and 2 in onShareWord. Real-time items (type 3) use the real-time detail page and
                // the rest use the transcription detail page.
                if (model.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(model, model.getSwitchTextOrderId(), model.getTitle(), 1));
                } else {
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(model, 0, "", 1));
                }
            }

            @Override
            public void onShareWord() {

                if (model.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(model, model.getSwitchTextOrderId(), model.getTitle(), 2));
                } else {
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(model, 0, "", 2));
                }

            }

            @Override
            public void onShareQrCode() {
                // The index values passed to uploadAndShareUrl are stored in shareType and decide
                // where the final URL goes.
                uploadAndShareUrl(3);
            }

            @Override
            public void onShareSave() {
                // Saving reuses the export popup for this model.
                showExportAuidoPopup(model);
            }

            @Override
            public void onShareWx() {
                uploadAndShareUrl(1);
            }

            @Override
            public void onShareQQ() {
                uploadAndShareUrl(2);
            }

            @Override
            public void onSharePC() {

            }

            @Override
            public void onShareUrl() {
                uploadAndShareUrl(4);
            }

            @Override
            public void onShareFile() {
                // Copies the local file into the share dir, named after the title plus the
                // extension that extractAudioExtension takes from the local file name, and shares
                // that copy. This way the shared file carries the display title, not the stored
                // name.
                if (model != null) {
                    String path = AppPathUtils.getShareDir() + model.getTitle() + "." + StringUtils.extractAudioExtension(new File(model.getFileLocalPath()).getName());
                    AudioFileChecker.copyFile(model.getFileLocalPath(), path);
                    FileShareUtils.shareFile(getActivity(), path);
                }
            }

            @Override
            public void onShareMore() {
                uploadAndShareUrl(5);

            }
        });
        audioSharePop.showPopupWindow();
    }

    /**
     * One handler covers all bound entry buttons. It drops rapid repeat taps, handles the VIP and
     * "more" entries itself, and hands every other id to the presenter. The presenter's showSubmit
     * callback routes a view to handleFunctionClick.
     */
    @OnClick({R.id.ll_function_my_music, R.id.ll_function_a2t, R.id.ll_more_2format, R.id.ll_more_cut, R.id.ll_more_v2t, R.id.ll_more_v2a, R.id.ll_vip, R.id.tv_more, R.id.ll_function_real_time, R.id.ll_function_record})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_vip:
                // The VIP entry needs login before the purchase page opens.
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                ComboPurchaseNavigator.launchComboOrVipPage((BaseActivity) getActivity(), "4");
                break;
            case R.id.tv_more:
                ((cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity) getActivity()).selectTabAndMarkTime(1);
                break;
            default:
                mPresenter.onViewClick(view);
                break;
        }
    }

    @Override
    public void showSubmit(View view) {
        // View callback from the presenter. It carries the originally clicked view so the id-based
        // switch in handleFunctionClick can act on it.
        handleFunctionClick(view);
    }

    /**
     * Performs the action for a view id after the presenter has passed it back. The selection
     * screen's key_from_type marks its mode: 0 for audio to text, 3 for format conversion, 2 for
     * cutting and 5 from the banner, which also sets key_is_showpop. The two video entries open
     * the album picker with fromType 1 or 4 instead.
     */
    public final void handleFunctionClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_function_my_music:
                MobclickAgent.onEvent(getActivity(), "main_menu_myaudio");
                bundle.putInt(MyAduioFileActivity.KEY_FROM, 0);
                startActivity(MyAduioFileActivity.class, bundle);
                break;
            case R.id.ll_function_a2t:
                MobclickAgent.onEvent(getActivity(), "main_menu_a2t");
                bundle.putInt("key_from_type", 0);
                startActivity(SelectFileNewActivity.class, bundle);
                break;
            case R.id.ll_function_real_time:
                startActivity(RealTimeAsrActivity.class);
                break;
            case R.id.ll_function_record:
                startActivity(RecordActivity.class);
                break;
            case R.id.ll_more_2format:
                //格式转换
                MobclickAgent.onEvent(getActivity(), "main_menu_switch_format");
                bundle.putInt("key_from_type", 3);
                startActivity(SelectFileNewActivity.class, bundle);
                break;
            case R.id.ll_more_cut:
                //剪辑
                MobclickAgent.onEvent(getActivity(), "main_menu_cut");
                bundle.putInt("key_from_type", 2);
                startActivity(SelectFileNewActivity.class, bundle);
                break;
            case R.id.ll_more_v2t:
                // 视频转文字
                MobclickAgent.onEvent(getActivity(), "main_menu_v2t");
                // The picker opens first and the hint toast is shown at once, while the picker is
                // opening.
                pickAlbumFiles(1);
                showToast("请先选择要转写的视频");
                break;
            case R.id.ll_more_v2a:
                // 视频转语音
                MobclickAgent.onEvent(getActivity(), "main_menu_v2a");
                pickAlbumFiles(4);
                break;
            case R.id.banner:
                bundle.putInt("key_from_type", 5);
                bundle.putBoolean("key_is_showpop", true);
                startActivity(SelectFileNewActivity.class, bundle);
                break;
            case R.id.iv_more:
                // Reached when a row's more button was clicked without permission. It uses
                // currentItem stored by itemChildClick.
                showFilePopup(currentItem);
                break;
            case R.id.iv_share:
                // Posts an export request with type 2 for the row last clicked, using its local
                // path and title and the app name.
                EventBus.getInstance().post(new ExportAudioEvent(getActivity(), 2,
                        currentItem.getFileLocalPath(), currentItem.getTitle(), AppConstants.APP_NAME));
                break;
        }
    }

    /**
     * Remembered so that onActivityResult can open the selection screen in the same mode after
     * storage access is granted.
     */
    public int pendingFromType = 0;

    /**
     * Opens the selection screen once storage access is confirmed. When AsrAvailability reports
     * available, access is checked and requested through StorageUtils and the permission dialog.
     * Otherwise, on API 23 and later, both read and write runtime permissions must be granted or
     * they are requested. Below API 23 those permissions are granted at install, so the screen
     * opens directly.
     */
    public final void selectFileWithPermission(int fromType) {
        pendingFromType = fromType;
        if (AsrAvailability.isAvailable()) {
            if (StorageUtils.hasStorageAccess(getActivity())) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_from_type", fromType);
                startActivity(SelectFileNewActivity.class, bundle);
            } else {
                showPermissionDialog();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_from_type", fromType);
                    startActivity(SelectFileNewActivity.class, bundle);
                } else {
                    // Requested on the host activity with the shared request code.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("key_from_type", fromType);
                startActivity(SelectFileNewActivity.class, bundle);
            }
        }
    }

    /**
     * Shared request code for the runtime permission request and the storage access request
     * handled in onActivityResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1001;

    public PermissionDialog permissionDialog;

    /**
     * Opens a single-choice video picker with no camera and three columns. fromType is captured in
     * the callback and passed to onAlbumFilesSelected with the picked files.
     */
    public final void pickAlbumFiles(int fromType) {
        Album.video(this.getActivity())
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .onResult(result -> {
                    onAlbumFilesSelected(fromType, result);
                })
                .start();
    }

    /**
     * The dialog is built once. Its left button dismisses it. Its right button starts the storage
     * access request, whose result comes back through onActivityResult with
     * REQUEST_STORAGE_PERMISSION.
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(getActivity(), new PermissionDialog.PermissionClickListener() {
                @Override
                public void leftBtn() {
                    permissionDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    StorageUtils.requestStorageAccess(getActivity(), REQUEST_STORAGE_PERMISSION);
                }
            });
        }
        permissionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult").append(data);
        // A null intent, as when the request is cancelled, ends handling here and no selection
        // screen opens.
        if (data == null) return;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // Keeps access to the granted tree URI across restarts. The flags are masked to
                // the read and write grant bits because takePersistableUriPermission accepts only
                // those.
                getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                Bundle bundle = new Bundle();
                // Reopens the selection flow in the mode saved by selectFileWithPermission.
                bundle.putInt("key_from_type", pendingFromType);
                startActivity(SelectFileNewActivity.class, bundle);
            }
        }
    }


    /**
     * Login is required before any conversion. Only the first picked file is used. fromType 1
     * converts the video for transcription, fromType 4 opens the video-to-audio screen with it, and
     * other values do nothing.
     */
    private void onAlbumFilesSelected(int fromType, ArrayList<AlbumFile> result) {
        if (!AppPreferences.isLoggedIn()) {
            showToast(getString(R.string.toast_login));
            startActivity(LoginActivity.class);
            return;
        }
        // A null or empty pick does nothing after the login check.
        if (!ListUtils.isNullOrEmpty(result)) {
            Bundle bundle = new Bundle();
            if (fromType == 1) {
                // Starts conversion of the first picked video for transcription. The presenter
                // reports the produced file through showBanner.
                mPresenter.startVideoConversion(result.get(0).getPath());
                // With this flag set, showBanner posts a RealTimeDetailEvent for the file it
                // inserts.
                realTimeMode = true;
            } else if (fromType == 4) {
                // Passes the first picked video's path to the video-to-audio screen.
                bundle.putString(Video2AudioSubmitActivity.KEY_PATH, result.get(0).getPath());
                startActivity(Video2AudioSubmitActivity.class, bundle);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again it posts a StatusBarIconEvent with false for the
        // status bar icons.
        if (!hidden) {
            EventBus.getInstance().post(new StatusBarIconEvent(false));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play follows onStart and onStop, so the banner turns pages only while the fragment
        // is started.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgt_main_page1;
    }

    @Override
    public void showAdDislikeSelected() {

    }

    @Override
    public void showAds(List<GetAdBean> list) {
        // adList and the banner receive the same list, which keeps click positions and GetAdBean
        // casts in the image loader aligned. start builds the pages from the new images.
        adList = list;
        banner.setImages(list);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    @Override
    public void showMyAudioFile(List<AudioFileBean> beans) {
        // Keeps at most five files. With 8 beans, audioFiles becomes a subList view of the first
        // five; with 3, the list itself is used.
        if (beans.size() <= 5) {
            audioFiles = beans;
        } else {
            audioFiles = beans.subList(0, 5);
        }
        // An empty result hides the list without updating the adapter. A non-empty one replaces
        // the adapter data.
        if (ListUtils.isNullOrEmpty(audioFiles)) {
            rvFile.setVisibility(View.GONE);
        } else {
            rvFile.setVisibility(View.VISIBLE);
            fileAdapter.setNewInstance(audioFiles);
        }
    }

    @Override
    public void showBanner(String filePath) {
        // Registers the file at filePath as a local audio file through the presenter, then
        // switches MainActivity to tab index 2.
        AudioFileBean audioFileBean = mPresenter.insertLocalAudioFile(filePath);
        ((cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity) getActivity()).selectTabByIndex(2);
        if (realTimeMode) {
            // Only after a video was picked for transcription, this posts an event with the new
            // file's audio id and the flags false and true.
            EventBus.getInstance().post(new RealTimeDetailEvent(audioFileBean.getAudioId(), false, true));
        }
    }

    @Override
    public void showUpdataUserInfoEvent() {
        // Shows the VIP prompt only to non-VIP users, like initEventAndData.
        if (AppPreferences.isBVip()) {
            llVip.setVisibility(View.GONE);
        } else {
            llVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGetShareUrl(String urlIndex, GetVoiceShareUrlBean bean) {
        // A plain upload from the file popup shows only a success toast. During a share the toast
        // is skipped.
        if (!waitingForShare) {
            showToast("上传成功");
        }
        // The file popup is closed if it is still showing.
        if (fileMorePopup != null && fileMorePopup.isShowing()) {
            fileMorePopup.dismiss();
        }
        if (waitingForShare) {
            // Real-time items (type 3) ask for URL mode 2 with server id, cloud URL and content
            // text. Other items use mode 3 with server id and cloud URL. The result arrives in
            // showGetWebPageUrl.
            if (pendingItem.getFileType() == 3) {
                mPresenter.loadWebPageUrl(2, "", pendingItem.getServerFileId(), pendingItem.getFileCloudUrl(), pendingItem.getContentText(), "");

            } else {
                mPresenter.loadWebPageUrl(3, "", pendingItem.getServerFileId(), pendingItem.getFileCloudUrl(), "", "");
            }
        }
    }

    @Override
    public void showGetWebPageUrl(String url) {
        new StringBuilder().append("shareUrl:").append(url);
        new StringBuilder().append("shareUrlIndex:").append(shareType);
        // Sends the URL to the channel chosen in uploadAndShareUrl. Values outside 1 to 5 are
        // ignored.
        switch (shareType) {
            case 1:
                // Shares a web link with the app icon, the item title and the stored share
                // description.
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon, pendingItem.getTitle(), AppPreferences.getShareDesc(""), url,
                        SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon, pendingItem.getTitle(), AppPreferences.getShareDesc(""), url,
                        SHARE_MEDIA.QQ);
                break;
            case 3:
                // Closes the share popup and opens the QR code popup. Its info line is the
                // modified date as yyyy-MM-dd, four spaces, the formatted duration, three spaces
                // and the file's audio extension.
                audioSharePop.dismiss();
                showQrCodeSharePop(pendingItem.getTitle(),
                        TimeFormatUtils.formatDateTime(pendingItem.getModifiedTime(), "yyyy-MM-dd") + "    "
                                + TimeFormatUtils.formatDuration(pendingItem.getDuration())
                                + "   "
                                + StringUtils.extractAudioExtension(pendingItem.getFileLocalPath())
                        , url);
                break;
            case 4:
                // Puts the URL on the clipboard with an empty label and confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", url);
                cmb.setPrimaryClip(clipData);
                showToast("复制链接成功");
                break;
            case 5:
                // Sends the URL as a plain text ACTION_SEND intent started directly.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                startActivity(intent);
                break;
        }
    }

    /**
     * The QR popup is created once with the first data and later updated in place before being
     * shown.
     */
    public final void showQrCodeSharePop(String title, String time, String url) {
        if (qrCodeSharePop == null) {
            qrCodeSharePop = new QrCodeSharePop(getActivity(),
                    title, time, url);
        } else {
            qrCodeSharePop.updateData(title, time, url);
        }
        qrCodeSharePop.showPopupWindow();
    }


    /**
     * Turns pendingItem into a shareable URL request for the channel in index, uploading first
     * when the file is not yet in the cloud. Logged-out users are sent to login. The branches run
     * in order and the first match returns.
     */
    public final void uploadAndShareUrl(int index) {
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            startActivity(LoginActivity.class);
            return;
        }
        // These two fields must be set before any request. showGetShareUrl and showGetWebPageUrl
        // read them when the results arrive. showFilePopup sets waitingForShare back to false.
        shareType = index;
        waitingForShare = true;

        // Sample items need no upload. They use URL mode 4 with the positive id as the last
        // argument, so id -2 sends "2".
        if (pendingItem.getAudioId() == -1 || pendingItem.getAudioId() == -2 || pendingItem.getAudioId() == -3) {
            mPresenter.loadWebPageUrl(4, "", "", "", "", Math.abs(pendingItem.getAudioId()) + "");
            return;
        }
        // Transcription files (type 1) with a positive switch status use the server file id.
        // Statuses 1, 2, 3 and 5 use mode 3, and status 4 uses mode 1 with the transcription order
        // id. Other positive statuses fall through to the checks below.
        if (pendingItem != null && pendingItem.getFileType() == 1 && pendingItem.getSwitchTextStatus() > 0) {
            int status = pendingItem.getSwitchTextStatus();
            if (status == 1 || status == 2 || status == 3) {
                mPresenter.loadWebPageUrl(3, "", pendingItem.getServerFileId(), "", "", "");
                return;
            } else if (status == 4) {
                mPresenter.loadWebPageUrl(1, pendingItem.getSwitchTextOrderId(), pendingItem.getServerFileId(), "", "", "");
                return;
            } else if (status == 5) {
                mPresenter.loadWebPageUrl(3, "", pendingItem.getServerFileId(), "", "", "");
                return;
            }
        }
        // A transcription file already uploaded (upload status 1) with a server id asks for mode 3
        // directly.
        if (pendingItem != null && pendingItem.getFileType() == 1 && pendingItem.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(pendingItem.getServerFileId())) {
            mPresenter.loadWebPageUrl(3, "", pendingItem.getServerFileId(), "", "", "");
            return;
        }

        // An uploaded real-time file asks for mode 2 with its cloud URL and text. Empty text is
        // first rebuilt by setContentText so the request carries it.
        if (pendingItem != null && pendingItem.getFileType() == 3 && pendingItem.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(pendingItem.getServerFileId())) {
            if (TextUtils.isEmpty(pendingItem.getContentText())) {
                setContentText();
            }
            mPresenter.loadWebPageUrl(2, "", pendingItem.getServerFileId(), pendingItem.getFileCloudUrl(), pendingItem.getContentText(), "");

            return;
        }

        // Without a local path there is nothing to upload, so this shows an error toast and stops.
        if (TextUtils.isEmpty(pendingItem.getFileLocalPath())) {
            showToast("文件异常");
            return;
        }

        // Real-time text is converted before upload. When the upload finishes, showGetShareUrl
        // continues the share because waitingForShare is true.
        if (pendingItem.getFileType() == 3) {
            setContentText();
        }
        showUploadAndShareDialog(pendingItem);
    }

    /**
     * Rebuilds pendingItem's content text in the order format. It prefers the stored real-time
     * record for the item's order id and falls back to the item's own content text. A null parse
     * result, as Gson gives for null or empty JSON text, becomes an empty list, which writes an
     * empty JSON array. Each parsed entry becomes one OrderRealTimeTextBean with the same start
     * time, end time and sentences. The result is written back into pendingItem only.
     */
    public final void setContentText() {
        RealTimeTransBean item = DBRealTimeTransUtils.getRealTimeTranBeanById(pendingItem.getSwitchTextOrderId());
        List<RealTimeTextBean> list = new ArrayList<>();
        if (item != null) {
            list = new Gson().fromJson(item.getTextResult(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        } else {
            list = new Gson().fromJson(pendingItem.getContentText(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        List<OrderRealTimeTextBean> beanList = new ArrayList<>();
        OrderRealTimeTextBean bean;
        for (RealTimeTextBean textBean : list) {
            bean = new OrderRealTimeTextBean();
            bean.setEndTime(textBean.getEnd_time());
            bean.setStartTime(textBean.getStart_time());
            bean.setSentences(textBean.getSentences());
            beanList.add(bean);
        }
        pendingItem.setContentText(new Gson().toJson(beanList));
    }

    public final void showUploadAndShareDialog(AudioFileBean model) {
        // Uploads only when AppPreferences reports memory greater than the file size. Without
        // room, VIP users get a cloud-space toast and others get the VIP hint dialog. Because the
        // two checks split on isBVip, a lack of room stops the upload in either case.
        if (AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(model.getFileSize())) {
            showToast(getResources().getString(R.string.toast_cloud_not_enough));
            return;
        }
        if (!AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(model.getFileSize())) {
            showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
            return;
        }
        // The upload result comes back through showGetShareUrl.
        mPresenter.uploadAudioFile(model);
    }

    public LiveVipHitDialog vipHitDialog;

    /**
     * One dialog is reused. Its content is replaced, the submit and hint parts are hidden, and the
     * listener is set again on every show.
     */
    public final void showVipHitDialog(String msg) {
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(getActivity());
        }
        vipHitDialog.setContent(msg);
        vipHitDialog.setSubmitGone();
        vipHitDialog.setHitGone();
        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onGoVip() {
                Bundle bundle = new Bundle();
                // Opens the combo purchase page with type "4" and is_back set.
                bundle.putString("key_type", "4");
                bundle.putBoolean("is_back", true);
                startActivity(BuyComboActivity.class, bundle);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onSubmit() {

            }
        });
        vipHitDialog.show();
    }


}
