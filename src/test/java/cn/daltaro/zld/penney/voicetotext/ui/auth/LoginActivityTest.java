/*
 * Exercises LoginActivity against a StubApiServer started fresh for each test, whose state records
 * the SMS codes it sent and the users it created. The helpers waitFor and tap drive Robolectric's
 * main looper: waitFor polls a condition while real time passes for network replies, and tap
 * advances the clock first so the screen's tap guard accepts the click. The tests cover SMS
 * sign-in (without the agreement, with a wrong code and with the right code), the account entry
 * that server config turns on, and WeChat sign-in giving the same server user twice.
 */
package cn.daltaro.zld.penney.voicetotext.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.media.ChannelUtils;
import app.media.RxTransformers;
import app.media.ToastUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.MyPageFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** Sign-in against the stand-in server: by the SMS code it sent (another code is refused), and by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; pointing HttpConfig at it before any activity is built sends
        // every request of the test to this server.
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Stopped after each test, so the next test starts with a new server and empty state.
        server.stop();
    }

    /** Runs the main looper until the background requests have answered. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 5000);
    }

    public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // millis / 20 rounds of a 20 ms sleep: the default 5000 allows up to 250 rounds. The
        // condition is checked before each round, so once it holds, only one final idle remains;
        // with () -> false the full time passes.
        for (long i = 0; i < millis / 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (the screens drop taps closer than 300 ms). */
    public static void tap(View view) {
        // Advancing the looper clock by one second, more than the 300 ms guard, makes each tap
        // count even when taps follow one another in the same test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void smsCodeLogsInAndCachesTheUser() throws Exception {
        // The config the start screen loads (check mode off, SMS login on).
        AppConfig2.applyConfigList(DataManager.getInstance().getCommonList().compose(RxTransformers.handleResult()).blockingFirst());
        // The me tab is open, signed out.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyPageFragment me = MyPageFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist for the assertion that
        // follows.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        assertEquals(View.VISIBLE, me.llContainerUnlogin.getVisibility());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With SMS login on, the phone form shows, and the account entry stays hidden unless the
        // config turns it on.
        assertEquals(View.VISIBLE, activity.liPhone.getVisibility());
        assertEquals(View.GONE, activity.llLoinDialog.getVisibility());
        String phone = "13800000001";
        activity.edPhone.setText(phone);
        tap(activity.findViewById(R.id.tv_sed_code));
        // The code is read from the server's state, which records what it sent for this phone
        // number.
        waitFor(() -> server.getState().sentCode(phone) != null);

        activity.edCode.setText(server.getState().sentCode(phone));
        tap(activity.findViewById(R.id.bt_login));
        // Without the agreement nothing is sent.
        waitFor(() -> false, 1000);
        assertFalse(AppPreferences.isLoggedIn());

        activity.checkBox.setChecked(true);
        // A code other than the one sent gets the server's error.
        activity.edCode.setText("x" + server.getState().sentCode(phone));
        tap(activity.findViewById(R.id.bt_login));
        waitFor(() -> false, 1000);
        // The toast shows the error text the server returned for the wrong code.
        assertEquals("验证码错误", ToastUtils.contentText.getText().toString());
        assertFalse(AppPreferences.isLoggedIn());

        activity.edCode.setText(server.getState().sentCode(phone));
        tap(activity.findViewById(R.id.bt_login));
        // A successful sign-in finishes the login screen; the user id, nickname and server record
        // are checked after that.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.isLoggedIn());
        assertTrue(server.getState().hasUser(AppPreferences.getUserId()));
        String nickname = CacheStore.get("nickname", null);
        assertNotNull(nickname);
        // The me tab shows the user.
        waitFor(() -> me.llContainerLogin.getVisibility() == View.VISIBLE);
        assertEquals(nickname, me.tvNilkname.getText().toString());
        assertEquals("uid:" + AppPreferences.getUserId(), me.tvUserId.getText().toString());
    }

    @Test
    public void accountEntryShowsWhenTheServerConfigNamesThisVersion() throws Exception {
        // Each flag object has status, channel, time window and version fields; "off" has status 0
        // and empty fields.
        String off = "{\"effect_channel\":\"\",\"effect_time\":\"\",\"effect_version\":\"\",\"status\":0}";
        // "on" names this build's channel, a 0_24 time window and a version rule of at least the
        // current version name, so the account_password_login flag matches this build.
        String on = "{\"effect_channel\":\"" + ChannelUtils.getChannel(App.getContext()) + "\",\"effect_time\":\"0_24\",\"effect_version\":\">=" + AppUtils.getAppVersionName() + "\",\"status\":1}";
        server.getState().setConfig("attachment_param", "{\"distribution_ad\":" + off + ",\"personality_ad_recommend\":" + off
                + ",\"appeal\":" + off + ",\"refund\":" + off + ",\"account_password_login\":" + on + "}");
        // The config is fetched from the server through the same request and result handling the
        // app uses, then applied before the login screen is built, so the screen built next sees
        // it.
        AppConfig2.applyConfigList(DataManager.getInstance().getCommonList().compose(RxTransformers.handleResult()).blockingFirst());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.llLoinDialog.getVisibility());
    }

    @Test
    public void weChatSignInWhereWeChatIsInstalledSignsInTheSameServerUserEachTime() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.checkBox.setChecked(true);
        tap(activity.llContainerWechat);
        waitFor(() -> false, 500);
        assertFalse(AppPreferences.isLoggedIn()); // no WeChat app on the device

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes the screen find WeChat installed, so
        // the same tap now goes on to sign in.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        tap(activity.llContainerWechat);
        waitFor(activity::isFinishing);
        assertTrue(AppPreferences.isLoggedIn());
        String userId = AppPreferences.getUserId();
        assertTrue(server.getState().hasUser(userId));

        // Clearing the cache signs the device out; the second WeChat sign-in must map back to the
        // server user created the first time.
        CacheStore.clear();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.checkBox.setChecked(true);
        tap(again.llContainerWechat);
        waitFor(again::isFinishing);
        assertEquals(userId, AppPreferences.getUserId());
    }
}
