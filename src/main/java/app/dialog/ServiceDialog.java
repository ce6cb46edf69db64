/*
 * Shows a contact-support AlertDialog with two contact rows and a close button. The constructor
 * casts the context to BaseActivity, so it must be given one, and then builds the view. Each row
 * click dismisses the dialog, logs a named event through MobclickAgent and asks AppInstallUtils
 * whether the matching messaging app's package is installed; the first row opens a chat link when
 * either of two packages is present and otherwise shows a toast. show() sizes the window to 80% of
 * the screen width.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.AppInstallUtils;
import app.text.SingleClickListener;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import cn.daltaro.zld.penney.voicetotext.R;

public class ServiceDialog {
    public boolean canceledOnTouchOutside = true;//点击外部是否可关闭
    public Context context;
    public AlertDialog dialog;
    /**
     * The same object as context, cast once so the click handlers can call startActivity and
     * showToast on it.
     */
    public BaseActivity activity;

    public TextView leftButton;


    public ServiceDialog(Context context) {
        this.context = context;
        this.activity = (BaseActivity) context;
        initDialog();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service, null);

        leftButton = (TextView) view.findViewById(R.id.tv_dialog_left_btn);
        LinearLayout serviceQQ = (LinearLayout) view.findViewById(R.id.ll_container_service_qq);
        LinearLayout serviceWechat = (LinearLayout) view.findViewById(R.id.ll_container_service_wechat);

        serviceQQ.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismissing first means the dialog closes whichever branch follows, including
                // when no app is installed.
                dismiss();
                MobclickAgent.onEvent(activity, "my_menu_service_qq");
                // Either of the two package names is enough; the chat link is then sent out as an
                // ACTION_VIEW intent.
                if (AppInstallUtils.isAppInstalled(activity, "com.tencent.mobileqq") ||
                        AppInstallUtils.isAppInstalled(activity, "com.tencent.tim")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                } else {
                    activity.showToast("请先安装QQ或TIM");
                }
            }
        });

        serviceWechat.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                MobclickAgent.onEvent(activity, "my_menu_service_wx");
                if (!AppInstallUtils.isAppInstalled(activity, "com.tencent.mm")) {
                    activity.showToast("请先安装微信");
                }
            }
        });

        leftButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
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

    public void show() {
        dialog.show();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // For a 720 px wide screen this gives (int)(720 * 0.8) = 576 px; it is set after show() so
        // it overrides the shown size.
        layoutParams.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
