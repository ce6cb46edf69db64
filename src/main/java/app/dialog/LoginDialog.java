/*
 * Builds a login AlertDialog with user name and password fields, an agreement checkbox, links to
 * the agreement and privacy policy, a close icon and a login button. initDialog, called from the
 * constructor, wires each view to a private handler, and each handler forwards to the optional
 * LoginListener. The login handler checks agreement, then user name, then password, showing a
 * toast and stopping at the first failure, and passes the two strings on only when all three
 * checks pass. show() applies the stored width and outside-touch flag after the dialog is shown.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.media.ToastUtils;

import com.blankj.utilcode.util.KeyboardUtils;

import cn.daltaro.zld.penney.voicetotext.R;

public class LoginDialog {

    public AlertDialog dialog;//对话框
    public EditText userNameEdit;
    public EditText passwordEdit;
    public CheckBox agreementCheckBox;
    /**
     * -1 and -2 equal WindowManager.LayoutParams.MATCH_PARENT and WRAP_CONTENT; show() writes
     * width to the window, so by default the dialog asks for the full available width.
     */
    public int width = -1;
    public int height = -2;

    /**
     * False by default here, unlike the other dialogs, so a touch outside does not close the login
     * form.
     */
    public boolean canceledOnTouchOutside = false;//点击外部是否可关闭
    public LoginListener listener;//点击事件监听
    public Context context;
    /**
     * Mirrors the checkbox; onLoginClick reads this flag rather than the checkbox itself.
     */
    public boolean agreed = false;

    public LoginDialog(Context context) {
        this.context = context;
        initDialog();

    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_checkmodel, null);
        userNameEdit = (EditText) view.findViewById(R.id.ed_userName);
        passwordEdit = (EditText) view.findViewById(R.id.ed_pwd);
        // Puts the cursor at the end of any text the layout preloads; an empty field gives
        // position 0.
        userNameEdit.setSelection(userNameEdit.getText().toString().length());
        passwordEdit.setOnClickListener(v -> onPasswordClick(v));
        agreementCheckBox = (CheckBox) view.findViewById(R.id.cb_agrreement);
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementChecked(buttonView,isChecked));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.tv_agreement).setOnClickListener(v -> onAgreementClick(v));
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> onPrivacyPolicyClick(v));
        view.findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClick(v));
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void onPasswordClick(View view) {
        // Moves the cursor to the end of the typed password on each tap.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        passwordEdit.setFocusable(true);
    }

    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        this.agreed = buttonView.isChecked();
    }

    private void onCloseClick(View view) {
        // Dismisses before telling the listener, and closes even when no listener is set.
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    private void onAgreementClick(View view) {
        if (listener != null) {
            listener.onAgreementClick();
        }
    }

    private void onPrivacyPolicyClick(View view) {
        if (listener != null) {
            listener.onPrivacyPolicyClick();
        }
    }

    private void onLoginClick(View view) {
        // The keyboard is hidden on every tap, even when no listener is set and nothing else
        // happens.
        KeyboardUtils.hideSoftInput(view);
        if (listener != null) {
            String userName = userNameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Checks stop at the first failure: with the box unticked, the agreement toast shows
            // even if both fields are empty.
            if (!agreed) {
                ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
                return;
            }
            // TextUtils.isEmpty treats only null or length zero as empty, so a name made of spaces
            // passes.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码");
                return;
            }
            listener.onLogin(userName, password);
        }
    }

    public void setOnLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * Only stored; it takes effect on the next show(), so it must be called before showing.
     */
    public void setWidth(int widthPixels) {
        width = widthPixels;
    }

    public void show() {
        dialog.show();
        int width = this.width;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface LoginListener {
        void onAgreementClick();

        void onPrivacyPolicyClick();

        void onLogin(String userName, String password);

        void onClose();
    }

}
