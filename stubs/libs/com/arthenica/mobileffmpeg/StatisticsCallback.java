// Stand-in for mobile-ffmpeg's StatisticsCallback (not served): receives the progress of an ffmpeg run.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.MediaProgress;

public interface StatisticsCallback {
    void apply(MediaProgress progress);
}
