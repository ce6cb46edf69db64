// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: a view type it tests children against (the app's views are AndroidX ones, so none is one of these).
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
