/*
 * Shows the user's cloud-stored audio files and lets them play, rename, move, delete, download,
 * transcribe and share them. The presenter's loadVoiceCloudList answers in showVoiceCloudList.
 * That method lists every default-folder file one by one and wraps each other folder as one entry
 * in filelist for the RecyclerView. Tapping a folder entry swaps the adapter data to that folder's
 * files, and the back icon swaps it back. Row actions open popups and dialogs that call presenter
 * methods, and the presenter answers through the VoiceCloudView callbacks below. Share and
 * download requests store their purpose in shareUrlIndex and downloadUsed before the async call,
 * and the callbacks read those fields, so a second request made before the first answers
 * overwrites them.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FileShareUtils;
import app.media.ListUtils;
import app.media.SchemeRouter;
import app.media.ShareUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import app.prefs.AppPreferences;
import app.presenter.VoiceCloudPresenter;
import app.text.SingleClickListener;
import player.AudioPlayer;
import app.dialog.BaseDialog;
import app.dialog.FolderListDialog;
import dialog.InputDialog;
import app.prefs2.AppConfig2;
import player.AudioPlayer;
import app.contract.VoiceCloudContract;
import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.OrderRealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.CloudFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBDownLoadQueneUtil;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.SharePopup;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.Audio2TxtSubmitPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioShareExportPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.CloudFileMorePopup;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.QrCodeSharePop;
import cn.misatix.imagetotext.module_real_time_asr.main.adapter.CloudAdapter;
import cn.misatix.imagetotext.module_real_time_asr.main.adapter.CloudRvAdapter;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.CreateVideoActivity;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.SwitchTextDetailV2Activity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrDetailActivity;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the presenter's view. VoiceCloudPresenter is created in inject and calls back into the
 * show* methods, while taps on the navigation bar's back icon arrive through onClick.
 */
public class CloudActivity extends BaseActivity<VoiceCloudPresenter> implements VoiceCloudContract.VoiceCloudView, View.OnClickListener {

    public ImageView ivNavigationBarLeft;
    public ImageView ivNavigationBarRight;
    public TextView tvNavigationBarCenter;
    public TextView tvNavigationBarRight;
    /**
     * Grouped list bound to cloudAdapter, which showVoiceCloudList refreshes with the raw folder
     * groups from the presenter.
     */
    public ExpandableListView expandedListview;
    public Audio2TxtSubmitPop audio2TxtSubmitPop;
    public TextView tvHit;
    private CloudAdapter cloudAdapter;
    /**
     * One player instance, created in initEventAndData and released in onDestroy. Play taps from
     * both list adapters are routed to it.
     */
    private AudioPlayer auditionDialog;
    private BaseDialog delDialog;
    private InputDialog inputDialog;
    private BaseDialog downHitDialog;
    private FolderListDialog folderListDialog;
    private LiveVipHitDialog vipHitDialog;
    private QrCodeSharePop qrCodeSharePop;
    private SharePopup sharePopup;
    private ExportAuidoPopup exportAuidoPopup;
    private CloudFileMorePopup morePopup;
    private AudioShareExportPop audioSharePop;
    /**
     * Search header inflated in initExpandedListview. initEventAndData sets a listener on it, so
     * initExpandedListview must run before that.
     */
    private View view;
    public LinearLayout llContainerEmpty;
    public RecyclerView rvFilelist;
    public RelativeLayout rlNavigationBar;
    public ImageView ivEmptyIcon;
    /**
     * Shows either the top-level filelist or one folder's file list. onClick compares its data
     * with filelist by reference to tell which one is showing.
     */
    private CloudRvAdapter rvAdapter;
    /**
     * Name of the folder open in rvAdapter, or empty at top level. showVoiceCloudList uses it to
     * reopen the same folder after a reload.
     */
    private String mFoldernName = "";
    /**
     * Folder groups from the last load. showVoiceCloudList replaces the reference, so cloudAdapter
     * and folderListDialog are handed the current list instead of relying on this first instance.
     */
    private List<VoiceCloudListBean> list = new ArrayList<>();
    /**
     * Top-level rows: folder entries (type 2) first, then default-folder files (type 1). This
     * instance is cleared and refilled but never replaced, which the reference check in onClick
     * depends on.
     */
    private List<CloudFileBean> filelist = new ArrayList<>();
    /**
     * Share target picked in uploadAndShareUrl, one of 1 to 5. showGetShareUrl(String) reads it
     * when the URL arrives.
     */
    private int shareUrlIndex = 0;
    /**
     * Cloud row captured by showAudioSharePop. Every share option and both URL and temp-download
     * callbacks read it.
     */
    private CloudFileBean shareVoice;
    /**
     * Local record linked to shareVoice by server file id, or null when the file has no local
     * copy. Most share options branch on whether it is null.
     */
    private AudioFileBean shareAudio;
    /**
     * Set to 1, 2 or 3 before previewImage so that showDownloadAudioTmp knows to share the file,
     * export it, or build a video from it. The value 0 matches no case there.
     */
    private int downloadUsed = 0;
    private long mLastClickTime = 0;

