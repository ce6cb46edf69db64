/*
 * Builds its view in onCreate, so the three click handlers exist only once the dialog is first
 * shown. Every tap goes through onClick, which reports to the listener and leaves dismissal to it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * The privacy consent shown on the first start: a link to the policy page, "disagree" (left) and
 * "agree" (right). The buttons do not dismiss the dialog; the listener decides.
 */
public class PrivacyDialog extends Dialog {

    /**
     * Public and also settable through setmOnDialogClickListener; either way it can be set or
     * swapped before or after showing.
     */
    public OnPrivacyClickListener mOnDialogClickListener;

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onClick);
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(this::onClick);
        findViewById(R.id.tv_privacy_agree).setOnClickListener(this::onClick);
    }

    private void onClick(View v) {
        // With no listener, all three taps are ignored and the dialog stays open.
        if (mOnDialogClickListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_privacy_policy) {
            mOnDialogClickListener.onViewPolicy();
        } else if (v.getId() == R.id.tv_privacy_disagree) {
            mOnDialogClickListener.leftBtn();
        } else {
            mOnDialogClickListener.rightBtn();
        }
    }

    public void setmOnDialogClickListener(OnPrivacyClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    public interface OnPrivacyClickListener {
        void onViewPolicy();

        void leftBtn();

        void rightBtn();
    }
}
