/*
 * Lists audio files found on the device for import, grouped into source tabs: common files, this
 * app's recordings, system recorder folders and several per-app download folders. The user can
 * filter the list by name, play a file, or act on it. Tapping a tab highlights it and asks the
 * presenter to load files for that tab's path list. The results come back through
 * showLocalAudioFiles, which stores them in audioFiles and reapplies the current search text. For
 * the per-app tabs, storage access may be checked first; if it is missing, a document-tree picker
 * is opened and its result replays the tapped tab. The import button's action depends on fromType,
 * which is read from the host activity's intent.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.app.App;
import base.BaseFragment;
import activity.EventBus;
import app.prefs2.AppConfig2;
import app.contract.LocalAudioImportContract;
import app.dialog.AudioActionDialog;
import app.dialog.BaseDialog;
import app.dialog.FolderPickerDialog;
import app.dialog.PermissionDialog;
import player.AudioPlayer;
import app.prefs.AppPreferences;
import app.presenter2.AudioImportPresenter;
import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AsrAvailability;
import app.media.StringUtils;
import app.media.FileCopyUtils;
import app.media.MediaDurationUtils;
import app.media.StorageUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.EditFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.SelecFileListAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectFileFragment extends BaseFragment<AudioImportPresenter> implements LocalAudioImportContract.LocalAudioImportView {
    /**
     * Request code passed to the document-tree picker. onActivityResult matches it to resume the
     * source tab that was waiting for access.
     */
    public static final int REQUEST_CODE_OPEN_TREE = 1001;
    /**
     * Intent extra key read by getBundleData. Its int value chooses what the import button does in
     * showAudioItemAction.
     */
    public static final String KEY_FROM_TYPE = "key_from_type";
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.ed_search)
    public XEditText edSearch;
    @BindView(R.id.tv_usual)
    public TextView tvUsual;
    @BindView(R.id.tv_local)
    public TextView tvLocal;
    @BindView(R.id.tv_system)
    public TextView tvSystem;
    @BindView(R.id.tv_wx)
    public TextView tvWx;
    @BindView(R.id.tv_xmly)
    public TextView tvXmly;
    @BindView(R.id.tv_qq)
    public TextView tvQq;
    @BindView(R.id.tv_baidu)
    public TextView tvBaidu;
    @BindView(R.id.tv_qtfm)
    public TextView tvQtfm;
    @BindView(R.id.line1)
    public ImageView line1;
    @BindView(R.id.line2)
    public ImageView line2;
    @BindView(R.id.line3)
    public ImageView line3;
    @BindView(R.id.line4)
    public ImageView line4;
    @BindView(R.id.line5)
    public ImageView line5;
    @BindView(R.id.line6)
    public ImageView line6;
    @BindView(R.id.line7)
    public ImageView line7;
    @BindView(R.id.ll_hit)
    public LinearLayout llHit;
    @BindView(R.id.tv_hit)
    public TextView tvHit;

    /**
     * Full list from the last presenter load. search always filters this list, never
     * searchResults, so narrowing a keyword does not lose matches.
     */
    public List<LocalAudioFileBean> audioFiles = new ArrayList<>();
    /**
     * Filtered subset of audioFiles for the current non-blank search text. It is replaced with a
     * new list on every change rather than updated in place.
     */
    public List<LocalAudioFileBean> searchResults = new ArrayList<>();
    public SelecFileListAdapter adapter;
    /**
     * Chooses the import action: 0 imports into the library, 2 opens an editor, 3 shows an action
     * dialog and 5 asks for a folder. Any other value makes the import button do nothing after the
     * Uri copy step.
     */
    public int fromType = 0;
    public BaseDialog importConfirmDialog, storageDeniedDialog;
    public BaseActivity activity;
    public PermissionDialog permissionGuideDialog;
    /**
     * Tab that was tapped most recently through onSourceClicked. onActivityResult replays it once
     * tree access has been granted.
     */
    public View currentSourceView;
    /**
     * Tab that is currently highlighted. It is null until the first selectSourceTab call, so that
     * first call skips the reset step.
     */
    public TextView selectedTab;
    /**
     * Underline images indexed by each tab's numeric tag. They are added in the order line1 to
     * line7, so tag "0" maps to line1.
     */
    public List<ImageView> tabLines = new ArrayList<>();
    /**
     * Candidate folders for each source, built from the external storage root when the fragment is
     * constructed. Each array is handed to the presenter as a list.
     */
    public String[] qqPaths = {Environment.getExternalStorageDirectory() + "/Tencent/QQfile_recv",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            Environment.getExternalStorageDirectory() + "/Tencent/TIMfile_recv/"};
    public String[] rootPaths = {Environment.getExternalStorageDirectory()+""};
    public String[] wechatPaths = {Environment.getExternalStorageDirectory() + "/Tencent/MicroMsg/Download/", Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/Download"};
    public String[] ximalayaPaths = {Environment.getExternalStorageDirectory()+"/Android/data/com.ximalaya.ting.android/files/download"};
    public String[] baiduPaths = {Environment.getExternalStorageDirectory()+"/BaiduNetdisk"};
    public String[] qtfmPaths = {Environment.getExternalStorageDirectory()+"/QTDownloadRadio"};
    public String[] systemRecorderPaths = {
        Environment.getExternalStorageDirectory()+"/Sounds",
        Environment.getExternalStorageDirectory()+"/MIUI/sound_recorder",
        Environment.getExternalStorageDirectory()+"/Record",
        Environment.getExternalStorageDirectory()+"/Recordings",
        Environment.getExternalStorageDirectory()+"/Music/Recordings",
        Environment.getExternalStorageDirectory()+"/Recorder",
        Environment.getExternalStorageDirectory()+"/record/SoundRecord",
        Environment.getExternalStorageDirectory()+"/Voice Recorder"
    };
    /**
     * Built once, together with folders, on the first showFolderPicker call. Later calls reuse
     * both, so the folder list is queried only once per fragment.
     */
    public FolderPickerDialog folderDialog;
    public List<FolderBean> folders;
    /**
     * Shared by row taps and the play button. It is created in initEventAndData after
     * initRecyclerView has run.
     */
    public AudioPlayer audioPlayer;


    public static SelectFileFragment newInstance() {
        return new SelectFileFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_file;
    }

    /**
     * Creates the presenter only when none is set, so repeated calls keep the same instance.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new AudioImportPresenter();
        }
    }

    /**
     * Reads the value from the host activity's intent, not from fragment arguments. With no
     * extras, or with the key absent, fromType stays 0.
     */
    public final void getBundleData() {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fromType = bundle.getInt(KEY_FROM_TYPE);
        }
    }

    @Override
    public void initEventAndData() {
        // Order matters here. fromType must be read before initRecyclerView because the adapter is
        // built with it, and tabLines must be filled before selectSourceTab indexes into it.
        activity = (BaseActivity) getActivity();
        // Records an analytics event for opening this screen.
        MobclickAgent.onEvent(getActivity(), "acty_selec_file");
        getBundleData();
        initRecyclerView();
        tabLines.add(line1);
        tabLines.add(line2);
        tabLines.add(line3);
        tabLines.add(line4);
        tabLines.add(line5);
        tabLines.add(line6);
        tabLines.add(line7);
        audioPlayer = new AudioPlayer(activity);
        edSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                // Blank or whitespace-only text restores the full list. Otherwise the untrimmed
                // text is matched, so a leading space becomes part of the keyword: " a" does not
                // match "a.mp3".
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.replaceData(audioFiles);
                } else {
                    searchResults = search(s.toString());
                    adapter.replaceData(searchResults);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Highlights the common-files tab to match the default list that initRecyclerView has
        // already requested.
        selectSourceTab(tvUsual);
        tvHit.setText("手机上常用的音频文件");
    }

    /**
     * Remembers the tapped tab, then loads it right away unless AsrAvailability reports available
     * and storage permission is missing. In that case the permission guide is shown, and loading
     * waits for onActivityResult.
     */
    public final void onSourceClicked(View view) {
        currentSourceView = view;
        if (AsrAvailability.isAvailable()) {
            boolean hasPermission = StorageUtils.hasStoragePermission(getActivity());
            if (hasPermission) {
                onSourceSelected(view);
            } else {
                showPermissionGuideDialog();
            }
        } else {
            onSourceSelected(view);
        }
    }

    /**
     * Handles only the five per-app download tabs; any other id falls through without loading.
     * Each case highlights its tab, shows the loading dialog that showLocalAudioFiles later
     * dismisses, and passes that source's paths together with a per-source boolean: true for three
     * sources and false for two.
     */
    public final void onSourceSelected(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_qq: {
                selectSourceTab(tvQq);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(activity, true, Arrays.asList(qqPaths));
                tvHit.setText("QQ或TIM好友发过来的音频文件");
                break;
            }
            case R.id.ll_wx: {
                selectSourceTab(tvWx);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(activity, true, Arrays.asList(wechatPaths));
                tvHit.setText("微信好友发过来的音频文件");
                break;
            }
            case R.id.ll_xmly: {
                selectSourceTab(tvXmly);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(activity, false, Arrays.asList(this.ximalayaPaths));
                tvHit.setText("喜马拉雅App下载的音频文件");
                break;
            }
            case R.id.ll_baidu: {
                selectSourceTab(tvBaidu);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(activity, true, Arrays.asList(baiduPaths));
                tvHit.setText("百度网盘App下载的音频件");
                break;
            }
            case R.id.ll_qtfm: {
                selectSourceTab(tvQtfm);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(activity, false, Arrays.asList(qtfmPaths));
                tvHit.setText("蜻蜓FM App下载的音频文件");
                break;
            }
        }
    }

    /**
     * The dialog is built once and reused. Its right button launches the document-tree picker with
     * REQUEST_CODE_OPEN_TREE but leaves the dialog open.
     */
    public final void showPermissionGuideDialog() {
        if (permissionGuideDialog == null) {
            permissionGuideDialog = new PermissionDialog(getActivity(), new PermissionDialog.PermissionCallback() {
                @Override
                public void leftBtn() {
                    permissionGuideDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    StorageUtils.openDocumentTree(getActivity(), REQUEST_CODE_OPEN_TREE);
                }
            });
        }
        permissionGuideDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult").append(data);
        // Without a result intent nothing is replayed, and the tapped tab stays unloaded.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_OPEN_TREE:
                Uri treeUri = data.getData();
                // The mask keeps only the read and write grant bits present in the result flags,
                // so only permissions the picker actually granted are persisted.
                if (treeUri != null) {
                    // 持久化保存 URI 权限
                    getActivity().getContentResolver().takePersistableUriPermission(
                            treeUri,
                            data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    );
                    // Replays the tab that opened the picker, now that the tree has been granted.
                    onSourceSelected(currentSourceView);
                }
                break;
        }
    }

    /**
     * Every tap is first debounced by isFastRepeatClick. The common-files and this-app tabs call
     * the presenter's no-argument load. The system-recorder tab scans the recorder folders with no
     * permission check. The per-app tabs go through onSourceClicked.
     */
    @OnClick({R.id.iv_closehit, R.id.ll_qq, R.id.tv_local, R.id.ll_wx, R.id.ll_xmly, R.id.ll_baidu, R.id.ll_qtfm, R.id.ll_system, R.id.ll_usual})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_closehit:
                // Hides the hint banner; nothing in this fragment shows it again.
                llHit.setVisibility(View.GONE);
                break;
            case R.id.ll_usual:
                selectSourceTab(tvUsual);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles();
                tvHit.setText("手机上常用的音频文件");
                break;
            case R.id.ll_qtfm:
            case R.id.ll_baidu:
            case R.id.ll_xmly:
            case R.id.ll_wx:
            case R.id.ll_qq:
                onSourceClicked(view);
                break;
            case R.id.ll_system:
                selectSourceTab(tvSystem);
                showLoadingDialog();
                mPresenter.loadSelectedAudioFiles(activity, Arrays.asList(systemRecorderPaths));
                tvHit.setText("手机自带录音机的录制的文件");
                break;
            case R.id.tv_local:
                selectSourceTab(tvLocal);
                mPresenter.loadLocalAudioFiles();
                tvHit.setText(getString(R.string.app_name) + "上录制的音频文件");
                break;
            default:
                break;
        }
    }

    /**
     * Replaces audioFiles with the new list and reapplies any search text. Switching tabs while a
     * filter is typed therefore shows the filtered subset of the new source.
     */
    @Override
    public void showLocalAudioFiles(List<LocalAudioFileBean> files) {
        dismissLoadingDialog();
        audioFiles = files;
        if (TextUtils.isEmpty(edSearch.getText().toString().trim())) {
            adapter.replaceData(audioFiles);
        } else {
            searchResults = search(edSearch.getText().toString());
            adapter.replaceData(searchResults);
        }
    }

    /**
     * Resets the previous tab's colour and bold flag and hides every underline, then highlights
     * the given tab. It shows the underline whose index is the tab's String tag. A null or
     * non-numeric tag, or an index outside 0 to 6, is swallowed by the catch and leaves no
     * underline visible. selectedTab is still updated in finally.
     */
    public final void selectSourceTab(TextView textView) {
        if (selectedTab != null) {
            selectedTab.setTextColor(getResources().getColor(R.color.text_gray_666666));
            selectedTab.getPaint().setFakeBoldText(false);
            for (ImageView tabLine : tabLines) {
                tabLine.setVisibility(View.GONE);
            }
        }
        textView.setTextColor(getResources().getColor(R.color.text_gray_222222));
        textView.getPaint().setFakeBoldText(true);
        String lineSrc = (String) textView.getTag();
        try {
            Integer integer = Integer.valueOf(lineSrc);
            tabLines.get(integer).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        } finally {
            selectedTab = textView;
        }
    }

    /**
     * The adapter receives audioFiles at construction, and later loads swap data through
     * replaceData. Tapping a row plays the file by path, or by content Uri when the item has no
     * path. Child-view taps go to showAudioItemAction. The method ends by requesting the default
     * list.
     */
    public final void initRecyclerView() {
        adapter = new SelecFileListAdapter(R.layout.item_scan_list, audioFiles, fromType);
        adapter.setFooterView(AppLinks.createDefaultSpacer(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            LocalAudioFileBean fileBean = this.adapter.getItem(position);
            if (TextUtils.isEmpty(fileBean.getPath())) {
                audioPlayer.playUri(getActivity(), fileBean.getName(), fileBean.getUri(), "");
            } else {
                audioPlayer.playPath(fileBean.getName(), fileBean.getPath(), "");
            }
        });
        // 设置列表项子控件点击事件
        adapter.setOnItemChildClickListener((adapter, view, position) -> showAudioItemAction(view, position));

        recyclerView.setAdapter(adapter);
        mPresenter.loadLocalAudioFiles();
    }


    /**
     * An empty result triggers another default load instead of showing an empty state.
     */
    @Override
    public void showEmptyList() {
        mPresenter.loadLocalAudioFiles();
    }

    @Override
    public void showScanning() {
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        getActivity().finish();
    }

    @Override
    public void showScanFinished() {
        showStorageDeniedDialog();
    }

    /**
     * Items with only a Uri are first copied into the app save folder under the item's name plus
     * the extension of the Uri's display name. For example, name memo and extension m4a give
     * memo.m4a. Any existing file at that path is deleted first. A successful copy sets the item's
     * path so that later steps can use it. This copy runs on the calling thread, whichever child
     * view was tapped.
     */
    public final void showAudioItemAction(View v, int position) {
        LocalAudioFileBean data = adapter.getItem(position);
        if (TextUtils.isEmpty(data.getPath())) {
            String displayName = StorageUtils.getDisplayName(data.getUri().toString());
            String extension = StringUtils.extractExtension(displayName);
            String destPath = AppPathUtils.getSaveDir() + data.getName() + "." + extension;
            new StringBuilder().append("destPath:").append(destPath);
            if (FileUtils.isFileExists(destPath)) {
                FileUtils.delete(destPath);
            }
            DocumentFile documentFile = StorageUtils.getDocumentFile(App.getContext(), StorageUtils.getDisplayName(data.getUri().toString()));
            new StringBuilder().append("doucmentFile.exists():").append(documentFile.exists());
            boolean success = FileCopyUtils.copyDocumentToFile(App.getContext(), documentFile, new File(destPath));
            if (success) {
                data.setPath(destPath);
            }
        }
        switch (v.getId()) {
            case R.id.tv_btn_import:
                if (fromType == 0) {
                    // Importing requires login. Without it the user is sent to the login screen
                    // and nothing is imported.
                    if (!AppPreferences.isLoggedIn()) {
                        showToast(getString(R.string.toast_login));
                        startActivity(LoginActivity.class);
                        return;
                    }
                    // When the copy left no path and the Uri cannot be mapped to a File, the
                    // method returns without importing.
                    File uriFile = TextUtils.isEmpty(data.getPath()) ? UriUtils.uri2File(data.getUri()) : null;
                    if (TextUtils.isEmpty(data.getPath()) && uriFile == null) {
                        return;
                    }
                    String path = !TextUtils.isEmpty(data.getPath()) ? data.getPath() : uriFile.getPath();
                    // Creates the library record and closes the host activity through
                    // showLoadingComplete. It then posts events that switch to tab 1 and open the
                    // real-time detail for the new audio id.
                    AudioFileBean audioFileBean = mPresenter.createAudioFileBean(path);
                    showLoadingComplete();
                    EventBus.getInstance().post(new TabEvent(1));
                    EventBus.getInstance().post(new RealTimeDetailEvent(audioFileBean.getAudioId(), false, true));
                } else if (fromType == 2) {
                    String name = data.getName();
                    String path = data.getPath();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_filename", name);
                    bundle.putString("key_path", path);
                    // A stored edit type of 1 always opens CheapEditFileActivity. Any other value
                    // picks the editor from the file type and duration.
                    int type = (int) AppConfig2.getPref("audit_edit_type", 0);
                    if (type == 1) {
                        startActivity(CheapEditFileActivity.class, bundle);
                    } else {
                        // For supported extensions the limit is 3 hours (10800 s), so a 4-hour
                        // file opens CheapEditFileActivity. For other extensions the limit is 10
                        // minutes (600 s), so a 15-minute file also opens CheapEditFileActivity.
                        if (AppPreferences.isSupportedFileType(StringUtils.extractExtension(path))) {//列表B
                            if (MediaDurationUtils.getDurationSeconds(path) > 3 * 60 * 60) { // 时长大于3小时
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else { // 其它
                                startActivity(EditFileActivity.class, bundle);
                            }
                        } else { //列表A，根据时长判断
                            if (MediaDurationUtils.getDurationSeconds(path) > 10 * 60) { //时长大于10分钟
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else { // 其它
                                startActivity(EditFileActivity.class, bundle);
                            }
                        }
                    }
                } else if (fromType == 3) {
                    // Opens the action dialog on the item's local path, which the copy step above
                    // sets for Uri items when the copy succeeds.
                    AudioActionDialog dialog = new AudioActionDialog(getActivity(), data.getPath(), null, 1);
                    dialog.show();
                } else if (fromType == 5) {//选择文件夹导入
                    showFolderPicker(data);
                }
                break;
            case R.id.iv_play_pause:
                // Plays by path only. For Uri items this relies on the copy step having set the
                // path.
                audioPlayer.playPath(data.getName(), data.getPath(), "");
                // 播放/暂停操作
                break;
        }
    }

    /**
     * The listener is rebound on every call, so choosing a folder imports the item passed this
     * time rather than the one from the dialog's first opening.
     */
    public final void showFolderPicker(LocalAudioFileBean data) {
        if (folderDialog == null) {
            folders = DBFolderUtils.queryFolderByUserId();
            folderDialog = new FolderPickerDialog(activity, "选择导入到的文件夹", folders);
        }
        folderDialog.setOnFolderSelectedListener((view, whichButton) -> importToFolder(data, view, whichButton));
        folderDialog.show();
    }

    private void importToFolder(LocalAudioFileBean data, View view, int which) {
        // which is an index into folders, the same list the dialog was built from, so the two
        // positions line up.
        mPresenter.importAudioFileToFolder(folders.get(which).getFolderId(), folders.get(which).getFolderName(), data);
    }

    /**
     * The dialog is reused, but its listener is rebound each time so that confirming imports the
     * current item.
     */
    public final void showImportConfirmDialog(LocalAudioFileBean data) {
        if (importConfirmDialog == null) {
            importConfirmDialog = new BaseDialog(activity, "确认导入至文件库列表吗？", "取消", "确认");
        }
        importConfirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                importConfirmDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                importConfirmDialog.dismiss();
                mPresenter.importLocalAudioFile(data);
            }
        });
        importConfirmDialog.show();
    }

    public void showStorageDeniedDialog() {
        if (storageDeniedDialog == null) {
            storageDeniedDialog = new BaseDialog(activity, getString(R.string.permission_write_and_read), "返回上页", "好的");
        }
        storageDeniedDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                storageDeniedDialog.dismiss();
                // Cancel closes the whole host activity, not just the dialog.
                activity.finish();
            }

            @Override
            public void rightBtn() {
                storageDeniedDialog.dismiss();
                mPresenter.importSelectedFiles();
            }
        });
        storageDeniedDialog.show();
    }

    /**
     * None of these presenter callbacks changes the UI on this screen.
     */
    @Override
    public void showAllSelected() {

    }



    @Override
    public void showImportStarted() {

    }

    @Override
    public void showImportFile() {
    }


    @Override
    public void showImportCancelled() {

    }

    //搜索本地的音频文件
    public List<LocalAudioFileBean> search(String keyword) {
        // Case-sensitive substring match on each name in audioFiles, keeping the original order.
        // Items with a null or empty name never match, and an empty keyword matches every named
        // item.
        List<LocalAudioFileBean> searchResultsNeed = new ArrayList<>();

        for (int i = 0; i < audioFiles.size(); i++) {
            String name = audioFiles.get(i).getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(keyword)) {
                    searchResultsNeed.add(audioFiles.get(i));
                }
            }
        }
        return searchResultsNeed;
    }

    @Override
    public void showLoadingComplete() {
        activity.finish();
    }
}
