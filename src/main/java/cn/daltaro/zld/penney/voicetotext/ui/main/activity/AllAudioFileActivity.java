/*
 * Browses directories under external storage so the user can pick an audio file, then transcribes,
 * edits, converts or imports it depending on fromType, which comes from the intent extras.
 * navigateTo asks the presenter to list a directory, and the presenter answers through
 * showFolderList. A breadcrumb list in titleAdapter mirrors the path: it grows when the user
 * enters a folder and shrinks on title taps or the back key. When a file is chosen, the presenter
 * calls showFileName, which opens a confirm dialog. The later presenter callbacks post EventBus
 * events, open MainActivity and usually finish this screen.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activity.EventBus;

import adapter.AudioFileAdapter;
import adapter.AudioFileViewHolder;
import adapter.ChannelUtil;
import adapter.VersionUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.filemanger.bean.FileType;

import com.umeng.analytics.MobclickAgent;

import app.prefs2.AppConfig2;

import app.contract.ImportFileContract;

import app.dialog.AudioActionDialog;
import app.dialog.BaseDialog;
import app.dialog.FolderPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.AudioFolder;
import model.PathItemBean;

import player.AudioPlayer;

import app.prefs.AppPreferences;

import app.presenter2.FileImportPresenter;

import app.media.MediaDurationUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;

public class AllAudioFileActivity extends BaseActivity<FileImportPresenter> implements ImportFileContract.ImportFileView {

    /**
     * Bundle.getInt returns 0 when this key is absent, which matches the default of fromType.
     */
    public static final String KEY_FROM_TYPE = "key_from_type";

    @BindView(R.id.empty_rel)
    public LinearLayout emptyRel;
    @BindView(R.id.title_recycler_view)
    public RecyclerView titleRecyclerView;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.fileState_rel)
    public LinearLayout fileStateRel;

    /**
     * Set once to the external storage root in init; navigation does not update it.
     */
    public String currentPath; // 当前文件路径
    /**
     * showFolderList replaces this list as a whole, and onFileItemClick indexes it by adapter
     * position.
     */
    public List<AudioFolder> fileList = new ArrayList<>(); // 文件列表
    public File currentDir; // 当前目录对象
    public AudioPlayer audioPlayer; // 音频播放器对象
    public AudioFileAdapter fileAdapter; // 文件列表适配器
    public ChannelUtil titleAdapter; // 标题列表适配器

    /**
     * Created once and shared by showFolderPicker and showLibraryPicker. Each later call only
     * swaps the item listener, and folderList stays the list loaded when the dialog was built.
     */
    public FolderPickerDialog folderDialog;
    public List<FolderBean> folderList;
    public BaseDialog confirmDialog;

    /**
     * Selects the confirm text and the action: 0 transcribe, 2 edit, 3 convert format, 5 import.
     * Any other value shows the default text, and the confirm button then does nothing after
     * dismissing.
     */
    public int fromType = 0;

    public BaseDialog libraryImportDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_audio_file;
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_all_audio_file");
        //文件列表视图适配器，并设置点击事件监听
        init();

    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBar(this, getWindow());
        getBundleData();
    }

    @Override
    public void inject() {
        // Creates the presenter only once; later calls keep the existing instance.
        if (mPresenter == null) {
            mPresenter = new FileImportPresenter();
        }
    }

    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras fromType stays 0, the transcribe path.
        if (bundle != null) {
            fromType = bundle.getInt(KEY_FROM_TYPE);
        }
    }


    //初始化数据和告诉RecyclerView如何显示items
    public final void init() {
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new ChannelUtil(this, new ArrayList<PathItemBean>());
        titleRecyclerView.setAdapter(titleAdapter);

        // fromType is handed to the adapter here, so getBundleData must have run before init.
        fileAdapter = new AudioFileAdapter(this, fileList, fromType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fileAdapter);

        audioPlayer = new AudioPlayer(mActivity);

        //文件列表点击事件
        fileAdapter.setOnItemClickListener((view, holder, position) -> onFileItemClick(view, holder, position));


        fileAdapter.setOnItemLongClickListener((view, holder, position) -> onFileItemLongClick(view, holder, position));

        //路径导航列表点击事件
        titleAdapter.setOnItemClickListener((view, holder, position) -> onTitleItemClick(view, holder, position));

        // The first breadcrumb, labelled 手机内存, points at the storage root. onKeyDown treats a
        // single remaining crumb as the root and finishes there.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        addTitleFolder("手机内存", currentPath);

        navigateTo(currentPath);
    }

    //点击文件列表的某一项(可能是打开某一音频文件，也可能是进入下一级目录)
    private void onFileItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Only AudioFileViewHolder rows react to a click. Directories open and push a breadcrumb,
        // music files play in place, and other file types are ignored.
        if (holder instanceof AudioFileViewHolder) {
            AudioFolder audioFolder = fileList.get(position);
            FileType type = audioFolder.getFileType();
            if (type == FileType.directory) {
                navigateTo(audioFolder.getPath());
                addTitleFolder(audioFolder.getName(), audioFolder.getPath());
            } else if (type == FileType.music) {
                audioPlayer.play(audioFolder.getName(), audioFolder.getPath(), "");
            }
        }
    }


    private boolean onFileItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudioFileViewHolder) {
            // Any non-directory with a known type is opened with VersionUtil.openFile. Returning
            // false leaves the long click unconsumed.
            AudioFolder audioFolder = (AudioFolder) fileAdapter.getItem(position);
            FileType type = audioFolder.getFileType();
            if (type != null && type != FileType.directory) {
                //打开文件
                VersionUtil.openFile(this, new File(audioFolder.getPath()));
            }
        }
        return false;
    }

    //点击标题列表的某一项，跳转到目录列表中对应的目录下
    private void onTitleItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        PathItemBean model = (PathItemBean) titleAdapter.getItem(position);
        String url = model.getPath();
        navigateTo(url);
        // Removes every crumb after the tapped one. With crumbs [root, A, B, C] and a tap at
        // position 1: n = 4 - 1 - 1 = 2, so C and B are removed and A becomes the last crumb.
        int n = titleAdapter.getItemCount() - position - 1;
        for (int i = 0; i < n; i++) {
            titleAdapter.removeLast();
        }
    }

    @OnClick(R.id.iv_navigation_bar_left)
    public void onViewClicked() {
        if (isFastRepeatClick()) {
            return;
        }
        finish();
    }

    //进入指定目录并加载其文件列表
    public void navigateTo(String path) {
        // This File overload of importFile lists the directory. The import actions further down
        // call a String overload instead.
        currentDir = new File(path + File.separator);
        mPresenter.importFile(currentDir);
    }

    //标题list添加一个目录
    public final void addTitleFolder(String folderName, String url) {
        PathItemBean titleItemModel = new PathItemBean();
        // The trailing " > " makes consecutive crumbs read as a path.
        titleItemModel.setName(folderName + " > ");
        titleItemModel.setPath(url);
        titleAdapter.addItem(titleItemModel);
        // Keeps the newest crumb visible in the horizontal list.
        titleRecyclerView.scrollToPosition(titleAdapter.getItemCount() - 1);
    }

    //重写返回键事件 连按标题回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means holding the key pops one level, not several. With only the
        // root crumb the activity closes. Otherwise the last crumb is removed and the list's last
        // item, read after the removal, gives the directory to show.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            List<PathItemBean> titleList = (List<PathItemBean>) titleAdapter.getData();
            if (titleList.size() == 1) {
                finish();
            } else {
                titleAdapter.removeItem(titleList.size() - 1);
                navigateTo((titleList.get(titleList.size() - 1)).getPath());
            }
            // Returning true stops the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showFileName(String fileName) {
        // Presenter callback with the chosen file path; nothing runs until the user confirms.
        showConfirmDialog(fileName);
    }

    public final void showConfirmDialog(final String fileName) {
        String message = "确认转文字吗?";
        switch (fromType) {
            case 0:
                message = "确认转文字吗?";
                break;
            case 2:
                message = "确认去剪辑吗?";
                break;
            case 3:
                message = "确认转格式吗?";
                break;
            case 5:
                message = "确认导入吗?";
                break;
        }
        // The dialog keeps the message of its first creation. That is still correct later because
        // fromType is set only in getBundleData.
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(mActivity, message, "取消", "确认");

        }
        // The listener is replaced on every call so the buttons act on the current fileName.
        confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                confirmDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                confirmDialog.dismiss();
                switch (fromType) {
                    case 0://转文字
                        // A user who is not logged in is sent to login instead, and the file is
                        // not processed.
                        if (!AppPreferences.isLoggedIn()) {
                            showToast(getString(R.string.toast_login));
                            startActivity(LoginActivity.class);
                        } else {
                            // Creates the audio record, switches MainActivity to tab 1, requests
                            // the detail screen for the new id, and hideProgress then finishes
                            // this activity.
                            AudioFileBean newbean = mPresenter.createAudioFileBean(fileName);
                            startActivity(MainActivity.class);
                            EventBus.getInstance().post(new TabEvent(1));
                            EventBus.getInstance().post(new RealTimeDetailEvent(newbean.getAudioId(), false, true));
                            hideProgress();
                        }
                        break;
                    case 2:
                        String saveName1 = StringUtils.removeExtension(StringUtils.getFileName(fileName));
                        Bundle bundle = new Bundle();
                        bundle.putString("key_filename", saveName1);
                        bundle.putString("key_path", fileName);
                        // Setting audit_edit_type to 1 always picks CheapEditFileActivity.
                        // Otherwise the duration limit is 10800 s for supported extensions and 600
                        // s for others. Example: a supported 7200 s file goes to EditFileActivity,
                        // and an unsupported 900 s file goes to CheapEditFileActivity.
                        int value = (int) AppConfig2.getPref("audit_edit_type", 0);
                        if (value == 1) {
                            startActivity(CheapEditFileActivity.class, bundle);
                        } else if (AppPreferences.isSupportedFileType(StringUtils.extractAudioExtension(fileName))) {
                            if (MediaDurationUtils.getDurationSeconds(fileName) > 10800) {//3小时
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else {
                                startActivity(EditFileActivity.class, bundle);
                            }
                        } else {
                            if (MediaDurationUtils.getDurationSeconds(fileName) > 10 * 60) {//10分钟
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else {
                                startActivity(EditFileActivity.class, bundle);
                            }
                        }
                        break;
                    case 3:
                        new AudioActionDialog(mActivity, fileName, null, 2).show();
                        break;
                    case 5://导入
                        // Import uses the presenter's String overload with the full path.
                        mPresenter.importFile(fileName);
                        break;
                }


            }
        });
        confirmDialog.show();
    }


    @Override
    public void showProgress() {
        // Refreshes the audio list, selects tab 1 and opens MainActivity; this activity stays
        // open.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
    }

    @Override
    public void hideProgress() {
        // Finishes this activity; the transcribe branch calls it after handing off to
        // MainActivity.
        finish();
    }


    @Override
    public void showFolderList(List<AudioFolder> folders) {
        // An empty list shows the emptyRel placeholder in place of the file list.
        fileList = folders;
        if (fileList.size() > 0) {
            emptyRel.setVisibility(View.GONE);
        } else {
            emptyRel.setVisibility(View.VISIBLE);
        }
        fileAdapter.setData(fileList);
    }

    @Override
    public void showImportSuccess() {
        // Closes SelecFileActivity, which is matched by its simple class name, then refreshes the
        // list, selects tab 1, opens MainActivity and finishes this activity.
        EventBus.getInstance().post(new FinishActyEvent(SelecFileActivity.class.getSimpleName()));
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showImportFile() {
        showToast("导入成功");
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        EventBus.getInstance().post(new TabEvent(1));
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showLocalAudioFile(int type, LocalAudioFileBean bean) {
        // Only type 1 opens the folder picker; other types are ignored.
        if (type == 1) {
            showFolderPicker(bean);
        }
    }

    public final void showFolderPicker(LocalAudioFileBean bean) {
        if (folderDialog == null) {
            // Folders are queried only when the dialog is first built, so folders added later do
            // not appear in it.
            List<FolderBean> folderBeanList = DBFolderUtils.queryFolderByUserId();
            folderList = folderBeanList;
            folderDialog = new FolderPickerDialog(mActivity, "选择导入到的文件夹", folderBeanList);
        }
        folderDialog.setOnItemClickListener((view, position) -> importToFolder(bean, view, position));
        folderDialog.show();
    }

    private void importToFolder(LocalAudioFileBean bean, View view, int position) {
        // position indexes folderList, the same list given to the dialog at creation.
        mPresenter.importAudioFile(folderList.get(position).getFolderId(), folderList.get(position).getFolderName(), bean);
    }

    /**
     * 将导入文件到文件库列表
     */
    public final void showLibraryPicker(String path) {
        if (folderDialog == null) {
            List<FolderBean> folderBeanList = DBFolderUtils.queryFolderByUserId();
            folderList = folderBeanList;
            folderDialog = new FolderPickerDialog(mActivity, "选择导入到的文件夹", folderBeanList);
        }
        folderDialog.setOnItemClickListener((view, position) -> importToLibrary(path, view, position));
        folderDialog.show();
    }

    private void importToLibrary(String path, View view, int position) {
        mPresenter.importFile(path);
    }


    public final void showLibraryImportConfirm(String path) {
        if (libraryImportDialog == null) {
            // Built once; the listener is replaced on each call so the confirm button imports the
            // current path.
            libraryImportDialog = new BaseDialog(mActivity, "确认导入至文件库列表吗？", "取消", "确认");
        }
        libraryImportDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                libraryImportDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                libraryImportDialog.dismiss();
                mPresenter.importFile(path);
            }
        });
        libraryImportDialog.show();
    }
}
