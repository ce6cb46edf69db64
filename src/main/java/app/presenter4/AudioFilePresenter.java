/*
 * Drives an audio-file screen's background work and reports each result back through the attached
 * view. Uploading chains three steps: uploadAudio fetches temporary storage credentials,
 * uploadAudioFile puts the local file to OSS and emits progress fractions and then the object key
 * on one stream, and addCloudVoice registers the uploaded file with the server, updates the local
 * database, posts refresh events and requests a share URL. The export methods write txt or doc
 * files on a background scheduler and hand the resulting path to the view, and saveToAlbum copies
 * a file into the documents directory. attachView must run first, because it creates the
 * RxPermissions instance and subscribes to update events; every subscription is registered through
 * addSubscribe.
 */
package app.presenter4;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.media.AppLinks;
import app.media.AsrAvailability;
import app.media.DocUtils;
import app.media.FileCopyUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StorageUtils;
import app.media.StringUtils;
import app.config2.AppConstants;
import app.config2.ErrorMessages;
import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AudioShareUrlBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.UpdateAudioFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import contract.RealTimeAsrContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

import base.BasePresenter;

import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

/**
 * Presenter for audio file tasks: cloud upload, saving a file to the album,
 * text order detail and edit, doc/txt export and share URL requests.
 */
