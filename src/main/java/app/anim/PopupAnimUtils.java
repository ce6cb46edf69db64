package app.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Show and dismiss animations of the BasePopupWindow popups: the content slides up from below its
 * own bottom edge and fades in, and leaves the same way. The height is read on every frame, because
 * the animators are built before the content has been laid out.
 */
public class PopupAnimUtils {
    private static final long DURATION = 300L;

    public static Animator createShowAnimator(final View target) {
        return slide(target, true);
    }

    public static Animator createDismissAnimator(final View target) {
        return slide(target, false);
    }

    /** A vertical move by fractions of the view's own height, e.g. (-1, 0) drops in from above it. */
    public static Animation translate(float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    private static Animator slide(final View target, final boolean in) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            float shown = in ? a.getAnimatedFraction() : 1f - a.getAnimatedFraction();
            if (target != null) {
                target.setTranslationY((1f - shown) * target.getHeight());
                target.setAlpha(shown);
            }
        });
        return animator;
    }
}
