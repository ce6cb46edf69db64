/*
 * Shows the details of one audio file that another app shared (ACTION_SEND) or opened
 * (ACTION_VIEW) with this activity, and passes its path on once storage permission is granted.
 * initEventAndData runs parseIntent, which resolves the intent's URI into filePath. It may swap
 * that path for a copy under the app's root folder, then fills the labels. The import tap asks the
 * presenter for permission, and the success callback hands filePath to the presenter. Its
 * showWaitTime callback then refreshes the file list, opens MainActivity and closes this screen.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.AppLinks;
import app.media.AppPathUtils;
import app.media.AsrAvailability;
import app.media.AudioFileChecker;
import app.media.FileCopyUtils;
import app.media.StatusBarUtils;
import app.media.StringUtils;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.order.activity.Audio2TxtSubmitActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.TabEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RealTimeDetailEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import activity.EventBus;

import app.dialog.BaseDialog;
import app.contract.PermissionContract;
import app.presenter2.ImportPresenter;

import java.io.File;
import java.io.IOException;

/**
 * Imports an audio file that another app shared with or opened in this app.
 */

public class ExtraShareImportFileActivity extends BaseActivity<ImportPresenter> implements PermissionContract.PermissionView {

    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_from)
    public TextView tvFrom;
    @BindView(R.id.tv_path)
    public TextView tvPath;
    @BindView(R.id.tv_size)
    public TextView tvSize;
    @BindView(R.id.tv_format)
    public TextView tvFormat;
    @BindView(R.id.tv_btn_import)
    public Button tvBtnImport;

    /**
     * Null when the intent carried no usable URI. Otherwise it holds the resolved path or, after a
     * successful copy, the copy's path.
     */
    public String filePath;

    /**
     * Built on the first showConfirmDialog call and reused after that.
     */
    public BaseDialog confirmDialog;

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_extra_share_import");
        parseIntent();
    }

    /**
     * Any other action, or ACTION_SEND without a MIME type, leaves filePath null and every label
     * as the layout set it.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            tvFrom.setText("系统分享");
            uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (uri == null) {
                filePath = null;
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
                filePath = AppLinks.getFilePath(mActivity, uri);
            } else {
                File sharedFile = UriUtils.uri2File(uri);
                filePath = sharedFile == null ? null : sharedFile.getPath();
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            tvFrom.setText("第三方APP打开");
            uri = intent.getData();

            File openedFile = uri == null ? null : UriUtils.uri2File(uri);
            filePath = openedFile == null ? null : openedFile.getPath();
        }

        if (!TextUtils.isEmpty(filePath)) {
            // Files under Android/data/ are copied into the app's own folder and the copy is used
            if (AsrAvailability.isAvailable() && uri.toString().contains("Android/data/")) {
                DocumentFile doucmentFile = DocumentFile.fromSingleUri(this, uri);
                if (doucmentFile.exists()) {
                    // Wrapping the display name in a File and taking getName keeps only its last
                    // path segment.
                    String displayName = new File(doucmentFile.getName()).getName();
                    String name = StringUtils.removeExtension(displayName);
                    String format = StringUtils.extractExtension(displayName);

                    // The copy keeps the source name. For example, a display name split into rec
                    // and m4a gives the root path followed by rec.m4a.
                    String desPath = AppPathUtils.getRootPath() + name + "." + format;
                    // The path-to-path copy runs only if the destination lies inside the root
                    // folder. If it fails, a stream copy through the DocumentFile is tried under
                    // the same check.
                    boolean b = isInsideFolder(desPath, AppPathUtils.getRootPath())
                            && FileUtils.copy(UriUtils.uri2File(doucmentFile.getUri()).getPath(), desPath);
                    if (!b && isInsideFolder(desPath, AppPathUtils.getRootPath())) {
                        b = FileCopyUtils.copyFile(this, doucmentFile, new File(desPath));
                    }
                    // If both copies fail, filePath keeps the original path and the labels show
                    // that path.
                    if (b) {
                        filePath = desPath;
                    }
                }
            }


            tvPath.setText(filePath);
            tvFormat.setText(StringUtils.extractExtension(filePath));
            tvSize.setText(FileSizeFormatter.format(AudioFileChecker.getFileSize(filePath)));
            tvName.setText(StringUtils.removeExtension(StringUtils.getFileName(filePath)));
        }
    }
    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and adds a trailing
     * separator to the base so that /data/app2/x does not count as inside /data/app. Any
     * IOException returns false, which skips both copies.
     */
    private static boolean isInsideFolder(String path, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The listener is built once and captures the filePath from that first call, so later calls
     * only show the dialog again. Confirming opens Audio2TxtSubmitActivity with key_from 0, the
     * file name without extension and the path, then finishes.
     */
    public final void showConfirmDialog(final String filePath) {
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(mActivity, "确认转写吗？", "取消", "确认");
            confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    confirmDialog.dismiss();
                }

                @Override
                public void rightBtn() {
                    confirmDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_from", 0);
                    bundle.putString("key_name", StringUtils.removeExtension(StringUtils.getFileName(filePath)));
                    bundle.putString("key_path", filePath);
                    startActivity(Audio2TxtSubmitActivity.class,bundle);
                    finish();
                }
            });
        }
        confirmDialog.show();
    }
    @Override
    public void initToolbar() {
        tvNavigationBarCenter.setText("外部文件导入");
        StatusBarUtils.setStatusBar(this, getWindow());
    }

    @Override
    public void inject() {
        mPresenter = new ImportPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_extra_share_import_file;
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_btn_import})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_btn_import:
                // This only starts the permission request. The outcome arrives in
                // showRegisteWriteAndReadPermissionSuccess or
                // showRegisteWriteAndReadPermissionErro.
                mPresenter.requestWriteReadPermission(view);

                break;
            case R.id.iv_navigation_bar_left:
                returnToMain();

                break;
        }
    }

    public final void returnToMain() {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showRegisteWriteAndReadPermissionSuccess(View v) {
        // filePath is still null here if the intent could not be resolved, and the presenter
        // receives it as it is.
        mPresenter.checkPermission(filePath);
        MobclickAgent.onEvent(this, "extra_share_go_switch");
    }

    @Override
    public void showRegisteWriteAndReadPermissionErro(View v) {

    }

    @Override
    public void showWaitTime(long waitTime) {
        // The steps run in this order: the list-refresh event, the MainActivity start, the
        // TabEvent for tab 1, the RealTimeDetailEvent carrying waitTime with flags false and true,
        // and finally finish.
        EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
        startActivity(MainActivity.class);
        EventBus.getInstance().post(new TabEvent(1));

        RealTimeDetailEvent realTimeDetailEvent = new RealTimeDetailEvent(waitTime, false, true);
        EventBus.getInstance().post(realTimeDetailEvent);

        finish();
    }
}
