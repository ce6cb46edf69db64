/*
 * Drives the me and order tabs of MainActivity against a stub server. The first test walks the me
 * tab's rows in turn: settings, help, privacy, the version label, and share. Each row is checked
 * by the next intent it starts. The second test pulls each tab's refresh layout down twice and
 * checks that every refresh ends within three seconds of looper time. Setup and teardown reuse
 * FileFragmentTest's sign-in and cleanup.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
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
        // The tab switch runs through work queued on the main looper; idling runs it so the
        // fragment is shown and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.myPageFragment.getView();
        assertTrue(main.myPageFragment.isVisible());

        FileFragmentTest.press(me.findViewById(R.id.iv_nav_set));
        // getNextStartedActivity consumes the intent, so each press is checked against the intent
        // that press produced.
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

        // Installing a package with this name into the shadow package manager makes the share row
        // see that app as present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);
        FileFragmentTest.press(me.findViewById(R.id.ll_my_menu_share));
        assertTrue(main.myPageFragment.sharePopup.isShowing());
        // The share menu is a PopupWindow; Robolectric's latest-popup lookup supplies its content
        // view so the row inside can be pressed.
        FileFragmentTest.press(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wetchat));
        Intent sent = shadowOf(main).getNextStartedActivity();
        // The started intent may name its target by component or only by package; both forms are
        // accepted.
        assertEquals("com.tencent.mm", sent.getComponent() == null ? sent.getPackage() : sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(AppPreferences.getShareUrl()));
    }

    @Test
    public void pullToRefreshEndsOnTheOrderAndMeTabs() throws Exception {
        MainActivity main = FileFragmentTest.start(MainActivity.class, null);
        // Both tabs go through the same steps; only the refresh layout differs, chosen from the
        // tab's own fragment.
        for (int tab : new int[]{R.id.ll_tab_order, R.id.ll_tab_my}) {
            FileFragmentTest.press(main.findViewById(tab));
            SmartRefreshLayout layout = tab == R.id.ll_tab_order ? main.orderPageFragment.smartRefreshLayout : main.myPageFragment.smartRefreshLayout;
            // A second pull checks that the first refresh left the layout ready to refresh again.
            for (int pull = 0; pull < 2; pull++) {
                pullDown(layout);
                // Right after the finger lifts, the state is RefreshReleased. After 3 s of looper
                // time it must be back at None, meaning the fragment ended the refresh.
                assertEquals(RefreshState.RefreshReleased, layout.getState());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                assertEquals(RefreshState.None, layout.getState());
            }
        }
    }

    /** A finger dragged down the layout from its top. */
    private static void pullDown(View view) {
        // Every event shares down time t; each move's event time is t plus its y, so moves are 30
        // ms and 30 px apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // y runs 10, 40, … 1000, which is 34 moves; the first sits on the down point and the last
        // on the up point.
        for (int y = 10; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /**
     * Returns the text after the last dot of the full class name; a name with no dot comes back
     * whole, because lastIndexOf returns -1.
     */
    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
