package app.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this build ("huawei", "xiaomi", ...), read from the manifest's
 * application meta-data UMENG_CHANNEL; "official" when it is not set.
 */
public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && !channel.toString().isEmpty()) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return DEFAULT_CHANNEL;
    }
}
