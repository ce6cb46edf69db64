/*
 * Connects the record service's bus events and the server calls to the transcription view.
 * attachView has to run first: it builds the RxPermissions helper from the view's context and
 * subscribes to nine event types. Each subscription is handed to addSubscription. The credential
 * request is unwrapped with RxTransformers.handleResult and, like the two time reports, switched
 * with ioToMain, so its callbacks reach the view on the main thread. setLangCode stores the
 * language, and requestYtInfo later uses it.
 */
package app.presenter4;

import android.Manifest;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import activity.EventBus;
import app.media.RxTransformers;
import app.text.PresenterErrorObserver;
import base.BasePresenter;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.YtInfoBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.RecordServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ToastEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.ClearEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordOpEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordRealDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.StartMyAuidoActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.TimerEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.VolumeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.ServerException;
import contract.RealTimeAsrContract;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the real-time transcription screen: relays the record service's events to the view,
 * asks for the microphone before recording, and talks to the server for the speech service's
 * credentials, the seconds each connection streamed and the transcribed time of a saved session.
 */
public class RealTimeAsrPresenter extends BasePresenter<RealTimeAsrContract.AsrView>
        implements RealTimeAsrContract.AsrPresenter {

    private RxPermissions rxPermissions;
    /**
     * This stays "cn" until setLangCode is called.
     */
    private String langCode = "cn";

    @Override
    public void attachView(RealTimeAsrContract.AsrView view) {
        super.attachView(view);
        // prepareRecord uses this helper, so it may be called only after attachView.
        rxPermissions = new RxPermissions(view.getViewContext());
        subscribeEvents();
    }

    private void subscribeEvents() {
        // These handlers are moved to the main thread because the view methods touch the UI.
        // Unlike the next one, they use the view without a null check.
        addSubscription(EventBus.getInstance().observe(RecordDataEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showRecordDataEvent(event.getData())));
        // There is no observeOn here: the handler runs on the thread that posts the event, and it
        // is the only one that checks for a null view.
        addSubscription(EventBus.getInstance().observe(RecordRealDataEvent.class)
                .subscribe(event -> {
                    if (view != null) {
                        view.showRecordRealDataEvent(event.getData());
                    }
                }));
        addSubscription(EventBus.getInstance().observe(VolumeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showVolumeEvent(event.getVolume())));
        addSubscription(EventBus.getInstance().observe(TimerEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showTimerEvent(event.getSeconds())));
        addSubscription(EventBus.getInstance().observe(ClearEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showClearEvent()));
        addSubscription(EventBus.getInstance().observe(RecordServiceAccidentKillEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showRecordServiceAccidentKillEvent()));
        addSubscription(EventBus.getInstance().observe(RecordOpEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showRecordOpEvent(event.getType())));
        addSubscription(EventBus.getInstance().observe(ToastEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showToast(event.getMsg())));
        addSubscription(EventBus.getInstance().observe(StartMyAuidoActyEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showStartMyAuidoActyEvent()));
    }

    /** Recording needs the microphone: granted → view.showBtnRecord(). */
    @Override
    public void prepareRecord() {
        // requestEach emits one Permission for each permission asked for, so here the handler runs
        // once.
        addSubscription(rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe((Permission permission) -> {
                    if (permission.granted) {
                        view.showBtnRecord();
                    } else {
                        // Any refusal, including one with "don't ask again", only shows this
                        // toast.
                        view.showToast("请允许使用麦克风后再开始录音");
                    }
                }, Throwable::printStackTrace));
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void requestYtInfo() {
        getYtInfo(langCode);
    }

    /** Credentials of the speech service for one connection, in the given language. */
    @Override
    public void getYtInfo(String langCode) {
        // handleResult is applied before ioToMain. A status other than 1 therefore reaches onError
        // as a ServerException, and so does status 1 with null data.
        addSubscription(dataManager.getYtInfo(langCode)
                .compose(RxTransformers.<YtInfoBean>handleResult())
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<YtInfoBean>(view, false) {
                    @Override
                    public void onNext(YtInfoBean ytInfoBean) {
                        view.showYtInfo(ytInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ServerException whose code is not -10022 goes to showYtInfoError. For
                        // example, status 1 with no data gives (1, "返回数据为空"). Code -10022 and
                        // every other error fall to the base observer. String.valueOf turns a null
                        // message into "null".
                        if (e instanceof ServerException && ((ServerException) e).getCode() != -10022) {
                            view.showYtInfoError(((ServerException) e).getCode(), String.valueOf(e.getMessage()));
                        } else {
                            super.onError(e);
                        }
                    }
                }));
    }

    /** Seconds one connection streamed with the credentials whose signature is token. */
    @Override
    public void reportUsedTime(int seconds, String token) {
        // A null token or negative seconds sends nothing; zero seconds is still reported.
        if (token == null || seconds < 0) {
            return;
        }
        // The answer is ignored and failures are only printed, so the view never hears of this
        // call.
        addSubscription(dataManager.reportLiveUsedTime(seconds, token)
                .compose(RxTransformers.ioToMain())
                .subscribe(response -> {
                }, Throwable::printStackTrace));
    }

    /**
     * Bills the transcribed seconds of the session (the screen shows its saving dialog meanwhile);
     * the session is saved whatever the answer.
     */
    @Override
    public void saveTransTime(int seconds) {
        // The answer is not unwrapped, so a status other than 1 counts as success. Both paths call
        // showRecodeTransTime, so the screen goes on with saving either way.
        addSubscription(dataManager.saveLiveTransTime(seconds)
                .compose(RxTransformers.ioToMain())
                .subscribe(response -> view.showRecodeTransTime(), e -> {
                    e.printStackTrace();
                    view.showRecodeTransTime();
                }));
    }
}
