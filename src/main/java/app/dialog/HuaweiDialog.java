package app.dialog;

import android.content.Context;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * "Praise for VIP" offer of the stores where the user pastes a prepared comment: confirm copies a
 * comment and opens the store (or asks to log in first), cancel declines.
 */
public class HuaweiDialog extends PromptDialog {

    private ClickListener listener;

    public HuaweiDialog(Context context) {
        super(context, R.string.coreb_vip_title, context.getString(R.string.coreb_huawei_content),
                R.string.coreb_vip_cancel, R.string.coreb_huawei_confirm);
    }

    public void setOnDialogClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onCancelClick() {
        if (listener != null) {
            listener.cancel();
        }
    }

    @Override
    void onConfirmClick() {
        if (listener != null) {
            listener.confirm();
        }
    }

    public interface ClickListener {
        void confirm();

        void cancel();
    }
}
