/*
 * Shows a notice about the maximum real-time transcription time, with replaceable content text and
 * one submit button. The view is built in the constructor. The button dismisses the dialog and
 * then calls onSave on the optional listener. Outside touches never cancel it, but the back key
 * can, because cancelable is left at its default, and in that case onSave is not called.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.misatix.imagetotext.module_real_time_asr.R;

/**
 * 实时转写弹框
 */
public class LiveVipMaxTimeDialog {
    private Context mContext;
    private AlertDialog dialog;

    /**
     * Public so callers can restyle or hide these views directly; setSubmitVisible and
     * setSubmitGone act on the same view.
     */
    public TextView tvSubmit;
    public TextView tvContent;
    private SubmitListener listener;

    public LiveVipMaxTimeDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_vip_max_time, null);
        builder.setView(view);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means onSave can open the next screen or dialog
                // without this one still showing.
                dialog.dismiss();
                if (listener != null) listener.onSave();
            }
        });
        dialog = builder.create();
        // show() sets the same flag again, so outside touches stay ignored on every show.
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
        tvContent.setText(content);
    }

    public void show() {
        dialog.show();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 75% of the screen width, applied after show(); for example, 720 px gives 540 px.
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

    /**
     * Lets callers avoid showing the same instance twice, for example when a time limit is
     * reported more than once.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface SubmitListener {
        void onSave();

    }
}
