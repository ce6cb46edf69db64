package cn.daltaro.zld.penney.voicetotext.wxapi;

/**
 * An empty subclass; all behavior comes from WXCallbackActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
