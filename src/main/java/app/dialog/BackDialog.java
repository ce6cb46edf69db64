/*
 * Maps the shared prompt's two buttons to the listener: the left text is the cancel string, the
 * right one the confirm string.
 */
package app.dialog;

import android.content.Context;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Shown when the user leaves the purchase screen: confirm takes the praise-for-VIP offer, cancel leaves.
 */
public class BackDialog extends PromptDialog {

    private OnDialogClickListener listener;

    public BackDialog(Context context) {
        super(context, R.string.coreb_back_title, context.getString(R.string.coreb_back_content),
                R.string.coreb_back_cancel, R.string.coreb_back_confirm);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Taps never dismiss here; with no listener set, both buttons do nothing and the dialog stays
     * open.
     */
    @Override
    void onCancelClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    void onConfirmClick() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
