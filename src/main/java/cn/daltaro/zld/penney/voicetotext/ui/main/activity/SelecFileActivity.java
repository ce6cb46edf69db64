/*
 * Lists audio files found on the device, grouped by source tabs, and lets the user play one or
 * import it into a flow chosen by the launch mode. Startup reads the mode from the intent, then
 * builds the adapter over allFiles and asks the presenter to import. The presenter answers through
 * the view callbacks, and showLocalAudioFiles replaces allFiles. Each tab click restyles the tabs,
 * updates the hint text and requests a reload, either with no arguments or with that source's
 * directory list. The search box filters the last delivered list by name without touching it.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog.AudioActionDialog;
import app.dialog.BaseDialog;
import app.contract.LocalAudioImportContract;
import app.media.MediaDurationUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import player.AudioPlayer;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.presenter2.AudioImportPresenter;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.SelecFileListAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.order.activity.Audio2TxtSubmitActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 选择音频文件
 * <p>
 */
public class SelecFileActivity extends BaseActivity<AudioImportPresenter> implements LocalAudioImportContract.LocalAudioImportView {

    @BindView(R.id.tv_navigation_bar_right)
    public TextView tvNavigationBarRight;
    @BindView(R.id.ll_hit)
    public LinearLayout llHit;
    @BindView(R.id.tv_hit)
    public TextView tvHit;
    /**
     * Created in initEventAndData after the adapter exists; both the row tap and the play button
     * route through it.
     */
    public AudioPlayer audioSendHelper;
    public SelecFileListAdapter adapter;
    public TextView selectedTab; // 用于追踪当前选中的 tab
    @BindView(R.id.ed_search)
    public XEditText edSearch;
    @BindView(R.id.tv_local)
    public TextView tvLocal;
    @BindView(R.id.tv_usual)
    public TextView tvUsual;
    @BindView(R.id.tv_qq)
    public TextView tvQq;
    @BindView(R.id.tv_wx)
    public TextView tvWx;
    @BindView(R.id.tv_system)
    public TextView tvSystem;
    @BindView(R.id.tv_baidu)
    public TextView tvBaidu;
    @BindView(R.id.tv_xmly)
    public TextView tvXmly;
    @BindView(R.id.tv_qtfm)
    public TextView tvQtfm;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    /**
     * Full list last delivered by the presenter; the adapter first receives this very instance,
     * and showLocalAudioFiles swaps the reference.
     */
    public List<LocalAudioFileBean> allFiles = new ArrayList<>();
    /**
     * Subset of allFiles whose names contain the current query; rebuilt on every non-blank query.
     */
    public List<LocalAudioFileBean> searchResults = new ArrayList<>();

    public static final String EXTRA_FROM_TYPE = "key_from_type";
    /**
     * Launch mode that decides what the import button does: 0 submits, 2 edits, 3 opens an action
     * dialog, and any other value does nothing.
     */
    public int fromType = 0;

