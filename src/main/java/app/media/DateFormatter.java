package app.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of list rows and titles, from milliseconds since the epoch.
 */
public class DateFormatter {

    /** "yyyy-MM-dd HH:mm", the date shown on a file or cloud row. */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** "yyyy-MM-dd", one value per day. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** "yyyyMMdd_HHmmss", the time part of a new recording's title (usable in a file name). */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(millis));
    }
}
