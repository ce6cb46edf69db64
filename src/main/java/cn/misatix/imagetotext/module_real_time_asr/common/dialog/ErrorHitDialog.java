/*
 * Shows a network-error notice: a fixed message whose trailing part is coloured red, an optional
 * error-code line, and one button. init() builds everything in the constructor. The button first
 * dismisses the dialog and then notifies an optional SubmitListener. show() sets the width and
 * background each time it is called, and it also turns outside-touch cancelling on, after init()
 * had turned it off.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.misatix.imagetotext.module_real_time_asr.R;

import app.text.TextColorSpan;

public class ErrorHitDialog {
    private Context mContext;
    private AlertDialog dialog;

    /**
     * These views are public, so callers may change them directly, bypassing the setters below.
     */
    public TextView tvSubmit;
    public TextView tvContent;
    public TextView tvErrorMsg;
    private SubmitListener listener;

    public ErrorHitDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_error_hit, null);
        builder.setView(view);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        SpannableString spannableString = new SpannableString("您的网络可能不稳定，\n转写已中断，当前仅录音");
        // The string is 22 characters, with the line break at index 10, so the span 17..22 (end
        // exclusive) colours exactly the last five characters, 当前仅录音; if the text is edited, these
        // indices must be recomputed.
        spannableString.setSpan(new TextColorSpan(Color.RED, 0), 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so onSave runs with the dialog
                // already closing, and it may safely show another dialog.
                dialog.dismiss();
                if (listener != null) listener.onSave();
            }
        });
        dialog = builder.create();
        // show() later sets this to true, so after the first show a touch outside does close the
        // dialog, without calling onSave.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setSubmitVisible(boolean visible) {
        tvSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setSubmitGone() {
        tvSubmit.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        // Replaces the coloured default text with plain text, which drops the red span.
        tvContent.setText(content);
    }

    public void setErrorMsg(String content) {
        // A null or empty code hides the line entirely instead of showing an empty prefix.
        if (!TextUtils.isEmpty(content)) {
            tvErrorMsg.setText("错误码:" + content + "，请截图联系客服");
            tvErrorMsg.setVisibility(View.VISIBLE);
        } else {
            tvErrorMsg.setVisibility(View.GONE);

        }
    }

    public void show() {
        dialog.show();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 75% of the screen width; for example, 1440 px gives 1080 px.
        params.width = (int) (screenWidth * 0.75);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
        // A ColorDrawable made with no argument is fully transparent, so only the inflated
        // layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public SubmitListener getListener() {
        return listener;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public interface SubmitListener {
        void onSave();
    }
}
