/*
 * Formats byte counts with two decimals in 1024-based units, and converts dp to pixels by screen
 * density.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Sizes as the lists show them ("532B", "12.40KB", "3.05MB", "1.20GB"), and dp to pixels.
 */
public class FileSizeFormatter {

    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // Starting at -1 makes the first division land on KB: 1536 becomes 1.5 with unit 0, giving
        // "1.50KB". The loop stops at TB, so larger sizes stay in TB with values above 1024.
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return format(size);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
