/*
 * Persists the details of the live recording in progress, its id, file location, format and audio
 * parameters, in the private preferences file "sp_tmp_name". putPref and getPref dispatch on
 * runtime type, the same way as the other preference helpers. clearTmpRecord overwrites all six
 * keys with sentinel values.
 */
package app.prefs2;

import android.content.SharedPreferences;

import cn.daltaro.zld.penney.voicetotext.app.App;

// 实时录音的临时变量
public class TmpRecordPrefs {

    public static final String spName = "sp_tmp_name";

    public static final String recordId = "tmp_record_id";                // 实时录音的记录ID
    public static final String recordFormat = "tmp_record_format";        // 实时录音的文件格式
    public static final String recordPath = "tmp_record_path";            // 实时录音的文件路径
    public static final String recordSamplerate = "tmp_record_samplerate";        // 实时录音的采样率
    public static final String recordChannels = "tmp_record_channels";        // 实时录音的声道数
    public static final String recordSamplebits = "tmp_record_samplebits";        // 实时录音的采样位数

    /**
     * Keys are overwritten, not removed, so later getPref calls return -1000, -1 or "" rather than
     * the caller's default. recordId is written as a long because of the l suffix, so it must be
     * read with a Long default; an Integer default would throw ClassCastException.
     */
    public static void clearTmpRecord(){
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordId, -1000l);
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordFormat, "");
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordPath, "");
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordSamplerate, -1);
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordChannels, -1);
        TmpRecordPrefs.putPref(TmpRecordPrefs.recordSamplebits, -1);
    }

    /**
     * A null or unsupported default returns null. The result is Object, so callers cast it to the
     * type they stored.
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

    /**
     * Only Boolean, Integer, Float, Long and String values are stored. Any other value is dropped,
     * and apply still runs.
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
}
