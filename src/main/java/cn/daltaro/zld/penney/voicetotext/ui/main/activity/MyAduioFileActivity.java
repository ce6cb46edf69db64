/*
 * Lists the user's audio files in a recycler view with play and more-actions buttons, and shows an
 * empty placeholder when the list is empty. The presenter is put into manage mode at setup and
 * delivers the files through showMyAudioFile. It also reports export progress through
 * showExportAuidoSuc: type 0 shows a loading dialog, and types 1 and 2 dismiss the dialog and
 * share the exported file. sourceType comes from the intent key KEY_FROM and is reset to 0 under
 * certain preference conditions on setup, on restart and on format switch.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.FileShareUtils;
import app.media.ListUtils;
import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.dialog.LoadingDialog;
import app.contract.AudioFileManageContract;
import app.presenter2.AudioFilePresenter3;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows.FileMorePopup;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.MyAudioFileAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppConstants;

import player.AudioPlayer;

public class MyAduioFileActivity extends BaseActivity<AudioFilePresenter3>
        implements AudioFileManageContract.AudioFileManageView {

    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    public MyAudioFileAdapter audioAdapter;
    public FileMorePopup morePopup;
    //音频播放
    public AudioPlayer audioPlayer;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.ll_container_empty)
    public LinearLayout llContainerEmpty;
    /**
     * The adapter is built around this list, and showMyAudioFile later replaces the reference with
     * the presenter's list.
     */
    public List<AudioFileBean> audioFiles = new ArrayList<>();
    public static String KEY_FROM = "key_from";
    /**
     * Defaults to 0 when the extra is missing; values 1, 2 and 3 are the ones checked for a reset.
     */
    public int sourceType;
    public LoadingDialog progressDialog;

    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter,
                                  View view, int position) {
        handleItemChildClick(view, position);
    }

    /**
     * Item buttons are handled by id; other child ids are ignored.
     */
    public final void handleItemChildClick(View view, int position) {
        AudioFileBean translationRecord = audioAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_play_pause:
                // Plays only when the path is non-empty and FileUtils.isFileExists accepts it.
                // Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(translationRecord.getFileLocalPath()) &&
                        FileUtils.isFileExists(translationRecord.getFileLocalPath()))
                    audioPlayer.play(
                            translationRecord.getTitle(),
                            translationRecord.getFileLocalPath(),
                            "");
                break;
            case R.id.iv_more:
                showMorePopup(translationRecord);
                break;
        }
    }

    public final void getBundleData() {
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle == null) {
            return;
        }
        // getInt returns 0 when KEY_FROM is absent, so a launch without the key behaves like
        // source 0.
        sourceType = extrasBundle.getInt(KEY_FROM);
    }

    // to show loading
    public final void showExportProgress() {
        // The dialog is created once and reused for every export on this screen.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mActivity, AppConstants.LOADING_TEXT);
        }
        progressDialog.showDialog();
    }

    /**
     * One popup is created on first use and then refilled with resetData, so repeated taps do not
     * stack popups.
     */
    public final void showMorePopup(AudioFileBean audioFile) {
        if (morePopup == null) {
            morePopup = new FileMorePopup(this, audioFile);
            morePopup.setPopupGravity(80);
        } else {
            morePopup.resetData(audioFile);
        }
        morePopup.showPopupWindow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_my_audio_file;
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_my_aduio_file");
        initRecyclerView();
        audioPlayer = new AudioPlayer(mActivity);
        // Only sources 1 to 3 can be reset; source 0 is left as it is.
        if (sourceType == 1
                || sourceType == 2
                || sourceType == 3) {
            resetSourceType();
        }
    }

    public final void initRecyclerView() {
        audioAdapter = new MyAudioFileAdapter(R.layout.item_my_audiofile,
                this.audioFiles);
        audioAdapter.setOnItemChildClickListener(
                this::onItemChildClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(audioAdapter);
        // Manage mode is set after the adapter is attached, so a file list delivered by the
        // presenter has an adapter to fill.
        mPresenter.setManageMode(true);
    }

    @Override
    public void initToolbar() {
        tvNavigationBarCenter.setText("\u6211\u7684\u97f3\u9891");
        StatusBarUtils.setupWindowStatusBar(this, getWindow());
        getBundleData();
    }

    @Override
    public void inject() {
        mPresenter = new AudioFilePresenter3();
    }

    /**
     * Sets sourceType to 0 only when check mode is off, the crazy-ad flag is on, and ads are not
     * closed; otherwise the value stays unchanged.
     */
    public final void resetSourceType() {
        if (!AppPreferences.isCheckMode() && AppPreferences.isCrazyAdEnabled()
                && !AppPreferences.isAdClosed()) {
            sourceType = 0;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent without extras keeps the old sourceType; with extras but no key it becomes
        // 0.
        if (intent != null) {
            Bundle extrasBundle = intent.getExtras();
            if (extrasBundle != null) {
                sourceType = extrasBundle.getInt(KEY_FROM);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (sourceType == 1
                || sourceType == 2
                || sourceType == 3) {
            resetSourceType();
        }
    }

    @Override
    public void showExportAuidoSuc(int type, String queryLogSrvId) {
        if (type == 0) {
            showExportProgress();
        } else if (type == 1 || type == 2) {
            // The null check covers a finished export arriving without an earlier type 0 call that
            // would have created the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            FileShareUtils.shareFile(mActivity, queryLogSrvId);
        }
    }

    @Override
    public void showAudioSwitchFormat() {
        resetSourceType();
    }

    @OnClick(R.id.iv_navigation_bar_left)
    public void onViewClicked() {
        if (isFastRepeatClick()) {
            return;
        }
        finish();
    }

    @Override
    public void showDeleteAudioSuc(AudioFileBean audioFileBean) {

    }

    @Override
    public void showMyAudioFile(List<AudioFileBean> myAudioFiles) {
        // A null or empty result hides the list but leaves the adapter's earlier rows in place;
        // only a non-empty result replaces them.
        this.audioFiles = myAudioFiles;
        if (ListUtils.isNullOrEmpty(this.audioFiles)) {
            recyclerView.setVisibility(View.GONE);
            llContainerEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llContainerEmpty.setVisibility(View.GONE);
            audioAdapter.replaceData(this.audioFiles);
        }
    }
}
