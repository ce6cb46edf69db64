/*
 * Backs a settings screen. On attach it creates an RxPermissions for the view's context and maps
 * four event-bus events to view calls on the main thread. A storage-permission flow runs through a
 * confirm dialog and a stored refusal flag. setPushEnabled and fetchTxToken call each other to
 * read support-chat messages. When that fails or finds nothing, they fetch a fresh token and
 * retry, bounded by retryCount. Remaining methods call apiService and hand the beans to the view,
 * all registered through addDisposable.
 */
package app.presenter2;

import android.text.TextUtils;

import app.contract.SettingsContract;
import cn.daltaro.zld.penney.voicetotext.R;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.media.AppLinks;
import app.media.RxTransformers;
import base.BasePresenter;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.text.PresenterErrorObserver;

import activity.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent.TxServiceBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent.TxTalkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent.MyFragmentAdDislikeEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import com.blankj.utilcode.util.GsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends BasePresenter<SettingsContract.SettingsView> implements SettingsContract.SettingsPresenter {
    /**
     * Counts fetchTxToken calls for this presenter's lifetime and is not reset here. Calls one and
     * two proceed, and every later call returns at once.
     */
    public int retryCount = 0;
    /**
     * Created on first use and reused by later showPermissionDialog calls.
     */
    public ConfirmDialog promptDialog;
    /**
     * Set in attachView; the permission methods need attachView to have run first.
     */
    public RxPermissions rxPermissions;

    @Override
    public void attachView(SettingsContract.SettingsView view) {
        // super runs first so view is set before getViewContext is called on it.
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // Each stream switches to the main thread because every handler calls into the view.
        addDisposable(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));

        addDisposable(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        addDisposable(EventBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutEvent));

        addDisposable(EventBus.getInstance().observe(MyFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdDislikeEvent));
    }

    /**
     * These handlers ignore the event's fields and only trigger one view method each.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.showLoginPage();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.showCacheCleared();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.showNoUpdate();
    }

    private void onAdDislikeEvent(MyFragmentAdDislikeEvent event) throws Exception {
        view.showAdDislikeSelected();
    }

    /**
     * If DialogHelper reports the permission as handled, showLogoutSuccess is called directly.
     * Otherwise it is reached through the permission dialog once access is granted.
     */
    @Override
    public void loadSettingItems() {
        if (DialogHelper.isPermissionHandled()) {
            view.showLogoutSuccess();
        } else {
            showPermissionDialog();
        }
    }

    public void showPermissionDialog() {
        // The flag defaults to false and is set to true by requestWritePermission after a denial.
        boolean refuse_write_permission = (Boolean) AppConfig2.getPref("is_refuse_write_permission", Boolean.FALSE);
        StringBuilder message = new StringBuilder("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):");
        message.append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        // The request is skipped only when write access is missing and a refusal was stored; in
        // that case the app's permission dialog is shown instead. In every other case the confirm
        // dialog is shown.
        if (!rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE") && refuse_write_permission) {
            AppLinks.showPermissionDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (null == promptDialog) {
            promptDialog = new ConfirmDialog(view.getViewContext(), DialogHelper.getTheme());
        }
        // The listener is attached again on every show; confirming starts requestWritePermission.
        promptDialog.setOnDialogClickListener(this::onPermissionDialogConfirm);
        promptDialog.show();
    }

    private void onPermissionDialogConfirm() {
        requestWritePermission();
    }

    public final void requestWritePermission() {
        // requestEachCombined emits a single combined Permission for the listed permission.
        addDisposable(rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // Granted reaches the same view call as loadSettingItems. A plain denial
                        // only stores the refusal flag. A denial without a rationale, meaning the
                        // user chose not to be asked again, also shows the permission dialog.
                        if (permission.granted) {
                            MinePresenter.this.view.showLogoutSuccess();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AppConfig2.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else {
                            AppLinks.showPermissionDialog(MinePresenter.this.view.getViewContext(), MinePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            AppConfig2.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }
                }));
    }

    @Override
    public void softUpdate() {
        // Fetches update info and passes the bean to showSoftUpdateInfo.
        addDisposable(apiService.softUpdate()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.applyErrorHandling())
                .subscribeWith(new PresenterErrorObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean bean) {
                        MinePresenter.this.view.showSoftUpdateInfo(bean);
                    }
                }));
    }

    @Override
    public void setPushEnabled(boolean z) {
        // When shouldShowServiceTip is false, no request is made at all.
        if (!AppPreferences.shouldShowServiceTip()) {
            return;
        }
        // The chat token is read from preferences with an empty default; fetchTxToken refreshes
        // that same key.
        addDisposable(apiService.getTxTalkList((String) AppConfig2.getPref("tx_yzf_token", ""), 10, AppPreferences.getUserId())
                .compose(RxTransformers.applySchedulers()).subscribeWith(new PresenterErrorObserver<TxTalkBean>(null) {
                    @Override
                    public void onError(Throwable e) {
                        String tag2 = MinePresenter.this.tag;
                        StringBuilder message = new StringBuilder("onError: ");
                        message.append(e.getMessage());
                        try {
                            fetchTxToken(z);
                        } catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(TxTalkBean bean) {
                        // The success time is stored before the messages are checked, even when
                        // none qualify.
                        AppConfig2.putPref("click_service_sucess_time", System.currentTimeMillis());
                        List<String> arrayList = new ArrayList<>();
                        // A null bean or null data ends here with no retry.
                        if (bean != null && bean.getData() != null) {
                            List<String> msgs = bean.getData().getMsgs();
                            for (int i = 0; i < msgs.size(); i++) {
                                // Each message is a JSON string parsed into a TalkBean.
                                TxTalkBean.TalkBean talkBean = GsonUtils.fromJson(msgs.get(i), TxTalkBean.TalkBean.class);
                                String msgId = talkBean.getMsgId();
                                String msgType = talkBean.getMsgType();
                                String from = talkBean.getFrom();
                                // only text messages written by a person count
                                if (msgType.equals("text") && !from.equals("sys") && !from.equals("ai") && !from.equals("AI") && !from.equals("SYS")) {
                                    arrayList.add(msgId);
                                }
                            }
                            // The first qualifying id in list order is used. With z true it is
                            // stored under tx_yzf_last_id_1, and otherwise it goes to
                            // showAccountName. An empty list refreshes the token and retries.
                            if (arrayList.size() > 0) {
                                if (z) {
                                    AppConfig2.putPref("tx_yzf_last_id_1", arrayList.get(0));
                                } else {
                                    MinePresenter.this.view.showAccountName(arrayList.get(0));
                                }
                            } else {
                                try {
                                    fetchTxToken(z);
                                } catch (JSONException jSONException) {
                                    jSONException.printStackTrace();
                                }
                            }
                        }
                    }
                }));
    }

    public void fetchTxToken(boolean loadSettingItems) throws JSONException {
        // The counter goes up before the check, so the request is only built on the first two
        // calls.
        retryCount++;
        if (retryCount >= 3) return;
        String txUrl = (String) AppConfig2.getPref("tx_yzf_url", "");
        // envKey is everything after the first '='; for "a=b" it is "b". Without any '=', indexOf
        // gives -1 and the whole string is kept. The empty default yields an empty key.
        String envKey = txUrl.substring(txUrl.indexOf("=") + 1, txUrl.length());
        JSONObject jsonObject = new JSONObject();
        // With an empty key no request is sent, but the call still used up one from retryCount.
        if (!TextUtils.isEmpty(envKey)) {
            jsonObject.put("sign", envKey);
            jsonObject.put("userid", AppPreferences.getUserId());
            MediaType parse = MediaType.parse("application/json; charset=utf-8");
            // The body is a JSON object holding sign and userid, sent as UTF-8 application/json.
            RequestBody create = RequestBody.create(parse, jsonObject.toString());
            addDisposable(apiService.getTxToken(create)
                    .compose(RxTransformers.applySchedulers())
                    .subscribeWith(new PresenterErrorObserver<TxServiceBean>(null) {
                        @Override
                        public void onError(Throwable e) {
                            String tag2 = MinePresenter.this.tag;
                            StringBuilder message = new StringBuilder("onError: ");
                            message.append(e.getMessage());
                        }

                        @Override
                        public void onNext(TxServiceBean bean) {
                            // The token is stored before setPushEnabled runs again, because that
                            // method reads the token from preferences.
                            AppConfig2.putPref("tx_yzf_token", bean.getData().getToken());
                            setPushEnabled(loadSettingItems);
                        }
                    }));
        }
    }

    @Override
    public void saveSettings() {
        // Fetches the user detail and caches it through CacheStore before telling the view.
        addDisposable(apiService.userDetail()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.applyErrorHandling())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs before the stack trace is printed.
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserDetailBean bean) {
                        CacheStore.saveUserDetail(bean);
                        MinePresenter.this.view.showCacheCleared();
                    }
                }));
    }

    @Override
    public void logout() {

    }

    @Override
    public void userUnreadFeedbackCount() {
        addDisposable(apiService.userUnreadFeedbackCount()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.applyErrorHandling())
                .subscribeWith(new PresenterErrorObserver<UnReadFeedbackCountBean>(view) {
                    // The empty override means failures never reach the base observer's handling.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UnReadFeedbackCountBean bean) {
                        // Passes the server's unread feedback count straight to the view.
                        MinePresenter.this.view.showUnreadFeedbackCount(bean.getUser_unread_feedback_count());
                    }
                }));
    }
}