    /**
     * Absolute paths built from the external storage root; each tab's array is passed to the
     * presenter as a list of folders to search.
     */
    public String[] qqDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/Tencent/QQfile_recv",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            Environment.getExternalStorageDirectory() + "/Tencent/TIMfile_recv/"
    };
    public String[] rootDirs = new String[]{
            Environment.getExternalStorageDirectory() + ""
    };
    public String[] wechatDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/Tencent/MicroMsg/Download/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/MicroMsg/Download"
    };

    public String[] ximalayaDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/Android/data/com.ximalaya.ting.android/files/download",
    };

    public String[] baiduDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/BaiduNetdisk",
    };

    public String[] qtfmDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/QTDownloadRadio",
    };

    public String[] systemDirs = new String[]{
            Environment.getExternalStorageDirectory() + "/Sounds",
            Environment.getExternalStorageDirectory() + "/MIUI/sound_recorder",
            Environment.getExternalStorageDirectory() + "/Record",
            Environment.getExternalStorageDirectory() + "/Recordings",
            Environment.getExternalStorageDirectory() + "/Music/Recordings",
            Environment.getExternalStorageDirectory() + "/Recorder",
            Environment.getExternalStorageDirectory() + "/record/SoundRecord",
            Environment.getExternalStorageDirectory() + "/Voice Recorder",
    };

    public BaseDialog permissionDialog;


    @Override
    public int getLayoutId() {
        return R.layout.acty_selec_file;
    }

    /**
     * With no extras fromType stays 0; with extras but no key, Bundle.getInt also yields 0.
     */
    public final void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        fromType = extras.getInt(EXTRA_FROM_TYPE);
    }

    @Override
    public void inject() {
        mPresenter = new AudioImportPresenter();
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_selec_file");


        // Must run before initRecyclerView, because the adapter constructor takes fromType.
        getBundleData();

        initRecyclerView();

        audioSendHelper = new AudioPlayer(mActivity);

        edSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only input restores the full list, but a non-blank query is
                // matched untrimmed, so "abc " only matches names containing "abc " with the
                // trailing space.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.replaceData(allFiles);
                } else {
                    searchResults = filterAudioFiles(s.toString());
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

        // 手动选中 tvUsual
        selectTab(tvUsual);
        tvHit.setText("手机上常用的音频文件");

    }

    public final void initRecyclerView() {
        adapter = new SelecFileListAdapter(R.layout.item_scan_list, allFiles, fromType);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
        // Starts the presenter flow; its callbacks (showLocalAudioFiles, showScanning,
        // showScanFinished, showEmptyList) decide what this screen does next.
        mPresenter.importSelectedFiles();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.initStatusBar(this, getWindow());
        tvNavigationBarCenter.setText("选择音频");
        tvNavigationBarRight.setVisibility(View.VISIBLE);
        tvNavigationBarRight.setText("全部文件");
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_local, R.id.tv_usual, R.id.tv_qq,
            R.id.tv_wx, R.id.tv_system, R.id.tv_baidu, R.id.tv_xmly,
            R.id.tv_qtfm, R.id.tv_navigation_bar_right, R.id.iv_closehit})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) return;

        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.tv_local:
                selectTab(tvLocal);
                // This tab reloads with the no-argument call and does not show the loading dialog
                // before the request.
                mPresenter.loadLocalAudioFiles();
                tvHit.setText(getString(R.string.app_name) + "上录制的音频文件");
                break;
            case R.id.tv_usual:
                selectTab(tvUsual);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles();
                tvHit.setText("手机上常用的音频文件");
                break;
            case R.id.tv_qq:
                selectTab(tvQq);
                showLoadingDialog();
                // QQ, WeChat, system and Baidu pass true as the second argument, while Ximalaya
                // and QingTing pass false.
                mPresenter.loadLocalAudioFiles(this, true, Arrays.asList(qqDirs));
                tvHit.setText("QQ或TIM好友发过来的音频文件");
                break;
            case R.id.tv_wx:
                selectTab(tvWx);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(this, true, Arrays.asList(wechatDirs));
                tvHit.setText("微信好友发过来的音频文件");
                break;
            case R.id.tv_system:
                selectTab(tvSystem);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(this, true, Arrays.asList(systemDirs));
                tvHit.setText("手机自带录音机的音频文件");
                break;
            case R.id.tv_baidu:
                selectTab(tvBaidu);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(this, true, Arrays.asList(baiduDirs));
                tvHit.setText("百度网盘App下载的音频文件");
                break;

            case R.id.tv_xmly:
                selectTab(tvXmly);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(this, false, Arrays.asList(ximalayaDirs));
                tvHit.setText("喜马拉雅App下载的音频文件");
                break;

            case R.id.tv_qtfm:
                selectTab(tvQtfm);
                showLoadingDialog();
                mPresenter.loadLocalAudioFiles(this, false, Arrays.asList(qtfmDirs));
                tvHit.setText("蜻蜓FM App下载的音频文件");
                break;
            case R.id.tv_navigation_bar_right:
                Bundle bundle = new Bundle();
                // Forwards the launch mode so the all-files screen handles imports the same way.
                bundle.putInt(EXTRA_FROM_TYPE, fromType);
                startActivity(AllAudioFileActivity.class, bundle);
                break;
            case R.id.iv_closehit:
                llHit.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Keeps exactly one tab highlighted: the previous one, which is null on the first call, gets
     * its gray text and unchecked background back before the new one is styled and stored.
     */
    public final void selectTab(TextView tab) {
        if (selectedTab != null) {
            selectedTab.setTextColor(getResources().getColor(R.color.text_gray_333333));
            selectedTab.setBackgroundResource(R.mipmap.tag_unchecked); // 恢复默认背景
        }
        tab.setTextColor(getResources().getColor(R.color.white));
        tab.setBackgroundResource(R.mipmap.tag_checked); // 设置选中背景
        selectedTab = tab;
    }

    /**
     * A tap on the row body plays the item, just as the play button does.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalAudioFileBean audioFileBean = this.adapter.getItem(position);
        audioSendHelper.play(audioFileBean.getName(), audioFileBean.getPath(), "");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        handleItemChildClick(view, position);
    }

    /**
     * Reads the bean at the clicked position, then branches on the child view id and, for the
     * import button, on fromType.
     */
    public final void handleItemChildClick(View view, int position) {

        LocalAudioFileBean bean = adapter.getItem(position);

        switch (view.getId()) {
            case R.id.iv_play_pause:
                audioSendHelper.play(bean.getName(), bean.getPath(), "");
                break;
            case R.id.tv_btn_import:
                if (fromType == 0) {
                    // Without a login the user is sent to LoginActivity and nothing is submitted.
                    if (!AppPreferences.isLoggedIn()) {
                        showToast(getString(R.string.toast_login));
                        startActivity(LoginActivity.class);
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_from", 0);
                    // The submitted name comes from the file path through the two StringUtils
                    // helpers, not from bean.getName().
                    bundle.putString("key_name", StringUtils.removeExtension(StringUtils.getFileName(bean.getPath())));
                    bundle.putString("key_path", bean.getPath());
                    startActivity(Audio2TxtSubmitActivity.class, bundle);
                } else if (fromType == 2) {

                    // 进入编辑文稿
                    String name = bean.getName();
                    String path = bean.getPath();

                    Bundle bundle = new Bundle();
                    bundle.putString("key_filename", name);
                    bundle.putString("key_path", path);

                    // A stored audit_edit_type of 1 always selects the cheaper editor, whatever
                    // the file's type or length.
                    int audit_edit_type = (int) AppConfig2.getPref("audit_edit_type", 0);
                    if (audit_edit_type == 1) {
                        startActivity(CheapEditFileActivity.class, bundle);
                    } else {
                        String extension = StringUtils.extractAudioExtension(path);
                        if (AppPreferences.isSupportedFileType(extension)) {
                            // 大于3小时的音频使用性价比编辑
                            long duration = MediaDurationUtils.getDurationSeconds(path);
                            // The limit is 3 * 60 * 60 = 10800 seconds: a 10801-second file opens
                            // CheapEditFileActivity, and exactly 10800 opens EditFileActivity.
                            if (duration > 3 * 60 * 60) {
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else {
                                startActivity(EditFileActivity.class, bundle);
                            }
                        } else {
                            // 大于10分钟的音频使用性价比编辑
                            long duration = MediaDurationUtils.getDurationSeconds(path);
                            // Extensions that isSupportedFileType rejects get a lower limit of 600
                            // seconds, so a 601-second file already goes to the cheaper editor.
                            if (duration > 10 * 60) {
                                startActivity(CheapEditFileActivity.class, bundle);
                            } else {
                                startActivity(EditFileActivity.class, bundle);
                            }
                        }
                    }

                } else if (fromType == 3) {
                    // Mode 3 hands only the path to the dialog, with null and 1 as the remaining
                    // arguments.
                    new AudioActionDialog(mActivity, bean.getPath(), null, 1).showDialog();

                }

                break;
            default:
                break;
        }
    }

    /**
     * Case-sensitive substring match on the name; null or empty names are skipped, and a new list
     * is returned, so allFiles is not changed.
     */
    public List<LocalAudioFileBean> filterAudioFiles(String searchText) {
        List<LocalAudioFileBean> searchResults = new ArrayList<>();
        for (int i = 0; i < allFiles.size(); i++) {
            String name = allFiles.get(i).getName();
            if (!TextUtils.isEmpty(name) && name.contains(searchText)) {
                searchResults.add(allFiles.get(i));
            }

        }
        return searchResults;
    }

    @Override
    public void showLocalAudioFiles(List<LocalAudioFileBean> audioFileBeans) {
        dismissLoadingDialog();
        // From here allFiles is the presenter's list instance, not the one the adapter was built
        // with.
        allFiles = audioFileBeans;
        // Reapplies any text already in the search box so a reload does not drop the user's
        // filter.
        if (TextUtils.isEmpty(edSearch.getText().toString().trim())) {
            adapter.replaceData(allFiles);
        } else {
            searchResults = filterAudioFiles(edSearch.getText().toString());
            adapter.replaceData(searchResults);
        }
    }

    @Override
    public void showScanning() {
        // Hands off to MyAduioFileActivity with KEY_FROM set to 2 and closes this screen, so back
        // navigation skips it.
        Bundle bundle = new Bundle();
        bundle.putInt(MyAduioFileActivity.KEY_FROM, 2);
        startActivity(MyAduioFileActivity.class, bundle);
        finish();
    }

    @Override
    public void showScanFinished() {
        showPermissionDialog();
    }

    /**
     * The dialog is created once and reused; the listener is reassigned on each call. The left
     * button finishes the activity, and the right button retries importSelectedFiles.
     */
    public void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new BaseDialog(mActivity, getString(R.string.permission_write_and_read), "返回上页", "好的");
        }
        permissionDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                permissionDialog.dismiss();
                finish();
            }

            @Override
            public void rightBtn() {
                permissionDialog.dismiss();
                mPresenter.importSelectedFiles();
            }
        });
        permissionDialog.show();
    }

    @Override
    public void showImportStarted() {

    }

    @Override
    public void showImportCancelled() {

    }

    @Override
    public void showLoadingComplete() {
        // Closes the screen as soon as the presenter reports that loading is done.
        finish();
    }

    @Override
    public void showEmptyList() {
        // Falls back to the no-argument local load when the presenter reports nothing to import.
        mPresenter.loadLocalAudioFiles();
    }

    @Override
    public void showImportFile() {

    }

    @Override
    public void showAllSelected() {

    }

}
