/*
 * Builds its whole layout in code, with sizes in dp scaled by screen density. It keeps the
 * creating context so callers can tell which screen owns it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small round "loading" dialog with a spinner and a message, tied to the context it was made with.
 */
public class LoadingDialog extends Dialog {

    private final Context ownerContext;
    private final TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.ownerContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pixels per dp; at density 3 the 20 dp padding becomes 60 px and the 12 dp corners 36 px.
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * d);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha CC, about 80 % opaque, over a transparent window so only the rounded box
        // shows.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(12 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, (int) (10 * d), 0, 0);
        messageView.setText(message);
        box.addView(messageView);
        setContentView(box);
        // Outside taps do not close it; the back key still can, as cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public Context getOwnerContext() {
        return ownerContext;
    }

    public void showDialog() {
        // Skips show() when it is already showing, so repeated calls do not stack.
        if (!isShowing()) {
            show();
        }
    }
}
