/*
 * Presenter for the transcription order screen: it edits an order's remark, loads order details,
 * and exports text to AppConfig2.DOCUMENTS_DIR as a .txt file or a .doc built from a bundled
 * template. Each request or export shows the loading dialog, composes RxTransformers.ioToMain, and
 * dismisses the dialog in onNext or onError. submit checks DialogHelper.canSubmit and otherwise
 * starts a permission flow: checkWritePermission, then a confirm dialog, then
 * requestWritePermission, then showSubmit. The "is_refuse_write_permission" preference remembers a
 * refusal.
 */
package app.presenter;

import android.Manifest;
import android.view.View;

import base.BasePresenter;
import app.prefs2.AppConfig2;
import app.contract.VoiceTextOrderContract;
import app.core.AppContext;
import app.core.R;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.media.AppLinks;
import app.media.DocUtils;
import app.media.RxTransformers;
import app.prefs2.PrefStore;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;

import com.blankj.utilcode.util.z_2;

import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VoiceTextOrderPresenter extends BasePresenter<VoiceTextOrderContract.VoiceTextOrderView> implements VoiceTextOrderContract.VoiceTextOrderPresenterContract {
    /**
     * Created on the first permission check and reused after that. Its click listener is replaced
     * on each check, so confirming always acts on the latest itemView.
     */
    public ConfirmDialog permissionDialog;

    /**
     * This chain has no handleErrors step. Any response that arrives shows its message and calls
     * showVoiceTextOrderEdit, whatever its status.
     */
    @Override
    public void voiceTextOrderEdit(String remarkName, String voiceTextOrderId) {
        view.showLoadingDialog();
        addSubscription(apiService.voiceTextOrderEdit(remarkName, voiceTextOrderId)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                        VoiceTextOrderPresenter.this.view.showToast(baseResponse.getMsg());
                        VoiceTextOrderPresenter.this.view.showVoiceTextOrderEdit();
                    }
                }));
    }

    /**
     * The API takes the order id first and the type second, the reverse of this method's
     * parameters.
     */
    @Override
    public void voiceTextOrderDetail(String type, String voiceTextOrderId) {
        view.showLoadingDialog();
        addSubscription(apiService.voiceTextOrderDetail(voiceTextOrderId, type)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleErrors())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(view) {


                    @Override
                    public void onNext(VoiceTextOrderDetailBean voiceTextOrderDetailBeanResponse) {
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                        VoiceTextOrderPresenter.this.view.showVoiceTextOrderDetail(voiceTextOrderDetailBeanResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * When canSubmit is false, the submit view appears only after the write permission flow
     * succeeds.
     */
    public void submit(View itemView) {
        if (DialogHelper.canSubmit()) {
            view.showSubmit(itemView);
        } else {
            checkWritePermission(itemView);
        }
    }

    /**
     * The file is written inside map, so a write failure reaches onError, which dismisses the
     * dialog. content is passed both as the template content and as the mapped value.
     */
    @Override
    public void exportWord(String title, String content) {
        view.showLoadingDialog();
        addSubscription(me.z_2.just(content).map(str -> exportWordDoc(title, content, str))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<String>(view, "执行失败") {
                    @Override
                    public void onNext(String path) {
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                        VoiceTextOrderPresenter.this.view.showExportFile(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void exportTxt(String title, String content) {
        view.showLoadingDialog();
        // The mapped string is the content itself, so the exported text is exactly what the caller
        // passed in.
        addSubscription(me.z_2.just(content).map(str -> saveTxtFile(title,str))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<String>(view, "执行失败") {
                    @Override
                    public void onNext(String path) {
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                        VoiceTextOrderPresenter.this.view.showExportFile(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        VoiceTextOrderPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    private void onWritePermissionGranted(final View itemView) {
        requestWritePermission(itemView);
    }

    /**
     * The shortcut needs both conditions. If the permission is missing and a refusal was stored,
     * the settings dialog opens and no request is made. If the permission is already granted, the
     * confirm dialog still appears even when the flag is true.
     */
    public void checkWritePermission(View itemView) {
        boolean isRefuseWritePermission = (Boolean) PrefStore.getPref("is_refuse_write_permission", false);
        if (!rxPermissions.isGranted((Manifest.permission.WRITE_EXTERNAL_STORAGE)) && isRefuseWritePermission) {
            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(view.getViewContext(), DialogHelper.getDialogConfig());
        }
        permissionDialog.setOnDialogClickListener(() -> onWritePermissionGranted(itemView));
        permissionDialog.show();
    }
    /**
     * requestEach emits one Permission for the single requested permission. Only the first branch
     * shows the submit view. The other two branches store the refusal flag, and only the last one
     * also opens the settings dialog. Every branch but the first makes the next
     * checkWritePermission take the early return, as long as the permission is still missing.
     */
    public final void requestWritePermission(final View itemView) {
        addSubscription(rxPermissions.requestEach((Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.b) {
                            VoiceTextOrderPresenter.this.view.showSubmit(itemView);
                        } else if (permission.c) {
                            PrefStore.putPref("is_refuse_write_permission", true);
                        } else {
                            AppLinks.showPermissionDialog(VoiceTextOrderPresenter.this.view.getViewContext(), VoiceTextOrderPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            PrefStore.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * The path is DOCUMENTS_DIR plus the title plus ".txt". For example, title "notes" gives
     * DOCUMENTS_DIR + "notes.txt". The text is encoded with the platform default charset, and the
     * stream is closed in finally even when write throws.
     */
    public static String saveTxtFile(String title,String content) throws Exception {
        final String savePath = AppConfig2.DOCUMENTS_DIR;
        z_2.l(savePath);
        final String txtPath = savePath + title + ".txt";

        if (z_2.h0(txtPath)) {
            z_2.p(txtPath);
        }
        File mFile = new File(txtPath);
        FileOutputStream fos = new FileOutputStream(mFile);
        try {
            fos.write(content.getBytes());
        } finally {
            fos.close();
        }
        return txtPath;
    }

    /**
     * The output path is DOCUMENTS_DIR plus the title plus ".doc". The bundled asset
     * word_template.doc is filled by DocUtils.fillTemplate, which receives a map from the
     * "$content$" placeholder to content. The returned path is what showExportFile receives.
     */
    public static String exportWordDoc(String title, String content,String savePara) throws Exception {
        final String savePath = AppConfig2.DOCUMENTS_DIR;
        z_2.l(savePath);
        final String savePathFile = savePath + title + ".doc";

        z_2.p(savePathFile);
        InputStream inputStream = AppContext.getContext().getAssets().open("word_template.doc");
        Map<String, String> word = new HashMap<>();
        word.put("$content$", content);
        DocUtils.fillTemplate(inputStream, savePathFile, word);
        return savePathFile;
    }













}
