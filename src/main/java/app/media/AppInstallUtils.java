package app.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * Facts about installed apps and this app: whether another app (WeChat, QQ, Alipay...) is
 * installed, this app's package name and version name, and a dp to px conversion.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** This app's version name ("" if unknown). */
    public static String getVersionName() {
        Context context = App.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
