// Stand-in for mobile-ffmpeg's MediaInformation (not served; the app uses it by this name): what ffprobe
// tells about a media file.
package app.ffmpeg;

import java.util.List;

public class AudioFile {

    private final String format;
    private final Long duration;
    private final List<TrackInfo> streams;

    public AudioFile(String format, Long duration, List<TrackInfo> streams) {
        this.format = format;
        this.duration = duration;
        this.streams = streams;
    }

    /** ffprobe's format name, e.g. "mp3", "wav", "mov,mp4,m4a,3gp,3g2,mj2". */
    public String getFormat() {
        return format;
    }

    /** Duration in milliseconds, null when unknown. */
    public Long getDuration() {
        return duration;
    }

    public List<TrackInfo> getStreams() {
        return streams;
    }
}
