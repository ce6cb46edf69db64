package app.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and date texts of the screens. Units: the *Duration*, *Seconds*, *Clock*, *VoiceTime* and
 * *TimeText* forms take seconds; formatMillis, formatTime, formatMarkTime, formatTimeMillis,
 * formatTimeWithMillis, formatToFFmpegTime and splitTime take milliseconds; the date forms take
 * milliseconds since the epoch.
 */
public class TimeFormatUtils {

    /** Seconds as "HH:mm:ss"; hours are not capped at 24. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatClock(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatVoiceTime(long seconds) {
        return formatDuration(seconds);
    }

    public static String validateDuration(long seconds) {
        return formatDuration(seconds);
    }

    /** Seconds as words: "1小时2分5秒", "2分0秒", "5秒"; leading zero units are left out. */
    public static String formatDurationText(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return h + "小时" + m + "分" + s + "秒";
        }
        if (m > 0) {
            return m + "分" + s + "秒";
        }
        return s + "秒";
    }

    public static String formatTimeText(long seconds) {
        return formatDurationText(seconds);
    }

    /** Milliseconds as "HH:mm:ss" (the part below a second is dropped). */
    public static String formatMillis(long millis) {
        return formatDuration(millis / 1000);
    }

    public static String formatTime(long millis) {
        return formatMillis(millis);
    }

    public static String formatMarkTime(long millis) {
        return formatMillis(millis);
    }

    /** Milliseconds as "HH:mm:ss.SSS". */
    public static String formatTimeMillis(long millis) {
        int[] t = splitTime(millis);
        return String.format(Locale.CHINA, "%02d:%02d:%02d.%03d", t[0], t[1], t[2], t[3]);
    }

    public static String formatTimeWithMillis(long millis) {
        return formatTimeMillis(millis);
    }

    /** Milliseconds as an ffmpeg time position "HH:mm:ss.SSS" (for -ss / -to). */
    public static String formatToFFmpegTime(long millis) {
        return formatTimeMillis(millis);
    }

    /** Milliseconds split into {hours, minutes, seconds, milliseconds}. */
    public static int[] splitTime(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long seconds = millis / 1000;
        return new int[]{(int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60), (int) (millis % 1000)};
    }

    /** A day "yyyy-MM-dd" of a time in milliseconds. */
    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static String format(long millis) {
        return formatDate(millis);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDateTime(long millis, String pattern) {
        return formatDate(millis, pattern);
    }
}
