// Stand-in for the Android support library (not on Maven Central): a type the album picker's API (built against it) names; the app hands the picker activities.
package android.support.v4.app;

public class Fragment {
}
