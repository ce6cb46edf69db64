/*
 * Presents a voice-to-text order: it loads the order detail and saves edited text through
 * dataManager, exports content as .txt or as .doc built from an asset template, and guards a
 * submit action with a confirm dialog and a WRITE_EXTERNAL_STORAGE request. Each network or file
 * job first shows the view's loading dialog, and each result or error path here dismisses it.
 * Every stream runs through RxTransformers.applySchedulers and is registered with addSubscription.
 * Submitting flows from submit to submitWithPermissionCheck to the dialog confirm to
 * requestWritePermission, and ends in view.showSubmit once the permission is granted. The
 * preference "is_refuse_write_permission" carries a refusal across calls, so later submits skip
 * the request.
 */
package app.export;

import android.Manifest;
import android.view.View;

import contract.OrderDetailContract;

import app.media.AppLinks;
import app.media.DocUtils;
import app.media.RxTransformers;

import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;

import com.blankj.utilcode.util.FileUtils;

import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import base.BasePresenter;

import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

public class VoiceTextOrderPresenter extends BasePresenter<OrderDetailContract.OrderDetailContractView> implements OrderDetailContract.VoiceTextPresenter {

    /**
     * Built on the first submitWithPermissionCheck call and reused; its click listener is swapped
     * each time so it captures the current View.
     */
    public ConfirmDialog dialog;

