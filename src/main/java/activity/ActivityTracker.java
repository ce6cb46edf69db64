/*
 * Keeps one shared tracker, made on the first getInstance call, that collects Activity objects in
 * a set and can call finish on every one it still holds; removeActivity drops an entry so it is
 * not finished later.
 */
package activity;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    public Set<Activity> activities;
    public static ActivityTracker instance;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }
    public void addActivity(Activity activity) {
        // The set is created lazily, so removeActivity and finishAll do nothing until the first
        // addActivity.
        if (activities == null) {
            activities = new HashSet<>();
        }
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
    public void finishAll() {
        if (activities != null) {
            synchronized (activities) {
                for (Activity activity : activities) {
                    activity.finish();
                }
            }
        }
    }
}
