package app.download;

/** One file to fetch: its URL, where it is saved, and a tag the caller reads back. */
public class DownloadTask {

    private final String url;
    private String path;
    private Object tag;

    public DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask path(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Object getTag() {
        return tag;
    }
}
