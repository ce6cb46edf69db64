package ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the splash ad SDK (an ad network can't be had here): it never has an ad to fill
 * the container with, so every load ends in {@link Listener#onNoAd()} and the start goes on.
 */
public class SplashAd {

    public final Activity activity;

    public SplashAd(Activity activity) {
        this.activity = activity;
    }

    public void load(ViewGroup container, Listener listener) {
        activity.runOnUiThread(listener::onNoAd);
    }

    public interface Listener {
        /** The ad was shown and closed (by the user or its countdown). */
        void onAdDismissed();

        /** No ad was filled. */
        void onNoAd();
    }
}
