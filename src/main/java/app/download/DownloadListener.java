package app.download;

/** Progress of a DownloadQueue, task by task; the counts are the queue's tasks and those done. */
public interface DownloadListener {
    void onStarted(DownloadTask task);

    void onConnected(DownloadTask task, int taskCount, int soFarCount);

    void onProgress(DownloadTask task, int taskCount, int soFarCount);

    void onError(DownloadTask task, Throwable e);

    void onRetry(DownloadTask task, int taskCount, int soFarCount);

    void onCompleted(DownloadTask task);
}
