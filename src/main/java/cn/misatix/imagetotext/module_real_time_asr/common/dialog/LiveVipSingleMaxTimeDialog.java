/*
 * Shows a notice that the single-session transcription limit was reached, with a fixed message
 * whose trailing part is red and two choices: record only, or save. Both buttons dismiss the
 * dialog before calling the matching listener method. The dialog cannot be closed by the back key
 * or an outside touch, so one of the two callbacks always follows a tap, unless dismiss() is
 * called from code.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.misatix.imagetotext.module_real_time_asr.R;

import app.text.TextColorSpan;

/**
 * 会员单次实时转写提示弹框
 */
public class LiveVipSingleMaxTimeDialog {
    private Context mContext;
    private AlertDialog dialog;

    public TextView tvSubmit;
    /**
     * No view is kept for the two buttons; they are reached only by id in init(), so they cannot
     * be hidden from outside.
     */
    public TextView tvContent;
    private SubmitListener listener;

    public LiveVipSingleMaxTimeDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_vip_single_max_time, null);
        builder.setView(view);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        SpannableString spannableString = new SpannableString("已超过单次实时转写极限\n转写已中断，当前仅录音");
        // The string is 23 characters, with the line break at index 11, so the span 18..23 (end
        // exclusive) colours the last five characters, 当前仅录音; the indices must move with any
        // change to the text.
        spannableString.setSpan(new TextColorSpan(Color.RED, 0), 18, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        view.findViewById(R.id.tv_only_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, so the callback runs with it already closing.
                if (listener != null) listener.onOnlyRecord();
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onSave();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // With cancelling off, the user must pick one of the two buttons; there is no silent way
        // out.
        dialog.setCancelable(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setContent(String content) {
        // Plain text replaces the spanned default and drops its red colouring.
        tvContent.setText(content);
    }

    public void show() {
        dialog.show();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 75% of the screen width; for example, 1080 px gives 810 px.
        params.width = (int) (screenWidth * 0.75);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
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

        void onOnlyRecord();

    }
}
