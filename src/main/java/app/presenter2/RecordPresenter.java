/*
 * Runs the recording panel. It relays recorder events from the app-wide EventBus to the view and
 * guards recording and storage-write actions behind runtime permission checks. attachView stores
 * the view, then subscribes eight event streams, each delivered on the main thread to one view
 * method. Both permission flows follow the same steps: a click checks the grant, a confirm dialog
 * asks before the system request, and a refusal sets a preference flag. That flag makes the next
 * click skip the dialog and show the manual-permission prompt. showChoiceDialog offers either
 * request through one shared two-button dialog.
 */
package app.presenter2;

import android.Manifest;
import android.view.View;

import activity.EventBus;

import base.BasePresenter;
import app.contract.RecordPanelContract;
import app.dialog.BaseDialog;
import app.media.AppLinks;
import app.media.RxTransformers;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.RecordServiceAccidentKillEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ToastEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.UpdataCommonListEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.ClearEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordDataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordOpEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.TimerEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.VolumeEvent;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * 录音画面 Presenter
 */
public class RecordPresenter extends BasePresenter<RecordPanelContract.RecordPanelView> implements RecordPanelContract.RecordPanelPresenter {

    /**
     * Confirm dialog for the RECORD_AUDIO request. It is built once in showRecordPermissionDialog
     * and reused, with its listener replaced each time.
     */
    public ConfirmDialog cameraDialog;
    /**
     * Shared by both permission types; showChoiceDialog rewrites its text and listener on each
     * call.
     */
    public BaseDialog choiceDialog;
    /**
     * Confirm dialog for the write request, built once in showWritePermissionDialog.
     */
    public ConfirmDialog storageDialog;

    public void onRecordClick() {
        // Starts recording at once when the grant is present. Otherwise showRecordPermissionDialog
        // chooses between the confirm dialog and the manual prompt.
        if (DialogHelper.isRecordGranted()) {
            view.showRecordStarted();
        } else {
            showRecordPermissionDialog();
        }
    }

