// Stand-in for the Android support library (not on Maven Central), which SmartRefreshLayout 2.x was built against: the interface it implements.
package android.support.v4.view;

public interface NestedScrollingChild {
}
