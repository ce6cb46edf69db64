package cn.daltaro.zldkj.voice2textbaselibrary.core.http;

/**
 * Settings of the app's server: its base URL (this machine by default; tests set it to the server
 * they start) and the AES key that the common request parameters are encoded with, which the server
 * shares. Both can be given as system properties ("voicetext.api.baseUrl", "voicetext.api.aesKey").
 */
public final class HttpConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";
    /** 16 characters: an AES-128 key. */
    public static final String DEFAULT_AES_KEY = "vt2Api_Common_K1";

    private static String baseUrl = System.getProperty("voicetext.api.baseUrl", DEFAULT_BASE_URL);
    private static String aesKey = System.getProperty("voicetext.api.aesKey", DEFAULT_AES_KEY);

    static {
        setBaseUrl(baseUrl);
    }

    private HttpConfig() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Points the app at another server; the next provideApi() builds a client for it. */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getAesKey() {
        return aesKey;
    }

    public static void setAesKey(String key) {
        aesKey = key;
    }
}
