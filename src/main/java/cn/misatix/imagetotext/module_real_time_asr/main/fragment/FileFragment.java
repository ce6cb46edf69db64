/*
 * Shows the signed-in user's audio files for the current folder. When the default folder is open,
 * the other folders appear as extra rows at the top of the list. Taps on rows and their buttons
 * open detail, edit, import or playback flows, chosen by a launch mode read from the host
 * activity's extras. setListData rebuilds the shared list field from the local database; the
 * search box filters it, and every folder switch or update callback ends by reloading it. Sharing
 * takes two steps: showAudioSharePop records shareAudio, then uploadAndShareUrl stores the chosen
 * channel and asks the presenter for a web page URL, uploading first if needed. showGetWebPageUrl
 * later delivers that URL over the stored channel.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.AudioListContract;
import dialog.InputDialog;
import app.dialog.AudioActionDialog;
import player.AudioPlayer;
import app.dialog.BaseDialog;
import app.dialog.FolderPickerDialog;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AudioFileChecker;
import app.media.FileShareUtils;
import app.media.ListUtils;
import app.media.MediaDurationUtils;
import app.media.SchemeRouter;
import app.media.ShareUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import activity.EventBus;
import app.presenter2.AudioFilePresenter;
import base.BaseFragment;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetVoiceShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.OrderRealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.RealTimeTextBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderUpdateEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.StatusBarIconEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.FolderListPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.NavMorePopup;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioShareExportPop;
import cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows.FileMorePopup;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.QrCodeSharePop;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CloudActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.EditFileActivity;
import cn.misatix.imagetotext.module_real_time_asr.main.adapter.FileAdapter;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.CreateVideoActivity;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.SwitchTextDetailV2Activity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrDetailActivity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RecordActivity;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileFragment extends BaseFragment<AudioFilePresenter> implements AudioListContract.AudioListView, View.OnClickListener {
    /**
     * Extras key holding the launch mode. showSubmit also writes it with value 5 when opening file
     * selection, and itemChildClick maps 5 to the import confirmation.
     */
    public static final String KEY_FROM_TYPE = "key_from_type";
    /**
     * Id of the folder whose contents are shown. Comparing it with defFolderId decides whether
     * folder rows, the back button and the more button appear.
     */
    private long folderId;
    private String folderName;
    public TextView tvImport;
    public ImageView ivCloud;

    /**
     * The user's folders as last read from the database. It is refreshed on folder updates and
     * used to build folder rows and to reject duplicate folder names.
     */
    private List<FolderBean> folderBeanList;
    public TextView tvFolderName;
    public XEditText etSearch;
    /**
     * Captured in initEventAndData and used only when building the move-to-folder picker.
     */
    private Activity _mActivity;
    private FileAdapter mAdapter;
    /**
     * Unfiltered rows currently shown. setListData and showMyAudioFile replace it, and search
     * reads from it, so a query always filters the latest load.
     */
    private List<AudioFileBean> list = new ArrayList<>();
    private List<AudioFileBean> searchList = new ArrayList<>();
    private LiveVipHitDialog vipHitDialog;
    public LinearLayout llContainerEmpty;
    private BaseDialog importDialog;
    /**
     * File chosen in the share popup. uploadAndShareUrl, setContentText, showGetShareUrl and
     * showGetWebPageUrl all read this same instance.
     */
    private AudioFileBean shareAudio;
    private BaseDialog shareUploadHitDialog;
    private InputDialog addFileNameDialog;
    private FolderListPopup folderListPopup;
    public ImageView ivBack;
    /**
     * Stays -1 when the activity has no extras. It is passed to the adapter and selects what the
     * row import button does: modes 0, 2, 3 and 5 are handled in itemChildClick.
     */
    private int fromType = -1;
    public RecyclerView rvFile;
    public RelativeLayout rlTop;
    private AudioPlayer auditionDialog;
    public TextView ivTopMore;
    private FolderPickerDialog folderListDialog;
    private FileMorePopup fileMorePopup;
    private List<PlayQueueAudioBean> playQueueAudioBeanList;
    private NavMorePopup navMorePopup;
    public TextView tv_hit;
    /**
     * Boxed id of the user's default folder, filled by setListData from the database. It stays
     * null until the first successful setListData.
     */
    private Long defFolderId;
    public TextView tvTopBarLeft;
    private ExportAuidoPopup exportAuidoPopup;
    private AudioShareExportPop audioSharePop;
    private QrCodeSharePop qrCodeSharePop;

    private void getBundleData() {
        // Bundle.getInt returns 0 for a missing key, so extras without this key give mode 0 and
        // still hide the top bar. rlTop must already be bound by initView.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            fromType = extras.getInt(KEY_FROM_TYPE);
            if(fromType != -1){
                rlTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes no arguments; the launch mode comes from the host activity's intent instead.
     */
    public static FileFragment getInstance() {
        FileFragment partFragment = new FileFragment();
        return partFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void initEventAndData() {
        // Runs first so fromType is set before initRecyclerView hands it to the adapter.
        getBundleData();
        auditionDialog = new AudioPlayer(getActivity());
        _mActivity = getActivity();
        folderBeanList = DBFolderUtils.queryFolderByUserId();
        folderId = AppPreferences.getCurrentFolderId();
        folderName = AppPreferences.getCurrentFolderName();
        tvFolderName.setText(folderName);
        // initRecyclerView ends with setListData, which fills defFolderId before setIvBackStatus
        // reads it at the end of this method.
        initRecyclerView();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank or whitespace-only query restores the full list. Otherwise the untrimmed
                // text is matched, so "ab " only matches titles that contain "ab ".
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mAdapter.replaceData(list);
                } else {
                    searchList = search(s.toString());
                    mAdapter.replaceData(searchList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearch.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering on screen is driven by the text watcher above. Returning false leaves
                // the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString().trim());
                }
                return false;
            }
        });
        setIvBackStatus();
    }

    private void initRecyclerView() {
        // The adapter starts on the current list instance; later loads go through replaceData.
        mAdapter = new FileAdapter(list,fromType);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            itemChildClick(view, position);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AudioFileBean audioFileBean = mAdapter.getItem(position);
            // fileType 1 opens the transcription detail and fileType 3 opens the real-time detail.
            // Other types do nothing here.
            if (audioFileBean.getFileType() == 1) {
                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, ""));
            } else if (audioFileBean.getFileType() == 2) {
                etSearch.setText("");
                EventBus.getInstance().post(new FolderSwitchEvent(audioFileBean.getFolderId(), audioFileBean.getFolderName()));
            } else if (audioFileBean.getFileType() == 3) {
                startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
            }


        });

        // A spacer footer keeps the last row clear of the bottom of the screen.
        mAdapter.setFooterView(AppLinks.createDefaultSpacer(getActivity()));
        rvFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFile.setAdapter(mAdapter);
        // Initial load; it also sets defFolderId.
        setListData();
    }

    private void itemChildClick(View view, int pos) {
        AudioFileBean audioFileBean = mAdapter.getItem(pos);
        // Child clicks are dispatched by view id: the more button, the share button, the import
        // button (whose meaning depends on fromType) and the play button.
        if (view.getId() == R.id.iv_more) {
            showFilePopup(audioFileBean);
        } else if (view.getId() == R.id.iv_share) {
            showAudioSharePop(audioFileBean);
        } else if (view.getId() == R.id.tv_btn_import) {
            // Mode 0 requires login. Real-time files open their detail screen; the rest open the
            // transcription detail.
            if (fromType == 0) {
                if (!AppPreferences.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                }
                if (audioFileBean.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(),
                            audioFileBean.getTitle()));
                } else {
                    boolean isStartTask = false;
                    // Status 0 or 5 marks the file for a new transcription task. In that case the
                    // main tab switches to index 1 and the host activity finishes after launching
                    // the detail.
                    if (audioFileBean.getSwitchTextStatus() == 0 || audioFileBean.getSwitchTextStatus() == 5) {
                        isStartTask = true;
                    }
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isStartTask));
                    if (isStartTask) {
                        EventBus.getInstance().post(new TabEvent(1));
                        getActivity().finish();
                    }
                }
            } else if (fromType == 2) {
                String title = audioFileBean.getTitle();
                String path = audioFileBean.getFileLocalPath();
                Bundle bundle = new Bundle();
                bundle.putString("key_filename", title);
                bundle.putString("key_path", path);
                // A stored edit type of 1 forces the lightweight editor for every file. Otherwise
                // the choice depends on the extension and the duration.
                if ((int) AppConfig2.getPref("audit_edit_type", 0) == 1) {
                    startActivity(CheapEditFileActivity.class, bundle);
                } else {
                    if (AppPreferences.isSupportedFileType(StringUtils.extractAudioExtension(path))) {
                        // For supported extensions the cutoff is 10800 s, which is three hours;
                        // for other extensions it is 600 s. A 20-minute file (1200 s) goes to
                        // EditFileActivity if its extension is supported, and to
                        // CheapEditFileActivity if not.
                        if (MediaDurationUtils.getDurationSeconds(path) > 10800) {
                            startActivity(CheapEditFileActivity.class, bundle);
                        } else {
                            startActivity(EditFileActivity.class, bundle);
                        }
                    } else {
                        if (MediaDurationUtils.getDurationSeconds(path) > 10 * 60) {
                            startActivity(CheapEditFileActivity.class, bundle);
                        } else {
                            startActivity(EditFileActivity.class, bundle);
                        }
                    }
                }
            } else if (fromType == 3) {
                // Mode 3 opens an action dialog for the local file, with the final argument fixed
                // at 1.
                AudioActionDialog audioActionDialog = new AudioActionDialog(getActivity(), audioFileBean.getFileLocalPath(), audioFileBean.getTitle(), 1);
                audioActionDialog.showDialog();
            } else if (fromType == 5) {
                // Mode 5 asks for confirmation before importing the file.
                showImportDialog(audioFileBean);
            }
        }else if(view.getId() == R.id.iv_play_pause){
            // The play button auditions the local file with an empty third argument.
            auditionDialog.play(audioFileBean.getTitle(),audioFileBean.getFileLocalPath(),"");
        }
    }

    @Override
    public void showMyAudioFile(List<AudioFileBean> list) {
        // The list is replaced by the presenter's list, which has no folder rows. On an empty
        // result only the views toggle, so the adapter keeps its old rows hidden behind the empty
        // state.
        this.list = list;
        if (ListUtils.isNullOrEmpty(this.list)) {
            rvFile.setVisibility(View.GONE);
            llContainerEmpty.setVisibility(View.VISIBLE);
        } else {
            rvFile.setVisibility(View.VISIBLE);
            llContainerEmpty.setVisibility(View.GONE);
            mAdapter.replaceData(this.list);
        }
    }

    @Override
    public void inject() {
        // The presenter is created only once, so a repeated inject keeps the existing instance.
        if (this.mPresenter == null) {
            this.mPresenter = new AudioFilePresenter();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tvImport = (TextView) view.findViewById(R.id.tv_import);
        ivCloud = (ImageView) view.findViewById(R.id.iv_cloud);
        tvImport.setOnClickListener(this);
        tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
        tv_hit = (TextView) view.findViewById(R.id.tv_hit);
        tv_hit.setOnClickListener(this);
        ivCloud.setOnClickListener(this);
        tvFolderName.setOnClickListener(this);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivTopMore = (TextView) view.findViewById(R.id.iv_top_more);
        ivTopMore.setOnClickListener(this);
        etSearch = (XEditText) view.findViewById(R.id.ed_search);
        rvFile = (RecyclerView) view.findViewById(R.id.rv_file);
        llContainerEmpty = (LinearLayout) view.findViewById(R.id.ll_container_empty);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        tvTopBarLeft = (TextView) view.findViewById(R.id.tv_topBar_left);
        tvTopBarLeft.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it asks for status bar icons with the
        // value false.
        if (!hidden) {
            EventBus.getInstance().post(new StatusBarIconEvent(false));
        }
    }

    @Override
    public void showSubmit(View v) {
        int id = v.getId();
        if (id == R.id.tv_import) {
            Bundle bundle2 = new Bundle();
            // Reopens file selection in mode 5, so picking a file there leads to the import
            // confirmation in itemChildClick.
            bundle2.putInt(KEY_FROM_TYPE, 5);
            SchemeRouter.navigateToSelectFile(getActivity(), bundle2);
        } else if (id == R.id.tv_hit) {
            startActivity(RecordActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (isFastRepeatClick()) return;

        int id = v.getId();
        if (id == R.id.tv_import || id == R.id.tv_hit) {
            mPresenter.onSubmitClick(v);
        } else if (id == R.id.iv_back) {
            // Outside the default folder this button returns to it and clears the search. Inside,
            // it carries the add icon set by setIvBackStatus and opens the new-folder dialog after
            // a login check.
            if (folderId != defFolderId) {
                etSearch.setText("");
                showFolderSwitchEvent(defFolderId, getString(R.string.default_folder));
            } else {
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                }
                showAddFolderDialog();
            }
        } else if (id == R.id.tv_topBar_left) {
            if (!AppPreferences.isLoggedIn()) {
                showToast("请先登录");
                SchemeRouter.navigateToLogin(getActivity());
                return;
            }
            showAddFolderDialog();
        } else if (id == R.id.tv_folder_name) {
            // Tapping the folder name only navigates back to the default folder; in the default
            // folder it does nothing.
            if (folderId != defFolderId) {
                etSearch.setText("");
                showFolderSwitchEvent(defFolderId, getString(R.string.default_folder));
            }
        } else if (id == R.id.iv_top_more) {
            showNavMorePopup();
        } else if (id == R.id.iv_cloud) {
            // The cloud screen requires login, but unlike the other login checks no toast is
            // shown.
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(getActivity());
                return;
            }
            startActivity(CloudActivity.class);
        }
    }

    @Override
    public void showFolderSwitchEvent(long pfolderId, String pfolderName) {
        // The new folder is stored in the fields and under the cur_folder keys, then the back
        // button state and the list are refreshed in that order.
        folderId = pfolderId;
        folderName = pfolderName;
        CacheStore.put("cur_folder_id", pfolderId);
        CacheStore.put("cur_folder_name", pfolderName);
        tvFolderName.setText(folderName);
        setIvBackStatus();
        setListData();
    }

    private void setIvBackStatus() {
        // In the default folder the back button is hidden and the more button shown; in any other
        // folder the back arrow shows and the more button hides.
        ivBack.setVisibility( folderId == defFolderId ? View.GONE:View.VISIBLE);
        ivBack.setImageResource(folderId == defFolderId ?R.mipmap.file_add:R.mipmap.back);
        ivTopMore.setVisibility( folderId == defFolderId ? View.VISIBLE:View.GONE);

    }

    private void setListData() {
        List<AudioFileBean> audioFileBeansList = new ArrayList<>();
        // If the user has no default folder entry, the empty state is shown and the method returns
        // early. list and defFolderId keep their previous values.
        Map<String, Long> map = DBFolderUtils.queryDefFolderId(AppPreferences.getUserId());
        if (map == null) {
            llContainerEmpty.setVisibility(View.VISIBLE);
            rvFile.setVisibility(View.GONE);
            return;
        }
        defFolderId = map.get("defFolderId");
        // folder id 1 stands for the default folder
        list = DBAudioFileUtils.queryByFolderId(folderId == 1 ? defFolderId : folderId);
        // Folder rows are added only in the default folder, and the default folder itself is
        // skipped. With folders [default, A, B], rows A and B go in ahead of the files.
        if (folderId == defFolderId) {
            for (FolderBean folderBean : folderBeanList) {
                AudioFileBean audioFileBean = new AudioFileBean();
                audioFileBean.setFileType(2);
                audioFileBean.setFolderId(folderBean.getFolderId());
                audioFileBean.setFolderName(folderBean.getFolderName());
                audioFileBean.setFileName(folderBean.getFolderName());
                audioFileBean.setTitle(folderBean.getFolderName());
                audioFileBean.setCreateTime(folderBean.getCreateTime());
                audioFileBean.setModifiedTime(folderBean.getModifiedTime());
                // Folder rows get size 0 and reuse the folder name as file name and title, so
                // search matches folders by name too.
                audioFileBean.setFileSize(0L);
                if (!folderBean.getFolderId().equals(defFolderId)) {
                    audioFileBeansList.add(audioFileBean);
                }

            }
        }
        // Inserting at index 0 keeps folders above files. Outside the default folder
        // audioFileBeansList is empty, so nothing is added.
        list.addAll(0, audioFileBeansList);
        mAdapter.replaceData(list);
        if (ListUtils.isNullOrEmpty(list)) {
            rvFile.setVisibility(View.GONE);
            llContainerEmpty.setVisibility(View.VISIBLE);
        } else {
            rvFile.setVisibility(View.VISIBLE);
            llContainerEmpty.setVisibility(View.GONE);
        }
    }

    private void showVipHitDialog(String content) {
        // One dialog is reused. Each call resets its content, hides the submit and hint parts and
        // replaces the listener; only the go-VIP action does anything.
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(getActivity());
        }
        vipHitDialog.setContent(content);
        vipHitDialog.setSubmitGone();
        vipHitDialog.setHitGone();
        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onGoVip() {
                SchemeRouter.navigateToVipCombo(getActivity());
            }

            @Override
            public void onSubmit() {

            }

            @Override
            public void onClose() {

            }
        });
        vipHitDialog.show();
    }


    private List<AudioFileBean> search(String edString) {
        // Case-sensitive substring match on titles from the list field, with empty or null titles
        // skipped. A new list is returned and the field is left untouched.
        List<AudioFileBean> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            String textString = this.list.get(i).getTitle();
            if (!TextUtils.isEmpty(textString) && textString.contains(edString)) {
                list.add(this.list.get(i));
            }
        }
        return list;
    }

    private void showImportDialog(AudioFileBean audioFileBean) {
        if (importDialog == null) {
            // The dialog is built once, but its listener is rebuilt on every call, so confirming
            // imports the file tapped most recently.
            importDialog = new BaseDialog(getActivity(), "确认导入至文件库列表吗？",
                    "取消", "确认");
        }
        importDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                importDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                importDialog.dismiss();
                mPresenter.importFile(audioFileBean.getTitle(), audioFileBean.getFileLocalPath());
            }
        });
        importDialog.show();
    }

    @Override
    public void showSaveFile(Boolean save) {
        // The only save outcomes are a success toast naming the target directory or a failure
        // toast.
        if (save) {
            showToast("保存成功,请去文件管理里 DCIM/0爱转写0 目录查看");
        } else {
            showToast("保存失败");
        }
    }


    @Override
    public void showImportFile() {

    }

    @Override
    public void showExportAuidoSuc(int saveOrShare, String exportAuidoFilePath) {

    }

    @Override
    public void showDeleteAudioSuc(AudioFileBean audioFileBean) {

    }

    @Override
    public void showUpdataAudioFileListEvent(boolean isFolderUpdate) {
        // A folder update re-reads the current folder and the folder list and refreshes an open
        // folder popup. The file list reloads in every case.
        if (isFolderUpdate) {
            folderId = AppPreferences.getCurrentFolderId();
            folderName = AppPreferences.getCurrentFolderName();
            tvFolderName.setText(folderName);
            folderBeanList = DBFolderUtils.queryFolderByUserId();
            if (folderListPopup != null) {
                folderListPopup.updateFolderList(folderBeanList);
            }
        }

        setListData();
    }

    @Override
    public void showAdDislikeSelected() {

    }

    private void showNavMorePopup() {
        // Created once with bottom-right gravity; later calls refresh its view. Items and listener
        // are rebuilt on each show.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else {
            navMorePopup.updataView();
        }
        navMorePopup.prepareItems();
        navMorePopup.setListener(new NavMorePopup.NavListener() {
            @Override
            public void clickImportAudio(View view) {

            }

            @Override
            public void clickNewFolder() {
                // Only the new-folder entry acts, behind a login check. The order-list entry
                // performs just the login check.
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                }
                showAddFolderDialog();
            }

            @Override
            public void clickBatch() {
            }

            @Override
            public void clickTransferList() {
            }

            @Override
            public void clickOrderList() {
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                }
            }
        });
        navMorePopup.showPopupWindow(ivTopMore);
    }

    private void showFolderPopup() {
        // Built once from the folder list of that moment; later changes reach it through
        // updateFolderList in the refresh callbacks.
        if (folderListPopup == null) {
            folderListPopup = new FolderListPopup(getActivity(), folderBeanList);
            folderListPopup.setPopupGravity(Gravity.BOTTOM);
        }
        folderListPopup.showPopupWindow(tvFolderName);
    }

    @Override
    public void showFolderUpdateEvent(int upType) {
        // Folders and files reload before the upType switch. Cases 1 to 3 then read
        // folderBeanList.get(0), which needs at least one folder.
        folderBeanList = DBFolderUtils.queryFolderByUserId();
        if (folderListPopup != null) {
            folderListPopup.updateFolderList(folderBeanList);
        }
        setListData();
        switch (upType) {
            // Types 4 and 6 only refresh the label from the stored current folder.
            case 4:
            case 6:
                tvFolderName.setText(AppPreferences.getCurrentFolderName());
                break;
            // Type 3 points both the current and the save folder at the first folder. Types 2 and
            // 1 update only the save folder and only the current folder respectively. In all three
            // cases folderId changes and the list reloads a second time.
            case 3:
                CacheStore.put("cur_folder_id", folderBeanList.get(0).getFolderId());
                CacheStore.put("cur_folder_name", folderBeanList.get(0).getFolderName());
                CacheStore.put("save_folder_id", folderBeanList.get(0).getFolderId());
                CacheStore.put("save_folder_name", folderBeanList.get(0).getFolderName());
                tvFolderName.setText(folderBeanList.get(0).getFolderName());
                folderId = folderBeanList.get(0).getFolderId();
                setListData();
                break;
            case 2:
                CacheStore.put("save_folder_id", folderBeanList.get(0).getFolderId());
                CacheStore.put("save_folder_name", folderBeanList.get(0).getFolderName());
                tvFolderName.setText(folderBeanList.get(0).getFolderName());
                folderId = folderBeanList.get(0).getFolderId();
                setListData();
                break;
            case 1:
                CacheStore.put("cur_folder_id", folderBeanList.get(0).getFolderId());
                CacheStore.put("cur_folder_name", folderBeanList.get(0).getFolderName());
                tvFolderName.setText(folderBeanList.get(0).getFolderName());
                folderId = folderBeanList.get(0).getFolderId();
                setListData();
                break;
        }
    }

    private void showAddFolderDialog() {
        // The comma filter is attached only when the dialog is first built, so repeat calls do not
        // stack watchers. The text and the button listener are reset on every call.
        boolean isNewDialog = addFileNameDialog == null;
        if (isNewDialog) {
            addFileNameDialog = new InputDialog(getActivity(), "添加文件夹", null, null);
        }
        final XEditText editText = addFileNameDialog.getEditText();
        editText.setHint(getActivity().getString(R.string.edit_hit_def));
        editText.setText("");
        if (isNewDialog) editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the text contains a comma, every comma is removed and the cursor moves to
                // the new end.
                if (s.toString().contains(",")) {
                    String filtered = s.toString().replace(",", "");
                    editText.setText(filtered);
                    editText.setSelection(filtered.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addFileNameDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                addFileNameDialog.dismissDialog();
            }

            @Override
            public void rightBtn() {
                // A name is accepted only if its trimmed form is non-empty, at most 30 characters,
                // not the default folder name, and not exactly equal to an existing folder name.
                // For example, a 31-character name is rejected.
                String nameStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                if (nameStr.length() > 30) {
                    showToast("最大长度不超过30个字符");
                    return;
                }
                // The literal is compared with the trimmed text, while the resource string is
                // compared with the untrimmed text.
                if (editText.getText().toString().trim().equals("默认文件夹") ||
                        editText.getText().toString().equals(getResources().getString(R.string.default_folder))) {
                    showToast("文件夹已存在");
                    return;
                }

                for (int i = 0; i < folderBeanList.size(); i++) {
                    if (folderBeanList.get(i).getFolderName().equals(nameStr)) {
                        showToast(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                addFileNameDialog.dismissDialog();
                // After inserting the folder, a FolderUpdateEvent with type 0 is posted so folder
                // lists elsewhere can refresh.
                DBFolderUtils.insertNewFolder(nameStr);
                EventBus.getInstance().post(new FolderUpdateEvent(0));
                showToast(getString(R.string.toast_add));
            }
        });
        addFileNameDialog.showDialog();
    }

    //弹出移动列表弹窗
    private void showFolderListDialog(AudioFileBean audioFileBean) {
        // Reads the folders fresh from the database on each call. The dialog is created once and
        // updated afterwards, and the picked folder is written to the file's record by its audio
        // id.
        List<FolderBean> folderBeanList = DBFolderUtils.queryFolderByUserId();
        if (folderListDialog == null) {
            folderListDialog = new FolderPickerDialog(_mActivity, "选择移动的目标文件夹", folderBeanList);
        } else {
            folderListDialog.updateData(folderBeanList);
        }
        folderListDialog.setOnItemClickListener((view, position) -> {
            DBAudioFileUtils.updataFolderByRecordId(audioFileBean.getAudioId(), folderBeanList.get(position).getFolderId(), folderBeanList.get(position).getFolderName());
        });

        folderListDialog.showDialog();
    }

    private void showExportAuidoPopup(AudioFileBean audioFileBean) {
        if (exportAuidoPopup == null) {
            // Built with the first file and the export base path; later calls swap in the new file
            // through resetData.
            exportAuidoPopup = new ExportAuidoPopup(getActivity(), audioFileBean, AppConfig.EXPROT_BASE_PATH);
            exportAuidoPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportAuidoPopup.resetData(audioFileBean);
        }
        exportAuidoPopup.showPopupWindow();
    }

    private void showFilePopup(AudioFileBean audioFileBean) {
        if (fileMorePopup == null) {
            fileMorePopup = new FileMorePopup(getActivity(), audioFileBean);
            fileMorePopup.setPopupGravity(Gravity.BOTTOM);
        }
        // Data is reset every time. isShareUrl is cleared, so an upload started from this popup
        // ends with the upload-success toast instead of sharing.
        fileMorePopup.resetData(audioFileBean);
        isShareUrl = false;
        fileMorePopup.showPopupWindow();
    }

    @Override
    public void showAudioSwitchFormat() {
    }

    @Override
    public void showRealTimeDetail(final long id, boolean isEnd, boolean isFromHome) {
        // Runs after 350 ms on the view's handler and re-reads the file by record id. Type 1 opens
        // the transcription detail with isFromHome and isEnd, and type 3 opens the real-time
        // detail with isEnd.
        tvTopBarLeft.postDelayed(() -> {
            AudioFileBean audioFileBean = DBAudioFileUtils.queryAudioFileByRecordId(id);
            if (audioFileBean.getFileType() == 1) {
                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isFromHome, isEnd));
            } else if (audioFileBean.getFileType() == 3) {
                startActivity(RealTimeAsrDetailActivity.class,
                        RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle(), isEnd));
            }
        }, 350);
    }

    /**
     * Share channel picked in showAudioSharePop: 1 WeChat, 2 QQ, 3 QR code, 4 clipboard, 5 system
     * share. showGetWebPageUrl reads it once the URL arrives; 0 selects nothing.
     */
    private int shareUrlIndex = 0;
    private void uploadAndShareUrl(int index) {
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            SchemeRouter.navigateToLogin(getActivity());
            return;
        }
        // The channel and isShareUrl are stored before any request, because the results come back
        // through showGetShareUrl and showGetWebPageUrl.
        shareUrlIndex = index;

        isShareUrl = true;
        if (shareAudio != null && shareAudio.getFileType() == 1 && shareAudio.getSwitchTextStatus() > 0) {
            int taskStatus = shareAudio.getSwitchTextStatus();
            // For type 1 files with a task, statuses 1 to 3 request kind 3 with the order id,
            // status 4 requests kind 1 with the order id, and status 5 requests kind 3 without it.
            // Other statuses fall through to the checks below.
            if (taskStatus == 1 || taskStatus == 2 || taskStatus == 3) {
                shareAudio.toString();
                mPresenter.requestWebPageUrl(3, shareAudio.getSwitchTextOrderId(), shareAudio.getServerFileId(), "", "");
                return;
            } else if (taskStatus == 4) {
                mPresenter.requestWebPageUrl(1, shareAudio.getSwitchTextOrderId(), shareAudio.getServerFileId(), "", "");
                return;
            } else if (taskStatus == 5) {
                mPresenter.requestWebPageUrl(3, "", shareAudio.getServerFileId(), "", "");
                return;
            }
        }

        // A type 1 file that is already uploaded and has a server id requests kind 3 directly.
        if (shareAudio != null && shareAudio.getFileType() == 1 && shareAudio.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(shareAudio.getServerFileId())) {
            mPresenter.requestWebPageUrl(3, "", shareAudio.getServerFileId(), "", "");
            return;
        }
        // An uploaded real-time file needs its transcript, which is rebuilt if empty. It requests
        // kind 2 with that text, or kind 3 when the text is empty or "[]".
        if (shareAudio != null && shareAudio.getFileType() == 3 && shareAudio.getUploadCloudStatus() == 1 && !TextUtils.isEmpty(shareAudio.getServerFileId())) {
            if (TextUtils.isEmpty(shareAudio.getContentText())) {
                setContentText();
            }
            String content = shareAudio.getContentText();
            if (!TextUtils.isEmpty(shareAudio.getContentText()) && !shareAudio.getContentText().equals("[]")) {
                mPresenter.requestWebPageUrl(2, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), shareAudio.getContentText());
            } else {
                mPresenter.requestWebPageUrl(3, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), "");
            }
            return;
        }
        // Anything not yet uploaded needs a local path. Real-time files get their transcript
        // prepared before the upload, so showGetShareUrl can send it afterwards.
        if (TextUtils.isEmpty(shareAudio.getFileLocalPath())) {
            showToast("文件异常");
            return;
        }
        if (shareAudio != null && shareAudio.getFileType() == 3) {
            setContentText();
        }
        showUploadAndShareDialog(shareAudio);

    }

    private void setContentText() {
        // Prefers the stored real-time record's text and falls back to the file's own content
        // text. Gson returns null for a null or empty string, which becomes an empty list.
        RealTimeTransBean realTimeTransBean = DBRealTimeTransUtils.getRealTimeTranBeanById(shareAudio.getSwitchTextOrderId());
        List<RealTimeTextBean> recogizeArags = new ArrayList<>();

        if (realTimeTransBean != null) {
            recogizeArags = new Gson().fromJson(realTimeTransBean.getTextResult(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        } else {
            recogizeArags = new Gson().fromJson(shareAudio.getContentText(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        }
        if (recogizeArags == null) {
            recogizeArags = new ArrayList<>();
        }

        List<OrderRealTimeTextBean> orderRealTimeTextList = new ArrayList<>();
        // Each parsed segment is copied into an order text bean carrying its start time, end time
        // and sentences.
        for (RealTimeTextBean asrResultBean : recogizeArags) {
            OrderRealTimeTextBean orderRealTimeTextBean = new OrderRealTimeTextBean();
            orderRealTimeTextBean.setEndTime(asrResultBean.getEnd_time());
            orderRealTimeTextBean.setStartTime(asrResultBean.getStart_time());
            orderRealTimeTextBean.setSentences(asrResultBean.getSentences());
            orderRealTimeTextList.add(orderRealTimeTextBean);
        }
        // The text is overwritten only when at least one segment exists, so an empty transcript
        // leaves contentText as it was.
        if (!ListUtils.isNullOrEmpty(orderRealTimeTextList)) {
            shareAudio.setContentText(new Gson().toJson(orderRealTimeTextList));
        }
    }

    private void showUploadAndShareDialog(AudioFileBean audioFileBean) {

        // Both account types need cloud space larger than the file size. The B-VIP branch shows a
        // not-enough-space toast, the other shows the VIP prompt, and only a passing check starts
        // the upload.
        if (AppPreferences.isBVip()) {
            if (!AppPreferences.isMemoryGreaterThan(audioFileBean.getFileSize())) {
                showToast(getResources().getString(R.string.toast_cloud_not_enough));
                return;
            }

        } else {
            if (!AppPreferences.isMemoryGreaterThan(audioFileBean.getFileSize())) {
                showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
                return;
            }
        }
        mPresenter.uploadAudio(audioFileBean);

    }

    /**
     * Set by uploadAndShareUrl and cleared by showFilePopup. It tells showGetShareUrl whether an
     * upload belongs to a share request.
     */
    public boolean isShareUrl = false;

    @Override
    public void showGetShareUrl(String fileId, GetVoiceShareUrlBean getVoiceShareUrlBean) {
        // A plain upload only shows a toast. A share upload goes on to request the web page URL,
        // using the same kind 2 or kind 3 choice as uploadAndShareUrl.
        if (!isShareUrl) {
            showToast("上传成功");
        }

        if (fileMorePopup != null && fileMorePopup.isShowing()) {
            fileMorePopup.dismiss();
        }
        if (isShareUrl) {
            if (shareAudio != null && shareAudio.getFileType() == 3) {
                String content = shareAudio.getContentText();
                if (!TextUtils.isEmpty(shareAudio.getContentText()) && !shareAudio.getContentText().equals("[]")) {
                    mPresenter.requestWebPageUrl(2, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), shareAudio.getContentText());
                } else {
                    mPresenter.requestWebPageUrl(3, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), "");
                }
            } else {
                mPresenter.requestWebPageUrl(3, "", shareAudio.getServerFileId(), shareAudio.getFileCloudUrl(), "");
            }
        }
    }


    @Override
    public void showGetWebPageUrl(String shareUrl) {
        // Index 3 is set only from the share popup, so audioSharePop exists when this case
        // dismisses it.
        switch (shareUrlIndex) {
            case 1:
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon2_rec_128, shareAudio.getTitle(), AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon2_rec_128, shareAudio.getTitle(), AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.QQ);
                break;
            case 3:
                audioSharePop.dismiss();
                // The subtitle is the modified date, four spaces, the duration, three spaces and
                // the extension, for example "2000-01-01    <duration>   mp3".
                showQrCodeSharePop(shareAudio.getTitle(),
                        TimeFormatUtils.formatDate(shareAudio.getModifiedTime(), "yyyy-MM-dd") +
                                "    " + TimeFormatUtils.formatDuration(shareAudio.getDuration()) +
                                "   " + StringUtils.extractAudioExtension(shareAudio.getFileLocalPath()),
                        shareUrl);
                break;
            case 4:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL is copied as plain text with an empty label.
                clipboard.setPrimaryClip(ClipData.newPlainText("", shareUrl));
                showToast("复制链接成功");
                break;
            case 5:
                // Sent straight to ACTION_SEND as plain text, without a chooser wrapper.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
        }

    }

    private void showQrCodeSharePop(String title, String date, String url) {
        // Built once; later calls swap in the new title, subtitle and URL.
        if (qrCodeSharePop == null) {
            qrCodeSharePop = new QrCodeSharePop(getActivity(), title, date, url);
        } else {
            qrCodeSharePop.updateData(title, date, url);
        }
        qrCodeSharePop.showPopupWindow();
    }

    private void showAudioSharePop(AudioFileBean audioData) {
        if (audioSharePop == null) {
            audioSharePop = new AudioShareExportPop(getActivity());
        }

        // shareAudio is set before the listener is rebuilt, so both the URL channels and the
        // callbacks act on the file just tapped.
        shareAudio = audioData;
        audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareWord() {
                // Real-time files open their detail with mode 2 (mode 1 for text below); other
                // files open the transcription detail with the same mode.
                if (audioData != null && audioData.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioData, audioData.getSwitchTextOrderId(),
                            audioData.getTitle(), 2));
                } else {
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioData, 0, "", 2));
                }
            }

            @Override
            public void onShareTxt() {
                if (audioData != null && audioData.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioData, audioData.getSwitchTextOrderId(),
                            audioData.getTitle(), 1));
                } else {
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioData, 0, "", 1));
                }
            }

            @Override
            public void onShareVideo() {
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(audioData.getFileLocalPath(), audioData.getTitle()));
            }

            @Override
            public void onSharePdf(View view) {

            }

            @Override
            public void onShareZm(View view) {

            }

            @Override
            public void onSharePC() {

            }

            @Override
            public void onShareSave() {
                showExportAuidoPopup(audioData);
            }

            @Override
            public void onShareFile() {
                if (audioData != null) {
                    // Copies the audio to the base path, named after the title plus the source
                    // extension, then shares that copy instead of the original file.
                    String tempAuidoFilePath = AppPathUtils.getBasePath() + audioData.getTitle() + "." + StringUtils.extractAudioExtension(new File(audioData.getFileLocalPath()).getName());
                    String sourceFilePath = audioData.getFileLocalPath();
                    AudioFileChecker.copyFile(sourceFilePath, tempAuidoFilePath);
                    FileShareUtils.shareFile(getActivity(), tempAuidoFilePath);
                }
            }

            @Override
            public void onShareQrCode() {
                // The URL-based channels all go through uploadAndShareUrl, differing only in the
                // index that showGetWebPageUrl later uses.
                uploadAndShareUrl(3);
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
            public void onShareWx() {
                uploadAndShareUrl(1);
            }

            @Override
            public void onShareQQ() {
                uploadAndShareUrl(2);
            }
        });
        audioSharePop.showPopupWindow();
    }


}
