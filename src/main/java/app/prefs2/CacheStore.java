package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * The signed-in user's cache (token, user id and account values). Smallest form, written by the api
 * area so that the HTTP layer can read the token; the fuller one of the coreA area replaces it.
 */
public class CacheStore {

    private static final String NAME = "user_cache";

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = sp().getAll().get(key);
        return value == null ? def : (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
