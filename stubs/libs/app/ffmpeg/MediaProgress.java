// Stand-in for mobile-ffmpeg's Statistics (not served; the app uses it by this name): how far a running
// ffmpeg command has got.
package app.ffmpeg;

public class MediaProgress {

    private final int time;

    public MediaProgress(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
