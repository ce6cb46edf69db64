/*
 * Drives the purchase screen against a stub server. signIn first loads the server's common config
 * into AppConfig2, then signs in a phone user and caches its token and detail. open builds
 * BuyComboActivity with a type extra and keeps the controller so a test can pause and resume it.
 * Type "2" is expected to show the text-combo tab and "4" the VIP tab. Tests follow a pay row to
 * the web pay screen or the chat-app SDK and check the order's pay status on the server. One test
 * marks an order paid through the stub to see the account become VIP, and the last one drives the
 * review-reward prompt and its timing.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.tap;
import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import app.media.RxTransformers;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.my.fragment.DiamondVipComboFragment;
import cn.daltaro.zld.penney.voicetotext.ui.my.fragment.SwitchTextComboFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my.H5PayConfirmActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApiServer;

/** The purchase hub: the server's goods, an order that stays unpaid, and a payment a test marks. */
@RunWith(RobolectricTestRunner.class)
public class BuyComboActivityTest {

    private StubApiServer server;
    /**
     * The singleton the screens also use; tests call it directly to read server state alongside
     * the UI.
     */
    private final DataManager dm = DataManager.getInstance();

    @Before
    public void signIn() throws Exception {
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        // The config list is applied before anything else, so the screen reads the same server
        // settings the app would.
        AppConfig2.applyConfigList(dm.getCommonList().compose(RxTransformers.handleResult()).blockingFirst());
        dm.getVerifyCode(1, "13800000003").blockingFirst();
        LoginBean login = dm.login("3", "", "", "", "", "", "13800000003", "13800000003", "13800000003", server.getState().sentCode("13800000003"))
                .compose(RxTransformers.handleResult()).blockingFirst();
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        CacheStore.saveUserDetail(dm.userDetail().compose(RxTransformers.handleResult()).blockingFirst());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Set by open; the reward test pauses and resumes this same activity through it.
     */
    private ActivityController<BuyComboActivity> controller;

    /**
     * Wraps the type in the intent's extras under KEY_TYPE and runs the full activity lifecycle
     * through setup.
     */
    private BuyComboActivity open(String type) {
        Bundle extras = new Bundle();
        extras.putString(BuyComboActivity.KEY_TYPE, type);
        controller = Robolectric.buildActivity(BuyComboActivity.class, new Intent().putExtras(extras)).setup();
        return controller.get();
    }

    @Test
    public void timeOrderStaysUnpaidOnItsChannel() throws Exception {
        BuyComboActivity activity = open("2");
        // The view pager's current page gives the tab fragment; the cast fails if the type extra
        // opened another tab.
        SwitchTextComboFragment tab = (SwitchTextComboFragment) activity.fragments.get(activity.viewPager.getCurrentItem());
        waitFor(() -> !tab.goodsPriceList.isEmpty());
        // The stub's goods for type "2" produce three combo entries.
        assertEquals(3, tab.comboAdapter.getData().size());

        tap(tab.llContainerPay);
        tap(tab.payPopup.findViewById(R.id.ll_ali_h5));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Alipay's web pay is channel 7 on both tabs.
        assertEquals("7", next[0].getStringExtra(H5PayConfirmActivity.KEY_CHANNEL));
        MakeOrderBean order = (MakeOrderBean) next[0].getSerializableExtra(H5PayConfirmActivity.KEY_ORDER);
        // Pay status 0 means the order is still unpaid. The switch-time balance is also still 0,
        // so an unpaid order granted nothing.
        assertEquals(0, dm.callbackGetOrderDetail(order.getOrder_sn()).compose(RxTransformers.handleResult()).blockingFirst().getPay_status());
        assertEquals(0, dm.userDetail().compose(RxTransformers.handleResult()).blockingFirst().getSurplus_switch_time());
        // Leaving the payment page at once: no confirm dialog comes up over the closed screen.
        H5PayConfirmActivity pay = Robolectric.buildActivity(H5PayConfirmActivity.class, next[0]).setup().get();
        // The back press comes right after setup; after 3 s of looper time, loadingDialog must
        // still be null.
        pay.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(pay.loadingDialog);
    }

    @Test
    public void weChatPayHandsTheOrderToWeChatAndItStaysUnpaid() throws Exception {
        BuyComboActivity activity = open("2");
        SwitchTextComboFragment tab = (SwitchTextComboFragment) activity.fragments.get(activity.viewPager.getCurrentItem());
        waitFor(() -> !tab.goodsPriceList.isEmpty());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name makes the pay screen treat the app as present.
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        tap(tab.llContainerPay);
        tap(tab.payPopup.findViewById(R.id.ll_wetchat));
        waitFor(() -> tab.orderSn != null); // the parameters went to the WeChat SDK without a crash
        assertEquals(0, dm.callbackGetOrderDetail(tab.orderSn).compose(RxTransformers.handleResult()).blockingFirst().getPay_status());
    }

    @Test
    public void vipGoodsComeFromTheServerAndAMarkedPaymentMakesTheUserVip() throws Exception {
        BuyComboActivity activity = open("4");
        DiamondVipComboFragment tab = (DiamondVipComboFragment) activity.fragments.get(activity.viewPager.getCurrentItem());
        waitFor(() -> !tab.goodsPriceList.isEmpty());
        // Goods are fetched straight from the server for comparison; the adapter must hold the
        // same count, and its first entry must have the same name.
        GoodListBean goods = dm.goodsList("4").compose(RxTransformers.handleResult()).blockingFirst();
        assertEquals(goods.getGoods_price_array().size(), tab.vipAdapter.getData().size());
        assertEquals(goods.getGoods_price_array().get(0).getGoods_name(), tab.vipAdapter.getData().get(0).getGoods_name());

        tap(tab.llContainerPay);
        tap(tab.payPopup.findViewById(R.id.ll_ali_h5));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        H5PayConfirmActivity pay = Robolectric.buildActivity(H5PayConfirmActivity.class, next[0]).setup().get();
        // A 500 ms pause lets the pay screen make its first status check; it must find the order
        // unpaid.
        waitFor(() -> false, 500);
        assertFalse(pay.isPaid);
        assertFalse(AppPreferences.isBVip());

        // markOrderPaid returns true only if the stub holds an order with this number.
        assertTrue(server.getState().markOrderPaid(pay.orderSn));
        // 3 s of looper time passes, after which the latest dialog must have a right button to
        // tap; 5 s more lets the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(pay::isFinishing);
        assertTrue(AppPreferences.isBVip());
    }

    @Test
    public void praiseRewardComesOnlyAfterTwelveSecondsAway() throws Exception {
        BuyComboActivity activity = open("2");
        // The back press opens the trial dialog instead of leaving. Confirming it copies text to
        // the clipboard and starts another activity.
        activity.onBackPressed();
        tap(activity.trialDialog.findViewById(R.id.tv_prompt_confirm));
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);

        // Back from the store at once: no reward, and the chance is used up.
        controller.pause().resume();
        // A 500 ms pause so the resume's work can finish before the flag and balance are checked.
        waitFor(() -> false, 500);
        assertFalse(activity.isClickExperienceVip);
        assertEquals(0, dm.userDetail().compose(RxTransformers.handleResult()).blockingFirst().getSurplus_switch_time());

        // Back 13 s (wall clock) after leaving for the store: the reward reaches the account.
        activity.isClickExperienceVip = true;
        // The timestamp is moved back by 13000 ms, past the 12 s the test name sets, so the next
        // resume counts as a return after the wait.
        activity.clickExperienceVipTime = System.currentTimeMillis() - 13_000;
        controller.pause().resume();
        waitFor(() -> AppPreferences.getSurplusSwitchTime() > 0);
        // The reward is 600 in the local balance, and the counter under try_five_start reads 2.
        assertEquals(600, AppPreferences.getSurplusSwitchTime());
        assertEquals(2, (int) CacheStore.get("try_five_start", 0));
    }
}
