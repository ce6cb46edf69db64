/*
 * Shows the records of the current folder in a list and, at the default folder, puts a row for
 * each other folder before them. It lets the user filter by title, open, import, edit, play and
 * share records, and manage folders. initView binds the views, and initEventAndData relies on
 * them. initEventAndData reads the launch extras, loads folder state and builds the adapter.
 * setListData then fills the list from the database, and the presenter and event callbacks call it
 * again to refresh. Sharing is a chain of calls: uploadAndShareUrl sets shareIndex and isShareUrl
 * and asks the presenter for an upload or a web page URL. showGetShareUrl and showGetWebPageUrl
 * finish the share using selectedAudio, which showAudioSharePop sets.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import base.BaseFragment;
import app.contract.AudioListContract;
import app.dialog.AudioActionDialog;
import player.AudioPlayer;
import app.dialog.BaseDialog;
import dialog.InputDialog;
import app.dialog.FolderPickerDialog;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.FileShareUtils;
import app.media.FileUtil;
import app.media.ListUtils;
import app.media.MediaDurationUtils;
import app.media.SchemeRouter;
import app.media.ShareUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.presenter2.AudioFilePresenter;
import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows.FileMorePopup;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.EditFileActivity;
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
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioShareExportPop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.QrCodeSharePop;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CloudActivity;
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
     * Extra key read in getBundleData; showSubmit writes it with value 5 when it opens file
     * selection.
     */
    public static final String KEY_FROM_TYPE = "key_from_type";
    public ImageView cloudIcon;
    public TextView importView, topMoreView;
    public ImageView backIcon;
    public TextView folderNameView;
    public TextView hitView, topBarLeftView;
    public RelativeLayout topLayout;
    public XEditText searchEdit;
    public Activity activity;
    public LinearLayout emptyContainer;
    public List<FolderBean> folderList;
    public FolderPickerDialog folderSelectDialog;
    public String currentFolderName;
    /**
     * The two ids are compared in setIvBackStatus, onClick and setListData. defaultFolderId stays
     * 0 until setListData reads it from the database.
     */
    public long currentFolderId, defaultFolderId;
    public RecyclerView fileRecyclerView;
    /**
     * This field is reassigned, not cleared, by setListData and showMyAudioFile. search always
     * filters this full list, never the filtered one.
     */
    public List<AudioFileBean> audioFileList = new ArrayList<>();//原始列表
    public List<AudioFileBean> searchResultList = new ArrayList<>();//搜索后的列表
    public FileAdapter fileAdapter;
    /**
     * Set only in showAudioSharePop. The share chain and setContentText read it, so it is null
     * until a share popup has been opened.
     */
    public AudioFileBean selectedAudio;
    public AudioPlayer audioPlayer;
    public QrCodeSharePop qrCodeSharePop;
    public NavMorePopup navMorePopup;
    public FolderListPopup folderListPopup;
    public FileMorePopup fileMorePopup;
    public AudioShareExportPop audioSharePop;
    public BaseDialog importDialog;
    public List<PlayQueueAudioBean> playQueueList;
    public InputDialog addFolderDialog;
    public ExportAuidoPopup exportAudioPopup;
    /**
     * The value -1 means the screen was opened without the extra. Any other value hides the top
     * bar in getBundleData and picks the branch the import button takes in itemChildClick.
     */
    public int fromType = -1;//0：首页入库，2：编辑入库，3版本入库，5文件入库
    public int shareIndex = 0;//0:默认 1：分享到微信 2 分享到qq  3：分享二维码 4：分享链接 5：更多
    /**
     * True while an upload or URL request was started for sharing. showGetShareUrl then goes on to
     * request a web page URL instead of only showing the upload toast. showFilePopup resets it to
     * false.
     */
    public boolean isShareUrl = false;
    public LiveVipHitDialog vipHitDialog;
    public static FileFragment newInstance() {
        return new FileFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so extras without this key set fromType to
     * 0. That hides the top bar and makes the import button act as a home import. With no extras
     * at all, fromType keeps -1 and the top bar stays.
     */
    public final void getBundleData() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            fromType = bundle.getInt(KEY_FROM_TYPE);
            if (fromType != -1) {
                topLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The order matters. fromType must be known before initRecyclerView passes it to the adapter.
     * folderList and currentFolderId must be loaded before setListData reads them. setIvBackStatus
     * comes last because setListData is what sets defaultFolderId.
     */
    @Override
    public void initEventAndData() {
        getBundleData();
        audioPlayer = new AudioPlayer(getActivity());
        activity = getActivity();
        folderList = DBFolderUtils.queryFolderByUserId();
        currentFolderId = AppPreferences.getCurrentFolderId();
        currentFolderName = AppPreferences.getCurrentFolderName();
        folderNameView.setText(currentFolderName);
        // In check mode the cloud entry is hidden.
        if (AppPreferences.isCheckMode()) {
            cloudIcon.setVisibility(View.GONE);

        } else
            cloudIcon.setVisibility(View.VISIBLE);
        initRecyclerView();
        // Text that is empty after trimming restores the full list. Otherwise the untrimmed text
        // is the search key, so "ab " with a trailing space only matches titles containing "ab ".
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    fileAdapter.replaceData(audioFileList);
                } else {
                    searchResultList = search(s.toString());
                    fileAdapter.replaceData(searchResultList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Labels the keyboard action key as search for this field.
        searchEdit.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 在这里处理搜索操作
                    String searchText = searchEdit.getText().toString().trim();
                    search(searchText);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs. The shown rows are already kept in step by the text watcher.
                return false;
            }
        });
        setIvBackStatus();
    }

    public final void initRecyclerView() {
        // The adapter starts with the current audioFileList reference. setListData later gives it
        // new data through replaceData.
        fileAdapter = new FileAdapter(audioFileList, fromType);
        fileAdapter.setOnItemChildClickListener((adapter, view, position) ->
                itemChildClick(view, position)
        );
        // Taps on rows whose fileType is not 1, 2 or 3 do nothing.
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            AudioFileBean audioFileBean = fileAdapter.getItem(position);

            if (audioFileBean.getFileType() == 1) {//文本
                startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, ""));
            } else if (audioFileBean.getFileType() == 2) {//文件夹
                //进入文件夹
                searchEdit.setText("");
                // The search text is cleared first so the filter does not carry over into the new
                // folder. The switch is posted on the event bus rather than applied here directly.
                EventBus.getInstance().post(new FolderSwitchEvent(audioFileBean.getFolderId(), audioFileBean.getFolderName()));

            } else if (audioFileBean.getFileType() == 3) {//实时转写
                startActivity(RealTimeAsrDetailActivity.class,
                        RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
            }
        });
        // A spacer footer is added after the last row.
        fileAdapter.setFooterView(AppLinks.createDefaultSpacer(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        setListData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Every clickable view is routed to onClick. The search field and the list get their
        // listeners in initEventAndData and initRecyclerView.
        importView = (TextView) view.findViewById(R.id.tv_import);
        cloudIcon = (ImageView) view.findViewById(R.id.iv_cloud);
        importView.setOnClickListener(this);
        folderNameView = (TextView) view.findViewById(R.id.tv_folder_name);
        hitView = (TextView) view.findViewById(R.id.tv_hit);
        hitView.setOnClickListener(this);
        cloudIcon.setOnClickListener(this);
        folderNameView.setOnClickListener(this);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        topMoreView = view.findViewById(R.id.iv_top_more);
        topMoreView.setOnClickListener(this);
        searchEdit = (XEditText) view.findViewById(R.id.ed_search);
        fileRecyclerView = (RecyclerView) view.findViewById(R.id.rv_file);
        emptyContainer = (LinearLayout) view.findViewById(R.id.ll_container_empty);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        topBarLeftView = (TextView) view.findViewById(R.id.tv_topBar_left);
        topBarLeftView.setOnClickListener(this);
    }

    @Override
    public void inject() {
        // The presenter is created only once and an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new AudioFilePresenter();
        }
    }

    /**
     * Dispatches on the id of the child view that was tapped inside a row; position indexes the
     * adapter's current data, which may be the filtered list.
     */
    public final void itemChildClick(View view, int position) {
        AudioFileBean audioFileBean = fileAdapter.getItem(position);
        //三个点item为更多
        if (view.getId() == R.id.iv_more) {//更多弹窗
            showFilePopup(audioFileBean);
        } else if (view.getId() == R.id.iv_share) {
            showAudioSharePop(audioFileBean);

        } else if (view.getId() == R.id.tv_btn_import) {
            //入库功能
            if (fromType == 0) {//首页入库
                //判断有没登录
                if (!AppPreferences.isLoggedIn()) {
                    showToast(getString(R.string.toast_login));
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                } else {
                    if (audioFileBean.getFileType() == 3) {//实时录音
                        startActivity(RealTimeAsrDetailActivity.class,
                                RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle()));
                    } else {
                        // isFinish is true only for switchTextStatus 0 or 5. For status 5 the
                        // detail screen opens, tab 1 is selected through the event bus and the
                        // host activity finishes. For status 2 the detail opens and the host
                        // stays.
                        boolean isFinish = false;
                        if (audioFileBean.getSwitchTextStatus() == 0 || audioFileBean.getSwitchTextStatus() == 5) {
                            isFinish = true;
                        }
                        startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isFinish));
                        if (isFinish) {
                            EventBus.getInstance().post(new TabEvent(1));
                            getActivity().finish();
                        }
                    }
                }

            } else if (fromType == 2) {//编辑入库
                String filePath = audioFileBean.getFileLocalPath();
                String title = audioFileBean.getTitle();

                Bundle bundle = new Bundle();
                bundle.putString("key_filename", title);
                bundle.putString("key_path", filePath);
                // The preference "audit_edit_type" defaults to 0. A value of 1 always sends the
                // file to CheapEditFileActivity, whatever its length.
                int auditEditType = (Integer) AppConfig2.getPref("audit_edit_type", 0);
                if (auditEditType == 1) {
                    startActivity(CheapEditFileActivity.class, bundle);
                } else {
                    // The duration limit depends on the file type. Supported types go to the cheap
                    // editor only above 10800 seconds (3 hours); others go there above 600
                    // seconds. For example, a 2700-second file opens EditFileActivity if its
                    // extension is supported and CheapEditFileActivity if not.
                    if (AppPreferences.isSupportedFileType(StringUtils.extractAudioExtension(filePath))) {
                        if (MediaDurationUtils.getDurationSeconds(filePath) > 3600 * 3) {
                            startActivity(CheapEditFileActivity.class, bundle);
                        } else
                            startActivity(EditFileActivity.class, bundle);
                    } else {
                        if (MediaDurationUtils.getDurationSeconds(filePath) > 10 * 60) {
                            startActivity(CheapEditFileActivity.class, bundle);
                        } else
                            startActivity(EditFileActivity.class, bundle);
                    }

                }

            } else if (fromType == 3) {//版本录音
                // Opens the action dialog on the local file and title, with the mode value 1.
                new AudioActionDialog(getActivity(), audioFileBean.getFileLocalPath(), audioFileBean.getTitle(), 1).showDialog();
            } else if (fromType == 5) {//文件入库

                // Import from file selection asks for confirmation before calling the presenter.
                showImportDialog(audioFileBean);
            }

        } else if (view.getId() == R.id.iv_play_pause) {
            // Plays the local file under its title; the third argument is passed as an empty
            // string.
            audioPlayer.play(audioFileBean.getTitle(), audioFileBean.getFileLocalPath(), "");

        }

    }

    @Override
    public void onClick(View v) {
        // Taps repeated too fast are dropped before any handling.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.tv_import
                || v.getId() == R.id.tv_hit) {
            // Both ids are passed to the presenter instead of being handled here. showSubmit below
            // branches on the same two ids.
            mPresenter.onSubmitClick(v);
        } else if (v.getId() == R.id.iv_back) {
            // The back icon has two roles. Inside another folder it returns to the default folder;
            // at the default folder, where setIvBackStatus hides it, it would open the add-folder
            // dialog after a login check.
            if (currentFolderId != defaultFolderId) {
                searchEdit.setText("");
                showFolderSwitchEvent(defaultFolderId, getString(R.string.default_folder));
            } else {
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                } else {
                    showAddFolderDialog();
                }

            }
        } else if (v.getId() == R.id.tv_topBar_left) {
            if (!AppPreferences.isLoggedIn()) {
                showToast("请先登录");
                SchemeRouter.navigateToLogin(getActivity());
                return;
            } else {
                showAddFolderDialog();
            }
        } else if (v.getId() == R.id.tv_folder_name) {
            // Tapping the folder name only leaves a subfolder; at the default folder it does
            // nothing.
            if (currentFolderId != defaultFolderId) {
                searchEdit.setText("");
                showFolderSwitchEvent(defaultFolderId, getString(R.string.default_folder));
            }

        } else if (v.getId() == R.id.iv_top_more) {
            showNavMorePopup();
        } else if (v.getId() == R.id.iv_cloud) {
            // The cloud screen needs a login, and unlike the other checks no toast is shown.
            if (!AppPreferences.isLoggedIn()) {
                SchemeRouter.navigateToLogin(getActivity());
                return;
            }
            startActivity(CloudActivity.class);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it posts a status bar icon event with
        // false.
        if (!hidden) {//打开
            EventBus.getInstance().post(new StatusBarIconEvent(false));
        }
    }

    /**
     * Returns, in list order, the rows whose title contains keyStr as a case-sensitive substring
     * and skips empty titles. Folder rows carry their name as title, so they can match. For titles
     * "Meeting", "meeting notes" and "Memo", the key "Meet" returns only "Meeting".
     */
    public final List<AudioFileBean> search(String keyStr) {
        List<AudioFileBean> searchResult = new ArrayList<>();
        for (int i = 0; i < audioFileList.size(); i++) {
            String name = audioFileList.get(i).getTitle();

            if (!TextUtils.isEmpty(name) && name.contains(keyStr)) {
                searchResult.add(audioFileList.get(i));
            }
        }
        return searchResult;
    }

    /**
     * Precondition: selectedAudio is non-null. The transcript comes from the real-time record
     * found by the switch text order id, or from the bean's own content text when no record
     * exists. Gson returns null for null input, which the next check turns into an empty list.
     */
    public final void setContentText() {
        RealTimeTransBean realTimeTransBean = DBRealTimeTransUtils.getRealTimeTranBeanById(selectedAudio.getSwitchTextOrderId());
        List<RealTimeTextBean> list = new ArrayList<>();
        if (realTimeTransBean != null) {
            list = new Gson().fromJson(realTimeTransBean.getTextResult(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        } else
            list = new Gson().fromJson(selectedAudio.getContentText(), new TypeToken<ArrayList<RealTimeTextBean>>() {
            }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        // Each sentence keeps its start time, end time and text in the order type. The bean is
        // updated only when at least one sentence was converted, and this method writes nothing to
        // the database.
        List<OrderRealTimeTextBean> list1 = new ArrayList<>();
        for (RealTimeTextBean bean : list) {
            OrderRealTimeTextBean textBean = new OrderRealTimeTextBean();
            textBean.setEndTime(bean.getEnd_time());
            textBean.setStartTime(bean.getStart_time());
            textBean.setSentences(bean.getSentences());
            list1.add(textBean);
        }
        if (!ListUtils.isNullOrEmpty(list1)) {
            selectedAudio.setContentText(new Gson().toJson(list1));
        }

    }

    /**
     * All three views follow one test. Inside another folder, the icon shows the back image and
     * the more button is hidden. At the default folder, the icon gets the add image but is hidden,
     * and the more button shows.
     */
    public final void setIvBackStatus() {
        backIcon.setVisibility(currentFolderId != defaultFolderId ? View.VISIBLE : View.GONE);
        backIcon.setImageResource(currentFolderId != defaultFolderId ? R.mipmap.back : R.mipmap.file_add);
        topMoreView.setVisibility(currentFolderId != defaultFolderId ? View.GONE : View.VISIBLE);
    }

    /**
     * With no default-folder row for the user, only the empty view shows and the method returns
     * without touching the adapter. In that case defaultFolderId keeps its old value.
     */
    public final void setListData() {
        List<AudioFileBean> folderlist = new ArrayList<>();
        Map<String, Object> map = DBFolderUtils.queryDefFolderId(AppPreferences.getUserId());
        if (map == null) {
            emptyContainer.setVisibility(View.VISIBLE);
            fileRecyclerView.setVisibility(View.GONE);
            return;
        }
        // The map value is cast and unboxed to long, so it must be a non-null Long. The next query
        // treats a currentFolderId of 1 as the default folder.
        defaultFolderId = (long) map.get("defFolderId");

        //需要查询该文件夹目录下的文件和文件夹
        audioFileList = DBAudioFileUtils.queryByFolderId(currentFolderId != 1 ? currentFolderId : defaultFolderId);

        // Only at the default folder does each other folder become a synthetic row. That row has
        // fileType 2, size 0 and the folder name as name and title. The default folder itself
        // never gets a row.
        if (currentFolderId == defaultFolderId) {
            for (FolderBean folderBean : folderList) {
                AudioFileBean item = new AudioFileBean();
                item.setFileType(2);
                item.setFolderId(folderBean.getFolderId());
                item.setFolderName(folderBean.getFolderName());
                item.setFileName(folderBean.getFolderName());
                item.setTitle(folderBean.getFolderName());
                item.setCreateTime(folderBean.getCreateTime());
                item.setModifiedTime(folderBean.getModifiedTime());
                item.setFileSize(0L);
                if (folderBean.getFolderId() != defaultFolderId)
                    //插入到list里面
                    folderlist.add(item);
            }
        }

        // Folder rows are put before the records. For example, 2 other folders and 5 records give
        // 7 rows with the folders first.
        audioFileList.addAll(0, folderlist);
        fileAdapter.replaceData(audioFileList);
        // The adapter was already given the list, so an empty result also clears the rows before
        // the empty view is shown.
        if (ListUtils.isNullOrEmpty(audioFileList)) {
            fileRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            fileRecyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }


    }


    /**
     * One dialog is reused. Its text is cleared on every show, but the comma filter is attached
     * only when the dialog is first built, so watchers don't pile up.
     */
    public final void showAddFolderDialog() {

        boolean isNewDialog = addFolderDialog == null;
        if (isNewDialog)
            addFolderDialog = new InputDialog(getActivity(), "添加文件夹", null, null);
        XEditText input = addFolderDialog.getEditText();
        input.setHint(getActivity().getString(R.string.edit_hit_def));
        input.setText("");
        if (isNewDialog) input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are stripped as they are typed, with the cursor put at the end: "a,b"
                // becomes "ab" with the cursor at 2. The setText call fires the watcher again, but
                // that pass finds no comma and stops.
                String str = s.toString();
                if (str.contains(",")) {
                    String filtered = str.replace(",", "");
                    input.setText(filtered);
                    input.setSelection(filtered.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The listener is set again on every show. It reads the same edit text that `input` refers
        // to.
        addFolderDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                addFolderDialog.dismissDialog();
            }

            @Override
            public void rightBtn() {
                //关闭dialog，插入新文件夹
                String inputStr = input.getText().toString().trim();
                // The checks run in order: empty, longer than 30 characters, a reserved default
                // folder name, then a name already in folderList. The first failure shows a toast
                // and leaves the dialog open.
                if (TextUtils.isEmpty(inputStr)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                if (inputStr.length() > 30) {
                    showToast("最大长度不超过30个字符");
                    return;
                }
                // The first comparison uses the trimmed text and the second the raw text.
                if (input.getText().toString().trim().equals("默认文件夹")
                        || input.getText().toString().equals(FileFragment.this.getResources().getString(R.string.default_folder))) {
                    showToast("文件夹已存在");
                    return;
                }
                // Duplicates are checked against the cached folderList, which
                // showFolderUpdateEvent and showUpdataAudioFileListEvent reload.
                for (int i = 0; i < folderList.size(); i++) {
                    if (folderList.get(i).getFolderName().equals(inputStr)) {
                        showToast(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }

                addFolderDialog.dismissDialog();

                // The folder is inserted and a FolderUpdateEvent with flag 0 is posted. Flag 0
                // matches no case in showFolderUpdateEvent, so when it arrives there it only
                // reloads the folders and the list.
                DBFolderUtils.insertNewFolder(inputStr);
                EventBus.getInstance().post(new FolderUpdateEvent(0));
                showToast(getString(R.string.toast_add));
            }
        });
        addFolderDialog.showDialog();

    }


    /**
     * The popup is built once, but its listener is bound again on each call to capture this bean.
     * selectedAudio is set before showing, because the upload and URL callbacks read it, not the
     * captured bean.
     */
    public final void showAudioSharePop(AudioFileBean audioFileBean) {
        if (audioSharePop == null) {
            audioSharePop = new AudioShareExportPop(getActivity());

        }
        selectedAudio = audioFileBean;
        audioSharePop.setOnItemClickListener(new AudioShareExportPop.OnItemClickListener() {
            @Override
            public void onShareTxt() {
                // Real-time records open their own detail screen. Other records open the text
                // detail, passing 1 here and 2 for the Word export below.
                if (audioFileBean.getFileType() == 3) {//实时录音
                    startActivity(RealTimeAsrDetailActivity.class,
                            RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle(), 1));
                } else
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", 1));
            }

            @Override
            public void onShareWord() {
                if (audioFileBean.getFileType() == 3) {//实时录音
                    startActivity(RealTimeAsrDetailActivity.class,
                            RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle(), 2));
                } else
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", 2));

            }

            @Override
            public void onSharePdf(View view) {

            }

            @Override
            public void onShareQrCode() {
                // Each share target passes its index to uploadAndShareUrl, which starts an upload
                // or a URL request. showGetWebPageUrl then completes the share for that index.
                uploadAndShareUrl(3);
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
            public void onShareZm(View view) {

            }

            @Override
            public void onShareVideo() {

                // Opens video creation with the local file and title.
                startActivity(CreateVideoActivity.class, CreateVideoActivity.setParams(audioFileBean.getFileLocalPath(), audioFileBean.getTitle()));

            }


            @Override
            public void onShareSave() {
                showExportAuidoPopup(audioFileBean);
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
            public void onShareFile() {
                // 分享文件
                if (audioFileBean != null) {
                    // The file is copied to the temp path under the record's title with the
                    // original extension, so the shared file carries the title. With title
                    // "Lecture" and extension "m4a", the copy is named Lecture.m4a.
                    String fileName = AppPathUtils.getTempPath() + audioFileBean.getTitle() + "." + StringUtils.extractAudioExtension(new File(audioFileBean.getFileLocalPath()).getName());
                    FileUtil.copyFile(audioFileBean.getFileLocalPath(), fileName);
                    FileShareUtils.shareFile(FileFragment.this.getActivity(), fileName);
                }
            }
        });
        audioSharePop.showPopupWindow();
    }

    /**
     * The first call builds the popup with the base export path. Later calls only reset it to the
     * new bean.
     */
    public final void showExportAuidoPopup(AudioFileBean audioFileBean) {
        if (exportAudioPopup == null) {
            exportAudioPopup = new ExportAuidoPopup(getActivity(), audioFileBean, AppConfig.EXPROT_BASE_PATH);
            exportAudioPopup.setPopupGravity(Gravity.BOTTOM);
        } else {
            exportAudioPopup.resetData(audioFileBean);
        }
        exportAudioPopup.showPopupWindow();
    }

    /**
     * isShareUrl is reset here, so an upload finished after this popup only shows the success
     * toast and does not chain into a share.
     */
    public final void showFilePopup(AudioFileBean audioFileBean) {
        if (fileMorePopup == null) {
            fileMorePopup = new FileMorePopup(getActivity(), audioFileBean);
            fileMorePopup.setPopupGravity(Gravity.BOTTOM);
        }
        fileMorePopup.resetData(audioFileBean);
        isShareUrl = false;
        fileMorePopup.showPopupWindow();
    }

    /**
     * The folder list is read again on each call. The chosen position indexes that same list, and
     * the record is moved to the chosen folder by its audio id. This method does not refresh the
     * shown list.
     */
    public final void showFolderListDialog(AudioFileBean audioFileBean) {
        List<FolderBean> list = DBFolderUtils.queryFolderByUserId();
        if (folderSelectDialog == null) {
            folderSelectDialog = new FolderPickerDialog(activity, "选择移动的目标文件夹", list);
        } else
            folderSelectDialog.setFolderList(list);
        folderSelectDialog.setOnItemClickListener((view, position) -> {
            DBAudioFileUtils.updataFolderByRecordId(audioFileBean.getAudioId(), list.get(position).getFolderId(), list.get(position).getFolderName());
        });
        folderSelectDialog.showDialog();
    }

    /**
     * Built once from folderList and anchored under the folder name. The refresh callbacks keep
     * its list in step through updateFolderList.
     */
    public final void showFolderPopup() {
        if (folderListPopup == null) {
            folderListPopup = new FolderListPopup(getActivity(), folderList);
            folderListPopup.setPopupGravity(Gravity.BOTTOM);
        }
        folderListPopup.showPopupWindow(folderNameView);
    }

    /**
     * Built once, then updated with the new name, info line and URL on later calls.
     */
    public final void showQrCodeSharePop(String name, String info, String shareUrl) {
        if (qrCodeSharePop == null) {
            qrCodeSharePop = new QrCodeSharePop(getActivity(), name, info, shareUrl);
        } else {
            qrCodeSharePop.updateData(name, info, shareUrl);
        }
        qrCodeSharePop.showPopupWindow();
    }

    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.RIGHT | Gravity.BOTTOM);
        } else {
            navMorePopup.updataView();
        }
        // Items are prepared again on each show, and the listener is rebound. Only the new-folder
        // action does any work; the order list action only checks the login.
        navMorePopup.prepareItems();
        navMorePopup.setListener(new NavMorePopup.NavListener() {
            @Override
            public void clickNewFolder() {
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                    return;
                }
                showAddFolderDialog();
            }

            @Override
            public void clickOrderList() {
                if (!AppPreferences.isLoggedIn()) {
                    showToast("请先登录");
                    SchemeRouter.navigateToLogin(getActivity());
                }

            }

            @Override
            public void clickTransferList() {

            }

            @Override
            public void clickImportAudio(View view) {

            }

            @Override
            public void clickBatch() {

            }
        });

        navMorePopup.showPopupWindow(topMoreView);
    }

    @Override
    public void showMyAudioFile(List<AudioFileBean> list) {
        // Unlike setListData, an empty list leaves the adapter's old rows in place and only hides
        // the list view.
        audioFileList = list;
        if (ListUtils.isNullOrEmpty(audioFileList)) {
            fileRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            fileRecyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            fileAdapter.replaceData(audioFileList);
        }

    }

    @Override
    public void showFolderSwitchEvent(long folderId, String folderName) {
        // The new folder is stored in CacheStore under the current-folder keys. The icons are set
        // before setListData reloads the rows for the new folder, and setIvBackStatus uses the
        // defaultFolderId from the last load.
        currentFolderId = folderId;
        currentFolderName = folderName;
        CacheStore.put("cur_folder_id", currentFolderId);
        CacheStore.put("cur_folder_name", currentFolderName);
        folderNameView.setText(currentFolderName);
        setIvBackStatus();
        setListData();
    }

    @Override
    public void showUpdataAudioFileListEvent(boolean isEdit) {
        // For an edit, the current folder and the folder list are read again from storage before
        // the reload. Otherwise only the rows are reloaded.
        if (isEdit) {
            currentFolderId = AppPreferences.getCurrentFolderId();
            currentFolderName = AppPreferences.getCurrentFolderName();
            folderNameView.setText(currentFolderName);
            folderList = DBFolderUtils.queryFolderByUserId();
            if (folderListPopup != null) {
                folderListPopup.updateFolderList(folderList);
            }
        }
        setListData();
    }

    @Override
    public void showFolderUpdateEvent(int flag) {
        // Folders and rows are reloaded first. Flags 1, 2 and 3 then switch to the first folder in
        // folderList, so they need a non-empty list, and setListData runs again for that folder.
        // These cases update only the label, the cache keys and currentFolderId. Flag 2 writes the
        // save-folder keys, and flag 3 writes both the save-folder and current-folder keys. Flags
        // 4 and 6 only refresh the name label.
        folderList = DBFolderUtils.queryFolderByUserId();
        if (folderListPopup != null) {
            folderListPopup.updateFolderList(folderList);
        }
        setListData();
        switch (flag) {
            case 1:
                CacheStore.put("cur_folder_id", folderList.get(0).getFolderId());
                CacheStore.put("cur_folder_name", folderList.get(0).getFolderName());
                folderNameView.setText(folderList.get(0).getFolderName());
                currentFolderId = folderList.get(0).getFolderId();
                setListData();
                break;
            case 2:
                CacheStore.put("save_folder_id", folderList.get(0).getFolderId());
                CacheStore.put("save_folder_name", folderList.get(0).getFolderName());
                folderNameView.setText(folderList.get(0).getFolderName());
                currentFolderId = folderList.get(0).getFolderId();
                setListData();
                break;
            case 4:
            case 6:
                folderNameView.setText(AppPreferences.getCurrentFolderName());
                break;
            case 3:
                CacheStore.put("cur_folder_id", folderList.get(0).getFolderId());
                CacheStore.put("cur_folder_name", folderList.get(0).getFolderName());
                CacheStore.put("save_folder_id", folderList.get(0).getFolderId());
                CacheStore.put("save_folder_name", folderList.get(0).getFolderName());
                folderNameView.setText(folderList.get(0).getFolderName());
                currentFolderId = folderList.get(0).getFolderId();
                setListData();
                break;
        }

    }

    @Override
    public void showRealTimeDetail(final long id, boolean isEnd, boolean isFromHome) {
        // The record is read 350 ms later on the main thread through the view's handler. Text
        // records open the text detail and real-time records open their own detail; other types
        // open nothing.
        topBarLeftView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioFileBean audioFileBean = DBAudioFileUtils.queryAudioFileByRecordId(id);
                if (audioFileBean.getFileType() == 1) {//文本
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFileBean, 0, "", isFromHome, isEnd));
                } else if (audioFileBean.getFileType() == 3) {//实时录音
                    startActivity(RealTimeAsrDetailActivity.class,
                            RealTimeAsrDetailActivity.setParams(audioFileBean, audioFileBean.getSwitchTextOrderId(), audioFileBean.getTitle(), isEnd));
                }
            }
        }, 350);

    }

    @Override
    public void showGetShareUrl(String shareUrl, GetVoiceShareUrlBean getVoiceShareUrlBean) {
        // Called after an upload. Outside a share, only the success toast shows.
        if (!isShareUrl)
            showToast("上传成功");
        if (fileMorePopup != null && fileMorePopup.isShowing()) {
            fileMorePopup.dismiss();
        }
        if (isShareUrl) {//需要进入分享页
            // A real-time record with content other than empty or "[]" asks for a type 2 page with
            // the transcript. Everything else asks for type 3 without it.
            if (selectedAudio != null && selectedAudio.getFileType() == 3) {//实时录音
                String contentText = selectedAudio.getContentText();
                if (!TextUtils.isEmpty(selectedAudio.getContentText()) && !selectedAudio.getContentText().equals("[]")) {
                    mPresenter.requestWebPageUrl(2, "", selectedAudio.getServerFileId(), selectedAudio.getFileCloudUrl(), selectedAudio.getContentText());
                } else
                    mPresenter.requestWebPageUrl(3, "", selectedAudio.getServerFileId(), selectedAudio.getFileCloudUrl(), "");
            } else
                mPresenter.requestWebPageUrl(3, "", selectedAudio.getServerFileId(), selectedAudio.getFileCloudUrl(), "");

        }
    }

    @Override
    public void showGetWebPageUrl(String shareUrl) {
        //0:默认 1：分享到微信 2 分享到qq  3：分享二维码 4：分享链接 5：更多
        switch (shareIndex) {
            case 1:
                //分享到微信
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon, selectedAudio.getTitle(),
                        AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                ShareUtils.shareWebLink(getActivity(), R.mipmap.icon, selectedAudio.getTitle(),
                        AppPreferences.getShareDesc(""), shareUrl, SHARE_MEDIA.QQ);
                break;
            case 3:
                // The share popup is closed first. The info line joins the modification date
                // (yyyy-MM-dd), the formatted duration and the file extension with runs of spaces.
                audioSharePop.dismiss();
                showQrCodeSharePop(selectedAudio.getTitle(),
                        TimeFormatUtils.formatDate(selectedAudio.getModifiedTime(), "yyyy-MM-dd")
                                + "    " + TimeFormatUtils.formatDuration(selectedAudio.getDuration())
                                + "   " + StringUtils.extractAudioExtension(selectedAudio.getFileLocalPath()), shareUrl);

                break;
            case 4:
                // The URL is copied as plain text with an empty label.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", shareUrl);
                clipboard.setPrimaryClip(clip);
                showToast("复制链接成功");
                break;
            case 5:
                // Sends the URL as plain text through a direct send intent, without a chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }
    }

    /**
     * This view takes no action on these presenter callbacks.
     */
    @Override
    public void showDeleteAudioSuc(AudioFileBean bean) {
    }

    @Override
    public void showImportFile() {

    }

    @Override
    public void showExportAuidoSuc(int type, String outFilePath) {

    }

    @Override
    public void showSaveFile(Boolean isSaveSuc) {
        // On success the toast also tells the user which folder to look in.
        if (isSaveSuc) {
            showToast("保存成功,请去文件管理里 DCIM/0爱转写0 目录查看");
        } else showToast("保存失败");
    }

    @Override
    public void showAudioSwitchFormat() {

    }

    @Override
    public void showAdDislikeSelected() {

    }


    public final void showImportDialog(AudioFileBean audioFileBean) {
        // Built once and then reused. Its listener is bound again to import the bean passed this
        // time, by title and local path, once confirmed.
        if (importDialog == null) {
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
    public void showSubmit(View view) {
        // The import view opens file selection with KEY_FROM_TYPE set to 5, the same key
        // getBundleData reads. The hit view opens recording.
        if (view.getId() == R.id.tv_import) {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_FROM_TYPE, 5);
            SchemeRouter.navigateToSelectFile(getActivity(), bundle);
        } else if (view.getId() == R.id.tv_hit) {
            startActivity(RecordActivity.class);
        }
    }

    public final void showVipHitDialog(String content) {
        // Built once. Each show sets the text, hides the submit and hit parts, and binds the VIP
        // action, the only one that does anything.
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

    public final void showUploadAndShareDialog(AudioFileBean bean) {
        // A file that does not fit in the remaining space gets a toast for B VIP users and a VIP
        // prompt for others. Only when it fits is the record uploaded. For example, a non-VIP user
        // whose space is too small for the file sees the prompt and nothing is uploaded.
        if (AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(bean.getFileSize())) {
            showToast(getResources().getString(R.string.toast_cloud_not_enough));
        } else if (!AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(bean.getFileSize())) {
            showVipHitDialog(getString(R.string.dialog_content_vip_hit2));
        } else {
            mPresenter.uploadAudio(bean);
        }
    }

    //0:默认 1：分享到微信 2 分享到qq  3：分享二维码 4：分享链接 5：更多
    public final void uploadAndShareUrl(int shareIndex) {
        // Every share path needs a login.
        if (!AppPreferences.isLoggedIn()) {
            showToast("请先登录");
            SchemeRouter.navigateToLogin(getActivity());
            return;
        }
        // Both fields are set before any request, because showGetShareUrl and showGetWebPageUrl
        // read them when the replies come in.
        this.shareIndex = shareIndex;
        isShareUrl = true;
        // Text records with a positive switch status go straight to a page request. Statuses 1 to
        // 3 ask for type 3 with the order id, 4 asks for type 1 with the order id, and 5 asks for
        // type 3 without it. Other positive statuses fall through to the checks below.
        if (selectedAudio != null && selectedAudio.getFileType() == 1 && selectedAudio.getSwitchTextStatus() > 0) {
            int switchTextStatus = selectedAudio.getSwitchTextStatus();
            if (switchTextStatus == 1 || switchTextStatus == 2 || switchTextStatus == 3) {
                mPresenter.requestWebPageUrl(3, selectedAudio.getSwitchTextOrderId(), selectedAudio.getServerFileId(), "", "");
                return;
            } else if (switchTextStatus == 4) {
                mPresenter.requestWebPageUrl(1, selectedAudio.getSwitchTextOrderId(), selectedAudio.getServerFileId(), "", "");
                return;
            } else if (switchTextStatus == 5) {
                mPresenter.requestWebPageUrl(3, "", selectedAudio.getServerFileId(), "", "");
                return;
            }
        }
        // A text record already uploaded, with a server id, needs no new upload.
        if (selectedAudio != null && selectedAudio.getFileType() == 1 && selectedAudio.getUploadCloudStatus() == 1 && (!TextUtils.isEmpty(selectedAudio.getServerFileId()))) {//已上传并且有了服务端id,直接请求网页端
            mPresenter.requestWebPageUrl(3, "", selectedAudio.getServerFileId(), "", "");
            return;
        }

        // An uploaded real-time record fills in its content text first if it is empty. A
        // transcript other than "[]" then gets a type 2 page; otherwise it gets type 3.
        if (selectedAudio != null && selectedAudio.getFileType() == 3 && selectedAudio.getUploadCloudStatus() == 1 && (!TextUtils.isEmpty(selectedAudio.getServerFileId()))) {//实时录音已上传并且有了服务端id,直接请求网页端
            if (TextUtils.isEmpty(selectedAudio.getContentText())) {
                setContentText();
            }
            String contentText = selectedAudio.getContentText();
            if (!TextUtils.isEmpty(selectedAudio.getContentText()) && !selectedAudio.getContentText().equals("[]")) {
                mPresenter.requestWebPageUrl(2, "", selectedAudio.getServerFileId(), selectedAudio.getFileCloudUrl(), selectedAudio.getContentText());
            } else
                mPresenter.requestWebPageUrl(3, "", selectedAudio.getServerFileId(), selectedAudio.getFileCloudUrl(), "");
            return;
        }
        // A record without a local path cannot be uploaded.
        if (TextUtils.isEmpty(selectedAudio.getFileLocalPath())) {//没有本地地址
            showToast("文件异常");
            return;
        }
        // The transcript is filled in before the upload so that showGetShareUrl can send it with
        // the type 2 request.
        if (selectedAudio.getFileType() == 3) {
            setContentText();
        }
        // The remaining records go through the storage check and upload. The share then goes on in
        // showGetShareUrl.
        showUploadAndShareDialog(selectedAudio);
    }

}
