package app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.daltaro.zld.penney.voicetotext.R;

/**
 * First-start consent to the user agreement and privacy policy. The link in the text opens the
 * policy; left button refuses, right button agrees. The caller decides what each does.
 */
public class PrivacyDialog extends PromptDialog {

    private OnPrivacyClickListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.string.coreb_privacy_title, "",
                R.string.coreb_privacy_disagree, R.string.coreb_privacy_agree);
        contentView.setText(buildContent(context));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0);
    }

    private CharSequence buildContent(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(R.string.coreb_privacy_content));
        int start = sb.length();
        sb.append(context.getString(R.string.coreb_privacy_link));
        int end = sb.length();
        sb.append(context.getString(R.string.coreb_privacy_tail));
        final int linkColor = ContextCompat.getColor(context, R.color.dialog_text_blue);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onViewPolicy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public void setmOnDialogClickListener(OnPrivacyClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onCancelClick() {
        if (listener != null) {
            listener.leftBtn();
        }
    }

    @Override
    void onConfirmClick() {
        if (listener != null) {
            listener.rightBtn();
        }
    }

    public interface OnPrivacyClickListener {
        void onViewPolicy();

        void leftBtn();

        void rightBtn();
    }
}
