package app.download;

/** How much of a download has arrived: bytes so far and the whole size (-1 while unknown). */
public class DownloadProgress {

    private final long downloadedSize;
    private final long totalSize;

    public DownloadProgress(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
