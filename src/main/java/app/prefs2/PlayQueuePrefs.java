/*
 * Keeps playback-queue state, such as the current audio id, queue index, last play position and
 * play mode, in its own private preferences file "sp_play_queue", apart from AppConfig2's file.
 * putPref chooses the setter from the value's runtime type, and getPref chooses the getter from
 * the default's type. Each key must therefore be read with a default of the type it was written
 * with.
 */
package app.prefs2;

import android.content.SharedPreferences;

import cn.daltaro.zld.penney.voicetotext.app.App;

public class PlayQueuePrefs {

    public static final String spName = "sp_play_queue";

    public static final String wifiMode = "wifi_mode";                // 是否wifi模式
    public static final String splashUrl = "splash_url";
    public static final String audioId = "audio_id";
    public static final String playPosition = "play_position";       // 上一次的播放的时长
    public static final String position = "position";               // 在播放队列中的index
    public static final String playMode = "play_mode";              // 播放模式


    /**
     * Has no body; calling it only makes the class load.
     */
    public static void init() {

    }

    /**
     * Null or an unsupported type such as Double writes nothing, and apply writes to disk in the
     * background.
     */
    public static void putPref(String key, Object defValue) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(spName, 0).edit();
        if (defValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            editor.putFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            editor.putLong(key, (Long) defValue);
        } else if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        }
        editor.apply();
    }

    /**
     * Returns Object, so callers cast the result. A null or unsupported default returns null, and
     * a value stored with another type makes the getter throw ClassCastException.
     */
    public static Object getPref(String key, Object defValue) {
        SharedPreferences sp = App.getContext().getSharedPreferences(spName, 0);
        Object value = null;
        if (defValue instanceof Boolean) {
            boolean v = (Boolean) defValue;
            value = sp.getBoolean(key, v);
        } else if (defValue instanceof Integer) {
            int v = (Integer) defValue;
            value = sp.getInt(key, v);
        } else if (defValue instanceof Float) {
            float v = (Float) defValue;
            value = sp.getFloat(key, v);
        } else if (defValue instanceof Long) {
            long v = (Long) defValue;
            value = sp.getLong(key, v);
        } else if (defValue instanceof String) {
            String v = (String) defValue;
            value = sp.getString(key, v);
        }
        return value;
    }
}
