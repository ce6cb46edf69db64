package cn.misatix.imagetotext.module_real_time_asr.util;

import android.os.Bundle;

import app.media.SchemeRouter;
import app.prefs.AppPreferences;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

/**
 * Opens the app module's purchase screen from this module (through its scheme): the goods tab of
 * type when the user's goods ranking offers it, else otherType, else "4" for type "2" and "2" otherwise.
 */
public class JumpActyUtil {

    public static void startComboActivity(BaseActivity activity, String type, String otherType) {
        String rank = AppPreferences.getGoodsTypeRank();
        Bundle bundle = new Bundle();
        if (rank.contains(type)) {
            bundle.putString("key_type", type);
        } else if (rank.contains(otherType)) {
            bundle.putString("key_type", otherType);
        } else {
            bundle.putString("key_type", "2".equals(type) ? "4" : "2");
        }
        SchemeRouter.navigateToVipComboWithArgs(activity, bundle);
    }
}
