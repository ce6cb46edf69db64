package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main;

/**
 * What was read of an audio file before it is submitted: name, path, format, size in bytes,
 * duration in seconds and sample rate.
 */
public class AudioInfo {

    private String name;
    private String path;
    private String format;
    private long size;
    private int duration;
    private int sampleRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

}