    public final void requestRecordPermission() {
        // With a single permission, the combined result is just that permission's result. Both
        // refusal branches set is_refuse_camera_permission, the flag showRecordPermissionDialog
        // reads. Only the branch where the system will no longer ask shows the prompt now.
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // b: 已授权；c: 被拒绝但仍可再次询问
                        if (permission.granted) {
                            view.showRecordStarted();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_camera_permission", true);
                        } else {
                            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_record));
                            AppConfig2.putPref("is_refuse_camera_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On a stream error, the panel is put back into its stopped state after
                        // the base handling.
                        super.onError(t);
                        view.showRecordStopped();
                    }
                }));
    }

    @Override
    public void attachView(RecordPanelContract.RecordPanelView view) {
        // The view must be stored before subscribing, because every handler below calls into it as
        // soon as an event arrives.
        super.attachView(view);
        subscribeEvents();
    }

    public void subscribeEvents() {
        // Recorder data, volume, timer and clear events are forwarded unchanged to the matching
        // view method.
        addDisposable(EventBus.getInstance().observe(RecordDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRecordDataEvent(event)));

        addDisposable(EventBus.getInstance().observe(VolumeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onVolumeEvent(event)));

        addDisposable(EventBus.getInstance().observe(TimerEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onTimerEvent(event)));

        addDisposable(EventBus.getInstance().observe(ClearEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onClearEvent(event)));

        // The service-killed, operation, toast and list-update events follow the same pattern; a
        // list update hides the record panel.
        addDisposable(EventBus.getInstance().observe(RecordServiceAccidentKillEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onServiceAccidentKill(event)));

        addDisposable(EventBus.getInstance().observe(RecordOpEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRecordOpEvent(event)));

        addDisposable(EventBus.getInstance().observe(ToastEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onToastEvent(event)));

        addDisposable(EventBus.getInstance().observe(UpdataCommonListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onCommonListUpdated(event)));
    }

    private void onRecordDataEvent(RecordDataEvent event) throws Exception {
        view.showRecordDataEvent(event.getData());
    }

    private void onVolumeEvent(VolumeEvent event) throws Exception {
        view.showVolumeEvent(event.getVolume());
    }

    private void onTimerEvent(TimerEvent event) throws Exception {
        view.showTimerEvent(event.getSeconds());
    }

    private void onClearEvent(ClearEvent event) throws Exception {
        view.showClearEvent();
    }

    private void onServiceAccidentKill(RecordServiceAccidentKillEvent event) throws Exception {
        view.showRecordServiceAccidentKillEvent();
    }

    private void onRecordOpEvent(RecordOpEvent event) throws Exception {
        view.showRecordOpEvent(event.getType());
    }

    private void onToastEvent(ToastEvent event) throws Exception {
        view.showToast(event.getMsg());
    }

    private void onCommonListUpdated(UpdataCommonListEvent event) throws Exception {
        view.hideRecordPanel();
    }

    public void onWriteClick(View v) {
        // Shows the record button for the clicked View when write access is present; otherwise
        // goes through showWritePermissionDialog.
        if (DialogHelper.isWriteGranted()) {
            view.showBtnRecord(v);
        } else {
            showWritePermissionDialog(v);
        }
    }

    public final void requestWritePermission(View v) {
        // Builds a fresh RxPermissions from the view's context for this request, instead of using
        // the rxPermissions field the other requests use.
        addDisposable(new RxPermissions(view.getViewContext())
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(null) {
                    @Override
                    public void onNext(Permission permission) {
                        // b: 已授权；c: 被拒绝但仍可再次询问
                        if (permission.granted) {
                            view.showBtnRecord(v);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // A refusal that may still be asked again sets the counter to 1.
                            AppConfig2.putPref("permission_readwrite_granted", 1);
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        } else {
                            //判断是否第二次再次点击不在提醒按钮的展示
                            int permissionNums = (int) AppConfig2.getPref("permission_readwrite_granted", 0);
                            new StringBuilder().append("nums:").append(permissionNums);
                            AppConfig2.putPref("permission_readwrite_granted", ++permissionNums);
                            //手动提示用户需要开启权限
                            AppLinks.showPermissionDialog(RecordPresenter.this.view.getViewContext(), RecordPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    public void showRecordPermissionDialog() {
        // Same gate as the write flow. The manual prompt is shown only when RECORD_AUDIO is still
        // missing and a past refusal was stored; otherwise the confirm dialog is shown.
        boolean isRefuseCameraPermission = (boolean) AppConfig2.getPref("is_refuse_camera_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO) && isRefuseCameraPermission) {
            //手动提示用户需要开启权限
            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_record));
            return;
        }
        if (cameraDialog == null)
            cameraDialog = new ConfirmDialog(view.getViewContext(), DialogHelper.getRecordPermissionMessage());
        // The method reference takes no View, so this listener stays the same across calls.
        cameraDialog.setOnDialogClickListener(this::requestRecordPermission);
        cameraDialog.show();
    }

    public final void showWritePermissionDialog(View v) {
        boolean isRefuseWritePermission = (boolean) AppConfig2.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Skips the confirm dialog only when write access is still missing and a refusal was
        // stored earlier.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            //手动提示用户需要开启权限
            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (storageDialog == null)
            storageDialog = new ConfirmDialog(view.getViewContext(), DialogHelper.getWritePermissionMessage());
        // Set on each call so the request targets the View passed now, not the one from the
        // dialog's first use.
        storageDialog.setOnDialogClickListener(() -> requestWritePermission(v));
        storageDialog.show();
    }

    public void showChoiceDialog(View v, int type) {
        if (choiceDialog == null) {
            choiceDialog = new BaseDialog(view.getViewContext(),view.getViewContext().getString(R.string.permission_write_and_read),"取消","好的");
        }
        // type 0 selects the record text and request. Every other value, for example 1 or -1,
        // selects the write text and request.
        if (type==0){
            choiceDialog.setContent(view.getViewContext().getString(R.string.permission_record));
        }else {
            choiceDialog.setContent(view.getViewContext().getString(R.string.permission_write_and_read));
        }
        // Replaced on each call so the captured View and type match this call. Dismissing before
        // the request keeps the dialog from staying open behind the system prompt.
        choiceDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                choiceDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                choiceDialog.dismiss();
                if (type==0){
                    requestRecordPermission();
                }else {
                    requestWritePermission(v);
                }
            }
        });
        choiceDialog.show();
    }
}
