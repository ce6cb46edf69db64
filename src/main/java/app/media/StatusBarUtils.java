/*
 * Colours the window's status bar, and in one form the navigation bar, and picks dark or light
 * status icons to match. Every public method ends in apply, which does nothing for a null window
 * or below Lollipop. The Activity-only and Activity-plus-Window forms all reach the white bar with
 * dark icons. The resource-id forms resolve colours through ContextCompat and choose the icon
 * shade from the colour's brightness. The transparent forms first let the layout extend under the
 * bar, then clear its colour.
 */
package app.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon shade of the screens. The plain forms give a white bar with dark
 * icons; the colour forms take colour resource ids (status bar, navigation bar); the transparent
 * forms let the layout draw under a clear bar with dark icons.
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity) {
        setStatusBar(activity, activity.getWindow());
    }

    public static void setStatusBar(Activity activity, Window window) {
        // The activity argument is not used; white counts as light, so the icons are dark.
        apply(window, Color.WHITE, true);
    }

    public static void init(Activity activity) {
        setStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setStatusBar(activity);
    }

    public static void initStatusBar(Activity activity, Window window) {
        setStatusBar(activity, window);
    }

    public static void applyStatusBar(Activity activity, Window window) {
        setStatusBar(activity, window);
    }

    public static void setupStatusBar(Activity activity) {
        setStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity, Window window) {
        setStatusBar(activity, window);
    }

    public static void setupWindowStatusBar(Activity activity, Window window) {
        setStatusBar(activity, window);
    }

    public static void setStatusBarForWindow(Activity activity, Window window) {
        setStatusBar(activity, window);
    }

    /** Colour resource ids of the status bar and the navigation bar. */
    public static void setStatusBarColor(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        int color = ContextCompat.getColor(activity, statusColorRes);
        // The icon shade follows the resolved colour's brightness from isLight; a dark brand
        // colour gets light icons.
        apply(window, color, isLight(color));
        // The navigation bar colour exists only from Lollipop, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationColorRes));
        }
    }

    public static void setStatusBarColors(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setStatusBarColor(activity, window, statusColorRes, navigationColorRes);
    }

    public static void setBarColors(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setStatusBarColor(activity, window, statusColorRes, navigationColorRes);
    }

    /** A colour value (not a resource id) with an alpha of 0..1. */
    public static void setStatusBarColor(Window window, int color, float alpha) {
        // The alpha is clamped to 0..1 before scaling: 0.5 gives round(127.5) = 128, 1.5 gives 255
        // and -1 gives 0.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        int c = Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
        // The icon shade is judged from the opaque colour, so a fully transparent white bar still
        // gets dark icons.
        apply(window, c, isLight(color));
    }

    public static void setTranslucent(Activity activity) {
        setStatusBarTransparent(activity, activity.getWindow());
    }

    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarTransparent(activity, activity.getWindow());
    }

    public static void setStatusBarTransparent(Activity activity, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = window.getDecorView();
            // These flags are ORed into the current ones, so other flags survive.
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets steady.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // A clear bar shows the layout behind it, and dark icons are chosen for it.
        apply(window, Color.TRANSPARENT, true);
    }

    private static boolean isLight(int color) {
        // This is a weighted brightness of the three channels. White gives 255, which is above
        // 160, so it is light. Pure red gives 0.299 × 255 ≈ 76, so it is dark. Grey (160, 160,
        // 160) gives exactly 160, which is not above 160, so it also counts as dark.
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum > 160;
    }

    private static void apply(Window window, int color, boolean darkIcons) {
        // The method returns quietly here, so callers need no null or version checks of their own.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A colour set with setStatusBarColor is ignored while FLAG_TRANSLUCENT_STATUS is set. The
        // window also paints the bar colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar flag exists only from Marshmallow; below that the icons stay light
        // whatever darkIcons says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; other bits, such as the layout
            // flags from setStatusBarTransparent, are kept.
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
