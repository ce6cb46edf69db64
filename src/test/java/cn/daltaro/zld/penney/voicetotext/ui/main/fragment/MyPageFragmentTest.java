package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import stubserver.StubApiServer;

/** The me tab: settings, the help and policy pages, and sharing the app to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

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
    public void meTabOpensSettingsPagesAndShare() throws Exception {
        MainActivity main = FileFragmentTest.start(MainActivity.class, null);
        FileFragmentTest.press(main.findViewById(R.id.ll_tab_my));
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.myPageFragment.getView();
        assertTrue(main.myPageFragment.isVisible());

        FileFragmentTest.press(me.findViewById(R.id.iv_nav_set));
        assertEquals("AppSetActivity", simpleName(shadowOf(main).getNextStartedActivity()));
        FileFragmentTest.press(me.findViewById(R.id.ll_my_menu_help));
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals("CommonWebviewActivity", simpleName(help));
        assertEquals(server.getBaseUrl() + "help", help.getStringExtra("key_link")); // the help page the server configures
        // Each policy row opens the page its label names; the me tab shows the app's version.
        assertEquals("隐私政策", ((TextView) ((ViewGroup) me.findViewById(R.id.ll_my_menu_agreement)).getChildAt(0)).getText().toString());
        FileFragmentTest.press(me.findViewById(R.id.ll_my_menu_agreement));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_link").contains("privacyDetail"));
        assertEquals("1.0.0", main.myPageFragment.tvVersion.getText().toString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);
        FileFragmentTest.press(me.findViewById(R.id.ll_my_menu_share));
        assertTrue(main.myPageFragment.sharePopup.isShowing());
        FileFragmentTest.press(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wetchat));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent() == null ? sent.getPackage() : sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(AppPreferences.getShareUrl()));
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