public class AudioFilePresenter extends BasePresenter<RealTimeAsrContract.RealTimeAsrContractView>
        implements RealTimeAsrContract.Presenter {

    /**
     * Confirmation dialog shown before the write permission is requested. requestWritePermission
     * creates it on first use, reuses it afterwards and replaces its click listener on every call.
     */
    public ConfirmDialog shareDialog;
    /**
     * Created in attachView from the view's context, so the permission methods that dereference it
     * can only run after attachView.
     */
    private RxPermissions rxPermissions;

    /**
     * Writes content to folderPath + fileName + ".txt" and emits the final path once. folderPath
     * is concatenated as given, so it must end with a separator. If the name is taken, "_" and the
     * current milliseconds are appended, so notes.txt becomes notes_<millis>.txt.
     */
    public static void writeTxtFile(String folderPath, String fileName, String content, ObservableEmitter<String> e) throws Exception {
        FileUtils.createOrExistsDir(folderPath);
        String filePath = folderPath + fileName + ".txt";
        if (FileUtils.isFileExists(filePath)) {
            filePath = folderPath + fileName + "_" + System.currentTimeMillis() + ".txt";
        }
        File file = new File(filePath);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // The bytes use the platform default charset. The finally block closes the stream even
            // when the write throws, and the exception then reaches the subscriber as an error
            // instead of onNext.
            fos.write(content.getBytes());
        } finally {
            fos.close();
        }
        // The path is emitted only after the stream is closed, so the subscriber gets a finished
        // file.
        e.onNext(filePath);
        e.onComplete();
    }

    /**
     * 创建Doc文档
     * folderPath 路径名称
     * fileName 文件的名称
     * content 内容
     */
    public static void writeDocFile(String folderPath, String fileName, String content,
                                    ObservableEmitter<String> e) throws Exception {
        // The folder is created if needed before the template is read. A name clash is handled as
        // in writeTxtFile, with the timestamp placed before ".doc".
        FileUtils.createOrExistsDir(folderPath);
        // The bundled template asset is opened as a stream and passed to
        // DocUtils.writeFromTemplate together with the output path.
        InputStream inputStream = App.getInstance().getAssets().open("word_template.doc");
        String filePath = folderPath + fileName + ".doc";
        if (FileUtils.isFileExists(filePath)) {
            filePath = folderPath + fileName + "_" + System.currentTimeMillis() + ".doc";
        }
        Map<String, String> data = new HashMap<>();
        // The text is passed to DocUtils.writeFromTemplate under the "$content$" key.
        data.put("$content$",content);
        DocUtils.writeFromTemplate(inputStream, filePath, data);

        e.onNext(filePath);
        e.onComplete();

    }

    /**
     * Both update events are observed on the main thread. This is called from attachView, and each
     * subscription is tracked with the presenter's other work through addSubscribe.
     */
    public final void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(UpdateAudioFileEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUpdateAudioFileEvent));
        addSubscribe(EventBus.getInstance().observe(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUpdataUserInfoEvent));
    }

    /**
     * Forwards an audio-file update to the view. addCloudVoice posts this event itself, so a
     * successful upload also ends up here.
     */
    private void onUpdateAudioFileEvent(UpdateAudioFileEvent event) throws Exception {
        view.showUpdateAudioInfo();
    }

    /**
     * Forwards a user-info update event to the view.
     */
    private void onUpdataUserInfoEvent(UpdataUserInfoEvent event) throws Exception {
        view.showUpdataUserInfo();
    }

    /**
     * Requests the storage write permission and acts on the result. A grant continues the pending
     * share through showSubmit with the clicked View. Either kind of denial stores
     * is_refuse_write_permission = true, which requestWritePermission reads to skip the
     * confirmation dialog the next time.
     */
    public final void checkWritePermission(View view) {
        addSubscribe(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.schedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(this.view) {
                    @Override
                    public void onNext(Permission permission) {
                        // Inside this observer, view names the clicked View parameter, so the
                        // presenter's view has to be reached through AudioFilePresenter.this.
                        if (permission.granted) {
                            //用户已经同意该权限
                            AudioFilePresenter.this.view.showSubmit(view);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            AppConfig2.putPref("is_refuse_write_permission",true);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            AppLinks.showPermissionDialog(AudioFilePresenter.this.view.getViewContext(), AudioFilePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            // Only this branch also opens the AppLinks permission dialog, because
                            // the system will no longer show its own prompt.
                            AppConfig2.putPref("is_refuse_write_permission",true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to PresenterErrorObserver.
                        super.onError(e);
                    }
                }));
    }

    /**
     * Shows a loading dialog, copies the file on a background scheduler and passes the copy's
     * success flag to the view. On failure the dialog is dismissed and a toast is shown instead.
     */
    public void saveToAlbum(Context context, File file) {
        view.showLoadingCustomMsgDialog("正在保存文件，请稍后...");
        addSubscribe(Observable.<Boolean>create(e -> copyToPictureDir(file, context, e))
                .compose(RxTransformers.schedulers())
                .subscribeWith(new PresenterErrorObserver<Object>(view) {
                    @Override
                    public void onNext(Object o) {
                        view.dismissLoadingCustomDialog();
                        // The observer is typed Object, so the Boolean emitted by copyToPictureDir
                        // is cast back here.
                        view.showSaveFile((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingCustomDialog();
                        view.showToast("保存相册失败");
                    }
                }));
    }

    private void copyToPictureDir(File file, Context context,
                                  ObservableEmitter<Boolean> e) throws Exception {
        // The target directory is AppConstants.DOCUMENTS_DIR, and it is created if it does not
        // exist.
        File dir = new File(AppConstants.DOCUMENTS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
            FileUtils.createOrExistsDir(dir);
        }
        new StringBuilder().append("picDir.exists():").append(dir.exists());
        boolean b = false;
        // The copy keeps the source file name unless that name already exists in the target
        // directory.
        File newFile = new File(dir, file.getName());
        // Under scoped storage, files in the app's own Android/data area are copied by stream
        // through a content Uri. This branch renames on a clash as the other one does.
        if (AsrAvailability.useScopedStorage() && file.getPath().contains("Android/data")) {
            // On a clash the current milliseconds are appended to the base name with no separator,
            // so song.mp3 becomes song<millis>.mp3.
            if(newFile.exists()){
                newFile = new File(dir, StringUtils.removeExtension(newFile.getName()) + System.currentTimeMillis() + "." + StringUtils.extractAudioExtension(newFile.getName()));
            }
            // App 专属目录下的文件通过输入流写入目标路径
            b = FileIOUtils.writeFileFromIS(newFile.getPath(), FileCopyUtils.openInputStream(context, StorageUtils.getUri(context, file.getPath())));
        } else {
            // Same renaming rule as the scoped-storage branch.
            if(newFile.exists()){
                String fileName = StringUtils.removeExtension(newFile.getName());
                String ext = StringUtils.extractAudioExtension(newFile.getName());
                newFile = new File(dir, fileName + System.currentTimeMillis() + "." + ext);
            }
            // A plain file copy is used when scoped storage is not in use or the path is outside
            // Android/data; b holds its success flag.
            b = FileUtils.copy(file, newFile);
        }
        new StringBuilder().append("copy:").append(b);
        // The media scanner broadcast is sent whether or not the copy succeeded. It uses the
        // view's context, not the context argument.
        view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
        // Emits b once and completes. Exceptions thrown while opening streams reach saveToAlbum's
        // onError instead.
        e.onNext(b);
        e.onComplete();
    }

    /**
     * Runs when the confirmation dialog is confirmed and moves on to the runtime permission
     * request.
     */
    private void onPermissionGranted(View view) {
        checkWritePermission(view);
    }

    public void requestWritePermission(View view) {
        // The stored flag is set by checkWritePermission on either kind of denial.
        boolean isRefuse = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The AppLinks permission dialog opens directly only when the permission is missing and a
        // refusal was stored. Otherwise the confirmation dialog appears first, even if the
        // permission is already granted.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isRefuse) {
            AppLinks.showPermissionDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (shareDialog == null) {
                shareDialog = new ConfirmDialog(this.view.getViewContext(), DialogHelper.getPermissionTipText());
            }
            // The listener is reset on every call so that the reused dialog forwards the View from
            // the current click.
            shareDialog.setOnDialogClickListener(() -> onPermissionGranted(view));
            shareDialog.showDialog();
        }
    }

    /**
     * 把本地文件上传到 OSS，上传进度和对象路径都从同一个流发出。
     */
    public void uploadAudioFile(GetStsAccountBean stsAccountBean, AudioFileBean fileBean) {

        // One stream carries two kinds of values: Double progress fractions from the callback
        // while putObject runs, then the String object key once the upload returns. onUploadResult
        // tells them apart by type.
        addSubscribe(Observable.<Object>create(e -> {
            String ossFileName = StringUtils.getFileName(fileBean.getFileLocalPath());
            // The object key is the server-given directory followed directly by the local file
            // name, with no separator added.
            String objectKey = stsAccountBean.getFile_dir() + ossFileName;
            // A new client is built for each upload from the temporary key, secret and token that
            // uploadAudio fetched.
            OSSClient client = new OSSClient(App.getInstance().getApplicationContext(), stsAccountBean.getEndpoint(), Oss.getOSSCredentialProvider(stsAccountBean.getAccesskey(), stsAccountBean.getAccesskeysecret(), stsAccountBean.getSecuritytoken()), Oss.getClientConfiguration());
            PutObjectRequest putObjectRequest = new PutObjectRequest(stsAccountBean.getBucketname(), objectKey, fileBean.getFileLocalPath());
            putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(e, request, currentSize, totalSize));
            // putObject returns only when the upload ends. If it throws, the error goes to
            // onUploadError and no object key is emitted.
            client.putObject(putObjectRequest);
            e.onNext(objectKey);
            e.onComplete();
        }).compose(RxTransformers.schedulers()).subscribe(res -> onUploadResult(fileBean, res), throwable -> onUploadError(throwable)));
    }

    /**
     * 把上传进度（已上传/总大小）发给下游。
     */
    private void onUploadProgress(ObservableEmitter<Object> e, PutObjectRequest request, long currentSize, long totalSize) {
        new StringBuilder().append("上传进度: currentSize:").append(currentSize).append("------totalSize:").append(totalSize);
        // Emits currentSize / totalSize as a double. For example, 2,500,000 of 10,000,000 bytes
        // gives 0.25, which onUploadResult shows as 25 percent.
        e.onNext((double) currentSize / totalSize);
    }

    private void onUploadResult(AudioFileBean fileBean, Object res) throws Exception {
        // A String is the object key of the finished upload. It is stored as the cloud URL before
        // addCloudVoice sends it to the server.
        if (res instanceof String) {
            view.closeWheelProgressDialog();
            fileBean.setFileCloudUrl((String) res);
            addCloudVoice(fileBean);
        } else if (res instanceof Double) {
            // Turns the fraction into a whole percent by truncation: 0.257 × 100 = 25.7, shown as
            // 25.
            int progress = (int) ((Double) res * 100);
            view.showWheelProgressDialog(progress, "正在上传...");
        } else {
            // Any other type is reported with the generic error code.
            view.closeWheelProgressDialog();
            ErrorMessages.showErrorMessage(-999999);
        }
    }

    /**
     * Closes the progress wheel that uploadAudio opened and shows a generic failure toast; the
     * throwable itself is not shown.
     */
    private void onUploadError(Throwable throwable) throws Exception {
        view.closeWheelProgressDialog();
        view.showToast("执行失败");
    }

    /**
     * showLoading decides whether a loading dialog is shown, and it is also passed on to
     * showVoiceTextOrderDetail.
     */
    public void fetchTextOrderDetail(String voicetextorder_id, String voice_id, boolean showLoading) {
        new StringBuilder().append("voicetextorder_id:").append(voicetextorder_id);
        new StringBuilder().append("voice_id:").append(voice_id);
        if (showLoading) {
            view.showLoadingDialog();
        }
        // The data call takes voice_id first, the reverse of this method's parameter order.
        addSubscribe(dataManager.voiceTextOrderDetail(voice_id,voicetextorder_id)
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(view) {
                    @Override
                    public void onNext(VoiceTextOrderDetailBean voiceTextOrderDeailBean) {
                        if (showLoading) {
                            view.dismissLoadingDialog();
                        }
                        view.showVoiceTextOrderDetail(voiceTextOrderDeailBean, showLoading);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The dialog is dismissed on error even when showLoading was false.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Add a record of an offline voice file to the cloud.
     */
    public void addCloudVoice(AudioFileBean fileBean) {
        // Format and sample rate are read from the local file at call time, so the file must still
        // exist after the upload.
        String fileFormat = MediaInfoUtils.getFormat(fileBean.getFileLocalPath());    // 文件格式
        // The first argument is the fixed "1", and size, duration and sample rate are sent as
        // strings. The cloud URL must already be set on the bean, as onUploadResult does.
        addSubscribe(dataManager.voiceCloudAdd("1", fileBean.getFolderName(), fileBean.getTitle(),String.valueOf(fileBean.getFileSize()),String.valueOf(fileBean.getDuration()), fileFormat, String.valueOf(MediaInfoUtils.getTrackSampleRate(fileBean.getFileLocalPath())),
                        fileBean.getFileCloudUrl())
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(view) {
                    @Override
                    public void onNext(VoiceCloudAddBean bean) {
                        // The server id is stored on the bean and in the database along with the
                        // cloud URL, and the bean's upload status is then set to 1.
                        fileBean.setServerFileId(bean.getVoice_id());
                        //更新本地上传状态
                        DBAudioFileUtils.updataUploadSussess(fileBean.getAudioId(), bean.getVoice_id(), fileBean.getFileCloudUrl());
                        fileBean.setUploadCloudStatus(1);
                        // UpdateAudioFileEvent comes back to this presenter through
                        // subscribeEvents and becomes showUpdateAudioInfo.
                        EventBus.getInstance().post(new UpdataAudioFileListEvent(false));
                        EventBus.getInstance().post(new UpdateAudioFileEvent());

                        //生成分享URL
                        if(!TextUtils.isEmpty(fileBean.getContentText()) && !fileBean.getContentText().equals("[]")) {
                            requestShareUrl(2, "", fileBean.getServerFileId(), fileBean.getFileCloudUrl(), fileBean.getContentText());
                        }else{
                            requestShareUrl(3, "", fileBean.getServerFileId(), fileBean.getFileCloudUrl(), "");
                        }

                    }
                }));
    }

    /**
     * 把编辑后的转写文本保存到服务器。
     */
    public void saveTextOrderEdit(String voicetextorder_id,String voice_id ,String editing) {
        // The loading dialog is closed in both onNext and onError.
        view.showLoadingDialog();
        addSubscribe(dataManager.voiceTextOrderEdit(voicetextorder_id,voice_id, editing)
                .compose(RxTransformers.schedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(view,"保存失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        view.showToast(baseResponse.getMsg());
                        view.showVoiceTextOrderEdit();
                    }
                }));
    }

    /**
     * 在后台生成 doc 文档，完成后交给视图显示。
     */
    public void createDoc(String floderPath, String fileName, String content) {
        view.showLoadingDialog();
        // writeDocFile runs on the scheduler set by RxTransformers.schedulers and emits the
        // written path.
        addSubscribe(Observable.<String>create(e -> writeDocFile(floderPath, fileName, content, e))
                .compose(RxTransformers.schedulers()).subscribe(res -> onCreateDocSuccess(res), throwable -> onCreateDocError(throwable)));
    }

    private void onCreateDocSuccess(Object res) throws Exception {
        view.dismissLoadingDialog();
        // Only a String path is passed to the view; any other value gets a failure toast.
        if (res instanceof String) {
            view.showCreateDoc((String) res);
        } else {
            view.showToast("执行失败");
        }
    }

    /**
     * Errors here bypass PresenterErrorObserver, so they are handled only by dismissing the dialog
     * and showing the generic toast.
     */
    private void onCreateDocError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("执行失败");
    }

    /**
     * 在后台把文本写入 txt 文件，完成后交给视图显示。
     */
    public void createTxt(String floderPath, String fileName, String content) {
        view.showLoadingDialog();
        // Unlike createDoc, failures go through PresenterErrorObserver before the dialog is
        // dismissed.
        addSubscribe(Observable.<String>create(e -> writeTxtFile(floderPath, fileName, content, e))
                .compose(RxTransformers.schedulers())
                .subscribeWith(new PresenterErrorObserver<String>(view) {
                    @Override
                    public void onNext(String desPath) {
                        view.dismissLoadingDialog();
                        view.showCreateTxt(desPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));


    }

    /**
     * First step of the upload chain: the wheel opens at 0 before credentials are requested, and
     * on success uploadAudioFile takes over. The wheel is later closed by onUploadResult,
     * onUploadError or requestShareUrl.
     */
    public void uploadAudio(AudioFileBean fileBean) {
        view.showWheelProgressDialog(0, "正在上传...");
        addSubscribe(dataManager.getStsAccount()
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(view) {
                    @Override
                    public void onNext(GetStsAccountBean bean) {
                        uploadAudioFile(bean, fileBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * Skips the permission flow when DialogHelper reports the permission granted. Otherwise
     * requestWritePermission can lead to showSubmit after a grant.
     */
    public void share(View view) {
        boolean hasDir = DialogHelper.isPermissionGranted();
        if (hasDir) {
            this.view.showSubmit(view);
        } else {
            requestWritePermission(view);
        }
    }

    /**
     * 向服务器请求分享网页地址。
     */
    public void requestShareUrl(int shareType, String shareTitle, String serverFileId, String downUrl, String contentText) {
        // The last argument is an empty string in this call.
        addSubscribe(dataManager.getWebpageUrl(shareType,shareTitle,serverFileId,downUrl,contentText,"")
                .compose(RxTransformers.schedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<AudioShareUrlBean>(view) {
                    @Override
                    public void onNext(AudioShareUrlBean audioShareUrlBean) {
                        // Closes the progress wheel left from the upload chain, whether the
                        // request succeeds or fails.
                        view.closeWheelProgressDialog();
                        view.showGetShareUrl(audioShareUrlBean.getWebpage_url());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * 绑定视图后订阅事件。
     */
    @Override
    public void attachView(RealTimeAsrContract.RealTimeAsrContractView view) {
        // rxPermissions is created and the events are subscribed only here, so the permission
        // methods must not run before attachView.
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
        subscribeEvents();
    }
}
