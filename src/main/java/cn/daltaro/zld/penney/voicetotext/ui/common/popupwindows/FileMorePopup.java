/*
 * Builds the "more" bottom popup for one audio list entry and routes each of its rows to an
 * action: rename, edit, delete, convert format, export, share, speech-to-text, move to folder, or
 * cloud upload. The constructor binds the rows once. Every click handler reads the audioFile field
 * when it runs, so calling resetData on a reused popup retargets all actions and updates which
 * rows are visible. Dialogs are created on first use, kept in fields and reused; each show call
 * rebinds their listeners to the entry passed in. Most results leave through EventBus events or
 * direct DB writes rather than return values.
 */
package cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.MediaDurationUtils;
import app.media.StringUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.misatix.imagetotext.module_real_time_asr.main.activity.CheapEditFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.EditFileActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.BuyComboActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.DeleteAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ExportAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderUpdateEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UploadAudioEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.ExportAuidoPopup;
import cn.misatix.imagetotext.module_real_time_asr.common.dialog.LiveVipHitDialog;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.SwitchTextDetailV2Activity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrDetailActivity;

import com.blankj.utilcode.util.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import app.prefs2.AppConfig2;

import app.prefs.AppPreferences;

import java.util.List;

import activity.EventBus;

import app.dialog.BaseDialog;
import dialog.InputDialog;
import app.dialog.AudioActionDialog;
import app.dialog.FolderPickerDialog;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

import app.text.SingleClickListener;

import app.prefs2.CacheStore;

import app.config2.AppConstants;

/**
 * The context passed in must be a BaseActivity because it is cast in the constructor. Call
 * resetData before showing so the row visibility matches the entry; the constructor itself leaves
 * the layout's default visibility in place.
 */
public class FileMorePopup extends BasePopupWindow {
    public View rootView;
    public AudioFileBean audioFile;

    /**
     * Defaults to 0, is changed only through setFrom_type, and is passed unchanged to
     * AudioActionDialog when the format row is tapped.
     */
    public int fromType = 0;

    /**
     * 重命名
     */
    public LinearLayout rlReName;
    public LinearLayout rlFileEdit;
    public LinearLayout rlFileDel;
    public LinearLayout rlFileZhuanhua;
    public LinearLayout rlExport;
    public LinearLayout rlSwitchFormat;
    public LinearLayout rlFileShare;
    public LinearLayout llFileMove;

    //上传云空间
    public LinearLayout rlFileUpload;

    public TextView tvCancel;
    /**
     * Each dialog field stays null until its show method first runs. After that the same instance
     * is reused and only its listener and content are replaced.
     */
    public ExportAuidoPopup exportPopup;

    public BaseDialog uploadDialog;
    public InputDialog editFolderDialog;
    /**
     * This watcher is kept so the next showEditFolderDialog call can detach it before adding a new
     * one. Without that, watchers would pile up on the reused edit text.
     */
    private TextWatcher folderNameWatcher;
    public BaseDialog deleteFileDialog;
    public BaseDialog deleteFolderDialog;
    public FolderPickerDialog folderListDialog;

    public Context mContext;
    /**
     * This is the same object as mContext, cast once. A context that is not a BaseActivity throws
     * ClassCastException here, before any view is bound.
     */
    public BaseActivity mActivity;
    public InputDialog renameDialog;
    public LiveVipHitDialog vipHitDialog;

