/*
 * Shows a no-title dialog with four raw text fields for a time and a line stating the largest
 * value. Nothing here parses or checks the fields: the listener reads them through the getters
 * when a button is clicked. Only showDialog widens the window to 80% of the screen. A plain show
 * keeps the default width, and unlike InputDialog this class does not touch the keyboard flag.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Asks for a time as hours, minutes, seconds and milliseconds, showing the largest allowed value.
 * The buttons only report to the listener, which reads the fields and dismisses.
 */
public class InputTimeDialog extends Dialog {

    private final TextView titleView;
    private final TextView maxView;
    private final EditText hourEdit;
    private final EditText minuteEdit;
    private final EditText secondEdit;
    private final EditText millisecondEdit;
    private OnInputTimeClickListener listener;

    public InputTimeDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android rejects the call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_time_edit);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        titleView = findViewById(R.id.tv_input_time_title);
        maxView = findViewById(R.id.tv_input_time_max);
        hourEdit = findViewById(R.id.et_input_hour);
        minuteEdit = findViewById(R.id.et_input_minute);
        secondEdit = findViewById(R.id.et_input_second);
        millisecondEdit = findViewById(R.id.et_input_millisecond);
        // Each button is a no-op until setOnDialogClickListener has been called.
        findViewById(R.id.tv_input_time_left).setOnClickListener(v -> {
            if (listener != null) {
                listener.leftBtn();
            }
        });
        findViewById(R.id.tv_input_time_right).setOnClickListener(v -> {
            if (listener != null) {
                listener.rightBtn();
            }
        });
    }

    /**
     * Fields hold whatever text was typed, possibly empty, so the caller must handle non-numeric
     * or blank input.
     */
    public EditText getHourEdit() {
        return hourEdit;
    }

    public EditText getMinuteEdit() {
        return minuteEdit;
    }

    public EditText getSecondEdit() {
        return secondEdit;
    }

    public EditText getMillisecondEdit() {
        return millisecondEdit;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** times: hours, minutes, seconds, milliseconds. */
    public void setMaxTime(int[] times) {
        // Needs an array of at least four ints, or indexing throws. For example {1, 2, 3, 45}
        // becomes "最大 01:02:03.045". The padding only widens, so 100 hours shows as 100, and
        // negative values are not rejected.
        maxView.setText(String.format(Locale.CHINA, "最大 %02d:%02d:%02d.%03d", times[0], times[1], times[2], times[3]));
    }

    public void setOnDialogClickListener(OnInputTimeClickListener listener) {
        this.listener = listener;
    }

    /**
     * The width is set after show because the window's attributes only take effect once it is
     * displayed.
     */
    public void showDialog() {
        show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface OnInputTimeClickListener {
        void leftBtn();

        void rightBtn();
    }
}
