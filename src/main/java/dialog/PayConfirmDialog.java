package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Asks after an H5 payment whether it is done: left = cancel the payment, right = payment done,
 * the line in the middle = ask for the order's state while the dialog stays open.
 */
public class PayConfirmDialog extends Dialog {

    private DialogClickListener listener;

    public PayConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_confirm);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        findViewById(R.id.tv_dialog_left_btn).setOnClickListener(v -> {
            if (listener != null) {
                listener.leftBtn();
            }
        });
        findViewById(R.id.tv_content).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_dialog_right_btn).setOnClickListener(v -> {
            if (listener != null) {
                listener.rightBtn();
            }
        });
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        void leftBtn();

        void onConfirm();

        void rightBtn();
    }
}
