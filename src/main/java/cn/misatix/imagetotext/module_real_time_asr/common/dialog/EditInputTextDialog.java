/*
 * Shows a modal dialog with a title, a text input, two buttons and an optional hint line, and
 * hands the button taps to a caller-supplied listener. The constructor stores the title and button
 * texts and then builds the whole view tree at once, so every setter can be used right after
 * construction. Button taps never close the dialog themselves, so the caller decides when to call
 * dismiss(). On any dismissal, a delayed check hides the soft keyboard if it is still up.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.blankj.utilcode.util.KeyboardUtils;

public class EditInputTextDialog {


    public interface OnDialogClickListener {
        void rightBtn();

        void leftBtn();
    }

    /**
     * Must be a BaseActivity, because the dismiss handler casts it to one; any other Context makes
     * that delayed callback throw.
     */
    private Context context;
    private AlertDialog dialog;
    private EditText editText;
    private TextView tvDialogTitle, tvDialogLeftBtn, tvDialogRightBtn, tvHit;
    /**
     * May stay null; both button handlers check it before calling, so taps are then ignored.
     */
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Read only by init(), so they must be assigned before init() runs; changing them later has no
     * effect except through setTitle.
     */
    private String title, btnLeftText = null, btnRightText = null;

    public EditInputTextDialog(Context context, String title, String btnLeftText, String btnRightText) {
        this.context = context;
        this.title = title;
        this.btnLeftText = btnLeftText;
        this.btnRightText = btnRightText;
        // Runs last so that init() sees the values just stored above.
        init();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    private void init() {
        //构建一个默认的提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.inputDialog);
        //设置视图
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null, false);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        editText = view.findViewById(R.id.ed_dialog);
        tvDialogLeftBtn = view.findViewById(R.id.tv_dialog_left_btn);
        tvDialogRightBtn = view.findViewById(R.id.tv_dialog_right_btn);
        tvHit = view.findViewById(R.id.tv_hit);
        tvDialogTitle.setText(title);
        // A null or empty text leaves the button with whatever label the layout defines.
        if (!TextUtils.isEmpty(btnLeftText)) {
            tvDialogLeftBtn.setText(btnLeftText);
        }
        if (!TextUtils.isEmpty(btnRightText)) {
            tvDialogRightBtn.setText(btnRightText);
        }


        // Neither handler dismisses the dialog; the listener has to call dismiss() when the input
        // is accepted or abandoned.
        tvDialogRightBtn.setOnClickListener(view1 -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.rightBtn();
            }
        });
        tvDialogLeftBtn.setOnClickListener(view1 -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.leftBtn();
            }
        });


        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 关闭后若软键盘仍显示则将其收起
        dialog.setOnDismissListener(di -> {
            // The check runs 200 ms after dismissal, on a Handler bound to the current thread's
            // Looper, so it reads the keyboard state after the dialog window has gone.
            new Handler().postDelayed(() -> {
                if (KeyboardUtils.isSoftInputVisible((BaseActivity) context)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard, so it is called only after confirming
                    // the keyboard is visible, which makes the toggle a hide; flag 2 matches
                    // HIDE_NOT_ALWAYS.
                    inputMethodManager.toggleSoftInput(0, 2);
                }
            }, 200);
        });
    }


    public void show() {
        dialog.show();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is set after show(), to 80% of the screen; for example, 1080 px wide gives
        // (int)(864.0) = 864 px.
        params.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * A value of 1 colours the right button red; any other value, including 0 or negatives,
     * colours it blue.
     */
    public void setDialogType(int b) {
        if (b == 1) {
            tvDialogRightBtn.setTextColor(context.getResources().getColor(R.color.dialog_text_red));
        } else {
            tvDialogRightBtn.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
        }
    }

    public void setTitle(String title) {
        // Keeps the field in step with the view, although nothing in this class reads the field
        // again after init().
        this.title = title;
        tvDialogTitle.setText(title);
    }

    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    /**
     * Gives callers the input field so they can read or preset its text; the dialog keeps no copy
     * of the input.
     */
    public EditText getEditTextView(){ return editText;}

    public void setHit(String msg) {
        // Each call makes the hint visible and replaces its text; no method here hides it again.
        tvHit.setVisibility(View.VISIBLE);
        tvHit.setText("温馨提示："+msg);
    }
}
