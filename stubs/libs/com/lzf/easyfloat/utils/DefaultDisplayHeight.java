// Stand-in for EasyFloat (com.lzf.easyfloat, not served): the full height of the display.
package com.lzf.easyfloat.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lzf.easyfloat.interfaces.OnDisplayHeight;

public class DefaultDisplayHeight implements OnDisplayHeight {
    @Override
    public int getDisplayRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
