/*
 * Lazily creates one instance under a class lock and keeps one OkHttpClient in it, which
 * DownloadQueue uses for every request.
 */
package app.download;

import android.content.Context;

import okhttp3.OkHttpClient;

/** Creates download tasks; setup() once with the application context before the first queue starts. */
public class DownloadManager {

    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private Context context;

    public static void setup(Context context) {
        // Stores the application context, not the given one, so no activity is held.
        getImpl().context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getImpl() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    OkHttpClient client() {
        return client;
    }
}
