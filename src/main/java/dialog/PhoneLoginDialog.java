/*
 * Builds an AlertDialog from a phone-login layout and exposes its widgets as public fields. The
 * close, agreement, privacy and send-code taps are passed straight to the listener. Login is gated
 * by the agreement checkbox, then hands the trimmed phone and code over unchecked. The width
 * chosen with setWidth is only applied inside show, after the dialog is on screen.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.media.ToastUtils;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Phone number + SMS code login dialog with an agreement checkbox (the sibling of app.dialog.LoginDialog).
 * The send-code button and the phone field are handed to the listener, which checks the number and
 * asks for the code.
 */
public class PhoneLoginDialog {

    public AlertDialog dialog;
    public EditText phoneEdit;
    public EditText codeEdit;
    public View sendCodeView;
    public CheckBox agreementCheckBox;
    /**
     * -1 equals MATCH_PARENT, so without setWidth the dialog fills the screen width.
     */
    public int width = -1;
    public PhoneLoginListener listener;

    public PhoneLoginDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_phone, null);
        phoneEdit = view.findViewById(R.id.ed_phone);
        codeEdit = view.findViewById(R.id.ed_code);
        sendCodeView = view.findViewById(R.id.tv_sed_code);
        agreementCheckBox = view.findViewById(R.id.cb_agrreement);
        // The dialog is dismissed even when no listener is set; onClose follows the dismissal.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        view.findViewById(R.id.tv_agreement).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgreementClick();
            }
        });
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrivacyPolicyClick();
            }
        });
        sendCodeView.setOnClickListener(v -> {
            if (listener != null) {
                // Hands over the button and the field views themselves, so the listener can read
                // the number and change the button.
                listener.onSendCode(sendCodeView, phoneEdit);
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            // With no listener the login button does nothing, not even the agreement check.
            if (listener == null) {
                return;
            }
            // An unticked agreement only shows a toast and keeps the dialog open.
            if (!agreementCheckBox.isChecked()) {
                ToastUtils.showToast("请先阅读并同意用户协议和隐私政策");
                return;
            }
            // Either value may be empty here; any checks on it are left to the listener.
            listener.onLogin(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setOnLoginListener(PhoneLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Controls whether the back key or a tap outside can close the dialog.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Only stored; it takes effect on the next call to show.
     */
    public void setWidth(int widthPixels) {
        width = widthPixels;
    }

    public void show() {
        dialog.show();
        // The window exists only after show, so its attributes are read and the stored width
        // applied afterwards.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface PhoneLoginListener {
        void onLogin(String phone, String code);

        void onClose();

        void onPrivacyPolicyClick();

        void onAgreementClick();

        void onSendCode(View sendCodeView, View phoneEdit);
    }
}
