/*
 * Drops any click that comes less than 300 ms after the last accepted one. lastClickTime is
 * static, so an accepted click blocks every instance; with clicks at 1000 and 1200 ms, only the
 * first passes.
 */
package app.text;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    private static long lastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 300;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
