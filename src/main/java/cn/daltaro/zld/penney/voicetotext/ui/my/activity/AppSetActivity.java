/*
 * Builds the settings screen from stored preferences. initEventAndData draws the editor switch and
 * shows or hides rows by login state and by the appeal and refund flags. onViewClicked dispatches
 * each tap by view id: it toggles the stored edit-type value, opens another screen, or asks
 * LogoutPresenter to log out. The presenter reports success through showLogoutSuccess, which
 * closes the screen.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.AppLinks;
import app.media.AppSettingsHelper;
import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.presenter3.LogoutPresenter;

import butterknife.BindView;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;

import presenter.contract.LogoutContract;

/**
 * Settings: the quick-editor switch (pref audit_edit_type 1 = the quick editor for every file),
 * personal information and permission pages, appeal and refund pages (when the config turns them on),
 * account deletion and logout (only when logged in).
 */
public class AppSetActivity extends BaseActivity<LogoutPresenter> implements LogoutContract.LogoutView {
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_setcut_switch)
    public ImageView ivSetcutSwitch;
    @BindView(R.id.btn_logout)
    public Button btnLogout;
    @BindView(R.id.ll_item_unsubscribe)
    public LinearLayout llItemUnsubscribe;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.ll_item_personal)
    public LinearLayout llItemPersinal;
    @BindView(R.id.line_refound)
    public View lineRefound;
    @BindView(R.id.line_appeal)
    public View lineAppeal;
    @BindView(R.id.line_personal)
    public View linePersonal;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;

    @Override
    public int getLayoutId() {
        return R.layout.acty_app_set;
    }

    @Override
    public void inject() {
        // The btn_logout tap calls this presenter, and it answers through showLogoutSuccess on
        // this view.
        mPresenter = new LogoutPresenter();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        tvNavigationBarCenter.setText("设置");
    }

    @Override
    public void initEventAndData() {
        showCutSwitch();
        // Login state is read once here, so the logout and account-deletion rows keep this
        // visibility until the screen is created again.
        boolean loggedIn = AppPreferences.isLoggedIn();
        btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        llItemUnsubscribe.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Each optional row is hidden together with its divider line, so no stray separator
        // remains. Its title text is set even while the row is hidden.
        boolean appeal = AppPreferences.isAppealOn();
        llItemAppeal.setVisibility(appeal ? View.VISIBLE : View.GONE);
        lineAppeal.setVisibility(appeal ? View.VISIBLE : View.GONE);
        tvItemAppeal.setText(AppPreferences.getAppealTitle());
        boolean refund = AppPreferences.isRefundOn();
        llItemRefound.setVisibility(refund ? View.VISIBLE : View.GONE);
        lineRefound.setVisibility(refund ? View.VISIBLE : View.GONE);
        tvItemRefound.setText(AppPreferences.getRefundTitle());
    }

    /**
     * The stored value is cast to Integer and compared with 1. When nothing is stored, the default
     * 0 reads as off, and any value other than 1 also reads as off.
     */
    public final boolean isCutOn() {
        return (Integer) AppConfig2.getPref("audit_edit_type", 0) == 1;
    }

    public final void showCutSwitch() {
        ivSetcutSwitch.setImageResource(isCutOn() ? R.drawable.account_switch_on : R.drawable.account_switch_off);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.iv_setcut_switch:
                // Writes the opposite state, 1 to 0 or 0 to 1, and any other stored value becomes
                // 1. The switch is then redrawn from the stored value rather than from a local
                // flag.
                AppConfig2.putPref("audit_edit_type", isCutOn() ? 0 : 1);
                showCutSwitch();
                break;
            case R.id.btn_logout:
                // The screen stays open until the presenter calls showLogoutSuccess.
                mPresenter.logout();
                break;
            case R.id.ll_item_unsubscribe:
                startActivity(UnsubscribeUserActivity.class);
                break;
            case R.id.ll_item_appeal:
                // Opens the shared web-page screen with the configured link and the same title the
                // row displays.
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppLinks.getAppealUrl(), AppPreferences.getAppealTitle()));
                break;
            case R.id.ll_item_refound:
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppLinks.getRefundUrl(), AppPreferences.getRefundTitle()));
                break;
            case R.id.ll_item_personal:
                AppLinks.openPrivacyPolicy(this);
                break;
            case R.id.ll_item_permission_set:
                new AppSettingsHelper(this).open();
                break;
            // Any id without a case here is ignored.
            default:
                break;
        }
    }

    @Override
    public void showLogoutSuccess() {
        finish();
    }
}
