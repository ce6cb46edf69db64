/*
 * Shows a members-only prompt with three actions (go VIP, submit and close), plus editable content
 * and hint lines. Every action dismisses the dialog first and then calls the matching
 * SubmitListener method, if one is set. The dialog cannot be cancelled by the back key or by an
 * outside touch, so those three actions and dismiss() are the only ways it closes.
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
 * 会员独享提示
 */
public class LiveVipHitDialog {
    private Context mContext;
    private AlertDialog dialog;

    /**
     * Public, so callers may change these views directly as well as through the setters.
     */
    public TextView tvSubmit;

    public TextView tvContent;

    public TextView tvHit;

    /**
     * Optional; each click handler checks for null, so with no listener a tap only closes the
     * dialog.
     */
    private SubmitListener listener;

    public LiveVipHitDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rt_vip_hit, null);
        builder.setView(view);
        tvContent = view.findViewById(R.id.tv_content);
        tvSubmit = view.findViewById(R.id.tv_submit);
        tvHit = view.findViewById(R.id.tv_hit);

        // The go-VIP view has no field of its own; it is wired here only by its id, so it cannot
        // be hidden through this class.
        view.findViewById(R.id.tv_go_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onGoVip();
            }
        });

        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onSubmit();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onClose();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the buttons and dismiss() as the only exits,
        // so some listener callback always fires unless dismiss() is called from code.
        dialog.setCancelable(false);
    }

    public void dismiss() {
        // The dialog is assigned in the constructor, so this check passes once construction has
        // finished.
        if (null != dialog) {
            dialog.dismiss();
        }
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

    /**
     * This only sets the text; the hint's visibility is controlled separately by setHitVisible and
     * setHitGone.
     */
    public void setHit(String content) {
        tvHit.setText(content);
    }

    public void setHitVisible(boolean visible) {
        tvHit.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setHitGone() {
        tvHit.setVisibility(View.GONE);
    }


    public void show() {
        dialog.show();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        //调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.75);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
        // The transparent drawable lets the layout's own shape show, instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public SubmitListener getListener() {
        return listener;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a boxed Boolean; an unboxed comparison is still fine, because isShowing() never
     * yields null.
     */
    public Boolean isShow() {
        return dialog.isShowing();
    }

    public interface SubmitListener {
        void onGoVip();

        void onSubmit();

        void onClose();
    }

    /**
     * This overload takes a CharSequence so that styled text such as a SpannableString keeps its
     * spans; a String argument resolves to the String overload above instead.
     */
    public void setContent(CharSequence spannableString) {
        tvContent.setText(spannableString);
    }
}
