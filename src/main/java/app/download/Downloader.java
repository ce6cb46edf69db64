/*
 * Streams a download as a Flowable of DownloadProgress items and writes the body to a file in
 * AppConstants.DOWNLOAD_DIR. The HTTP call is blocking, so it runs on whatever thread subscribes.
 * An HTTP failure or an I/O error is thrown out of the lambda, which RxJava delivers as onError.
 * The LATEST strategy keeps only the newest item for a slow consumer, so the final item is never
 * dropped.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.config2.AppConstants;
import app.media.StringUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL into AppConstants.DOWNLOAD_DIR under the URL's file name, reporting the progress
 * as it goes; only the last item has downloadedSize == totalSize.
 */
public class Downloader {

    /**
     * One client is shared by every download so that calls reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Flowable<DownloadProgress> download(String url) {
        return Flowable.create(emitter -> {
            File file = new File(AppConstants.DOWNLOAD_DIR, StringUtils.getFileName(url));
            file.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The content length is -1 when the server does not send it.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total < 0 || done < total) {
                            emitter.onNext(new DownloadProgress(done, total));
                        }
                    }
                }
                // The closing item always has downloadedSize == totalSize, even when the length
                // was unknown or differed from the bytes actually received.
                emitter.onNext(new DownloadProgress(done, done));
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST);
    }
}
