// Stand-in for Umeng share (com.umeng.socialize, not served). Sign-in with WeChat/QQ is a plain
// stand-in: when the platform's app is installed it completes with one identity per platform and
// device (derived from the platform and ANDROID_ID), else it reports an error; revoking a grant
// completes at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The analytics SDK (UMConfigure) looks for this field to take the share SDK as one it supports. */
    static boolean isZyb;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new UnsupportedOperationException("sign-in with " + platform + " is not available"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = id(platform + ":" + device);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", openid);
        profile.put("openid", openid);
        profile.put("unionid", id("union:" + platform + ":" + device));
        profile.put("name", platform.name().toLowerCase() + "_" + openid.substring(0, 6));
        profile.put("gender", "");
        profile.put("iconurl", "");
        profile.put("city", "");
        profile.put("province", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
    }

    /** Nothing waits for an activity result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
