// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: a view type it tests children against (the app's views are AndroidX ones, so none is one of these).
package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public ViewPager(Context context) {
        super(context);
    }
}
