/*
 * Callers reset, add tasks, set the parallel count and call start; start returns at once while a
 * new fixed pool runs one job per task. Listener calls come from pool threads, not from the
 * caller's thread.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

/** Fetches its tasks over HTTP, up to the parallel count at once, and reports to the listener. */
public class DownloadQueue {

    private final DownloadListener listener;
    private final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * A value below 1 runs as one thread.
     */
    private int parallelCount = 1;

    public DownloadQueue(DownloadListener listener) {
        this.listener = listener;
    }

    public void reset() {
        tasks.clear();
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public void addTasks(List<DownloadTask> downloadTasks) {
        tasks.addAll(downloadTasks);
    }

    public void start() {
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, parallelCount));
        AtomicInteger done = new AtomicInteger();
        int count = tasks.size();
        // Iterates a copy, and the total is counted once beforehand, so tasks added or a reset
        // during the run do not affect it.
        for (DownloadTask task : new ArrayList<>(tasks)) {
            executor.execute(() -> {
                listener.onStarted(task);
                Request request = new Request.Builder().url(task.getUrl()).build();
                try (Response response = DownloadManager.getImpl().client().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an error, reported through onError like any
                        // other failure.
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // soFarCount counts successful finishes only; with 3 tasks and 2 done, the
                    // third reports (3, 2) here and (3, 3) at onProgress.
                    listener.onConnected(task, count, done.get());
                    File file = new File(task.getPath());
                    // Creates any missing folders of the target path before writing.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    listener.onProgress(task, count, done.incrementAndGet());
                    listener.onCompleted(task);
                } catch (Exception e) {
                    listener.onError(task, e);
                }
            });
        }
        // Lets queued jobs finish and frees the threads afterwards; it does not wait for them.
        executor.shutdown();
    }
}
