/*
 * Keeps key/value pairs in the private "user_cache" preferences file, reached through the App
 * context. put picks the typed setter from the value's runtime class, and get returns whatever was
 * stored, cast to the default's type. saveUserDetail and put(AddUserAppNumBean) write account
 * fields one key at a time. remove(VoiceCloudDelBean) drops the two cloud-usage keys so that reads
 * fall back to defaults.
 */
package app.prefs2;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudDelBean;

import android.content.Context;
import android.content.SharedPreferences;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;

/**
 * The signed-in user's cache (token, user id and account values, the current and save folder).
 */
public class CacheStore {

    private static final String NAME = "user_cache";

    /**
     * The preferences are looked up on each call through App.getContext(); Android hands back the
     * same instance for the same name.
     */
    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        // getAll copies every entry to find one. The cast is unchecked: a stored Integer read with
        // a Long default throws ClassCastException where the caller uses the result.
        Object value = sp().getAll().get(key);
        // A missing key, or one removed through a null put, gives def.
        return value == null ? def : (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Integer, Long, Boolean and Float keep their type. Any other value, such as a Double, is
        // stored as its String form, so 1.5 becomes "1.5" and must be read with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // putString with null removes the key in SharedPreferences, so a later get returns the
            // caller's default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void clear() {
        // Every key in this file is dropped, the token stored at login included.
        sp().edit().clear().apply();
    }

    /** Stores the account values of the user detail (the token is stored at login). */
    public static void saveUserDetail(UserDetailBean bean) {
        // Each put opens and applies its own editor, so this writes 25 keys in 25 separate
        // applies.
        put("user_id", bean.getUser_id());
        put("nickname", bean.getNickname());
        put("iocn_url", bean.getIocn_url());
        put("is_vip", bean.getIs_vip());
        put("is_svip", bean.getIs_svip());
        put("isbvip", bean.getIsbvip());
        put("vip_type", bean.getVip_type());
        put("vip_end_time", bean.getVip_end_time());
        put("svip_end_time", bean.getSvip_end_time());
        put("bvip_end_time", bean.getBvip_end_time());
        put("is_all_lift_vip", bean.getIs_all_lift_vip());
        put("is_all_lift_svip", bean.getIs_all_lift_svip());
        put("is_all_lift_bvip", bean.getIs_all_lift_bvip());
        put("is_close_ad", bean.getIs_close_ad());
        put("reg_more_than_ten_day", bean.getReg_more_than_ten_day());
        put("surplus_down_num", bean.getSurplus_down_num());
        put("surplus_share_num", bean.getSurplus_share_num());
        put("surplus_exprot_num", bean.getSurplus_exprot_num());
        put("surplus_switch_time", bean.getSurplus_switch_time());
        put("surplus_switch_time_of_bvip", bean.getSurplus_switch_time_of_bvip());
        put("surplus_switch_time_of_svip", bean.getSurplus_switch_time_of_svip());
        put("is_try_switch_text", bean.getIs_try_switch_text());
        put("memory_total", bean.getMemory_total());
        put("memory_use", bean.getMemory_use());
        put("surplus_memory", bean.getSurplus_memory());
    }

    /** Stores the VIP state and quotas that a usage reward returns. */
    public static void put(AddUserAppNumBean bean) {
        // Only these six keys are updated; the other account values keep what saveUserDetail
        // stored.
        put("is_vip", bean.getIs_vip());
        put("vip_end_time", bean.getVip_end_time());
        put("surplus_switch_time", bean.getSurplus_switch_time());
        put("surplus_down_num", bean.getSurplus_down_num());
        put("surplus_share_num", bean.getSurplus_share_num());
        put("surplus_exprot_num", bean.getSurplus_exprot_num());
    }

    /** A cloud file was deleted: the cached cloud usage is stale until the user detail is read again. */
    public static void remove(VoiceCloudDelBean bean) {
        // The bean is not read. Both keys are removed, so get returns the caller's default until
        // saveUserDetail writes them again.
        sp().edit().remove("memory_use").remove("surplus_memory").apply();
    }
}
