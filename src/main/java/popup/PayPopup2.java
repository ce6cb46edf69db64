/*
 * Shows a caller-built view as a full-width popup along the bottom of an activity's window, with
 * the animation style given.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bottom popup holding a ready-made content view (the inline pay choice of the transcription-time
 * screen); the caller wires the rows.
 */
public class PayPopup2 {

    private final PopupWindow popupWindow;
    private final View anchor;

    public PayPopup2(Context context, View contentView, int animStyle) {
        // The context must be an Activity; its decor view is the window anchor for showAtLocation.
        this.anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background with outside touches enabled lets a tap outside dismiss the
        // focusable popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(animStyle);
    }

    public void show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
