/*
 * Maps the shared prompt's two buttons to the listener: the left text is the cancel string, the
 * right one the confirm string.
 */
package app.dialog;

import android.content.Context;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * "Praise for VIP" offer: confirm leads to the app store (or to login), cancel declines.
 */
public class VipDialog extends PromptDialog {

    private OnDialogClickListener listener;

    public VipDialog(Context context) {
        super(context, R.string.coreb_vip_title, context.getString(R.string.coreb_vip_content),
                R.string.coreb_vip_cancel, R.string.coreb_vip_confirm);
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
