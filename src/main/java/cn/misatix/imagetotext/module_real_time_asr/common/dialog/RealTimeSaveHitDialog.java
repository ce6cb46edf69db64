/*
 * Shows a save prompt with content text and Save and Cancel buttons, each of which dismisses the
 * dialog and then calls the matching SubmitListener method, if one is set. The dialog is the
 * widest in this package, at 85% of the screen. It stays cancelable by the back key and, once
 * shown, by an outside touch; both of those close it without calling either callback.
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

public class RealTimeSaveHitDialog {

    private Context mContext;
    private AlertDialog dialog;

    /**
     * Public, so callers may set the text directly as well as through setContent.
     */
    public TextView tv_content;
    private SubmitListener listener;

    public RealTimeSaveHitDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_hit, null);
        builder.setView(view);
        tv_content = view.findViewById(R.id.tv_content);

        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onSave();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only this button reports onCancel; closing by the back key or by touching
                // outside leaves the listener unaware.
                if (listener != null) listener.onCancel();
            }
        });
        dialog = builder.create();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void show() {
        dialog.show();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 85% of the screen width; for example, 1080 px gives (int)(918.0) = 918 px.
        params.width = (int) (screenWidth * 0.85);
        // Outside touches close the dialog from the first show on, since init() never turned this
        // off.
        dialog.setCanceledOnTouchOutside(true);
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

        void onCancel();
    }
}
