// Stand-in for Umeng share (com.umeng.socialize, not served): the WeChat callback screen; hands the
// intent to the WeChat SDK and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Within Umeng, the SHARE_MEDIA.WEIXIN app id comes from PlatformConfig.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
        if (!WXAPIFactory.createWXAPI(this, appId, false).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * This stub only closes on a WeChat response and passes the result to no share listener,
     * whereas Umeng's WXCallbackActivity forwards the response to its WeChat handler so the share
     * callback fires.
     */
    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
