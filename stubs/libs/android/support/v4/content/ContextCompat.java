// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: forwards to AndroidX.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
