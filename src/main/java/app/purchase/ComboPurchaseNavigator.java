/*
 * Chooses which purchase screen to open from the goods-type string stored in AppPreferences, and
 * starts it with the chosen type under the "key_type" extra.
 */
package app.purchase;

import android.os.Bundle;

import app.prefs.AppPreferences;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.BuyComboActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.VipPrivilegeActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

public class ComboPurchaseNavigator {

    public static void launchComboOrVipPage(BaseActivity activity, String targetComboType) {
        // contains is a substring test on the stored string, not a lookup in a parsed list.
        boolean hasTargetCombo = AppPreferences.getGoodsTypeRank().contains(targetComboType);

        // Only one of these two bundles is filled and passed on.
        Bundle comboArgs = new Bundle();
        Bundle vipArgs = new Bundle();
        if (hasTargetCombo) {
            comboArgs.putString("key_type", targetComboType);
            activity.startActivity(BuyComboActivity.class, comboArgs);
        } else {
            vipArgs.putString("key_type", targetComboType);
            activity.startActivity(VipPrivilegeActivity.class, vipArgs);
        }
    }

    public static void launchComboByFlags(BaseActivity activity, String typeA, String typeB,
                                           String defaultType, boolean hasA, boolean hasB) {
        Bundle comboArgs = new Bundle();
        // The priority is typeA, then typeB, then defaultType, and BuyComboActivity always opens.
        if (hasA) {
            comboArgs.putString("key_type", typeA);
        } else if (hasB) {
            comboArgs.putString("key_type", typeB);
        } else {
            comboArgs.putString("key_type", defaultType);
        }
        activity.startActivity(BuyComboActivity.class, comboArgs);
    }

    public static void launchComboForType(BaseActivity activity, String type, String otherType) {
        String ownedTypes = AppPreferences.getGoodsTypeRank();
        boolean hasTypeA = ownedTypes.contains(type);
        boolean hasTypeB = ownedTypes.contains(otherType);

        // Only the fallback differs: type "2" falls back to "4", and every other type falls back
        // to "2". For type "4" with neither type owned, key_type becomes "2".
        if (type.equals("4")) {
            launchComboByFlags(activity, type, otherType, "2", hasTypeA, hasTypeB);
        } else if (type.equals("2")) {
            launchComboByFlags(activity, type, otherType, "4", hasTypeA, hasTypeB);
        } else {
            launchComboByFlags(activity, type, otherType, "2", hasTypeA, hasTypeB);
        }
    }
}
