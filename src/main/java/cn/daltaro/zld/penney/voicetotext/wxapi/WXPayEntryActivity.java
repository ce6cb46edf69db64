/*
 * Receives WeChat Pay results. Both onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onResp. For pay responses, an error code of -1 logs an
 * analytics event, posts WXPayEvent(-1), shows a failure toast and finishes. A code of -2 just
 * finishes, and a code of 0 posts WXPayEvent(0) and finishes.
 */
package cn.daltaro.zld.penney.voicetotext.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.media.ToastUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.order.WXPayEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import activity.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_wx_pay);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest result.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types, and pay codes other than -1, -2 and 0, take no branch and
        // leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -1:
                    //支付出错
                    MobclickAgent.onEvent(this, "wx_pay_erro");
                    EventBus.getInstance().post(new WXPayEvent(-1));
                    ToastUtils.showToast("支付失败");
                    finish();
                    break;
                // A cancel posts no WXPayEvent, so subscribers hear nothing about it.
                case -2:
                    //用户取消
                    finish();
                    break;
                case 0:
                    //成功
                    EventBus.getInstance().post(new WXPayEvent(0));
                    finish();
                    break;
            }
        }
    }
}
