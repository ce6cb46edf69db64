/*
 * Base activity for screens that pair with a presenter, show loading and progress dialogs,
 * throttle repeated clicks and report app usage after a timed "experience vip" click.
 * onViewCreated calls the subclass's inject(), which is expected to assign mPresenter, then
 * attaches the view and builds the reusable tip dialogs and the input method manager. Callers arm
 * the usage report through the two setters, and onResume checks it once per click. onDestroy
 * detaches the presenter and disposes any pending usage request before the superclass tears down.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import app.media.RxTransformers;
import app.media.ToastUtils;

import app.dialog.ProgressDialog2;
import app.prefs2.CacheStore;
import app.prefs2.AppConfig2;
import app.text.PresenterErrorObserver;
import app.view.PageView;
import activity.EventBus;

import androidx.annotation.Nullable;

import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpHelperImpl;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpManager;

import app.presenter.BasePresenter;

import io.reactivex.disposables.Disposable;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Activity 基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AbstractSimpleActivity implements PageView {

    public static final String TAG = "打印--Activity";

    // 最短连接点击时间间隔
    public static final int MIN_DELAY_TIME = 300;
    // 上次点击的时间
    private long mLastClickTime;

    /**
     * Obtained in onViewCreated, so showSoftInput and hideSoftInput do nothing until then.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Assigned by the subclass in inject(); attached in onViewCreated, then detached and cleared
     * in onDestroy.
     */
    public T mPresenter;

    // 当前提示中dialog
    private ProgressDialog2 wheelProgressDialog;

    // 加载进度条
    private QMUITipDialog loadindDialog;
    /**
     * Rebuilt on each showLoadingCustomMsgDialog call, so only the latest instance is held here
     * for dismissLoadingCustomDialog.
     */
    private QMUITipDialog loadindCustomMsgDialog;
    /**
     * Built once in onViewCreated with create(false) and reused by every show and dismiss call.
     */
    private QMUITipDialog loadindDialogOfNoCancelable;
    private QMUITipDialog loadindCustomMsgDialogOfNoCancelable;

    /**
     * Holds the addUserAppNum subscription so onDestroy can dispose it through setDisposable.
     */
    private Disposable disposable;

    // 点击体验 vip 的时间
    public long clickExperienceVipTime = 0;
    // 是否点击了体验 vip
    public boolean isClickExperienceVip = false;

    public long getClickExperienceVipTime() {
        return clickExperienceVipTime;
    }

    /**
     * Together with setClickExperienceVip(true), this gives the start time that onResume measures
     * the 12000 ms against.
     */
    public void setClickExperienceVipTime(long clickExperienceVipTime) {
        this.clickExperienceVipTime = clickExperienceVipTime;
    }

    public boolean isClickExperienceVip() {
        return isClickExperienceVip;
    }

    public void setClickExperienceVip(boolean clickExperienceVip) {
        isClickExperienceVip = clickExperienceVip;
    }

    /**
     * Only delegates; presenter and dialog setup happen later in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 初始化dialog
     */
    private void initQMUITipDialog() {
        // Built with plain create(), unlike the two "OfNoCancelable" dialogs, which pass false.
        loadindDialog = new QMUITipDialog.Builder(this)
               .setIconType(1)
               .setTipWord("正在加载")
               .create();
    }

    private void initQMUITipCustomMsgDialogOfNoCancelable(String msg) {
        loadindCustomMsgDialogOfNoCancelable =  new QMUITipDialog.Builder(this)
               .setIconType(1)
               .setTipWord(msg)
               .create(false);
    }

    private void initQMUITipDialogOfNoCancelable() {
        loadindDialogOfNoCancelable = new QMUITipDialog.Builder(this)
               .setIconType(1)
               .setTipWord("正在加载")
               .create(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared whether or not the time passed, so each armed click is checked once:
        // clicked at t, resumed at t+5000 sends nothing, while resumed at t+15000 sends the
        // request and resets the "is_popup_hit_praise" pref to 0.
        if(isClickExperienceVip){
            if(System.currentTimeMillis() - clickExperienceVipTime > 12000){
                addUserAppNum();
                AppConfig2.putPref("is_popup_hit_praise",0);
            }
            isClickExperienceVip = false;
        }
    }

    /**
     * These PageView callbacks are empty here; subclasses override the ones they need.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showCancelCollectSuccess() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void reload() {

    }

    @Override
    public FragmentActivity getViewContext() {
        // mActivity comes from the superclass.
        return mActivity;
    }

    /**
     * 是否快速点击
     */
    public boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = System.currentTimeMillis() - mLastClickTime;
        // mLastClickTime moves only when a click is accepted. With an accepted click at 1000, a
        // tap at 1200 returns true and a tap at 1350 returns false and becomes the new base.
        if (elapsedTime < MIN_DELAY_TIME) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    @Override
    public void showErrorMsg(String msg) {
        // Posted to the UI thread so presenters can report from background threads.
        runOnUiThread(() -> ToastUtils.showToast(msg));
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(() -> ToastUtils.showToast(msg));
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        // FFmpeg reports progress on its own thread; the dialog is only touched on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showWheelProgressDialog(progress, msg));
            return;
        }
        // Skips the dialog once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Created lazily once as non-cancelable and then reused; later calls update text and
        // progress, and show it again if it was dismissed.
        if (wheelProgressDialog == null) {
            wheelProgressDialog = new ProgressDialog2(this);
            wheelProgressDialog.setCancelable(false);
            wheelProgressDialog.setMessageText(msg).show();
            wheelProgressDialog.setProgressValue(progress);
        } else {
            if (!wheelProgressDialog.isShowing()) {
                wheelProgressDialog.setMessageText(msg).show();
            } else {
                wheelProgressDialog.setMessageText(msg);
            }
            wheelProgressDialog.setProgressValue(progress);
        }
    }

    @Override
    public void closeWheelProgressDialog() {
        if (isFinishing()) {
            return;
        }

        // The instance is kept after dismissal so the next showWheelProgressDialog reuses it.
        if (wheelProgressDialog != null) {
            wheelProgressDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // Detached before super.onDestroy; setDisposable then cancels a pending usage request so
        // its callback does not run after the screen is gone.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        setDisposable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated() {
        // inject() must run first so mPresenter is set before attachView; the dialogs built next
        // are null until this point, so earlier show or dismiss calls are no-ops.
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initQMUITipDialog();
        initQMUITipDialogOfNoCancelable();
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Subclasses assign mPresenter here.
     */
    public abstract void inject();

    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadindDialog != null) {
                loadindDialog.show();
            }
        }

    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        // Builds a new cancelable dialog each call.
        loadindCustomMsgDialog = new QMUITipDialog.Builder(this)
            .setIconType(1)
            .setTipWord(msg)
            .create();
        loadindCustomMsgDialog.show();
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.show();
            }
        }
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // This dialog is rebuilt on every call; one still showing is closed first, since only the
        // latest one is kept for dismissal.
        dismissLoadingCustomMsgDialogOfNoCancelable();
        initQMUITipCustomMsgDialogOfNoCancelable(msg);
        loadindCustomMsgDialogOfNoCancelable.show();
    }

    /**
     * 关闭加载进度条
     */
    @Override
    public void dismissLoadingDialog() {
        // Every dismiss method skips when the activity is finishing or when its dialog was never
        // built.
        if (!isFinishing()) {
            if (loadindDialog != null) {
                loadindDialog.dismiss();
            }
        }

    }

    /**
     * 关闭加载进度条
     */
    @Override
    public void dismissLoadingCustomDialog() {
        if (!isFinishing()) {
            if (loadindCustomMsgDialog != null) {
                loadindCustomMsgDialog.dismiss();
            }
        }

    }

    /**
     * 关闭加载进度条
     */
    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.dismiss();
            }
        }
    }

    /**
     * 关闭加载进度条
     */
    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadindCustomMsgDialogOfNoCancelable != null) {
                loadindCustomMsgDialogOfNoCancelable.dismiss();
            }
        }
    }

    @Override
    public void showNormal() {

    }

    /**
     * @param tag class
     */
    public void startActivity(Class<?> tag) {
        Intent intent = new Intent(this, tag);
        startActivity(intent);
    }

    /**
     * @param tag    class
     * @param bundle args
     */
    public void startActivity(Class<?> tag, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, tag);
        // A null bundle is allowed and simply adds no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showSoftInput(View view) {
        if (inputMethodManager != null){
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public void hideSoftInput(View view) {
        if (inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 6.0 状态栏文字
     * @param dark 是否深色
     */
    public void changStatusDark(boolean dark){
        // Only acts on API 23 and above. setSystemUiVisibility replaces all flags, so dark=true
        // sets light-status-bar (dark icons) plus layout-fullscreen, and dark=false leaves only
        // layout-fullscreen.
        if(!dark){
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }else{
            if (Build.VERSION.SDK_INT >= 23) {
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        }
    }


    /**
     * 是否在 delay 毫秒内重复点击
     *
     * @param delay 间隔毫秒数
     */
    public boolean isFastRepeatClick(int delay) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = System.currentTimeMillis() - mLastClickTime;
        // Shares mLastClickTime with the no-argument overload, so both throttle against the same
        // last accepted click.
        if (elapsedTime < delay) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * 开启或禁用 夜间模式
     */
    @Override
    public void useNightMode(boolean isNight) {
        // Sets the app-wide default night mode, then recreate() applies it to this activity.
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        recreate();
    }

    /** 增加用户应用次数 */
    private void addUserAppNum(){
        // The common request parameters are AES-encrypted by HttpHelperImpl and sent with "2";
        // schedulers come from RxTransformers, and the subscription replaces any earlier one in
        // disposable.
        disposable =  HttpManager
            .getInstance()
            .provideApi()
            .addUserAppNum(HttpHelperImpl.getEncryptAESStr(HttpHelperImpl.getCommonParams()), "2")
            .compose(RxTransformers.applySchedulers())
            .subscribeWith(new PresenterErrorObserver<BaseResponse<AddUserAppNumBean>>(null) {
                @Override
                public void onNext(BaseResponse<AddUserAppNumBean> addUserAppNumBeanBaseResponse) {
                    // Status 1 with data caches the result, shows the server message and posts
                    // UpdataUserInfoEvent so listeners refresh user info. Status 1 with null data
                    // does nothing, and any other status only shows the message.
                    if(addUserAppNumBeanBaseResponse.getStatus() == 1 && addUserAppNumBeanBaseResponse.getData() != null){
                        CacheStore.put(addUserAppNumBeanBaseResponse.getData());
                        ToastUtils.showToast(addUserAppNumBeanBaseResponse.getMsg());
                        // 发送消息更新用户信息
                        EventBus.getDefault().post(new UpdataUserInfoEvent());
                    }else if(addUserAppNumBeanBaseResponse.getStatus() != 1){
                        ToastUtils.showToast(addUserAppNumBeanBaseResponse.getMsg());
                    }
                }
            });
    }

    private void setDisposable(){
        // Disposes only a subscription that exists and is still active.
        if(this.disposable != null && !this.disposable.isDisposed()){
            this.disposable.dispose();
        }
    }
}
