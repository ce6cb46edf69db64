// Stand-in for mobile-ffmpeg's StreamInformation (not served; the app uses it by this name): one stream
// of a media file as ffprobe tells it.
package app.ffmpeg;

public class TrackInfo {

    private final Long sampleRate;

    public TrackInfo(Long sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Sample rate in Hz, null for a stream without one. */
    public Long getSampleRate() {
        return sampleRate;
    }
}
