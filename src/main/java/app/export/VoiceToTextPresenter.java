/*
 * Drives the voice-to-text screen: each operation runs as an RxJava stream whose disposable is
 * kept via addSubscribe, and results go back to mView, the view from BasePresenter, while mModel
 * makes the server calls. Imports copy or record audio in the local database and post
 * UpdataAudioFileListEvent so lists refresh. The cloud path fetches an STS account, uploads to an
 * OSS bucket, registers the voice, places an order, then reloads user details into CacheStore and
 * posts UpdataUserInfoEvent. The standalone steps hand the view exactly what the next step takes,
 * e.g. showGetStsAccount(bean, path) matches uploadToVoiceTextEngine(bean, path). attachView must
 * run first, since it also subscribes to the user-info and payment events.
 */
package app.export;

import app.config2.ErrorMessages;
import cn.daltaro.zld.penney.voicetotext.app.App;
import app.media.AppPathUtils;
import app.media.FFmpegArgs;
import app.media.FileUtil;
import app.media.AppLinks;
import app.media.MediaDurationUtils;
import app.media.MediaInfoUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.media.ToastUtils;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;
import activity.EventBus;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import base.BasePresenter;
import contract.VoiceToTextContract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.AudioInfo;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceCloudAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderAddBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataAudioFileListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.PaySuccessEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.LocalDisposeException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.AuthCode;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VoiceToTextPresenter extends BasePresenter<VoiceToTextContract.VoiceToTextView> implements VoiceToTextContract.Presenter {

    // Copies the picked file into the app's audio folder and stores it as a new local record
    public void importAudioFile(String path) {
        // The loading dialog opens before the work starts; onNext and onError both dismiss it.
        mView.showLoadingDialog();
        addSubscribe(Observable.<AudioFileBean>create(emitter -> {
            // The stored name comes from a fresh id passed through AuthCode.encode, plus the
            // source extension, so importing the same file twice gives two separate copies.
            String id = AppLinks.generateUniqueId();
            String extension = StringUtils.extractExtension(path);
            String localPath = AppPathUtils.getAudioDir() + AuthCode.encode(id) + "." + extension;
            // On a failed copy the stream errors; the onComplete after onError is ignored by the
            // emitter, and the return keeps a record from being built for a missing file.
            if (!FileUtils.copy(path, localPath)) {
                emitter.onError(new LocalDisposeException("\u6587\u4ef6\u5904\u7406\u5931\u8d25", -11));
                emitter.onComplete();
                return;
            }
            // Duration is read from the copy in the app folder, not from the picked path.
            int duration = MediaDurationUtils.getDurationSeconds(localPath);
            AudioFileBean bean = new AudioFileBean();
            bean.setUserId(AppPreferences.getUserId());
            bean.setFolderId(AppPreferences.getCurrentFolderId());
            bean.setFolderName(AppPreferences.getCurrentFolderName());
            bean.setCreateTime(System.currentTimeMillis());
            bean.setModifiedTime(System.currentTimeMillis());
            // The title is a fixed prefix plus the source name without its extension, e.g.
            // "/sdcard/rec/meeting.mp3" gives the prefix followed by "meeting".
            bean.setTitle("\u97f3\u9891\u8f6c\u6587\u5b57-" + StringUtils.removeExtension(StringUtils.getFileName(path)));
            bean.setFileSize(FileUtil.getFileSize(localPath));
            bean.setDuration(duration);
            bean.setUploadCloudStatus(0);
            bean.setFileName(StringUtils.getFileName(localPath));
            bean.setFileLocalPath(localPath);
            bean.setUpdataStatus(0);
            // Text and cloud URL start as empty strings rather than null.
            bean.setContentText("");
            bean.setFileCloudUrl("");
            bean.setShowStatus(1);
            bean.setSwitchTextStatus(0);
            // The value returned by insertFile becomes the audio id, so the emitted bean carries
            // the id assigned at insert.
            bean.setAudioId(DBAudioFileUtils.insertFile(bean));
            emitter.onNext(bean);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain()).subscribeWith(new PresenterErrorObserver<AudioFileBean>(mView) {
            @Override
            public void onNext(AudioFileBean bean) {
                mView.dismissLoadingDialog();
                // The list refresh is posted before the view moves on with the new record.
                EventBus.getDefault().post(new UpdataAudioFileListEvent(false));
                mView.showImportAndGoSwitchText(bean);
            }

            @Override
            public void onError(Throwable e) {
                // The base observer reports the error first; the dialog is then closed here.
                super.onError(e);
                mView.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void attachView(VoiceToTextContract.VoiceToTextView view) {
        // registerEvents runs after super.attachView, so its handlers have a view to call; each
        // attach adds two more event subscriptions.
        super.attachView(view);
        registerEvents();
    }

    @Override
    public void loadAudioInfo(String path) {
        mView.showLoadingDialog();
        addSubscribe(Observable.<Object>create(emitter -> {
            new StringBuilder().append("path:").append(path);
            // Name, size, sample rate and format are read outside the try, so a failure here
            // reaches the error consumer and no info is shown.
            String name = StringUtils.removeExtension(StringUtils.getFileName(path));
            long size = FileUtils.getFileLength(path);
            int sampleRate = (int) MediaInfoUtils.getTrackSampleRate(path);
            String format = StringUtils.extractExtension(path);
            AudioInfo info = new AudioInfo();
            // Only the decoder call is guarded: if it throws or returns null the duration stays
            // unset, but the info is still emitted.
            try {
                AudioFile audioFile = AudioDecoder.getMediaInfo(path);
                if (audioFile != null) {
                    // Integer division truncates, e.g. 61500 becomes 61.
                    int duration = (int) (audioFile.getDuration() / 1000L);
                    // Implausibly long durations fall back to the other duration reader
                    info.setDuration(duration > 429493 ? MediaInfoUtils.getDuration(path) : duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.setFormat(format);
            info.setName(name);
            info.setSize(size);
            info.setPath(path);
            info.setSampleRate(sampleRate);
            emitter.onNext(info);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain()).subscribe(result -> {
            mView.dismissLoadingDialog();
            if (result instanceof AudioInfo) {
                mView.showGetAudioInfo((AudioInfo) result);
            } else {
                mView.showToast("\u97f3\u9891\u6587\u4ef6\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
            }
        }, e -> {
            e.printStackTrace();
            mView.dismissLoadingDialog();
            ToastUtils.showToast("\u6267\u884c\u5931\u8d25");
        }));
    }

    // Cuts a trial clip, uploads it to OSS, registers it and places a trial order
    @Override
    public void trySwitchText(String path, String fileName, int seconds) {
        // The order name is the file name behind a fixed prefix that holds the seconds count, e.g.
        // 30 and "a.mp3" put 30 inside the prefix before "a.mp3".
        String name = "(\u8bd5\u7528" + seconds + "\u79d2)" + fileName;
        mView.showLoadingDialog();
        // The lambdas cannot assign a local, so the order id is held in an AtomicReference filled
        // later in the chain.
        AtomicReference<String> orderId = new AtomicReference<>();
        // The STS account comes first; conversion, upload, registration, ordering and the user
        // reload each run only after the previous step emits, and any error ends the chain in
        // onError.
        addSubscribe(mModel.getStsAccount().compose(RxTransformers.handleResult()).flatMap(account -> {
            String wavPath = AppPathUtils.getConvertDir() + AppLinks.generateUniqueId() + ".wav";
            // A non-zero result from AudioDecoder.execute stops the chain before anything is
            // uploaded.
            if (AudioDecoder.execute(FFmpegArgs.toWavArgs(path, wavPath, seconds)) != 0) {
                return Observable.<VoiceCloudAddBean>error(new LocalDisposeException("\u6267\u884c\u5931\u8d25", -999));
            }
            // The output file is also checked, so a zero result with no file still fails.
            if (!FileUtil.exists(wavPath)) {
                return Observable.<VoiceCloudAddBean>error(new LocalDisposeException("\u6587\u4ef6\u5f02\u5e38\uff0c\u6267\u884c\u5931\u8d25",
                        -999));
            }
            String objectName = AppLinks.generateUniqueId() + ".wav";
            // The object key is the account's file_dir followed by a new unique name.
            String objectKey = account.getFile_dir() + objectName;
            // putObject blocks until the upload ends, so the voice is registered only after the
            // file is in the bucket.
            new OSSClient(App.getContext(), account.getEndpoint(),
                    Oss.getOSSCredentialProvider(account.getAccesskey(), account.getAccesskeysecret(), account.getSecuritytoken()),
                    Oss.getClientConfiguration()).putObject(new PutObjectRequest(account.getBucketname(), objectKey, wavPath));
            // Size and duration sent to the server are measured on the converted wav, not on the
            // source.
            return mModel.voiceCloudAdd("2", "\u9ed8\u8ba4\u6587\u4ef6\u5939", name, String.valueOf(FileUtils.getFileLength(wavPath)),
                    String.valueOf(MediaDurationUtils.getDurationSeconds(wavPath)), "wav", "8000", objectKey).compose(RxTransformers.handleResult());
        }).flatMap(cloudBean -> mModel.voiceTextOrderAdd(cloudBean.getVoice_id()).compose(RxTransformers.handleResult()))
                .flatMap(orderBean -> {
                    orderBean.getVoice_text_order_id();
                    // The order id is stored and handed to the view before user details are
                    // requested.
                    orderId.set(orderBean.getVoice_text_order_id());
                    mView.showTryOutSwitchOrderId(orderId.get());
                    return mModel.userDetail().compose(RxTransformers.handleResult());
                }).compose(RxTransformers.ioToMain()).subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(UserDetailBean bean) {
                mView.dismissLoadingDialog();
                // User details are cached before UpdataUserInfoEvent is posted, so listeners
                // reading the cache see the new values.
                CacheStore.saveUserDetail(bean);
                EventBus.getDefault().post(new UpdataUserInfoEvent());
                // The trial flag is reset in the cache, and the view receives an empty string
                // instead of an order id.
                CacheStore.put("is_try_switch_text", 0);
                mView.showVoiceTextOrderAdd("");
            }
        }));
    }

    /**
     * Both events go to the same view callback on the main thread, so a payment and a user update
     * both refresh user info.
     */
    public final void registerEvents() {
        addSubscribe(EventBus.getDefault().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> mView.showUpdataUserInfoEvent()));
        addSubscribe(EventBus.getDefault().toObservable(PaySuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> mView.showUpdataUserInfoEvent()));
    }

    /**
     * Runs synchronously on the caller's thread: builds a record already marked as uploaded with
     * the server id, inserts it and posts a refresh with true; no folder is set and the inserted
     * id is not kept.
     */
    public void saveImportedFile(String path, String serverFileId) {
        AudioFileBean bean = new AudioFileBean();
        bean.setUserId(AppPreferences.getUserId());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());
        bean.setTitle(StringUtils.getFileName(path));
        bean.setFileSize(FileUtils.getFileLength(path));
        bean.setDuration(MediaInfoUtils.getDuration(path));
        bean.setUploadCloudStatus(1);
        bean.setFileName(StringUtils.getFileName(path));
        bean.setFileLocalPath(path);
        bean.setServerFileId(serverFileId);
        bean.setShowStatus(1);
        DBAudioFileUtils.insertFile(bean);
        EventBus.getDefault().post(new UpdataAudioFileListEvent(true));
    }

    /**
     * Same as saveImportedFile but also sets the current folder and returns the bean; the id from
     * insertFile is not written back into it.
     */
    public AudioFileBean createImportedAudioFile(String path, String serverFileId) {
        AudioFileBean bean = new AudioFileBean();
        bean.setUserId(AppPreferences.getUserId());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());
        bean.setTitle(StringUtils.getFileName(path));
        bean.setFileSize(FileUtils.getFileLength(path));
        bean.setDuration(MediaInfoUtils.getDuration(path));
        bean.setUploadCloudStatus(1);
        bean.setFileName(StringUtils.getFileName(path));
        bean.setFileLocalPath(path);
        bean.setServerFileId(serverFileId);
        bean.setFolderName(AppPreferences.getCurrentFolderName());
        bean.setFolderId(AppPreferences.getCurrentFolderId());
        bean.setShowStatus(1);
        DBAudioFileUtils.insertFile(bean);
        EventBus.getDefault().post(new UpdataAudioFileListEvent(true));
        return bean;
    }

    public void addVoiceTextOrder(String voiceId, String extra) {
        mView.showLoadingDialog();
        // Starts as an empty string; the flatMap sets it before user details load, so onNext sees
        // the new order id.
        AtomicReference<String> orderId = new AtomicReference<>("");
        addSubscribe(mModel.voiceTextOrderAdd(voiceId, extra).compose(RxTransformers.handleResult()).flatMap(orderBean -> {
            orderId.set(orderBean.getVoice_text_order_id());
            return mModel.userDetail().compose(RxTransformers.handleResult());
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(UserDetailBean bean) {
                mView.dismissLoadingDialog();
                CacheStore.saveUserDetail(bean);
                EventBus.getDefault().post(new UpdataUserInfoEvent());
                // Unlike voiceTextOrderAdd, the view receives the order id here, not the voice id.
                mView.showVoiceTextOrderAdd(orderId.get());
            }
        }));
    }

    @Override
    public void loadGoodsList() {
        // The goods request depends on the isBVip preference: one asks goodsList and shows its
        // notice array, the other asks goodsList2 and shows its describe array, both through
        // showGoodsList2.
        if (AppPreferences.isBVip()) {
            // Here ioToMain is applied before handleResult, the reverse of the order in the
            // chained flows.
            addSubscribe(mModel.goodsList("4").compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<GoodListBean>(mView) {
                @Override
                public void onNext(GoodListBean bean) {
                    mView.showGoodsList2(bean.getGoods_notice_array());
                }

                @Override
                public void onError(Throwable e) {}
            }));
        } else {
            addSubscribe(mModel.goodsList2("2").compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<GoodList2Bean>(mView) {
                @Override
                public void onNext(GoodList2Bean bean) {
                    mView.showGoodsList2(bean.getGoods_describe_array());
                }

                @Override
                public void onError(Throwable e) {}
            }));
        }
    }

    @Override
    public void checkUserVoiceToTextQualifications(String s1, String s2, String s3, String s4, String s5, String s6) {
        mView.showLoadingDialog();
        // No handleResult here: the raw BaseResponse is read, status 1 calls the success view
        // method and any other status shows the server message as a toast.
        addSubscribe(mModel.checkUserVoiceToTextQualifications(s1, s2, s3, s4, s5, s6).compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse response) {
                mView.dismissLoadingDialog();
                if (response.getStatus() == 1) {
                    mView.showCheckUserVoiceToTextQualifications();
                } else {
                    mView.showToast(response.getMsg());
                }
            }
        }));
    }

    @Override
    public void loadStsAccount(String path) {
        mView.showLoadingDialog();
        // The path is not used for the request; it is only passed back with the account so the
        // view can start the upload.
        addSubscribe(mModel.getStsAccount().compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult()).subscribeWith(new PresenterErrorObserver<GetStsAccountBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(GetStsAccountBean bean) {
                mView.dismissLoadingDialog();
                mView.showGetStsAccount(bean, path);
            }
        }));
    }

    // Uploads the file to OSS, emitting progress fractions and finally the object key
    @Override
    public void uploadToVoiceTextEngine(GetStsAccountBean bean, String path) {
        // The wheel dialog opens at 0 and is updated by every progress value.
        mView.showWheelProgressDialog(0, "\u6b63\u5728\u4e0a\u4f20\u81f3\u8f6c\u6587\u5b57\u5f15\u64ce...");
        addSubscribe(Observable.<Object>create(emitter -> {
            String extension = StringUtils.extractExtension(path);
            String objectName = AppLinks.generateUniqueId() + "." + extension;
            String objectKey = bean.getFile_dir() + objectName;
            OSSClient client = new OSSClient(App.getContext(), bean.getEndpoint(),
                    Oss.getOSSCredentialProvider(bean.getAccesskey(), bean.getAccesskeysecret(), bean.getSecuritytoken()),
                    Oss.getClientConfiguration());
            PutObjectRequest request = new PutObjectRequest(bean.getBucketname(), objectKey, path);
            // Progress is a fraction with a negative current size clamped to 0 and a total below 1
            // replaced by 100, e.g. 2500 of 10000 gives 0.25.
            request.setProgressCallback((putRequest, currentSize, totalSize) ->
                    emitter.onNext((double) (currentSize < 0L ? 0L : currentSize) / (totalSize < 1L ? 100L : totalSize)));
            // putObject blocks, so the key is emitted only after all progress values.
            client.putObject(request);
            emitter.onNext(objectKey);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain()).subscribe(result -> {
            // A String marks the finished upload and a Double a progress step; any other type goes
            // to the generic error message.
            if (result instanceof String) {
                mView.closeWheelProgressDialog();
                mView.showUploadFileSuccess(path, (String) result);
            } else if (result instanceof Double) {
                // The fraction becomes a truncated percentage, e.g. 0.999 gives 99.
                int progress = (int) ((Double) result * 100.0);
                mView.showWheelProgressDialog(progress, "\u6b63\u5728\u4e0a\u4f20\u81f3\u8f6c\u6587\u5b57\u5f15\u64ce...");
            } else {
                ErrorMessages.showErrorMessage(-999999);
            }
        }, e -> {
            e.printStackTrace();
            // On error the wheel dialog closes and the toast adds the exception message.
            mView.closeWheelProgressDialog();
            ToastUtils.showToast("\u6267\u884c\u5931\u8d25:" + e.getMessage());
        }));
    }

    @Override
    public void voiceCloudAdd(String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8) {
        mView.showLoadingDialog();
        // onNext here leaves the loading dialog open; only onError dismisses it in this method.
        addSubscribe(mModel.voiceCloudAdd(s1, s2, s3, s4, s5, s6, s7, s8).compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceCloudAddBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(VoiceCloudAddBean bean) {
                mView.showVoiceCloudAdd(bean.getVoice_id());
            }
        }));
    }

    @Override
    public void voiceTextOrderAdd(String voiceId) {
        mView.showLoadingDialog();
        // The order result is not used; it only triggers the user reload, and the view later gets
        // the voiceId it passed in.
        addSubscribe(mModel.voiceTextOrderAdd(voiceId).compose(RxTransformers.handleResult())
                .flatMap(orderBean -> mModel.userDetail().compose(RxTransformers.handleResult())).compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(mView) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onNext(UserDetailBean bean) {
                mView.dismissLoadingDialog();
                CacheStore.saveUserDetail(bean);
                EventBus.getDefault().post(new UpdataUserInfoEvent());
                mView.showVoiceTextOrderAdd(voiceId);
            }
        }));
    }

    @Override
    public void voiceTextOrderDetail(String s1, String s2) {
        // The arguments reach the model in reversed order, s2 then s1. No dialog is shown and
        // errors go only to the base observer.
        addSubscribe(mModel.voiceTextOrderDetail(s2, s1).compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<VoiceTextOrderDetailBean>(mView) {
            @Override
            public void onNext(VoiceTextOrderDetailBean bean) {
                mView.showVoiceTextOrderDetail(bean);
            }
        }));
    }

    // Converts the audio to an 8000 Hz wav; emits the new path, or -1 on failure
    @Override
    public void convertAudioToWav(String path) {
        // The wav name comes from the source base name, so two sources with the same base name map
        // to the same wav path.
        addSubscribe(Observable.<Object>create(emitter -> {
            String name = StringUtils.removeExtension(StringUtils.getFileName(path));
            String wavPath = AppPathUtils.getConvertDir() + name + ".wav";
            // Failure is emitted as the Integer -1 instead of an error, so the subscriber can
            // choose a fallback.
            if (AudioDecoder.execute(FFmpegArgs.resampleMonoArgs(path, wavPath, 8000)) != 0) {
                emitter.onNext(-1);
                emitter.onComplete();
                return;
            }
            emitter.onNext(wavPath);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain()).subscribe(result -> {
            // The wheel dialog closes in every outcome, even though this method never opens it.
            mView.closeWheelProgressDialog();
            if (result instanceof String) {
                String wavPath = (String) result;
                // If the reported wav file is missing, the view gets no callback.
                if (FileUtils.isFileExists(wavPath)) {
                    mView.showSwitchAudioFormat(wavPath);
                }
            } else if (result instanceof Integer) {
                if (((Integer) result).intValue() == -1) {
                    // After a failed conversion an amr source shows a toast, while any other
                    // format is passed on unconverted under its original path; the extension match
                    // is case-sensitive.
                    if (StringUtils.extractExtension(path).equals("amr")) {
                        mView.showToast("\u8f6c\u5199\u5931\u8d25");
                    } else {
                        mView.showSwitchAudioFormat(path);
                    }
                }
            } else {
                ErrorMessages.showErrorMessage(-999999);
            }
        }, e -> {
            // Errors thrown inside the stream close the dialog and show a generic toast.
            mView.closeWheelProgressDialog();
            mView.showToast("\u6267\u884c\u5931\u8d25");
        }));
    }
}