    public FileMorePopup(Context context, AudioFileBean audioFileBean1) {
        super(context);
        mContext = context;
        audioFile = audioFileBean1;
        mActivity = (BaseActivity) context;
        // These IDs are looked up in the view that onCreateContentView inflates from
        // popupview_more.
        rlReName = (LinearLayout) findViewById(R.id.ll_more_rename);
        rlFileEdit = (LinearLayout) findViewById(R.id.ll_more_edit);
        rlFileDel = (LinearLayout) findViewById(R.id.ll_more_del);
        rlFileZhuanhua = (LinearLayout) findViewById(R.id.ll_more_switchText);
        rlExport = (LinearLayout) findViewById(R.id.ll_more_export);
        rlSwitchFormat = (LinearLayout) findViewById(R.id.ll_more_switch_format);
        rlFileShare = (LinearLayout) findViewById(R.id.ll_more_share);
        llFileMove = (LinearLayout) findViewById(R.id.ll_more_move);
        rlFileUpload = (LinearLayout) findViewById(R.id.ll_more_upload);
        tvCancel = findViewById(R.id.tv_cancel);
        rlReName.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The popup is dismissed before the dialog opens. An item type of 2 sends the
                // entry to the folder rename dialog, and any other value goes to the file title
                // rename.
                dismiss();
                if (audioFile.getItemType() == 2) {
                    //重命名文件夹
                    showEditFolderDialog(audioFile);
                } else {
                    showReNameDialog(audioFile);
                }
            }
        });
        rlFileEdit.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                // A missing local file shows a toast and stops the edit, so neither editor is
                // started with a dead path.
                if (!FileUtils.isFileExists(audioFile.getFileLocalPath())) {
                    mActivity.showToast(
                            mContext.getResources().getString(R.string.toast_file_exist));
                    return;
                }
                String filename = audioFile.getTitle();
                String path = audioFile.getFileLocalPath();
                Bundle bundle = new Bundle();
                bundle.putString("key_filename", filename);
                bundle.putString("key_path", path);
                //大于3小时的单文件采用便宜模式处理
                int sp_local_edit_type = (Integer) AppConfig2.getPref("audit_edit_type", 0);

                if (sp_local_edit_type==1) {
                    mActivity.startActivity(CheapEditFileActivity.class, bundle);
                } else {
                    // The duration threshold depends on the extension. Supported types switch to
                    // the cheap editor only above 10800 (60*60*3): 14400 picks
                    // CheapEditFileActivity, but exactly 10800 still picks EditFileActivity. Other
                    // types switch above 600, so 601 is cheap and 600 is not.
                    if (AppPreferences.isSupportedFileType(StringUtils.extractAudioExtension(path))){
                        if (MediaDurationUtils.getDurationSeconds(path)>60*60*3){
                            mActivity.startActivity(CheapEditFileActivity.class, bundle);
                        }else {
                            mActivity.startActivity(EditFileActivity.class, bundle);
                        }
                    }else {
                        if (MediaDurationUtils.getDurationSeconds(path)>60*10){ //超过10分钟就

                            mActivity.startActivity(CheapEditFileActivity.class, bundle);
                        }else {
                            mActivity.startActivity(EditFileActivity.class, bundle);
                        }
                    }

                }
            }
        });
        rlFileDel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                // A folder can be deleted only when the DB counts zero files under its folder id.
                // If the count is 1 or more, a toast is shown and the confirm dialog never opens.
                if (audioFile.getItemType() == 2) {
                    //删除文件夹
                    //先查询当前文件夹下有没有文件，如果有，不能删除

                    int fileNum = DBAudioFileUtils.queryNumFileByFolderId(audioFile.getFolderId());
                    if (fileNum > 0) {
                        mActivity.showToast(
                                mActivity.getResources().getString(R.string.toast_cannot_del));
                    } else {
                        showDialogDel(audioFile);
                    }
                } else {
                    showDelDialog(audioFile);
                }
            }
        });
        rlSwitchFormat.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                new StringBuilder().append(audioFile.getFileLocalPath()).append("==").append(audioFile.getTitle()).append("==").append(fromType);
                // Receives the local path, the title and fromType. The conversion itself happens
                // inside AudioActionDialog.
                new AudioActionDialog(mContext, audioFile.getFileLocalPath(), audioFile.getTitle(), fromType).show();

            }
        });
        rlExport.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                showExportAuidoPopup(audioFile);

            }
        });
        rlFileShare.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                // Share runs the same existence check as edit. It then hands off to the
                // ExportAudioEvent subscriber with the literal 2, the path, the title and
                // AppConstants.exportFolder.
                if (!FileUtils.isFileExists(audioFile.getFileLocalPath())) {
                    mActivity.showToast(
                            mContext.getResources().getString(R.string.toast_file_exist));
                    return;
                }

                EventBus.getInstance().post(new ExportAudioEvent(mContext, 2, audioFile.getFileLocalPath(), audioFile.getTitle(), AppConstants.exportFolder));
            }
        });
        rlFileZhuanhua.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {

                dismiss();
                // Login is checked before the file exists. A logged-out user is sent to
                // LoginActivity even if the file is missing.
                if (AppPreferences.isLoggedIn()) {

                    if (!FileUtils.isFileExists(audioFile.getFileLocalPath())) {
                        mActivity.showToast(
                                mContext.getResources().getString(R.string.toast_file_exist));
                        return;
                    }
                    new StringBuilder().append("audioFileBean.getFileType():").append(audioFile.getFileType());
                    // File type 3 opens the real-time detail screen with the order id and title.
                    // Every other type opens SwitchTextDetailV2Activity, whose last argument is
                    // true only when the switch text status is 0.
                    if (audioFile.getFileType() == 3) {//3是实时录音
                        mActivity.startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(audioFile,
                                audioFile.getSwitchTextOrderId(), audioFile.getTitle()));
                    } else {
                        if (audioFile.getAudioId() == -1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_order_id", audioFile.getAudioId() + "");
                            bundle.putString("key_voice_id", audioFile.getAudioId() + "");
                            mActivity.startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFile, 0, "", audioFile.getSwitchTextStatus() == 0));

                        } else {
                            mActivity.startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(audioFile, 0, "", audioFile.getSwitchTextStatus() == 0));

                        }
                    }
                } else {
                    mActivity.showToast(mActivity.getString(R.string.toast_login));
                    mActivity.startActivity(LoginActivity.class);
                }
            }
        });
        llFileMove.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The popup closes only when the user is logged in. On the login redirect it stays
                // open behind the new activity.
                if (AppPreferences.isLoggedIn()) {
                    dismiss();
                    showFolderListDialog(audioFile);
                } else {
                    mActivity.showToast("请先登录");
                    mActivity.startActivity(LoginActivity.class);
                }

            }
        });
        rlFileUpload.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Upload checks run in order: logged in, not already uploaded (status 1), then
                // enough cloud space for getFileSize(). Any failed check returns before dismiss,
                // so the popup stays open.
                if (!AppPreferences.isLoggedIn()) {
                    mActivity.showToast("请先登录");
                    mActivity.startActivity(LoginActivity.class);
                    return;
                }
                if (audioFile.getUploadCloudStatus() == 1) {
                    //已上传
                    mActivity.showToast(mActivity.getResources().getString(R.string.toast_no_repetition_up));
                    return;
                }
                // Both space checks call the same isMemoryGreaterThan test and differ only in
                // isBVip. When space is short, exactly one of them fires: B-VIP users get a toast,
                // others get the upgrade dialog.
                if (AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                    //云空间不足
                    mActivity.showToast(mActivity.getResources().getString(R.string.toast_cloud_not_enough));
                    return;
                }
                if (!AppPreferences.isBVip() && !AppPreferences.isMemoryGreaterThan(audioFile.getFileSize())) {
                    //云空间不足
                    showVipHitDialog(mActivity.getString(R.string.dialog_content_vip_hit2));
                    return;
                }

                // The analytics event is recorded before the confirm dialog opens. It therefore
                // counts taps that passed the checks, not confirmed uploads.
                MobclickAgent.onEvent(mActivity, "player_upload");
                showUploadHitDialog(audioFile);
                dismiss();


            }
        });
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Animator onCreateShowAnimator() {
        // Uses rootView, which is assigned only in onCreateContentView.
        return PopupAnimUtils.createShowAnimator(rootView);
    }

    @Override
    public View onCreateContentView() {
        // The view returned here becomes the popup content that the constructor's findViewById
        // calls search.
        rootView = createPopupById(R.layout.popupview_more);

        return rootView;
    }

    @Override
    public Animator onCreateDismissAnimator() {

        return PopupAnimUtils.createDismissAnimator(rootView);

    }

    /**
     * The rename, delete, share and cancel rows are never changed here. The other rows use
     * INVISIBLE rather than GONE for file type 2, so they keep their layout space. In check mode
     * the upload row is GONE for every entry; otherwise it follows the same type 2 rule.
     */
    public void resetData(AudioFileBean audioFileBean) {
        audioFile = audioFileBean;
        rlFileEdit.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        rlExport.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        rlSwitchFormat.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        rlFileZhuanhua.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        llFileMove.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        if (AppPreferences.isCheckMode()) {
            rlFileUpload.setVisibility(View.GONE);
        } else {
            rlFileUpload.setVisibility(View.VISIBLE);
            rlFileUpload.setVisibility(audioFile.getFileType() == 2 ? View.INVISIBLE : View.VISIBLE);
        }


    }

    public void setFrom_type(int from_type) {
        this.fromType = from_type;
    }

    /**
     * 删除
     */
    public final void showDelDialog(final AudioFileBean audioFileBean) {
        // The listener is replaced on every call, so the confirm button deletes the entry passed
        // now, not the one from the first call. The deletion itself is left to the
        // DeleteAudioEvent subscriber.
        if (deleteFileDialog == null) {
            deleteFileDialog = new BaseDialog(mContext, "确认删除吗？", null, "删除");
            deleteFileDialog.setRightButtonColorMode(1);
        }
        deleteFileDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                deleteFileDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                deleteFileDialog.dismiss();
                EventBus.getInstance().post(new DeleteAudioEvent(audioFileBean));
            }
        });
        deleteFileDialog.show();
    }

    /**
     * 删除文件夹
     */
    public void showDialogDel(AudioFileBean audioFileBeann) {
        if (deleteFolderDialog == null) {
            deleteFolderDialog = new BaseDialog(mContext, "确认删除文件夹？", null, "删除");
            deleteFolderDialog.setRightButtonColorMode(1);
        }
        deleteFolderDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                deleteFolderDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                deleteFolderDialog.dismiss();
                // The folder row is deleted before any event is posted. The event code then
                // depends on the stored folder ids: matching both the current and save folder
                // posts 3, only current posts 1, only save posts 2, and neither posts 0.
                DBFolderUtils.deleteFolderByFolderId(audioFileBeann.getFolderId());
                if (AppPreferences.getCurrentFolderId() == audioFileBeann.getFolderId() && AppPreferences.getSaveFolderId() == audioFileBeann.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(3));
                } else if (AppPreferences.getCurrentFolderId() == audioFileBeann.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(1));
                } else if (AppPreferences.getSaveFolderId() == audioFileBeann.getFolderId()) {
                    EventBus.getInstance().post(new FolderUpdateEvent(2));
                } else {
                    EventBus.getInstance().post(new FolderUpdateEvent(0));
                }
            }
        });
        deleteFolderDialog.show();
    }


    /**
     * 修改文件夹
     */
    public void showEditFolderDialog(AudioFileBean folderBeann) {

        if (editFolderDialog == null) {
            // The dialog is created once with mActivity. Later calls only refresh its hint, text,
            // watcher and listener.
            editFolderDialog = new InputDialog(mActivity, mActivity.getResources().getString(R.string.dialog_title_rename), null, null);
        }
        // The dialog and its edit text are reused. Each call replaces the previous text watcher and
        // rebinds the button listener to the folder passed now.
        XEditText editText = editFolderDialog.getEditText();
        editText.setHint(mActivity.getString(R.string.edit_hit_def));
        // The folder list is read once, when the dialog opens, and the confirm handler captures
        // it. Folders added while the dialog is open are not part of the duplicate check.
        List<FolderBean> folderBeans = DBFolderUtils.queryFolderByUserId();
        editText.setText(folderBeann.getFolderName());
        editText.removeTextChangedListener(folderNameWatcher);
        folderNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A comma in the folder name is not allowed to stay. Every comma is removed
                // and the cursor moved to the new end.
                if (s.toString().contains(",")) {
                    String filtered = s.toString().replace(",", "");
                    editText.setText(filtered);
                    editText.setSelection(filtered.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(folderNameWatcher);
        editFolderDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                editFolderDialog.dismiss();

            }

            @Override
            public void rightBtn() {

                // The input is trimmed before the checks. Empty text is rejected, and so is
                // anything over 30 characters: a 31-character name fails, a 30-character name
                // passes.
                String inputStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    mActivity.showToast(mActivity.getString(R.string.toast_edit_empty));
                    return;
                }
                if (inputStr.length() > 30) {
                    mActivity.showToast("最大长度不超过30个字符");
                    return;
                }
                // Duplicates are matched by exact String.equals on the name. The folder being
                // edited, and any entry where either folder id is null, are skipped, so keeping
                // the current name is accepted.
                for (int i = 0; i < folderBeans.size(); i++) {

                    if (folderBeans.get(i).getFolderId() != null && folderBeann.getFolderId() != null) {
                        if (!folderBeans.get(i).getFolderId().equals(folderBeann.getFolderId())) {
                            if (folderBeans.get(i).getFolderName().equals(inputStr)) {
                                mActivity.showToast(mActivity.getString(R.string.toast_filename_repetition));
                                return;
                            }
                        }
                    }


                }
                // The dialog closes only after every check passes, so a rejected input stays in
                // place for correction.
                editFolderDialog.dismiss();

                DBFolderUtils.updataFolderNameByFolderId(inputStr, folderBeann.getFolderId());
                // The cached names and the event code follow the same id matching as delete. Both
                // matches update both cache keys and post 6, current only posts 4, save only posts
                // 5, and neither posts 0 with no cache write.
                if (AppPreferences.getCurrentFolderId() == folderBeann.getFolderId() && AppPreferences.getSaveFolderId() == folderBeann.getFolderId()) {
                    CacheStore.put("save_folder_name", inputStr);
                    CacheStore.put("cur_folder_name", inputStr);
                    EventBus.getInstance().post(new FolderUpdateEvent(6));
                } else if (AppPreferences.getCurrentFolderId() == folderBeann.getFolderId()) {
                    CacheStore.put("cur_folder_name", inputStr);
                    EventBus.getInstance().post(new FolderUpdateEvent(4));
                } else if (AppPreferences.getSaveFolderId() == folderBeann.getFolderId()) {
                    CacheStore.put("save_folder_name", inputStr);
                    EventBus.getInstance().post(new FolderUpdateEvent(5));
                } else {
                    EventBus.getInstance().post(new FolderUpdateEvent(0));
                }
                mActivity.showToast(mActivity.getString(R.string.toast_updata));

            }
        });
        editFolderDialog.show();
    }

    /**
     * 导出音频
     */
    public final void showExportAuidoPopup(AudioFileBean auidoPopup) {
        if (exportPopup == null) {
            // The first call builds the popup around this entry. Later calls pass the new entry
            // through resetData instead of rebuilding it.
            exportPopup = new ExportAuidoPopup(mContext, auidoPopup, AppConstants.exportFolder);
            exportPopup.setPopupGravity(Gravity.BOTTOM);

        } else {
            exportPopup.resetData(auidoPopup);
        }
        exportPopup.showPopupWindow();
    }

    public final void showFolderListDialog(AudioFileBean audioFileBean2) {
        // The folder list is read again on every call. The click handler captures it, so position
        // indexes the same list the dialog shows.
        List<FolderBean> folderBeans = DBFolderUtils.queryFolderByUserId();

        if (folderListDialog == null) {
            folderListDialog = new FolderPickerDialog(mActivity, "选择移动的目标文件夹", folderBeans);
        } else {
            folderListDialog.setData(folderBeans);
        }
        folderListDialog.setOnItemClickListener(new FolderPickerDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Selecting a row writes the chosen folder id and name onto the record. This
                // handler neither dismisses the dialog nor posts any event.
                DBAudioFileUtils.updataFolderByRecordId(audioFileBean2.getAudioId(), folderBeans.get(position).getFolderId(), folderBeans.get(position).getFolderName());

            }
        });
        folderListDialog.show();
    }

    /**
     * 重命名
     */
    public final void showReNameDialog(AudioFileBean audioFileBeann) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mContext, "重命名",
                    null,
                    null);
        }
        // The field is prefilled with the current title. On confirm, getTrimmedString is used, so
        // whitespace-only input counts as empty.
        renameDialog.getEditText().setText(audioFileBeann.getTitle());
        renameDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                renameDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                String newTitle = renameDialog.getEditText().getTrimmedString();
                if (TextUtils.isEmpty(newTitle)) {
                    mActivity.showToast("输入不能为空");
                    return;
                }

                renameDialog.dismiss();
                // The title is written to the DB first, and then UpdataAudioFileListEvent(true) is
                // posted so list subscribers can reload.
                DBAudioFileUtils.updataTitle(audioFileBeann.getAudioId(), newTitle);
                EventBus.getInstance().post(new UpdataAudioFileListEvent(true));
                mActivity.showToast("更新成功");
            }
        });
        renameDialog.show();
    }

    /**
     * 上传提示 提示选择
     */
    public final void showUploadHitDialog(AudioFileBean audioFileBean1) {
        if (uploadDialog == null) {
            uploadDialog = new BaseDialog(mActivity, mActivity.getString(R.string.dialog_content_upload), null, "确定");
        }
        uploadDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                uploadDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                uploadDialog.dismiss();
                // Confirm posts an UploadAudioEvent for the popup's current audioFile field. The
                // upload work is left to the event's subscriber.
                EventBus.getInstance().post(new UploadAudioEvent(audioFile));
            }
        });
        uploadDialog.show();
    }

    public final void showVipHitDialog(String content) {
        if (vipHitDialog == null) {
            vipHitDialog = new LiveVipHitDialog(mActivity);
        } else {
            vipHitDialog.setContent(content);
        }
        // The content is set on every call, including right after construction, so the dialog
        // always shows the latest message.
        vipHitDialog.setContent(content);
        // Both the submit element and the hint element are hidden. Close and submit do nothing
        // here, so the only action left is going to VIP.
        vipHitDialog.setSubmitGone();
        vipHitDialog.setHitGone();
        vipHitDialog.setListener(new LiveVipHitDialog.SubmitListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onSubmit() {

            }

            @Override
            public void onGoVip() {
                // Opens BuyComboActivity with key_type "4" and is_back true. The dialog itself is
                // not dismissed here.
                Bundle bundle = new Bundle();
                bundle.putString("key_type", "4");
                bundle.putBoolean("is_back", true);
                mActivity.startActivity(BuyComboActivity.class, bundle);

            }
        });
        vipHitDialog.show();
    }
}
