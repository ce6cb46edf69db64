/*
 * Builds a JSON object of common request fields from stored settings and package data, then
 * encrypts it for the params field of every ApiService form call. getCommonParams reads fresh
 * values on each call, so a token stored after login is picked up by the next request.
 * getEncryptAESStr takes any text and uses the key HttpConfig holds at the moment of the call.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.app.App;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The common parameters that every request to the app's server carries, and their encoding: a JSON
 * object (token, user id, app, version, channel, device, time) encrypted with AES/CBC/PKCS5Padding
 * under the key of HttpConfig, sent as Base64 of a random 16-byte IV followed by the cipher text.
 */
public class HttpHelperImpl {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getCommonParams() {
        Context context = App.getContext();
        // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put
        // below.
        Map<String, Object> params = new LinkedHashMap<>();
        // A missing token or user id becomes an empty string, so a signed-out user still sends
        // both keys.
        params.put("token", CacheStore.<String>get("token", ""));
        params.put("user_id", CacheStore.<String>get("user_id", ""));
        params.put("app_id", context.getPackageName());
        String versionName = "";
        long versionCode = 0;
        // This default stays when the package lookup fails or the manifest has no channel
        // meta-data entry.
        String channel = "official";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.getString("UMENG_CHANNEL") != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, the defaults set above are kept: an empty version name, code 0 and the
            // default channel.
            e.printStackTrace();
        }
        params.put("version_name", versionName);
        params.put("version_code", versionCode);
        params.put("channel", channel);
        params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        // Seconds, not milliseconds, since the epoch: for example, 12345678 ms becomes 12345.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        return new Gson().toJson(params);
    }

    public static String getEncryptAESStr(String plain) {
        try {
            // A fresh random IV on each call makes the same text encrypt differently every time.
            // The receiver takes the first 16 bytes as the IV.
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes are the UTF-8 encoding of the configured key. AES accepts 16, 24 or 32
            // bytes; any other length makes init throw, and the catch below wraps that error.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(HttpConfig.getAesKey().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks, always adding at least one byte. A
            // 40-byte JSON gives 48 bytes, and a 48-byte JSON gives 64.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            // NO_WRAP keeps the Base64 on one line, so no newline ends up in the form field.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto failure becomes an unchecked exception, so a request never goes out with
            // empty params.
            throw new IllegalStateException("AES encoding of the common params failed", e);
        }
    }
}
