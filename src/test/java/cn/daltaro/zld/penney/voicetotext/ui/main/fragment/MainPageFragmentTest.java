package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import stubserver.StubApiServer;

/** The home banner shows the server's ads, and a tap opens what the ad names. */
@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

    private StubApiServer server;

    @Before
    public void signIn() throws Exception {
        server = FileFragmentTest.signInWithDefaultFolder();
    }

    @After
    public void stopServer() throws Exception {
        FileFragmentTest.finishStarted();
        server.stop();
    }

    @Test
    public void bannerAdsOpenTheirPages() throws Exception {
        server.getState().addAd("2", 2, server.getBaseUrl() + "help");
        server.getState().addAd("2", 4, "");
        MainActivity main = FileFragmentTest.start(MainActivity.class, null);
        MainPageFragment home = main.mainPageFragment;
        waitFor(() -> home.banner.getChildCount() == 2);

        FileFragmentTest.press(home.banner.getChildAt(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("CommonWebviewActivity", page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(server.getBaseUrl() + "help", page.getStringExtra("key_link"));
        FileFragmentTest.press(home.banner.getChildAt(1));
        String vip = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
        assertEquals("BuyComboActivity", vip); // the server's goods include the VIP type
    }
}
