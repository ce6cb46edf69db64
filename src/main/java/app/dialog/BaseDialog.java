/*
 * Wraps an AlertDialog built from a custom layout that holds a message, left and right buttons and
 * a close icon. The constructor stores the texts and calls initDialog, which inflates the view,
 * fills it and creates the dialog, so every setter below acts on views that already exist. Left
 * and right clicks only forward to the OnDialogClickListener, while the close icon dismisses the
 * dialog. show() then sizes the window to 80% of the screen width and re-applies the stored
 * outside-touch setting.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.text.SingleClickListener;

import cn.daltaro.zld.penney.voicetotext.R;

public class BaseDialog {

    public String content;//内容
    public String leftText = null;//左下角按钮
    public String rightText = null;//右下角按钮
    /**
     * Kept in a field as well as pushed to the dialog, because show() re-applies it each time the
     * dialog is shown.
     */
    public boolean canceledOnTouchOutside = true;//点击外部是否可关闭
    /**
     * May stay null; the button handlers check for null and then do nothing.
     */
    public OnDialogClickListener listener;//点击事件监听
    public Context context;

    public AlertDialog dialog;//对话框
    public TextView contentText;
    public TextView leftButton, rightButton;
    public ImageView closeButton;

    public BaseDialog(Context context, String content, String leftText, String rightText) {
        this.context = context;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        // Runs last so that the text fields above are already set when the layout is filled from
        // them.
        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_dialog_right_btn);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        contentText.setText(content);
        // Null or empty button texts leave the layout's own default label in place.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        // Neither button dismisses the dialog; the listener decides whether to call dismiss().
        rightButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener != null) {
                    listener.rightBtn();
                }
            }
        });
        leftButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener != null) {
                    listener.leftBtn();
                }
            }
        });
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog window background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Unlike setCanceledOnTouchOutside, this value is not stored in a field, so it is set only on
     * the dialog.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setContent(String content) {
        // Null or empty content is ignored and the previous text stays, so this cannot clear the
        // message.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    /**
     * 右侧按钮显示颜色样式  1.红色, 其他. 蓝色
     *
     * @param styleCode
     */
    public void setRightButtonColorMode(int styleCode) {
        switch (styleCode) {
            case 1:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_red));
                break;
            default:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                break;
        }
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }


    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void show() {
        // The window is shown first and then resized, so the 80% width overrides the size the
        // dialog takes when shown; for a 1080 px wide screen the width becomes (int)(1080 * 0.8) =
        // 864 px.
        dialog.show();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.8);
        // Re-applies the stored flag, so a value set before or after creation holds on each show.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        // Called by the close icon; callers of either button use it to close the dialog.
        dialog.dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {

        void leftBtn();

        void rightBtn();

    }
}
