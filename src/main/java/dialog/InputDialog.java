/*
 * Builds a no-title dialog around a titled text field and two buttons, whose clicks go to the
 * listener if one is set and otherwise do nothing. Callers read the field through any of three
 * getters that return the same XEditText. Both show and showDialog stretch the window to 80% of
 * the screen width once it appears.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xw.repo.XEditText;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Title, one text field and two buttons (rename a file, a folder or a mark; add a folder). The
 * buttons only report to the listener, which reads the field and dismisses. Null button texts keep
 * "取消" / "确定".
 */
public class InputDialog extends Dialog {

    private final XEditText editText;
    private OnDialogClickListener listener;

    public InputDialog(Context context, String title, String leftText, String rightText) {
        super(context);
        // Android only accepts window features before content is added, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_coreb);
        if (getWindow() != null) {
            // A transparent window background lets only the layout's own drawn shape show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        editText = findViewById(R.id.et_dialog_input);
        TextView left = findViewById(R.id.tv_dialog_left_btn);
        TextView right = findViewById(R.id.tv_dialog_right_btn);
        // TextUtils.isEmpty is true for null as well as "", so in either case the layout's own
        // button text stays.
        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        }
        left.setOnClickListener(v -> {
            if (listener != null) {
                listener.leftBtn();
            }
        });
        right.setOnClickListener(v -> {
            if (listener != null) {
                listener.rightBtn();
            }
        });
    }

    /**
     * Writes into the same title view the constructor filled, replacing the title.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(message);
    }

    public XEditText getEditText() {
        return editText;
    }

    /**
     * Returns the same field as getEditText and getEditTextView.
     */
    public XEditText getInputView() {
        return editText;
    }

    public XEditText getEditTextView() {
        return editText;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The window's attributes are changed after super.show, once the window exists; on a
        // 1080-pixel-wide screen the width becomes (int) (1080 × 0.8) = 864.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
            // Clearing this flag lets the window work with the soft keyboard for the text field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Goes through the overridden show, so it gets the same width and keyboard setup.
     */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface OnDialogClickListener {
        void leftBtn();

        void rightBtn();
    }
}
