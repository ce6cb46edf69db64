/*
 * Gives every MVP fragment one view lifecycle. onViewCreated binds the views, lets the subclass
 * assign mPresenter in inject(), attaches it and then runs initView and initEventAndData.
 * onDestroyView detaches and drops the presenter and unbinds, so each new view gets a fresh
 * presenter. Dialog and night-mode calls are forwarded to the host activity through page(), toasts
 * go straight to ToastUtils, and the other PageView callbacks do nothing unless a subclass
 * overrides them.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.media.ToastUtils;
import app.presenter.BasePresenter;
import app.view.PageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base class (also named BaseMvpFragment): inflates getLayoutId(), binds its views
 * (ButterKnife), creates the presenter in inject() and attaches it, then calls initView(view) and
 * initEventAndData(). The page calls (loading dialogs, progress) go to the hosting activity when it
 * is a PageView.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements PageView {

    // 最短连接点击时间间隔
    public static final int MIN_DELAY_TIME = 300;
    /**
     * Time of the last click that isFastRepeatClick let through; it starts at 0, so a first click
     * passes.
     */
    private long mLastClickTime;

    public T mPresenter;

    private Unbinder unBinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unBinder = ButterKnife.bind(this, view);
        // inject() must assign mPresenter, and attachView is skipped if it stays null. The host
        // activity exists at this point, so a presenter extending base.BasePresenter can build its
        // RxPermissions from getViewContext().
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView(view);
        initEventAndData();
    }

    @Override
    public void onDestroyView() {
        // Detaching first clears the subscriptions the presenter collected before the bound views
        // are released. Nulling mPresenter makes the next onViewCreated call inject() again.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (unBinder != null && unBinder != Unbinder.EMPTY) {
            unBinder.unbind();
        }
        unBinder = null;
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void inject();

    public void initView(View view) {
    }

    public void initEventAndData() {
    }

    /** 是否快速点击 */
    public boolean isFastRepeatClick() {
        // With MIN_DELAY_TIME 300: a click at 1000 ms passes and records 1000. One at 1200 gives
        // 200 < 300 and is rejected without updating the time. One at 1350 gives 350, passes and
        // records 1350.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    public void startActivity(Class<?> tag) {
        // getActivity() is null once the fragment is detached, so call these helpers only while it
        // is attached.
        startActivity(new Intent(getActivity(), tag));
    }

    public void startActivity(Class<?> tag, Bundle bundle) {
        Intent intent = new Intent(getActivity(), tag);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private PageView page() {
        FragmentActivity activity = getActivity();
        // Null before attach, after detach, or when the host is not a PageView; the forwarding
        // methods then drop the call.
        return activity instanceof PageView ? (PageView) activity : null;
    }

    @Override
    public void useNightMode(boolean useNightMode) {
        if (page() != null) page().useNightMode(useNightMode);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Page-state callbacks are no-ops here; a subclass overrides the ones its screen uses.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void showNormal() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void showLoginView() {
    }

    @Override
    public void showLogoutView() {
    }

    @Override
    public void showCollectSuccess() {
    }

    @Override
    public void showCancelCollectSuccess() {
    }

    @Override
    public void showLoadingDialog() {
        if (page() != null) page().showLoadingDialog();
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (page() != null) page().showLoadingDialogOfNoCancelable();
    }

    @Override
    public void dismissLoadingDialog() {
        if (page() != null) page().dismissLoadingDialog();
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (page() != null) page().dismissLoadingDialogOfNoCancelable();
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        if (page() != null) page().showLoadingCustomMsgDialog(msg);
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        if (page() != null) page().showLoadingCustomMsgDialogOfNoCancelable(msg);
    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (page() != null) page().dismissLoadingCustomDialog();
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (page() != null) page().dismissLoadingCustomMsgDialogOfNoCancelable();
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        if (page() != null) page().showWheelProgressDialog(progress, msg);
    }

    @Override
    public void closeWheelProgressDialog() {
        if (page() != null) page().closeWheelProgressDialog();
    }

    @Override
    public FragmentActivity getViewContext() {
        // Null when detached; base.BasePresenter.attachView checks for that before creating
        // RxPermissions.
        return getActivity();
    }
}
