/*
 * Presenter for recording controls: it passes recorder events from the event bus to the view on
 * the main thread, and gates recording on the RECORD_AUDIO permission. attachView builds
 * RxPermissions from the view's context before subscribing, so the permission methods work only
 * after it has run. startRecording either enables the record button or calls showPermissionDialog.
 * That method shows the refusal dialog once a refusal has been stored, and otherwise shows a
 * ConfirmDialog whose confirm runs the permission request. A refusal is stored in the preference
 * "is_refuse_camera_permission", even though the permission is audio.
 */
package app.presenter2;

import android.Manifest;

import app.media.AppLinks;
import app.media.RxTransformers;
import app.prefs2.AppConfig2;
import app.contract.RecordControlContract;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import base.BasePresenter;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.RecordServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ToastEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.ClearEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordOpEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.StartMyAuidoActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.TimerEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.VolumeEvent;

import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zld.penney.voicetotext.R;

public class RecordPresenter2 extends BasePresenter<RecordControlContract.RecordControlView>
        implements RecordControlContract.RecordControlPresenter {

    /**
     * Created on the first showPermissionDialog call and reused after that; its click listener is
     * set again on each show.
     */
    public ConfirmDialog permissionDialog;
    public RxPermissions rxPermissions;

    @Override
    public void attachView(RecordControlContract.RecordControlView view) {
        super.attachView(view);
        // A new RxPermissions is built on every attach, bound to the context the view gives at
        // that moment.
        rxPermissions = new RxPermissions(view.getViewContext());
        subscribeEvents();
    }

    @Override
    public void startRecording() {
        // DialogHelper.isRecordReady alone decides between enabling the button and starting the
        // permission flow.
        if (DialogHelper.isRecordReady()) {
            view.showBtnRecord();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Delivers eight bus event types on the main thread, each to exactly one view method and
     * carrying at most one field from the event.
     */
    public void subscribeEvents() {
        addSubscription(EventBus.getInstance().observe(RecordDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRecordData(event)));

        addSubscription(EventBus.getInstance().observe(VolumeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onVolume(event)));

        addSubscription(EventBus.getInstance().observe(TimerEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onTimer(event)));

        addSubscription(EventBus.getInstance().observe(ClearEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onClear(event)));

        addSubscription(EventBus.getInstance().observe(RecordServiceAccidentKillEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onServiceAccidentKill(event)));

        addSubscription(EventBus.getInstance().observe(RecordOpEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRecordOp(event)));

        addSubscription(EventBus.getInstance().observe(ToastEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onToast(event)));

        addSubscription(EventBus.getInstance().observe(StartMyAuidoActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onStartAudioActivity(event)));
    }

    private void onRecordData(RecordDataEvent event) {
        view.showRecordDataEvent(event.getData());
    }

    private void onVolume(VolumeEvent event) {
        view.showVolumeEvent(event.getVolume());
    }

    private void onTimer(TimerEvent event) {
        view.showTimerEvent(event.getSeconds());
    }

    private void onClear(ClearEvent event) {
        view.showClearEvent();
    }

    private void onServiceAccidentKill(RecordServiceAccidentKillEvent event) {
        view.showRecordServiceAccidentKillEvent();
    }

    private void onRecordOp(RecordOpEvent event) {
        view.showRecordOpEvent(event.getType());
    }

    private void onToast(ToastEvent event) {
        view.showToast(event.getMsg());
    }

    private void onStartAudioActivity(StartMyAuidoActyEvent event) {
        view.showStartMyAuidoActyEvent();
    }

    /**
     * requestEachCombined emits one Permission for the request. If it is granted, the record
     * button is shown. If it is denied but a rationale may still be shown, only the refusal flag
     * is stored. If it is denied with no rationale allowed, which on Android means the user chose
     * not to be asked again, the refusal dialog is shown and the flag is stored. Either denial
     * makes the next showPermissionDialog go straight to the refusal dialog while the permission
     * is still missing.
     */
    public final void requestRecordPermission() {
        addSubscription(rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            view.showBtnRecord();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_camera_permission", true);
                        } else {
                            AppLinks.showPermissionDialog(view.getViewContext(),
                                    view.getViewContext()
                                            .getResources()
                                            .getString(R.string.permission_refuse_record));
                            AppConfig2.putPref("is_refuse_camera_permission", true);
                        }
                    }

                    // Adds nothing to the base observer's error handling.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    private void retryPermissionRequest() {
        requestRecordPermission();
    }

    /**
     * The flag defaults to false. The refusal dialog appears only when RECORD_AUDIO is not granted
     * and a refusal was stored; in every other case, including granted with the flag still set,
     * the ConfirmDialog path runs.
     */
    public void showPermissionDialog() {
        boolean isRefuseCameraPermission =
                (Boolean) AppConfig2.getPref("is_refuse_camera_permission", false);
        new StringBuilder()
                .append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO) &&
                isRefuseCameraPermission) {
            AppLinks.showPermissionDialog(view.getViewContext(),
                    view.getViewContext()
                            .getResources()
                            .getString(R.string.permission_refuse_record));
            return;
        }
        if (permissionDialog == null) {
            permissionDialog =
                    new ConfirmDialog(view.getViewContext(), DialogHelper.getActivityContext());
        }
        // The listener is replaced on every call, so a confirm always goes through
        // retryPermissionRequest to requestRecordPermission with the current rxPermissions.
        permissionDialog.setOnDialogClickListener(() -> retryPermissionRequest());
        permissionDialog.show();
    }
}
