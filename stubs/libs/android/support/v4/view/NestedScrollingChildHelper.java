// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: the AndroidX helper under the old name.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
