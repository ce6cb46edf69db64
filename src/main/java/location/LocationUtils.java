/*
 * Reports whether location is switched on. On API 28 and later it asks LocationManager directly;
 * on older versions location counts as on when either the network or the GPS provider is enabled.
 */
package location;

import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

public final class LocationUtils {
    public static boolean isLocationEnabled(@NonNull final LocationManager lm) {
        if (Build.VERSION.SDK_INT >= 28) {
            return lm.isLocationEnabled();
        } else {
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }
}
