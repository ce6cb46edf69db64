/*
 * Declares the display callbacks that pages offer to presenters: page states, toasts, loading
 * dialogs in cancelable and non-cancelable forms, a progress wheel, login and logout views, and
 * the FragmentActivity context.
 */
package app.view;

import androidx.fragment.app.FragmentActivity;

/**
 * Presenters here call showWheelProgressDialog with whole percents computed from progress
 * fractions plus a message, pair showLoadingDialog with dismissLoadingDialog, and use
 * getViewContext to build dialogs and permission requests.
 */
public interface PageView {
    /**
     * 使用夜间模式
     */
    void useNightMode(boolean useNightMode);

    /**
     * 显示错误信息
     */
    void showErrorMsg(String msg);

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示错误信息
     */
    void showError();

    /**
     * 显示正常状态
     */
    void showNormal();

    /**
     * 重新尝试加载数据
     */
    void reload();

    /**
     * 显示登录界面
     */
    void showLoginView();

    /**
     * 显示退出登录界面
     */
    void showLogoutView();

    /**
     * 展示吐司
     */
    void showToast(String msg);

    /**
     * 显示加载弹框
     */
    void showLoadingDialog();
    /**
     * 显示加载弹框，且不可取消
     */
    void showLoadingDialogOfNoCancelable();

    /**
     * 结束dialog页面
     */
    void dismissLoadingDialog();

    /**
     * 结束dialog页面
     */
    void dismissLoadingDialogOfNoCancelable();

    /**
     * 显示加载弹框(自定义内容)
     */
    void showLoadingCustomMsgDialog(String msg);
    /**
     * 显示加载弹框(自定义内容)，且不可取消
     */
    void showLoadingCustomMsgDialogOfNoCancelable(String msg);

    /**
     * 结束dialog页面
     */
    void dismissLoadingCustomDialog();

    /**
     * 结束dialog页面
     */
    void dismissLoadingCustomMsgDialogOfNoCancelable();

    /**
     * 显示上传弹框
     */
    void showWheelProgressDialog(int progress, String msg);
    /**
     * 关闭上传弹框
     */
    void closeWheelProgressDialog();
    /**
     * 上下文
     */
    FragmentActivity getViewContext();


    /**
     * 收藏成功
     */
    void showCollectSuccess();

    /**
     * 取消收藏成功
     */
    void showCancelCollectSuccess();
}
