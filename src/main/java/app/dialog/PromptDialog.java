/*
 * Subclasses pass string resources for the title, cancel and confirm and ready text for the
 * content. The constructor inflates the shared layout and routes the two taps to onCancelClick and
 * onConfirmClick.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Shared frame of the app's title/content/two-button prompts (VipDialog, HuaweiDialog, BackDialog,
 * PermissionDialog, PrivacyDialog). A button tap only reports to the subclass; the listener decides
 * whether to dismiss. Shown at 80 % of the screen width.
 */
abstract class PromptDialog extends Dialog {

    /**
     * Package-private so subclasses in this package can restyle or change the texts after
     * construction.
     */
    final TextView titleView;
    final TextView contentView;
    final TextView cancelView;
    final TextView confirmView;

    PromptDialog(Context context, int title, CharSequence content, int cancel, int confirm) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt_coreb);
        titleView = findViewById(R.id.tv_prompt_title);
        contentView = findViewById(R.id.tv_prompt_content);
        cancelView = findViewById(R.id.tv_prompt_cancel);
        confirmView = findViewById(R.id.tv_prompt_confirm);
        // A title id of 0 hides the title row instead of calling setText with an invalid resource.
        if (title == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(content);
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        cancelView.setOnClickListener(v -> onCancelClick());
        confirmView.setOnClickListener(v -> onConfirmClick());
        // Transparent window background, so the layout's own shape is the visible edge.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    abstract void onCancelClick();

    abstract void onConfirmClick();

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Set after super.show() so the width applies to the shown window; 80 % of 1080 px is
            // 864 px.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }
}
