/*
 * Checks the logout and account-deletion screens reached from settings, against a stub server.
 * signIn starts a fresh server, points HttpConfig at it, and logs in with a phone number and the
 * code the stub recorded. It stores the token, user id and user detail in CacheStore the way the
 * app does, and subscribes a TestSubscriber to LogoutEvent on the event bus. Each test then
 * asserts on three things: local account state, the number of logout events, and whether the
 * server still has the user. The last test swaps in a token the server rejects, to show a refused
 * deletion changes nothing.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.tap;
import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import activity.EventBus;

import app.media.RxTransformers;
import app.media.ToastUtils;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LogoutEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** Settings: logout clears the account; account deletion removes the user on the server. */
@RunWith(RobolectricTestRunner.class)
public class AppSetActivityTest {

    private StubApiServer server;
    private String userId;
    /**
     * A new instance is made for each test, so event counts start at zero. It is disposed in
     * stopServer so it stops receiving from the shared bus.
     */
    private final TestSubscriber<LogoutEvent> logouts = new TestSubscriber<>();

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server take any free port; it is given the app's AES key from
        // HttpConfig.
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        DataManager dm = DataManager.getInstance();
        // The code has to be requested first; the stub records it, and sentCode reads it back for
        // the login call.
        dm.getVerifyCode(1, "13800000004").blockingFirst();
        LoginBean login = dm.login("3", "", "", "", "", "", "13800000004", "13800000004", "13800000004", server.getState().sentCode("13800000004"))
                .compose(RxTransformers.handleResult()).blockingFirst();
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        CacheStore.saveUserDetail(dm.userDetail().compose(RxTransformers.handleResult()).blockingFirst());
        userId = login.getUser_id();
        EventBus.getInstance().observe(LogoutEvent.class).subscribe(logouts);
    }

    @After
    public void stopServer() {
        logouts.dispose();
        server.stop();
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        AppSetActivity activity = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.btnLogout.getVisibility());
        tap(activity.btnLogout);
        // The activity finishes only after the logout work completes, so the test polls instead of
        // checking right after the tap.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.isLoggedIn());
        assertNull(CacheStore.get("nickname", null));
        // Exactly one LogoutEvent, not zero or a repeat.
        logouts.assertValueCount(1);
        // The user stays on the server.
        assertTrue(server.getState().hasUser(userId));
    }

    @Test
    public void accountDeletionRemovesTheUser() throws Exception {
        UnsubscribeUserActivity activity = Robolectric.buildActivity(UnsubscribeUserActivity.class).setup().get();
        tap(activity.findViewById(R.id.btn_submit));
        // Submitting opens a confirmation dialog; its right button starts the deletion.
        tap(activity.confirmDialog.rightButton);
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores it in a one-element
        // array; a lambda cannot assign a local variable directly.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(server.getState().hasUser(userId));
        assertFalse(AppPreferences.isLoggedIn());
        logouts.assertValueCount(1);
    }

    @Test
    public void refusedAccountDeletionKeepsTheAccount() throws Exception {
        // Replaced after setup, so the user exists on the server but requests carry a token the
        // server does not accept.
        CacheStore.put("token", "expired"); // the server no longer knows this sign-in
        UnsubscribeUserActivity activity = Robolectric.buildActivity(UnsubscribeUserActivity.class).setup().get();
        tap(activity.findViewById(R.id.btn_submit));
        tap(activity.confirmDialog.rightButton);
        // The toast text is read from the text view ToastUtils keeps statically.
        waitFor(() -> "登录失效，请重新登录".equals(ToastUtils.contentText.getText().toString()));
        assertEquals("登录失效，请重新登录", ToastUtils.contentText.getText().toString());
        // Used as a 500 ms pause, so a late navigation or logout would have time to show up before
        // the checks below.
        waitFor(() -> false, 500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.getState().hasUser(userId));
        // The stored token is left as it was, so the refusal did not clear the local sign-in.
        assertEquals("expired", CacheStore.get("token", null));
        logouts.assertValueCount(0);
    }
}
