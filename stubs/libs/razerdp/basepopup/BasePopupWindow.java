// Stand-in for BasePopup 2.x (razerdp, not served): a full-screen PopupWindow that dims the screen and
// places the subclass's content view by a gravity, on the screen or next to an anchor view.
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    public enum GravityMode {RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE}

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow window;
    private final Decor decor;
    private final View contentView;
    private GravityMode gravityMode = GravityMode.RELATIVE_TO_ANCHOR;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    /** Builds the content view at once (onCreateContentView), so subclasses may look views up right after super(). */
    public BasePopupWindow(Context context) {
        this.context = context;
        decor = new Decor(context);
        decor.setBackgroundColor(0x8f000000);
        contentView = onCreateContentView();
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentView.setClickable(true);
        decor.addView(contentView);
        window = new PopupWindow(decor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(() -> {
            dismissing = false;
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    protected Animator onCreateShowAnimator() {
        return null;
    }

    protected Animator onCreateDismissAnimator() {
        return null;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, decor, false);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public void setPopupGravity(GravityMode mode, int gravity) {
        gravityMode = mode;
        popupGravity = gravity;
    }

    /** Full screen: the window also covers the status bar. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        window.setClippingEnabled(!fullScreen);
    }

    /** Outside touchable: the screen behind is not dimmed. */
    public void setOutSideTouchable(boolean touchable) {
        // This stub only clears the dim: the full-screen decor still consumes every touch, so taps
        // never reach the views behind, unlike the library's outside-touchable mode.
        decor.setBackgroundColor(touchable ? 0 : 0x8f000000);
    }

    public void setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(View anchor) {
        show(anchor);
    }

    private void show(View anchor) {
        if (window.isShowing()) {
            return;
        }
        View parent = anchor != null ? anchor : activityOf(context).getWindow().getDecorView();
        if (parent.getWindowToken() == null) {
            parent.post(() -> show(anchor));
            return;
        }
        decor.anchor = anchor;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        int gravity = popupGravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        lp.gravity = gravity;
        contentView.setLayoutParams(lp);
        dismissing = false;
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animator animator = onCreateShowAnimator();
        if (animator != null) {
            animator.start();
        } else {
            Animation animation = onCreateShowAnimation();
            if (animation != null) {
                contentView.startAnimation(animation);
            }
        }
    }

    public void dismiss() {
        if (!window.isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        Animator animator = onCreateDismissAnimator();
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    closeWindow();
                }
            });
            animator.start();
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    contentView.post(BasePopupWindow.this::closeWindow);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            contentView.startAnimation(animation);
            return;
        }
        closeWindow();
    }

    private void closeWindow() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        throw new IllegalStateException("BasePopupWindow needs an Activity to show without an anchor");
    }

    /** The dimmed full-screen layer: lays the content out beside the anchor and closes on a tap outside it. */
    private class Decor extends FrameLayout {
        View anchor;

        Decor(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (anchor == null) {
                return;
            }
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationOnScreen(self);
            anchor.getLocationOnScreen(at);
            int aLeft = at[0] - self[0];
            int aTop = at[1] - self[1];
            int aRight = aLeft + anchor.getWidth();
            int aBottom = aTop + anchor.getHeight();
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            boolean relative = gravityMode == GravityMode.RELATIVE_TO_ANCHOR;
            int horizontal = Gravity.getAbsoluteGravity(popupGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = popupGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x;
            if (horizontal == Gravity.LEFT) {
                x = relative ? aLeft - w : aLeft;
            } else if (horizontal == Gravity.RIGHT) {
                x = relative ? aRight : aRight - w;
            } else {
                x = (aLeft + aRight - w) / 2;
            }
            int y;
            if (vertical == Gravity.TOP) {
                y = relative ? aTop - h : aTop;
            } else if (vertical == Gravity.CENTER_VERTICAL) {
                y = (aTop + aBottom - h) / 2;
            } else {
                y = relative ? aBottom : aBottom - h;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            contentView.layout(x, y, x + w, y + h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && outSideDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
