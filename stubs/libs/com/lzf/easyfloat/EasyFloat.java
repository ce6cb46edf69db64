// Stand-in for EasyFloat (com.lzf.easyfloat, not served): one floating window, added through the
// WindowManager, that the user can drag up and down; built with EasyFloat.with(activity)...show().
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.utils.DefaultDisplayHeight;

/**
 * Keeps at most one float at a time in the static current field, so a second show() fails through
 * createdResult in this stub, unlike EasyFloat, which holds several floats told apart by tag.
 */
public final class EasyFloat {
    private static FloatView current;

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the floating window, if one is showing. */
    public static void dismiss() {
        FloatView view = current;
        current = null;
        if (view != null) {
            view.windowManager.removeView(view);
            if (view.builder.callbacks != null) {
                view.builder.callbacks.dismiss();
            }
        }
    }

    public static boolean isShow() {
        return current != null;
    }

    public static final class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private boolean matchWidth;
        private boolean matchHeight;
        private OnDisplayHeight displayHeight = new DefaultDisplayHeight();
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            matchWidth = widthMatch;
            matchHeight = heightMatch;
            return this;
        }

        public Builder setDisplayHeight(OnDisplayHeight displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public void show() {
            if (current != null) {
                fail("a floating window is already showing");
                return;
            }
            boolean overlay = showPattern == ShowPattern.ALL_TIME;
            // Without the overlay permission this stub only reports failure, unlike EasyFloat,
            // which first asks the user for the permission and shows the float once it is granted.
            if (overlay && !PermissionUtils.checkPermission(activity)) {
                fail("no permission to draw over other apps");
                return;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (overlay) {
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.token = activity.getWindow().getDecorView().getWindowToken();
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = matchWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = matchHeight ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            Context context = overlay ? activity.getApplicationContext() : activity;
            FloatView view = new FloatView(activity, this, params,
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            View content = LayoutInflater.from(activity).inflate(layoutId, view, false);
            view.addView(content);
            try {
                view.windowManager.addView(view, params);
            } catch (RuntimeException e) {
                fail(e.getMessage());
                return;
            }
            current = view;
            if (invokeView != null) {
                invokeView.invoke(content);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, content);
                callbacks.show(content);
            }
        }

        private void fail(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }

    /** The window's root: passes taps to the layout and moves the window when the finger drags. */
    private static final class FloatView extends FrameLayout {
        final Builder builder;
        final WindowManager.LayoutParams params;
        final WindowManager windowManager;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        FloatView(Context context, Builder builder, WindowManager.LayoutParams params, WindowManager windowManager) {
            super(context);
            this.builder = builder;
            this.params = params;
            this.windowManager = windowManager;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            track(event);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            return true;
        }

        private void track(MotionEvent event) {
            OnFloatCallbacks callbacks = builder.callbacks;
            if (callbacks != null) {
                callbacks.touchEvent(this, event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                        if (callbacks != null) {
                            callbacks.drag(this, event);
                        }
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && callbacks != null) {
                        callbacks.dragEnd(this);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        private void moveBy(float dx, float dy) {
            int horizontal = Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (params.width != WindowManager.LayoutParams.MATCH_PARENT) {
                params.x += (int) (horizontal == Gravity.RIGHT ? -dx : dx);
            }
            if (params.height != WindowManager.LayoutParams.MATCH_PARENT) {
                params.y += (int) (vertical == Gravity.BOTTOM ? -dy : dy);
                int limit = builder.displayHeight.getDisplayRealHeight(getContext()) - getHeight();
                if (vertical == Gravity.CENTER_VERTICAL) {
                    params.y = Math.max(-limit / 2, Math.min(params.y, limit / 2));
                } else {
                    params.y = Math.max(0, Math.min(params.y, limit));
                }
            }
            windowManager.updateViewLayout(this, params);
        }
    }
}