    /**
     * Adds the search header and binds cloudAdapter to list. Both callbacks look the item up in
     * list by group and child position instead of using the passed data, so the positions must
     * match the current list.
     */
    private void initExpandedListview() {
        view = LayoutInflater.from(mActivity).inflate(R.layout.layout_search, null);
        expandedListview.addHeaderView(view);
        cloudAdapter = new CloudAdapter(mActivity, list);
        expandedListview.setAdapter(cloudAdapter);
        cloudAdapter.setOnItemChildClickListener(new CloudAdapter.OnItemChildClickListener() {
            @Override
            public void clickMore(int groupPosition, int childPosition, VoiceCloudBean data) {
                VoiceCloudBean voiceFileBean = list.get(groupPosition).getVoice_folder_val().get(childPosition);
                showMorePopup(voiceFileBean);
            }

            @Override
            public void clickPlay(int groupPosition, int childPosition, VoiceCloudBean data) {
                // isPlaying and stop are called on the class, so whatever is playing is stopped
                // before auditionDialog starts the chosen file.
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                }
                VoiceCloudBean voiceFileBean = list.get(groupPosition).getVoice_folder_val().get(childPosition);
                auditionDialog.play(voiceFileBean.getVoice_file_name(), voiceFileBean.getVoice_url_true(), "");
            }
        });
    }

    /**
     * Binds rvAdapter to filelist and sends each child-view tap by view id to one of four actions:
     * play, the more menu, opening the row, or share.
     */
    private void initRecyleView() {
        rvFilelist.setLayoutManager(new LinearLayoutManager(this));
        rvAdapter = new CloudRvAdapter(filelist);
        rvFilelist.setAdapter(rvAdapter);
        rvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, which may be a folder's list rather than
                // filelist, so position is taken against what is on screen.
                CloudFileBean cloudFileBean = (CloudFileBean) adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.iv_play_pause) {
                    auditionDialog.play(cloudFileBean.getVoice_file_name(), cloudFileBean.getVoice_url_true(), "");
                } else if (id == R.id.iv_more) {
                    showMorePopup(cloudFileBean.file2VoiceCloudBean());
                } else if (id == R.id.ll_container) {
                    // Type 2 rows are the folder entries built in showVoiceCloudList. Opening one
                    // swaps the adapter data to its files and records the name, so a later reload
                    // keeps that folder open.
                    if (cloudFileBean.getFiletype() == 2) {
                        rvAdapter.setNewData(cloudFileBean.getList());
                        mFoldernName = cloudFileBean.getFolder_name();
                    } else {
                        // A local record linked by server file id decides the route. Without one,
                        // the row is handled from its cloud fields alone.
                        AudioFileBean audioFileBean = DBAudioFileUtils.queryAudioFileByServerFileId(cloudFileBean.getId());
                        if (audioFileBean == null) {
                            // With no local copy, Is_voicetext 2 opens the text detail by order id
                            // alone. Any other value copies the row's cloud fields into a new
                            // VoiceCloudBean and offers the transcription submit popup.
                            if (cloudFileBean.getIs_voicetext() == 2) {
                                //直接跳转
                                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(null, 1, cloudFileBean.getVoice_text_order_id(), false));
                            } else {
                                VoiceCloudBean voiceCloudBean = new VoiceCloudBean();
                                voiceCloudBean.setId(cloudFileBean.getId());
                                voiceCloudBean.setIs_voicetext(cloudFileBean.getIs_voicetext());
                                voiceCloudBean.setCreate_time(cloudFileBean.getCreate_time());
                                voiceCloudBean.setVoice_format(cloudFileBean.getVoice_format());
                                voiceCloudBean.setVoice_size(cloudFileBean.getVoice_size());
                                voiceCloudBean.setVoice_url_true(cloudFileBean.getVoice_url_true());
                                voiceCloudBean.setVoice_time(cloudFileBean.getVoice_time());
                                voiceCloudBean.setVoice_file_name(cloudFileBean.getVoice_file_name());
                                voiceCloudBean.setVoice_folder_name(cloudFileBean.getVoice_folder_name());
                                voiceCloudBean.setVoice_rate(cloudFileBean.getVoice_rate());

                                //跳转弹窗
                                showAudio2TxtSubmitPop(voiceCloudBean);
                            }
                        } else {
                            // File type 3 records open the real-time detail screen with their
                            // order id and title. Every other type opens the text detail with the
                            // record itself.
                            if (audioFileBean.getFileType() == 3) {
                                startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
                            } else {
                                boolean isSwitchTxtSuccess = false;
                                // Switch status 0 or 5 gives true and any other status gives
                                // false. For example, status 2 opens the detail screen with false.
                                if (audioFileBean.getSwitchTextStatus() == 0 ||
                                        audioFileBean.getSwitchTextStatus() == 5) {
                                    isSwitchTxtSuccess = true;
                                }
                                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isSwitchTxtSuccess));
                            }
                        }
                    }
                } else if (id == R.id.iv_share) {
                    showAudioSharePop(cloudFileBean);
                }
            }
        });
    }

    /**
     * Looks up the views and registers the back icon. initExpandedListview and initRecyleView
     * dereference expandedListview and rvFilelist, so this must run before them.
     */
    private void initView() {
        ivNavigationBarLeft = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        tvNavigationBarCenter = (TextView) findViewById(R.id.tv_navigation_bar_center);
        expandedListview = (ExpandableListView) findViewById(R.id.expandedListview);
        tvHit = (TextView) findViewById(R.id.tv_hit);
        llContainerEmpty = (LinearLayout) findViewById(R.id.ll_container_empty);
        rvFilelist = findViewById(R.id.rv_filelist);
        rlNavigationBar = findViewById(R.id.rl_navigation_bar);
        ivEmptyIcon = findViewById(R.id.iv_empty_icon);

        ivNavigationBarLeft.setOnClickListener(this);
    }

    //设置文本内容
    private void setContentText() {
        // Builds the sentence JSON that a type-2 share sends. The result stored in the real-time
        // table under the record's order id is used first, and the record's own content text is
        // the fallback. Each entry's start time, end time and sentences are copied into an
        // OrderRealTimeTextBean.
        RealTimeTransBean realTimeTransBean = DBRealTimeTransUtils.getRealTimeTranBeanById(shareAudio.getSwitchTextOrderId());
        List<RealTimeTextBean> list = new ArrayList<>();
        List<OrderRealTimeTextBean> listBean = new ArrayList<>();
        if (realTimeTransBean != null) {
            list = new Gson().fromJson(realTimeTransBean.getTextResult(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        } else {
            list = new Gson().fromJson(shareAudio.getContentText(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        }
        // Gson's fromJson returns null for null or empty input, so this replaces null with an
        // empty list and the loop below does not fail on a record without text.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (RealTimeTextBean realTimeTextBean : list) {
            OrderRealTimeTextBean orderRealTimeTextBean = new OrderRealTimeTextBean();
            orderRealTimeTextBean.setEndTime(realTimeTextBean.getEnd_time());
            orderRealTimeTextBean.setStartTime(realTimeTextBean.getStart_time());
            orderRealTimeTextBean.setSentences(realTimeTextBean.getSentences());
            listBean.add(orderRealTimeTextBean);
        }
        // The stored text is overwritten only when the conversion yields at least one entry. For
        // example, two source entries become a two-element JSON array, while zero entries leave
        // the content text as it was.
        if (!ListUtils.isNullOrEmpty(listBean)) {
            shareAudio.setContentText(new Gson().toJson(listBean));
        }
    }

    /**
     * Reuses one popup and loads the given file into it before each show.
     */
    private void showAudio2TxtSubmitPop(VoiceCloudBean voiceCloudBean) {
        if (this.audio2TxtSubmitPop == null) {
            this.audio2TxtSubmitPop = new Audio2TxtSubmitPop(this);
        }
        this.audio2TxtSubmitPop.setCloudData(voiceCloudBean);
        this.audio2TxtSubmitPop.showPopupWindow();
    }

    /**
     * Captures the row and its local record, then sets the share options. Options with a local
     * file act on it directly. Without one, they download the cloud file through previewImage and
     * finish in showDownloadAudioTmp, keyed by downloadUsed. The listener is replaced on every
     * call.
     */
    private void showAudioSharePop(CloudFileBean bean) {
        if (this.audioSharePop == null) {
            this.audioSharePop = new AudioShareExportPop(this);
        }
        this.shareVoice = bean;
        shareAudio = DBAudioFileUtils.queryAudioFileByServerFileId(bean.getId());
        this.audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareZm(View view) {

            }

            @Override
            public void onSharePdf(View view) {

            }

            @Override
            public void onShareWx() {
                // The number passed here later picks the target in showGetShareUrl(String): 1
                // WEIXIN, 2 QQ, 3 QR code popup, 4 clipboard, 5 system share sheet.
                uploadAndShareUrl(1);
            }

            @Override
            public void onShareQQ() {
                uploadAndShareUrl(2);
            }

            @Override
            public void onShareWord() {
                // Without a local record, only rows with Is_voicetext 2 can open a text screen;
                // others get a toast. This option and onShareTxt differ only in the last argument
                // passed to the detail screen, 2 here and 1 there.
                if (shareAudio == null) {
                    if (shareVoice.getIs_voicetext() != 2) {
                        showToast("请先转写后再分享");
                    } else {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(null, 1, shareVoice.getVoice_text_order_id(), 2));
                    }
                } else {
                    if (shareAudio.getFileType() == 3) {
                        startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(shareAudio, shareAudio.getSwitchTextOrderId(), shareAudio.getTitle(), 2));
                    } else {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(shareAudio, 0, "", 2));
                    }
                }
            }

            @Override
            public void onShareTxt() {
                if (shareAudio == null) {
                    if (shareVoice.getIs_voicetext() != 2) {
                        showToast("请先转写后再分享");
                    } else {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(null, 1, shareVoice.getVoice_text_order_id(), 1));
                    }
                } else {
                    if (shareAudio.getFileType() == 3) {
                        startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(shareAudio, shareAudio.getSwitchTextOrderId(), shareAudio.getTitle(), 1));
                    } else {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(shareAudio, 0, "", 1));
                    }
                }
            }

            @Override
            public void onShareVideo() {
                String videoName = AppConfig2.DCIM_DIR + StringUtils.removeExtension(shareVoice.getVoice_file_name());
                if (shareAudio != null) {
                    // With a local file, the video screen opens at once. Otherwise downloadUsed 3
                    // sends the downloaded temp file to the same screen from showDownloadAudioTmp,
                    // named after the cloud file.
                    startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(shareAudio.getFileLocalPath(), shareAudio.getFileName()));
                } else {
                    downloadUsed = 3;
                    mPresenter.previewImage(shareVoice.getVoice_url_true(), shareVoice.getVoice_file_name());
                }
            }

            @Override
            public void onShareUrl() {
                uploadAndShareUrl(4);
            }

            @Override
            public void onShareMore() {
                uploadAndShareUrl(5);
            }

            @Override
            public void onShareQrCode() {
                uploadAndShareUrl(3);
            }

            @Override
            public void onSharePC() {

            }

            @Override
            public void onShareSave() {
                // Without a local record, downloadUsed 2 makes showDownloadAudioTmp wrap the temp
                // path in a bare AudioFileBean for the export popup.
                if (shareAudio != null) {
                    showExportAuidoPopup(shareAudio);
                } else {
                    downloadUsed = 2;
                    mPresenter.previewImage(shareVoice.getVoice_url_true(), shareVoice.getVoice_file_name());
                }
            }

            @Override
            public void onShareFile() {
                if (shareAudio != null) {
                    // Copies the local audio into the share directory, named by the record title
                    // plus a dot plus the extension taken from the local file name, then shares
                    // that copy instead of the original.
                    String shareDir = AppPathUtils.getShareDirectory() + shareAudio.getTitle() + "." + StringUtils.extractAudioExtension(new File(shareAudio.getFileLocalPath()).getName());
                    AudioFileChecker.copyFile(shareAudio.getFileLocalPath(), shareDir);
                    FileShareUtils.shareFile(CloudActivity.this, shareDir);
                } else {
                    // downloadUsed 1 makes showDownloadAudioTmp share the temp file once the
                    // download finishes.
                    downloadUsed = 1;
                    mPresenter.previewImage(shareVoice.getVoice_url_true(), shareVoice.getVoice_file_name());
                }
            }
        });
        audioSharePop.showPopupWindow();
    }

    /**
     * The dialog is built once, but its listener is set on every call so the delete button acts on
     * the bean passed this time, not the bean from the first call.
     */
    private void showDelDialog(VoiceCloudBean _voiceFileBean) {
        if (delDialog == null) {
            delDialog = new BaseDialog(mActivity, "云端删除后不能找回，确认删除？", null, "删除");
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
                mPresenter.deleteVoiceCloud(_voiceFileBean.getId());
            }
        });
        delDialog.show();
    }

    /**
     * The message is rebuilt on each show because it includes this file's size, turned into a
     * readable unit by ConvertUtils.byte2FitMemorySize. Confirming calls downloadVoice, whose
     * success arrives in showDownloadAudio.
     */
    private void showDownHitDialog(VoiceCloudBean _voiceFileBean) {
        if (downHitDialog == null) {
            downHitDialog = new BaseDialog(mActivity, "确认下载？", null, "确认");
        }
        downHitDialog.setContent("当前音频需占用" + ConvertUtils.byte2FitMemorySize(_voiceFileBean.getVoice_size()) + "内存,确认下载到本地吗？");
        downHitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                downHitDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                downHitDialog.dismiss();
                mPresenter.downloadVoice(_voiceFileBean);
            }
        });
        downHitDialog.show();
    }

    /**
     * The first call fixes the export base path and bottom gravity. Later calls only swap the file
     * through resetData.
     */
    private void showExportAuidoPopup(AudioFileBean fileBean) {
        if (this.exportAuidoPopup == null) {
            this.exportAuidoPopup = new ExportAuidoPopup(this, fileBean, AppConfig.EXPROT_BASE_PATH);
            this.exportAuidoPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            this.exportAuidoPopup.resetData(fileBean);
        }
        this.exportAuidoPopup.showPopupWindow();
    }


    /**
     * The current list is handed in on every show because showVoiceCloudList replaces the list
     * reference.
     */
    private void showFolderListDialog(VoiceCloudBean _voiceFileBean) {
        if (folderListDialog == null) {
            folderListDialog = new FolderListDialog(mActivity, "选择移动的目标文件夹", list);
        } else {
            folderListDialog.setFolders(list);
        }
        folderListDialog.setOnItemClickListener((view, position) -> {
            // position is read as an index into list, matching the folders the dialog was given.
            // Mode 2 sends the chosen folder with the unchanged file name, while showReNameDialog
            // uses mode 1 with the unchanged folder and the new name.
            mPresenter.editVoiceCloud(2, _voiceFileBean.getId(), list.get(position).getVoice_folder_name(), _voiceFileBean.getVoice_file_name());
        });
        folderListDialog.show();
    }

    /**
     * Reuses one menu and swaps the file through resetData on later calls. The listener is set
     * again on every call, so each action receives the file just opened.
     */
    private void showMorePopup(final VoiceCloudBean _voiceFileBean) {
        if (this.morePopup == null) {
            this.morePopup = new CloudFileMorePopup(mActivity, _voiceFileBean, true);
            this.morePopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            this.morePopup.resetData(_voiceFileBean);
        }
        this.morePopup.setOnItemChildClickListener(new CloudFileMorePopup.OnFileMorePopupChildClickListener() {
            @Override
            public void clickRename(VoiceCloudBean voiceFileBean) {
                showReNameDialog(voiceFileBean);
                MobclickAgent.onEvent(mActivity, "item_more_rename");
            }

            @Override
            public void clickDown(VoiceCloudBean voiceFileBean) {
                // Checks run in this order: login, a download already queued for this id, a local
                // record already linked to this id, then VIP status or remaining free download
                // quota. Each failed check shows a message or screen and stops.
                if (!AppPreferences.isLoggedIn()) {
                    SchemeRouter.navigateToLogin(CloudActivity.this);
                    return;
                }
                if (DBDownLoadQueneUtil.checkRepetitionSubmit(voiceFileBean.getId())) {
                    showToast(mActivity.getResources().getString(R.string.toast_no_repetition_submit_down));
                    return;
                }
                //判断是否已存在文件库
                if (DBAudioFileUtils.checkHasCloudFile(voiceFileBean.getId())) {
                    showToast("该音频已在文件库中，无需重复提交下载");
                    return;
                }

                if (!AppPreferences.isBVip() && !AppPreferences.canDownload()) {
                    showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                    return;
                }
                String fileName = StringUtils.getFileName(voiceFileBean.getVoice_url_true());
                String tmpFile = AppPathUtils.getDownloadDirectory() + fileName;
                // If the file is already in the download directory under the name taken from its
                // cloud URL, the record is pointed at that file without a network download.
                if (AudioFileChecker.fileExists(tmpFile)) {
                    DBAudioFileUtils.downFile(voiceFileBean, tmpFile);//更新新本地文件地址
                    showToast(mActivity.getResources().getString(R.string.toast_down_success));
                    // Quota is used here directly because no presenter call follows. The network
                    // path uses it in showDownloadAudio instead.
                    AppPreferences.consumeDownloadQuota();
                } else {
                    MobclickAgent.onEvent(mActivity, "item_more_down");
                    showDownHitDialog(voiceFileBean);
                }

            }

            @Override
            public void clickMove(VoiceCloudBean voiceFileBean) {
                if (!AppPreferences.isLoggedIn()) {
                    SchemeRouter.navigateToLogin(CloudActivity.this);
                    return;
                }
                showFolderListDialog(voiceFileBean);
                MobclickAgent.onEvent(mActivity, "item_more_move");
            }

            @Override
            public void clickSwitchText(VoiceCloudBean voiceFileBean) {
                if (!AppPreferences.isLoggedIn()) {
                    SchemeRouter.navigateToLogin(CloudActivity.this);
                    return;
                }
                // Routes the same way as tapping a row, except that existing text is detected by a
                // non-empty order id rather than by Is_voicetext, and the text detail is opened
                // with true.
                AudioFileBean audioFileBean = DBAudioFileUtils.queryAudioFileByServerFileId(voiceFileBean.getId());
                if (audioFileBean == null) {
                    if (!TextUtils.isEmpty(voiceFileBean.getVoice_text_order_id())) {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(null, 1, voiceFileBean.getVoice_text_order_id(), true));
                    } else {
                        showAudio2TxtSubmitPop(voiceFileBean);
                    }
                } else {
                    boolean isSwitchSuccess = false;
                    if (audioFileBean.getSwitchTextStatus() == 0 ||
                            audioFileBean.getSwitchTextStatus() == 5) {
                        isSwitchSuccess = true;
                    }
                    if (audioFileBean.getFileType() == 3) {
                        startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
                    } else {
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isSwitchSuccess));
                    }
                }
                MobclickAgent.onEvent(mActivity, "item_more_switch");
            }

            @Override
            public void clickShare(VoiceCloudBean voiceFileBean) {
                if (!AppPreferences.isLoggedIn()) {
                    SchemeRouter.navigateToLogin(CloudActivity.this);
                    return;
                }
                // Non-VIP users need share quota left. The quota is consumed only once a target is
                // picked in showSharePopup, not here.
                if (!AppPreferences.isBVip() && !AppPreferences.canShare()) {
                    showVipHitDialog("该功能属于会员功能\n开通会员无限制使用");
                    return;
                }
                // The answer returns through showGetShareUrl(String, GetVoiceShareUrlBean), which
                // opens the share popup.
                mPresenter.getVoiceShareUrl(voiceFileBean.getId(), voiceFileBean.getVoice_file_name());
            }

            @Override
            public void clickDel(VoiceCloudBean _voiceFileBean) {
                MobclickAgent.onEvent(mActivity, "item_more_del");
                showDelDialog(_voiceFileBean);
            }
        });
        this.morePopup.showPopupWindow();
    }

    /**
     * Keeps one QR popup and refreshes its name, info line and URL through updateData on later
     * calls.
     */
    private void showQrCodeSharePop(String name, String data, String url) {
        if (this.qrCodeSharePop == null) {
            this.qrCodeSharePop = new QrCodeSharePop(this, name, data, url);
        } else {
            this.qrCodeSharePop.updateData(name, data, url);
        }
        this.qrCodeSharePop.showPopupWindow();
    }

    /**
     * The input is filled with the current name on every show. An entry whose trimmed string is
     * empty leaves the dialog open and shows a toast.
     */
    private void showReNameDialog(VoiceCloudBean _voiceFileBean) {
        if (inputDialog == null) {
            inputDialog = new InputDialog(mActivity, "重命名", null, null);
        }
        inputDialog.getInputView().setText(_voiceFileBean.getVoice_file_name());
        inputDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                inputDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String fileName = inputDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(fileName)) {
                    showToast("输入不能为空");
                    return;
                }
                inputDialog.dismiss();
                mPresenter.editVoiceCloud(1, _voiceFileBean.getId(), _voiceFileBean.getVoice_folder_name(), fileName);
            }
        });
        inputDialog.show();
    }

    /**
     * Every target dismisses the popup, shares the link with the same icon, logs its own analytics
     * event and uses one share quota. The listener is set on each call so it captures this call's
     * title, text and URL.
     */
    private void showSharePopup(final String title, final String share_des, final String url) {
        if (this.sharePopup == null) {
            this.sharePopup = new SharePopup(mActivity);
            this.sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        this.sharePopup.setOnShareClickListener(new SharePopup.ShareListener() {
            @Override
            public void clickShareWx() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, share_des, url, SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(mActivity, "share_file_wx");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareWxCircle() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, share_des, url, SHARE_MEDIA.WEIXIN_CIRCLE);
                MobclickAgent.onEvent(mActivity, "share_file_wxcircle");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareQQ() {

                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, share_des, url, SHARE_MEDIA.QQ);
                MobclickAgent.onEvent(mActivity, "share_file_qq");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareQQzoom() {

                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, share_des, url, SHARE_MEDIA.QZONE);
                MobclickAgent.onEvent(mActivity, "share_file_qzone");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareSina() {
                sharePopup.dismiss();
                // The SINA target shares a fixed sentence wrapping the title instead of share_des.
                String title1 = "我分享了一条录音《" + title + "》，快来听听吧！播放请戳链接->>";
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, title1, url, SHARE_MEDIA.SINA);
                MobclickAgent.onEvent(mActivity, "share_file_sina");
                AppPreferences.consumeShareQuota();
            }

            @Override
            public void clickShareDing() {
                sharePopup.dismiss();
                ShareUtils.shareWebLink(mActivity, R.mipmap.icon_share_128, title, share_des, url, SHARE_MEDIA.DINGTALK);
                MobclickAgent.onEvent(mActivity, "share_file_ding");
                AppPreferences.consumeShareQuota();
            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * Calls setHitGone and setSubmitGone before every show, so those parts stay hidden even on a
     * reused dialog. Only onGoVip acts, routing to the VIP page.
     */
    private void showVipHitDialog(String _hind) {
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(mActivity);
        }
        vipHitDialog.setContent(_hind);
        vipHitDialog.setHitGone();
        vipHitDialog.setSubmitGone();
        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onSubmit() {
            }
            @Override
            public void onGoVip() {
                SchemeRouter.navigateToVipCombo(CloudActivity.this);
            }

            @Override
            public void onClose() {
            }
        });
        vipHitDialog.show();
    }

    /**
     * Chooses the first argument of getShareUrl and the ids to send, from the local record when it
     * qualifies and from the cloud row otherwise. A user who is not logged in is sent to login and
     * nothing is requested.
     */
    private void uploadAndShareUrl(int index) {
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            SchemeRouter.navigateToLogin(CloudActivity.this);
            return;
        }
        // Stored before the request so showGetShareUrl(String) acts on the right target when the
        // URL returns.
        shareUrlIndex = index;
        // For a type-1 local record, switch status 1 to 3 sends 3 with the order id, status 4
        // sends 1 with the order id, and status 5 sends 3 with no order id. Any status above 5
        // matches none of these and falls through to the checks below.
        if (shareAudio != null && shareAudio.getFileType() == 1 && shareAudio.getSwitchTextStatus() > 0) {
            int switchTextStatus = shareAudio.getSwitchTextStatus();
            if (switchTextStatus == 1 || switchTextStatus == 2
                    || switchTextStatus == 3) {
                shareAudio.toString();
                mPresenter.getShareUrl(3, shareAudio.getSwitchTextOrderId(), shareAudio.getServerFileId(), "", "");
                return;
            }
            if (switchTextStatus == 4) {
                mPresenter.getShareUrl(1, shareAudio.getSwitchTextOrderId(), shareAudio.getServerFileId(), "", "");
                return;
            }
            if (switchTextStatus == 5) {
                mPresenter.getShareUrl(3, "", shareAudio.getServerFileId(), "", "");
                return;
            }
        }
        // An uploaded type-1 record with a server id shares by server id with 3. An uploaded
        // type-3 record sends its cloud URL as well.
        if (shareAudio != null && shareAudio.getFileType() == 1 && shareAudio.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(shareAudio.getServerFileId())) {
            mPresenter.getShareUrl(3, "", shareAudio.getServerFileId(), "", "");
        } else if (shareAudio != null && shareAudio.getFileType() == 3 && shareAudio.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(shareAudio.getServerFileId())) {
            // Empty content text is first filled from the transcription. Text that is still empty
            // or exactly [] makes the request use 3 with no text, and any other text goes out with
            // 2.
            if (TextUtils.isEmpty(shareAudio.getContentText())) {
                setContentText();
            }
            String content = shareAudio.getContentText();
            if (!TextUtils.isEmpty(shareAudio.getContentText()) && !shareAudio.getContentText().equals("[]")) {
                mPresenter.getShareUrl(2, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), shareAudio.getContentText());
            } else {
                mPresenter.getShareUrl(3, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), "");
            }
        } else {
            // With no usable local record, the cloud row decides: Is_voicetext 2 sends 1 with its
            // order id, and any other value sends 3 with only the file id.
            if (shareVoice.getIs_voicetext() == 2) {
                mPresenter.getShareUrl(1, shareVoice.getVoice_text_order_id(), shareVoice.getId(), "", "");
            } else {
                mPresenter.getShareUrl(3, "", shareVoice.getId(), "", "");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_cloud;
    }

    /**
     * Both lists are built before the first load is requested, so the adapters are in place when
     * showVoiceCloudList runs.
     */
    @Override
    public void initEventAndData() {
        initExpandedListview();
        initRecyleView();
        mPresenter.loadVoiceCloudList(true);

        this.auditionDialog = new AudioPlayer(mActivity);
        view.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });
    }

    @Override
    public void initToolbar() {
        // Runs initView first because the title view is only looked up there.
        initView();
        tvNavigationBarCenter.setText("云端文件");
        MobclickAgent.onEvent(CloudActivity.this, "acty_cloud");
        StatusBarUtils.setTransparentStatusBar(this);
        changStatusDark(true);
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is set, so repeated calls keep the same one.
        if (this.mPresenter == null) {
            this.mPresenter = new VoiceCloudPresenter();
        }
    }


    @Override
    public void onClick(View view) {
        mLastClickTime = System.currentTimeMillis();
        int id = view.getId();
        // At top level, where rvAdapter holds filelist itself, the screen closes. Inside a folder
        // it returns to filelist and clears mFoldernName, so the next reload stays at top level.
        if (id == R.id.iv_navigation_bar_left) {
            if (rvAdapter.getData() == filelist) {
                finish();
            } else {
                rvAdapter.setNewData(filelist);
                mFoldernName = "";
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before the superclass teardown runs.
        if (this.auditionDialog != null) {
            this.auditionDialog.release();
        }
        releaseVipHitDialog();
        super.onDestroy();
    }

    private void releaseVipHitDialog() {
    }

    @Override
    public void showDownloadAudio(String filename) {
        // Success of a confirmed download: one download quota is used, and an
        // UpdataAudioFileListEvent built with false is posted so listeners elsewhere can reload
        // their file lists.
        showToast("下载成功");
        AppPreferences.consumeDownloadQuota();
        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
    }

    @Override
    public void showDownloadAudioTmp(String filename) {
        // Finishes the action queued in showAudioSharePop with the downloaded temp path.
        // downloadUsed is not reset here, so it keeps its value until a share option sets it
        // again, and any value other than 1 to 3 does nothing.
        switch (downloadUsed) {
            case 1:
                FileShareUtils.shareFile(this, filename);
                break;
            case 2:
                AudioFileBean fileBean = new AudioFileBean();
                fileBean.setFileLocalPath(filename);
                showExportAuidoPopup(fileBean);
                break;
            case 3:
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(filename, shareVoice.getVoice_file_name()));
                break;
        }
    }

    @Override
    public void showGetShareUrl(String title, GetVoiceShareUrlBean shareUrlBean) {
        // Answer to getVoiceShareUrl from the more menu. It opens the share popup with the
        // server's share text and URL.
        showSharePopup(title, shareUrlBean.getShare_content(), shareUrlBean.getShare_url());
    }

    @Override
    public void showGetShareUrl(String url) {
        // Answer to getShareUrl from uploadAndShareUrl. shareUrlIndex picks the target and
        // shareVoice supplies the title and details.
        switch (shareUrlIndex) {
            case 1:
                ShareUtils.shareWebLink(this, R.mipmap.icon2, shareVoice.getVoice_file_name(), AppPreferences.getShareDesc(""), url, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(this, R.mipmap.icon2, shareVoice.getVoice_file_name(), AppPreferences.getShareDesc(""), url, SHARE_MEDIA.QQ);
                break;
            case 3:
                String extension = "";
                // A format containing a comma is replaced by the extension taken from the cloud
                // URL; otherwise the format itself is shown. For example, a format like mp3,wav
                // falls back to the URL's extension.
                if(AppLinks.containsComma(shareVoice.getVoice_format())){
                    extension = StringUtils.extractAudioExtension(shareVoice.getVoice_url_true());
                }else {
                    extension =shareVoice.getVoice_format();
                }
                // Create_time is multiplied by 1000 before formatting, so it is taken as seconds:
                // a value of 60 becomes 60000 ms. Duration and extension follow the date with
                // fixed spacing.
                showQrCodeSharePop(shareVoice.getVoice_file_name(),
                        TimeFormatUtils.formatDate(shareVoice.getCreate_time() * 1000L, "yyyy-MM-dd") + "    "
                                + TimeFormatUtils.formatDuration(shareVoice.getVoice_time())
                                + "   " + extension, url);
                break;
            case 4:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty; only the URL text is copied.
                cmb.setPrimaryClip(ClipData.newPlainText("", url));
                showToast("复制链接成功");
                break;
            case 5:
                //分享
                Intent intent = new Intent();
                // A plain-text send intent lets the system chooser offer any app that accepts
                // text.
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showVoiceCloudList(List<VoiceCloudListBean> list) {
        // The presenter's list replaces the field, so later lookups by position in list use this
        // load's order.
        this.list = list;
        if (ListUtils.isNullOrEmpty(list)) {
            llContainerEmpty.setVisibility(View.VISIBLE);
            expandedListview.setVisibility(View.GONE);
        } else {
            llContainerEmpty.setVisibility(View.GONE);
            expandedListview.setVisibility(View.GONE);
            rvFilelist.setVisibility(View.VISIBLE);
            if (this.cloudAdapter == null) {
                initExpandedListview();
            }
            this.cloudAdapter.refresh(list);
        }
        // filelist is cleared and refilled in place rather than replaced, keeping the reference
        // that onClick compares against.
        filelist.clear();
        for (VoiceCloudListBean bean : this.list) {
            // Default-folder files are matched either by the fixed folder name or by the
            // default_folder string resource, and each one is added as its own type-1 row.
            if (bean.getVoice_folder_name().equals("默认文件夹") || bean.getVoice_folder_name().equals(getResources().getString(R.string.default_folder))) {
                List<VoiceCloudBean> valList = bean.getVoice_folder_val();
                for (VoiceCloudBean val : valList) {
                    CloudFileBean cloudFileBean = new CloudFileBean();
                    cloudFileBean.setFiletype(1);
                    cloudFileBean.setData(val);
                    filelist.add(cloudFileBean);
                }
            }
        }

        // Every other folder becomes one type-2 entry holding its files, inserted at index 0.
        // Folders therefore end up above the files in reverse order of list. For example, groups
        // Default(a,b), Work(c), Home(d) give Home, Work, a, b.
        for (VoiceCloudListBean bean : this.list) {
            if (!bean.getVoice_folder_name().equals("默认文件夹") && !bean.getVoice_folder_name().equals(getResources().getString(R.string.default_folder))) {
                CloudFileBean cloudFileBean = new CloudFileBean();
                List<CloudFileBean> folderFiles = new ArrayList<>();
                List<VoiceCloudBean> valList = bean.getVoice_folder_val();
                for (VoiceCloudBean val : valList) {
                    CloudFileBean cloudFileBean1 = new CloudFileBean();
                    cloudFileBean1.setFiletype(1);
                    cloudFileBean1.setData(val);
                    folderFiles.add(cloudFileBean1);
                }
                cloudFileBean.setList(folderFiles);
                cloudFileBean.setFolder_name(bean.getVoice_folder_name());
                cloudFileBean.setFiletype(2);
                filelist.add(0, cloudFileBean);
            }
        }
        // At top level the adapter is pointed at filelist. Inside a folder, the entry with the
        // saved name is looked up again so the open folder shows the fresh files. If that folder
        // no longer exists, the adapter keeps its previous list.
        if (TextUtils.isEmpty(mFoldernName)) {
            rvAdapter.setNewInstance(filelist);
            rvAdapter.notifyDataSetChanged();
        } else {
            for (CloudFileBean cloudFileBean : filelist) {
                if (mFoldernName.equals(cloudFileBean.getFolder_name())) {
                    rvAdapter.setNewInstance(cloudFileBean.getList());
                    rvAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
