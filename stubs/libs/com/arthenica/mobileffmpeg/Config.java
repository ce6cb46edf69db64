// Stand-in for mobile-ffmpeg's Config (not served): keeps the statistics callback that the ffmpeg runs
// of app.ffmpeg.AudioDecoder report their progress to.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.MediaProgress;

public class Config {

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile MediaProgress lastReceivedStatistics;

    /** Sets the callback that receives the progress of the following ffmpeg runs. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Forgets the progress of the last run. */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    public static MediaProgress getLastReceivedStatistics() {
        return lastReceivedStatistics;
    }

    public static void statistics(MediaProgress progress) {
        lastReceivedStatistics = progress;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(progress);
        }
    }
}
