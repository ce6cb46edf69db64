// Stand-in for Umeng share (com.umeng.socialize, not served): the app keys of the share platforms, as
// set at start-up.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static class Platform {
        private final String appId;
        private final String appKey;

        Platform(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getAppid() {
            return appId;
        }

        public String getAppSecret() {
            return appKey;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        Platform p = new Platform(appId, appSecret);
        PLATFORMS.put(SHARE_MEDIA.WEIXIN, p);
        PLATFORMS.put(SHARE_MEDIA.WEIXIN_CIRCLE, p);
    }

    public static void setQQZone(String appId, String appKey) {
        Platform p = new Platform(appId, appKey);
        PLATFORMS.put(SHARE_MEDIA.QQ, p);
        PLATFORMS.put(SHARE_MEDIA.QZONE, p);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        // The redirect URL is dropped in this stub, unlike Umeng, which keeps it in the Sina Weibo
        // platform's settings.
        PLATFORMS.put(SHARE_MEDIA.SINA, new Platform(appKey, appSecret));
    }

    public static void setDing(String appKey) {
        PLATFORMS.put(SHARE_MEDIA.DINGTALK, new Platform(appKey, null));
    }

    /** The keys set for this platform; an unset platform has an empty app id. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform p = PLATFORMS.get(media);
        return p != null ? p : new Platform("", null);
    }
}
