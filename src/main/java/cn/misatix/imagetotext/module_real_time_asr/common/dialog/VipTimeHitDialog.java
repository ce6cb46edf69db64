/*
 * Wraps an AlertDialog inflated from dialog_vip_time_hit. Its go-VIP, submit and close buttons
 * each dismiss it and then call the matching SubmitListener method if a listener is set. The view
 * is built in the constructor, so setContent and setListener work before or after show, and show
 * sizes the window each time it is called.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.misatix.imagetotext.module_real_time_asr.R;

/**
 * 转写时长不足提示：免费转写前几秒（onSubmit）或购买（onGoVip）
 */
public class VipTimeHitDialog {
    private Context mContext;
    private AlertDialog dialog;
    private TextView tvContent;
    private SubmitListener listener;

    public VipTimeHitDialog(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_time_hit, null);
        tvContent = view.findViewById(R.id.tv_content);
        // The listener runs after dismiss, so it already sees the dialog closed.
        view.findViewById(R.id.tv_go_vip).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onGoVip();
        });
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onSubmit();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onclose();
        });
        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        // Only outside touches are blocked; the back key still cancels, and then no listener
        // method is called.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        // Window attributes are changed after show(): 75% of the screen width, for example 810 px
        // on a 1080 px screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75);
        dialog.getWindow().setAttributes(params);
        // A no-argument ColorDrawable is transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public interface SubmitListener {
        void onclose();

        void onSubmit();

        void onGoVip();
    }
}
