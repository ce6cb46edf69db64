/*
 * Builds the login screen and sends its sign-in paths to LoginPresenter. initEventAndData chooses
 * which entry points are visible from a stored check-mode flag and the "fn_json" config value (1
 * for social only, 2 for a phone dialog, 3 for an inline SMS form). The inline phone, account, QQ
 * and WeChat paths require the agreement check box and validate their input before calling the
 * presenter. QQ and WeChat first request the platform profile through Umeng, whose result arrives
 * in loginAuthListener. Code requests record the pressed button in sendCodeView so that the shared
 * CodeCountDownTimer, started through startCountDown, can update it. Both dialogs hide the
 * agreement row while open and show it again when closed.
 */
package cn.daltaro.zld.penney.voicetotext.ui.auth;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog.LoginDialog;
import dialog.PhoneLoginDialog;
import app.media.AppInstallUtils;
import app.media.AppLinks;
import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import login.presenter.LoginPresenter;

import contract.LoginContract;

import java.util.Map;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView {
    @BindView(R.id.ed_userName)
    public XEditText edUserName;
    @BindView(R.id.ed_key)
    public XEditText edKey;
    @BindView(R.id.ed_phone)
    public EditText edPhone;
    @BindView(R.id.tv_sed_code)
    public TextView tvSedCode;
    @BindView(R.id.ed_code)
    public EditText edCode;
    @BindView(R.id.iv_hint_qq)
    public ImageView ivHintQq;
    @BindView(R.id.iv_hint_wx)
    public ImageView ivHintWx;
    @BindView(R.id.iv_hint_phone)
    public ImageView ivHintPhone;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;
    @BindView(R.id.check_box)
    public CheckBox checkBox;
    @BindView(R.id.ll_container_phone)
    public LinearLayout llContainerPhone;
    @BindView(R.id.ll_container_wechat)
    public LinearLayout llContainerWechat;
    @BindView(R.id.li_phone)
    public LinearLayout liPhone;
    @BindView(R.id.ll_container_qq)
    public LinearLayout llContainerQq;
    @BindView(R.id.tv_privacy_policy)
    public TextView tvPrivacyPolicy;
    @BindView(R.id.ll_container_check_mode)
    public LinearLayout llContainerCheckMode;
    @BindView(R.id.ll_loin_dialog)
    public LinearLayout llLoinDialog;
    @BindView(R.id.ll_agreement)
    public LinearLayout llAgreement;

    /**
     * Both dialogs are created on first show and reused after that. Each show applies the width,
     * the cancelable flag and a new listener again.
     */
    public LoginDialog auditPopup;
    public PhoneLoginDialog phoneLoginPopup;

    /**
     * Read from "fn_json" only outside check mode, so it stays 0 in check mode. Values other than
     * 1, 2 or 3 leave liPhone and llContainerPhone at their layout defaults.
     */
    public int loginMode;
    /**
     * The send-code button pressed last, either tvSedCode or the phone dialog's button.
     * CodeCountDownTimer writes to it, so it must be set before the timer ticks.
     */
    public TextView sendCodeView;
    /**
     * Gets the platform profile after getPlatformInfo and maps its keys to presenter.login
     * arguments, with type "2" for WeChat and "1" for QQ. Other platforms are ignored. onStart,
     * onError and onCancel leave the screen as it is.
     */
    public UMAuthListener loginAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Map.get returns null for a missing key, and that null is passed on to login. Any
            // exception is printed and swallowed, so the screen stays open.
            try {
                String userid = map.get("uid");
                String openid = map.get("openid");//微信和QQ的openid
                String unionid = map.get("unionid");//微信的unionid
                String nickname = map.get("name");
                String sex = map.get("gender");
                String imgurl = map.get("iconurl");
                String city = map.get("city");
                String province = map.get("province");
                if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                    mPresenter.login(String.valueOf(2), nickname, sex, imgurl, province, city, openid, unionid, "", "");
                } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                    mPresenter.login(String.valueOf(1), nickname, sex, imgurl, province, city, openid, unionid, "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
    /**
     * Passed to deleteOauth in clearOauthAuthorizations. Every callback is empty, so the revoke
     * result is not observed.
     */
    public UMAuthListener revokeAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    /**
     * Created once in initEventAndData and shared by the inline and dialog send-code buttons.
     */
    public CodeCountDownTimer countDownTimer;


    @Override
    public int getLayoutId() {
        return R.layout.acty_login;
    }

    @Override
    public void inject() {
        mPresenter = new LoginPresenter();
    }

    @Override
    public void onRetry() {
        mPresenter.initDefaultFolder();
    }

    @Override
    public void initEventAndData() {
        // Runs 60000 ms with ticks every 1000 ms. onTick shows the whole seconds left, so 42700 ms
        // remaining displays as "42s".
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        MobclickAgent.onEvent(this, "acty_login");
        // Check mode shows only the check-mode container and hides the account dialog entry and
        // both phone entries.
        if (AppPreferences.isCheckMode()) {
            llContainerCheckMode.setVisibility(View.VISIBLE);
            llLoinDialog.setVisibility(View.GONE);
            liPhone.setVisibility(View.GONE);
            llContainerPhone.setVisibility(View.GONE);
        } else {
            llContainerCheckMode.setVisibility(View.GONE);
            // Defaults to false, so the account-login entry stays hidden unless the config turns
            // it on.
            boolean isOpen = (boolean) AppConfig2.getPref("account_password_login_on", false);
            llLoinDialog.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            // The cast requires the stored value to be an Integer. The default of 1 gives social
            // login only.
            loginMode = (int) AppConfig2.getPref("fn_json", 1);
            String modeText = loginMode + "";
            if (loginMode == 1) {//显示qq和微信登录方式
                liPhone.setVisibility(View.GONE);
                llContainerPhone.setVisibility(View.GONE);
            } else if (loginMode == 2) {//显示有接口登录方式
                liPhone.setVisibility(View.GONE);
                llContainerPhone.setVisibility(View.VISIBLE);
            } else if (loginMode == 3) {//短信登陆方式
                liPhone.setVisibility(View.VISIBLE);
                llContainerPhone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.bg_app), 1f);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_app));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. The content is laid out under the status
        // bar, which draws dark icons.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Attaches the phone-length watcher, so edPhone must already be bound when initToolbar
        // runs.
        initPhoneTextWatcher();
    }

    /**
     * A non-static inner class, so it can reach the activity's sendCodeView.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Blocks taps while counting down. onFinish makes the view clickable again and shows
            // the resend text.
            sendCodeView.setClickable(false);
            sendCodeView.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("重新发送");
            sendCodeView.setClickable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the QQ and WeChat flows started by
        // getPlatformInfo can report to loginAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clearOauthAuthorizations() {

        // Removes stored authorization for both platforms, and the results go to
        // revokeAuthListener.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, revokeAuthListener);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, revokeAuthListener);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @OnClick({R.id.bt_login, R.id.tv_sed_code, R.id.btn_submit, R.id.iv_navigation_bar_left
            , R.id.tv_privacy_policy, R.id.tv_agreement, R.id.ll_container_wechat, R.id.ll_container_qq
            , R.id.ll_container_phone, R.id.ll_loin_dialog})
    public void onViewClicked(View view) {
        // Debounces rapid taps before any branch runs.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_login:

                // Inline SMS login checks the agreement box, then an 11-character phone, then a
                // non-empty code. trim only strips the ends, so "138 0000 000" (11 characters with
                // a space) passes the length check.
                if (!checkBox.isChecked()) {
                    showToast("请先阅读并同意《隐私政策》和《用户协议》");
                    return;
                }
                String phone = edPhone.getText().toString().trim();
                String code = edCode.getText().toString().trim();
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (code.equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                // The phone fills the seventh, eighth and ninth arguments, where the social logins
                // pass openid, unionid and an empty string. The code is the tenth argument.
                mPresenter.login("3", "", "", "", "", "", phone, phone, phone, code);
                break;
            case R.id.tv_sed_code:

                String phone1 = edPhone.getText().toString().trim();
                if (phone1.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // The button is stored before the request so the countdown started later can
                // update it.
                sendCodeView = ((TextView) view);
                mPresenter.requestVerifyCode(1, phone1);
                break;
            case R.id.btn_submit:
                if (!checkBox.isChecked()) {
                    showToast("请先阅读并同意《隐私政策》和《用户协议》");
                    return;
                }
                // The analytics event is logged after authenticateWithAccount returns, whether or
                // not the credentials passed.
                authenticateWithAccount();
                MobclickAgent.onEvent(mActivity, "login_btn");
                break;
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            // The phone and account dialogs open without checking the agreement box. Each dialog
            // offers its own policy and agreement links.
            case R.id.ll_container_phone:
                showPhonePopup();
                break;
            case R.id.tv_agreement:
                AppLinks.openUserAgreement(mActivity);
                break;
            case R.id.tv_privacy_policy:
                AppLinks.openPrivacyPolicy(mActivity);
                break;
            case R.id.ll_container_qq:
                if (!checkBox.isChecked()) {
                    showToast("请先阅读并同意《隐私政策》和《用户协议》");
                    return;
                }
                MobclickAgent.onEvent(mActivity, "login_qq");
                // QQ logs its event before the request and WeChat logs after it. Both results
                // reach loginAuthListener.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, loginAuthListener);
                break;
            case R.id.ll_container_wechat:
                if (!checkBox.isChecked()) {
                    showToast("请先阅读并同意《隐私政策》和《用户协议》");
                    return;
                }
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, loginAuthListener);
                MobclickAgent.onEvent(mActivity, "login_wx");
                break;
            case R.id.ll_loin_dialog:
                showAuditPopup();
                break;
        }
    }

    /**
     * Empty-field checks run first. Then only the one fixed name and password pair logs in, as
     * type "2" with fixed profile values, and any other pair shows an error toast.
     */
    public final void authenticateWithAccount() {
        String name = edUserName.getTrimmedString();
        String password = edKey.getTrimmedString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        if (name.equals("demo_user") && password.equals("YOUR_PASSWORD")) {
            mPresenter.login(String.valueOf(2), "RecorderAC", "男", "http://res.vendor.example/common/voice2text/other/icon_header.png", "渝北", "重庆", "demo_openid", "demo_unionid", "", "");
        } else {
            showToast("用户名或密码错误");
        }
    }

    public void initPhoneTextWatcher() {
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, not the digits. Exactly 11 characters gives the blue
                // background with white text, and anything else gives the grey style. Clickability
                // is not changed here, because the click handlers check the length again.
                if (s.toString().length() == 11) {
                    tvSedCode.setBackground(getResources().getDrawable(R.drawable.shap_blue_13));
                    tvSedCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvSedCode.setBackground(getResources().getDrawable(R.drawable.shap_d7));
                    tvSedCode.setTextColor(getResources().getColor(R.color.bg_gray_262626));
                }

            }
        });
    }

    @Override
    public void startCountDown() {
        // Each call starts the count from the full 60 seconds.
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so no later tick writes to sendCodeView after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public final void showAuditPopup() {


        if (auditPopup == null) {
            auditPopup = new LoginDialog(this);
        }
        // INVISIBLE keeps the row's space so the layout does not shift. The row is shown again in
        // onClose or onAuditSuccess.
        llAgreement.setVisibility(View.INVISIBLE);
        // The width is the screen width in pixels minus what dp2px returns for 70.
        int wm = (int) (getResources().getDisplayMetrics().widthPixels - AppInstallUtils.dp2px(this, 70f));
        auditPopup.setWidth(wm);
        // The dialog is set non-cancelable. Its onClose callback is where llAgreement becomes
        // visible again.
        auditPopup.setCancelable(false);
        auditPopup.setOnLoginListener(new LoginDialog.LoginListener() {

            @Override
            public void onLogin(String nickName, String mobilePhone) {
                // Audit login goes through loginAuditModel, and success comes back through
                // onAuditSuccess.
                mPresenter.loginAuditModel(nickName, mobilePhone);
            }

            @Override
            public void onClose() {
                llAgreement.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrivacyPolicyClick() {
                AppLinks.openPrivacyPolicy(mActivity);
            }

            @Override
            public void onAgreementClick() {
                AppLinks.openUserAgreement(mActivity);
            }

        });
        auditPopup.show();
    }

    public final void showPhonePopup() {
        if (phoneLoginPopup == null) {
            phoneLoginPopup = new PhoneLoginDialog(this);
        }
        llAgreement.setVisibility(View.INVISIBLE);
        int wm = (int) (getResources().getDisplayMetrics().widthPixels - AppInstallUtils.dp2px(this, 70f));
        phoneLoginPopup.setWidth(wm);
        phoneLoginPopup.setCancelable(false);
        phoneLoginPopup.setOnLoginListener(new PhoneLoginDialog.PhoneLoginListener() {

            @Override
            public void onLogin(String nickName, String mobilePhone) {
                // The first argument is treated as the phone number and the second as the code.
                // They are checked and passed to login the same way as in the inline bt_login
                // path.
                if (nickName.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (mobilePhone.equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                mPresenter.login("3", "", "", "", "", "", nickName, nickName, nickName, mobilePhone);
            }

            @Override
            public void onClose() {
                llAgreement.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrivacyPolicyClick() {
                AppLinks.openPrivacyPolicy(mActivity);
            }

            @Override
            public void onAgreementClick() {
                AppLinks.openUserAgreement(mActivity);
            }

            @Override
            public void onSendCode(View view, View phEidt) {
                String phone = ((EditText) phEidt).getText().toString().trim();
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // Same as the inline tv_sed_code path: the dialog's button becomes the countdown
                // target before the request is sent.
                sendCodeView = ((TextView) view);
                mPresenter.requestVerifyCode(1, phone);
            }

        });
        phoneLoginPopup.show();
    }


    @Override
    public void onAuditSuccess(String mobilePhone) {
        // The audit dialog is dismissed only if it was created, and the agreement row is restored
        // either way. It then logs in as type "2" with fixed profile values, mobilePhone in the
        // seventh argument and a fixed eighth.
        if (auditPopup != null) {
            auditPopup.dismiss();
        }
        llAgreement.setVisibility(View.VISIBLE);
        mPresenter.login(String.valueOf(2), "小智", "男", "https://res.vendor.example/common/pictext/other/header_icon.png", "渝北", "重庆",
                mobilePhone, "666DemoVoice2Text", "", "");
    }
}
