/*
 * Takes all WeChat callback handling from Umeng's WXCallbackActivity unchanged.
 */
package cn.daltaro.zld.penney.voicetotext.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
