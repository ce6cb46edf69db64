package app.dialog;

import android.content.Context;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Explains why the app asks for the Android/data folder before the system folder picker opens:
 * right button goes on to the picker, left button closes.
 */
public class PermissionDialog extends PromptDialog {

    private final PermissionClickListener listener;

    public PermissionDialog(Context context, PermissionClickListener listener) {
        super(context, R.string.coreb_permission_title, context.getString(R.string.coreb_permission_content),
                R.string.coreb_cancel, R.string.coreb_permission_confirm);
        this.listener = listener;
    }

    @Override
    void onCancelClick() {
        if (listener != null) {
            listener.leftBtn();
        }
    }

    @Override
    void onConfirmClick() {
        if (listener != null) {
            listener.rightBtn();
        }
    }

    public interface PermissionClickListener {
        void leftBtn();

        void rightBtn();
    }

    /** Same callbacks, under the name SelectFileFragment uses. */
    public interface PermissionCallback extends PermissionClickListener {
    }
}
