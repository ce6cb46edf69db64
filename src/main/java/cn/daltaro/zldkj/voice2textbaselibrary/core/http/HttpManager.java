/*
 * Keeps one process-wide HttpManager and, inside it, one cached ApiService. provideApi compares
 * the current HttpConfig base URL with the URL the cache was built for, and builds a new OkHttp
 * and Retrofit client when they differ.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of the app's server (Gson answers, RxJava 2 calls). The client is built
 * for the base URL of HttpConfig and built again when that setting changes.
 */
public class HttpManager {

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile HttpManager instance;

    private ApiService api;
    private String apiBaseUrl;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public synchronized ApiService provideApi() {
        String baseUrl = HttpConfig.getBaseUrl();
        // Rebuilds when there is no api yet or when the base URL differs from the cached one, for
        // example after HttpConfig.setBaseUrl. Otherwise the same instance is returned.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // Recorded only after a successful build, so if the build throws, the next call tries
            // again.
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
