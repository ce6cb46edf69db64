/*
 * Drives a translate screen: it sends text to dataManager.translate and shows the result, writes
 * text to a .txt file or a template-based .doc file, and gates a submit action behind a confirm
 * dialog and a WRITE_EXTERNAL_STORAGE request. Each asynchronous job first shows the view's
 * loading dialog, and every result or error path shown here dismisses it. Every stream is composed
 * with RxTransformers.applySchedulers and handed to addSubscription. The submit flow runs in
 * order: submit, then submitWithPermissionCheck, then the dialog's confirm click, then
 * requestWritePermission, and finally view.showSubmit. A permission refusal is saved in the
 * preference "is_refuse_write_permission", which later submit calls read.
 */
package app.export;

import android.Manifest;
import android.view.View;

import contract.TranslateContract;

import app.media.AppLinks;
import app.media.DocUtils;
import app.media.RxTransformers;

import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.baidu.TranslateResultBean;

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

public class TranslatePresenter extends BasePresenter<TranslateContract.TranslateView> implements TranslateContract.Presenter {

    /**
     * Created on the first submitWithPermissionCheck call and reused after that; its click
     * listener is replaced on every call.
     */
    public ConfirmDialog dialog;

    /**
     * 翻译接口
     */
    public void translateText(String translateText, String translateLanguage) {
        // The loading dialog goes up before the request; both onNext and onError take it down.
        view.showLoadingDialog();
        Observable<TranslateResultBean> voiceTextOrderDetailBeanObservable
                = dataManager.translate(translateText, translateLanguage);
        addSubscription(voiceTextOrderDetailBeanObservable
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<TranslateResultBean>(view) {
                    @Override
                    public void onNext(TranslateResultBean voiceTextOrderDetailBean) {
                        view.dismissLoadingDialog();
                        // Only the trans_result part of the response reaches the view.
                        view.showTransResult(voiceTextOrderDetailBean.getTrans_result());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the loading dialog
                        // is dismissed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Builds the path by plain concatenation, so dir must end with a separator: dir "/a/" and
     * fileName "x" give "/a/x.txt", or "/a/x_<currentTimeMillis>.txt" when that file exists. Any
     * exception thrown here escapes the Observable.create lambda and reaches the subscriber's
     * onError.
     */
    public static void writeTxtFile(String dir, String fileName, String content, ObservableEmitter<? super String> emitter) throws Exception {
        FileUtils.createOrExistsDir(dir);//确保文件夹存在
        String path = dir + fileName + ".txt";
        if (FileUtils.isFileExists(path)) {
            // The timestamped name is not checked for existence again.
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
            // The stream is closed even if write throws; in that case the emitter is not signalled
            // here and the exception propagates instead.
            outputStream.close();
        }
        // The path is emitted only after the file has been written and closed; it is the value
        // createTxt hands to showCreateTxt.
        emitter.onNext(path);
        emitter.onComplete();
    }

    /**
     * Uses the same naming rule with a .doc extension, then fills the asset "word_template.doc"
     * through DocUtils.writeFromTemplate, with the map replacing the "$content$" placeholder by
     * content.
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
    public void createTxt(String dir, String fileName, String content) {
        // The write runs when the Observable is subscribed, on whatever schedulers applySchedulers
        // sets. The saved path goes to showCreateTxt.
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
     * Takes Object because createDoc builds an untyped Observable; any value that is not a String
     * shows the "执行失败" (execution failed) toast.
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
     * Every doc-writing error ends in the same toast; the throwable is not inspected.
     */
    private void onDocError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * Uses plain lambda callbacks rather than PresenterErrorObserver, so errors are handled only
     * by onDocError.
     */
    public void createDoc(String dir, String fileName, String content) {
        view.showLoadingDialog();
        addSubscription(Observable.create(emitter -> {
            writeDocFile(dir, fileName, content, emitter);
        }).compose(RxTransformers.applySchedulers()).subscribe(this::onDocResult, this::onDocError));
    }

    /**
     * Runs when the confirm dialog is clicked, with the View captured by
     * submitWithPermissionCheck.
     */
    private void onDialogConfirm(View view) {
        requestWritePermission(view);
    }

    /**
     * requestEachCombined yields one combined Permission. Outcomes: granted calls showSubmit; a
     * denial that may be asked again only sets the refusal flag; a denial with "don't ask again"
     * shows the permission dialog and sets the flag.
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
                                    // TranslatePresenter.this.view is needed because the View
                                    // parameter named view hides the presenter's view field.
                                    TranslatePresenter.this.view.showSubmit(view);
                                } else if (granted.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』
                                    AppConfig2.putPref("is_refuse_write_permission", true);
                                } else { // 用户拒绝了该权限，并且选中『不再询问』
                                    AppLinks.showPermissionDialog(TranslatePresenter.this.view.getViewContext(), TranslatePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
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
     * When write permission is not granted and the refusal flag is true, the permission dialog is
     * shown and no confirm dialog appears. In this class the flag is only ever set to true, never
     * cleared.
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
        // The listener is reset on each call so that a confirm click acts on the latest View.
        dialog.setOnDialogClickListener(() -> onDialogConfirm(view));
        dialog.show();
    }

    /**
     * When DialogHelper.isFastClick returns true, showSubmit is called directly, with no dialog or
     * permission check.
     */
    public void submit(View view) {
        if (DialogHelper.isFastClick()) {
            this.view.showSubmit(view);
            return;
        }
        submitWithPermissionCheck(view);
    }
}
