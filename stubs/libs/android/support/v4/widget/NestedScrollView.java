// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: a view type it tests children against (the app's views are AndroidX ones, so none is one of these).
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    public void fling(int velocityY) {
    }
}
