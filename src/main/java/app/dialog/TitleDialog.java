/*
 * Wraps an AlertDialog with a title, a message and left and right buttons, built from its own
 * layout. The constructor stores the four texts and then calls initDialog, which inflates and
 * fills the views and creates the dialog, so the setters work on existing views. Button clicks
 * only forward to the ButtonClickListener and neither closes the dialog, so the listener must call
 * dismiss() itself; there is no close icon. show() widens the window to 80% of the screen width
 * and applies the stored outside-touch flag.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.text.SingleClickListener;

import cn.daltaro.zld.penney.voicetotext.R;

public class TitleDialog {

    public String title;//标题
    public String content;//内容
    public String leftText = null;//左下角按钮
    public String rightText = null;//右下角按钮
    public boolean canceledOnTouchOutside = true;//点击外部是否可关闭
    /**
     * Optional; with none set, both buttons do nothing when tapped.
     */
    public ButtonClickListener listener;//点击事件监听
    public Context context;

    public AlertDialog dialog;//对话框
    public TextView titleText;
    public TextView contentText;
    public TextView leftButton, rightButton;

    public TitleDialog(Context context, String title, String content, String leftText, String rightText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        // Called after the fields are set because the view texts are read from them.
        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_havatitle, null);
        titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_dialog_right_btn);
        // The title is always written, so a null title leaves the title view blank.
        titleText.setText(title);
        contentText.setText(content);
        // An empty or null button text keeps the label from the layout.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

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

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setContent(String content) {
        // Empty or null content is skipped, keeping the current message.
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
                // Code 1 picks the red resource; every other code, including 0 and negatives,
                // falls to the blue one.
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_red));
                break;
            default:
                rightButton.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                break;
        }
    }

    public void show() {
        // Shown before resizing so the width set below replaces the size used when shown; a 1080
        // px screen yields 864 px.
        dialog.show();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public interface ButtonClickListener {

        void leftBtn();

        void rightBtn();

    }
}
