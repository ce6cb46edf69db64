// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: forwards to AndroidX.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