    /**
     * 获取转写详情
     */
    @Override
    public void voiceTextOrderDetail(String orderNo, String authorization) {
        // The loading dialog is shown before the call and hidden in both onNext and onError.
        view.showLoadingDialog();
        Observable<BaseResponse<VoiceTextOrderDetailBean>> voiceTextOrderDetailBeanObservable
                = dataManager.voiceTextOrderDetail(authorization, orderNo);
        // The observer is typed VoiceTextOrderDetailBean, so handleResult, applied after
        // applySchedulers, turns the BaseResponse wrapper into its payload before onNext.
        addSubscription(voiceTextOrderDetailBeanObservable
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(view) {
                    @Override
                    public void onNext(VoiceTextOrderDetailBean voiceTextOrderDetailBean) {
                        view.dismissLoadingDialog();
                        view.showVoiceTextOrderDetail(voiceTextOrderDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the loading dialog
                        // is removed.
                        super.onError(e);

                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void voiceTextOrderEdit(String id, String text) {
        view.showLoadingDialog();
        Observable<BaseResponse<Object>> voiceTextOrderDetailBeanObservable
                = dataManager.voiceTextOrderEdit(id, text);
        // Unlike the detail call, no handleResult step is applied, so onNext receives the whole
        // BaseResponse. The observer is built with the message "保存失败" (save failed).
        addSubscription(voiceTextOrderDetailBeanObservable
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse<Object>>(view, "保存失败") {
                    @Override
                    public void onNext(BaseResponse<Object> voiceTextOrderDetailBeanBaseResponse) {
                        view.dismissLoadingDialog();
                        // For every response delivered to onNext, the toast shows the response's
                        // msg, and then showVoiceTextOrderEdit runs.
                        view.showToast(voiceTextOrderDetailBeanBaseResponse.getMsg());
                        view.showVoiceTextOrderEdit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The path is plain concatenation, so dir needs a trailing separator: "/a/" with "x" gives
     * "/a/x.txt", and an existing file switches it to "/a/x_<currentTimeMillis>.txt". Thrown
     * exceptions leave the Observable.create lambda and arrive at the subscriber's onError.
     */
    public static void writeTxtFile(String dir, String fileName, String content, ObservableEmitter<? super String> emitter) throws Exception {
        FileUtils.createOrExistsDir(dir);//确保文件夹存在
        String path = dir + fileName + ".txt";
        if (FileUtils.isFileExists(path)) {
            // The timestamped name is used without a second existence check.
            path = dir + fileName + "_" + System.currentTimeMillis() + ".txt";
        }
        File file = new File(path);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            //将String字符串转换为byte[]数组
            byte[] bytes = content.getBytes();

            //将byte[]数组写入到指定的位置
            outputStream.write(bytes);
        } finally {
            // Closing in finally releases the stream even when write fails; the exception then
            // propagates and no path is emitted.
            outputStream.close();
        }
        // The path is emitted only after a complete write and close.
        emitter.onNext(path);
        emitter.onComplete();
    }

    /**
     * Follows the same naming rule with .doc, then lets DocUtils.writeFromTemplate fill the asset
     * "word_template.doc", mapping the "$content$" placeholder to content.
     */
    public static void writeDocFile(String dir, String fileName, String content, ObservableEmitter<? super String> emitter) throws Exception {
        FileUtils.createOrExistsDir(dir);

        String path = dir + fileName + ".doc";
        if (FileUtils.isFileExists(path)) {
            path = dir + fileName + "_" + System.currentTimeMillis() + ".doc";
        }

        InputStream inputStream = App.getContext().getAssets().open("word_template.doc");
        Map<String, String> map = new HashMap<>();
        map.put("$content$", content);
        DocUtils.writeFromTemplate(inputStream, path, map);
        emitter.onNext(path);
        emitter.onComplete();
    }

    /**
     * @param dir      路径
     * @param fileName 名字
     * @param content  内容
     */
    @Override
    public void createTxt(String dir, String fileName, String content) {
        // The file is written when the Observable is subscribed, on the schedulers set by
        // applySchedulers; the resulting path goes to showCreateTxt.
        view.showLoadingDialog();
        addSubscription(Observable.<String>create(emitter -> {
            writeTxtFile(dir, fileName, content, emitter);
        }).compose(RxTransformers.applySchedulers()).subscribeWith(new PresenterErrorObserver<String>(view) {
            @Override
            public void onNext(@NonNull String s) {
                view.dismissLoadingDialog();
                view.showCreateTxt(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    /**
     * The parameter is Object because createDoc's Observable is untyped; any non-String value
     * produces the "执行失败" (execution failed) toast.
     */
    private void onDocResult(Object s) throws Exception {
        view.dismissLoadingDialog();
        if (s instanceof String) {
            view.showCreateDoc((String) s);
        } else {
            view.showToast("执行失败");
        }
    }

    /**
     * Any doc-export error ends in the same failure toast; the throwable is ignored.
     */
    private void onDocError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    @Override
    public void createDoc(String dir, String fileName, String content) {
        view.showLoadingDialog();
        // Subscribes with method references rather than PresenterErrorObserver, so doc errors are
        // handled only by onDocError.
        addSubscription(Observable.create(emitter -> {
            writeDocFile(dir, fileName, content, emitter);
        }).compose(RxTransformers.applySchedulers()).subscribe(this::onDocResult, this::onDocError));
    }

    /**
     * Called from the confirm dialog's click listener with the View captured in
     * submitWithPermissionCheck.
     */
    private void onDialogConfirm(View view) {
        requestWritePermission(view);
    }

    /**
     * requestEachCombined emits a single combined Permission. Granted calls showSubmit; a denial
     * that may be asked again only sets the flag; a permanent denial shows the permission dialog
     * and also sets the flag.
     */
    public final void requestWritePermission(View view) {
        addSubscription(
                rxPermissions
                        .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new PresenterErrorObserver<Permission>(this.view) {
                            @Override
                            public void onNext(Permission granted) {
                                if (granted.granted) { // 用户已经同意该权限
                                    // The outer-class qualifier is needed because the View
                                    // parameter named view shadows the presenter's view field.
                                    VoiceTextOrderPresenter.this.view.showSubmit(view);
                                } else if (granted.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』
                                    AppConfig2.putPref("is_refuse_write_permission", true);
                                } else { // 用户拒绝了该权限，并且选中『不再询问』
                                    AppLinks.showPermissionDialog(VoiceTextOrderPresenter.this.view.getViewContext(), VoiceTextOrderPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                    AppConfig2.putPref("is_refuse_write_permission", true);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
        );
    }

    /**
     * When write permission is missing and the refusal flag is true, only the permission dialog is
     * shown. Nothing in this class resets the flag to false.
     */
    public void submitWithPermissionCheck(View view) {
        boolean refuse = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && refuse) {
            AppLinks.showPermissionDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (dialog == null) {
            dialog = new ConfirmDialog(this.view.getViewContext(), DialogHelper.getDefaultStyle());
        }
        // Reassigned on each call so that a confirm click uses this call's View.
        dialog.setOnDialogClickListener(() -> onDialogConfirm(view));
        dialog.show();
    }

    /**
     * When DialogHelper.isFastClick returns true, showSubmit runs immediately, bypassing the
     * dialog and the permission check.
     */
    public void submit(View view) {
        if (DialogHelper.isFastClick()) {
            this.view.showSubmit(view);
            return;
        }
        submitWithPermissionCheck(view);
    }
}
