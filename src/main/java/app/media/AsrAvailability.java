package app.media;

import android.os.Build;

/**
 * Android version checks. From Android 10 (Q) the app works under scoped storage (other apps'
 * Android/data files are copied in through the storage access framework) and the real-time screens
 * take the recorder's audio directly rather than through the record service's events; from
 * Android 8 (O) notifications go through a channel and are built to alert once.
 */
public class AsrAvailability {

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isScopedStorage() {
        return isAvailable();
    }

    public static boolean useScopedStorage() {
        return isAvailable();
    }

    /** From Android 10 the record notification is not kept ongoing. */
    public static boolean isNotificationOngoingDisabled() {
        return isAvailable();
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
