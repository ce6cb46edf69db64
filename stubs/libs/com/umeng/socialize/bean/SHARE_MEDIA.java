// Stand-in for Umeng share (com.umeng.socialize, not served): the share targets, each with the app
// that receives the content.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", null),
    WEIXIN_CIRCLE("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
    QQ("com.tencent.mobileqq", null),
    QZONE("com.qzone", null),
    SINA("com.sina.weibo", null),
    DINGTALK("com.alibaba.android.rimet", null);

    private final String packageName;
    private final String activityName;

    SHARE_MEDIA(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The receiving activity when the target app has a fixed one, else null. */
    public String getActivityName() {
        return activityName;
    }
}
