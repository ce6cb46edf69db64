package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main;

import android.net.Uri;

/**
 * An audio file found on the device: path, name, size in bytes, duration in ms and its content uri.
 */
public class LocalAudioFileBean {

    private String path;
    private String name;
    private long size;
    private long duration;
    private Uri uri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
