package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * The feedback entry dialog of the feedback list: content and contact inputs and a submit button
 * that hands both to the listener. showLoading closes it while the request runs (the screen shows its
 * own loading dialog).
 */
public class AppSettingsHelper {

    public AlertDialog dialog;
    public EditText contentInput;
    public EditText contactInput;
    public OnDialogClickListener listener;

    public AppSettingsHelper(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_add, null);
        contentInput = view.findViewById(R.id.ed_detail);
        contactInput = view.findViewById(R.id.ed_relation);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(contentInput.getText().toString().trim(), contactInput.getText().toString().trim());
            }
        });
        dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public EditText getContentInput() {
        return contentInput;
    }

    public EditText getContactInput() {
        return contactInput;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public interface OnDialogClickListener {
        void onSubmit(String text, String contact);
    }
}
