/*
 * Drives the app's start under Robolectric against a StubApiServer that each test starts on a free
 * port and points HttpConfig at before any activity is built. The first test agrees in the privacy
 * dialog and follows the start into MainActivity. It checks the check-mode switch and the tabs,
 * then the update dialog and the back-to-exit dialog, and finally a second SplashActivity that
 * goes straight to MainActivity because the agreement was stored. The second test refuses and sees
 * the splash finish without starting anything. The last two seed TmpRecordPrefs and the temporary
 * record directory so MainActivity's start meets an unfinished recording whose conversion or
 * reading fails, and assert the record id stays stored.
 */
package cn.daltaro.zld.penney.voicetotext.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.PrivacyDialog;
import app.media.AppPathUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.TmpRecordPrefs;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

/** The start: privacy consent, config from the server, the main screen with its four tabs, exit, a recording left unfinished. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A new server per test, started in startServer and stopped in stopServer.
     */
    private StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; it gets the key HttpConfig encrypts with,
        // since a server on another key refuses the params with code -1 (see DataManagerTest).
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        // Set before any activity is built, so the app's first requests already reach this server.
        HttpConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Activities started through FileFragmentTest.start are handed back to it before the
        // server they talk to is stopped.
        FileFragmentTest.finishStarted();
        server.stop();
    }

    /**
     * Polls the condition up to 200 times, 25 ms apart, so it gives up after about 5 s of both
     * virtual and real time and fails the test with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor moves Robolectric's main-looper clock forward and runs what was posted to
            // it; Thread.sleep then gives real worker threads (network, Rx) time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's list, so the lambda stores it in
     * the one-element array in the same call that tests it, rather than calling twice and losing
     * it.
     */
    private static Intent nextActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingLoadsConfigAndOpensFourTabsThenLaterStartsSkipTheDialog() throws Exception {
        // The server advertises version code 1000 with update status 3 and these notes; both the
        // stored status and the dialog text are checked after MainActivity opens.
        server.getState().setLatestVersion(1000, 3, "新版本：转写更快");
        // setup() runs create, start and resume, so on a first start the privacy dialog is already
        // the latest dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        assertTrue(AppPreferences.isCheckMode()); // until the server's config says otherwise

        // Agreeing must store is_agree_privacy, turn check mode off from the server's config and
        // start MainActivity; nextActivity waits for the start.
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        Intent main = nextActivity(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((boolean) AppConfig2.getPref("is_agree_privacy", false));
        assertFalse(AppPreferences.isCheckMode());

        // MainActivity is built from the very intent the splash sent.
        MainActivity mainActivity = FileFragmentTest.start(MainActivity.class, main);
        assertEquals("首页", text(mainActivity, R.id.tv_tab_home));
        assertEquals("订单", text(mainActivity, R.id.tv_tab_order));
        assertEquals("我的", text(mainActivity, R.id.tv_tab_my));
        // The file and my fragments are added but only the home page is shown.
        assertTrue(mainActivity.fileFragment.isAdded() && mainActivity.myPageFragment.isAdded());
        assertTrue(mainActivity.mainPageFragment.isVisible());
        assertNotNull(mainActivity.mainPageFragment.getView().findViewById(R.id.ll_function_real_time));
        assertNotNull(mainActivity.mainPageFragment.getView().findViewById(R.id.ll_function_record));
        // The server's newer version carries status 3: the start shows the update dialog with its notes.
        waitFor(() -> (int) AppConfig2.getPref("update_status", -1) == 3);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新版本：转写更快", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast()); // the analytics SDK started without complaint

        // idle() runs the fragment transaction the tab click posts, so visibility reflects the
        // switch.
        mainActivity.findViewById(R.id.ll_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainActivity.orderPageFragment.isVisible());
        assertFalse(mainActivity.mainPageFragment.isVisible());

        // Back asks before leaving (a press within 300 ms of a resume is swallowed); confirming ends the app.
        Thread.sleep(310);
        // onKeyDown is called directly with a back key-down event.
        mainActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The exit question is a DialogFragment added under the tag "dialog"; the idle before
        // commits it.
        DialogFragment exit = (DialogFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(exit);
        exit.getDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(mainActivity.isFinishing());

        // Clears the dialogs recorded so far, so the check below sees only what the second start
        // shows.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // is_agree_privacy is still true within this test, so the second start skips the dialog.
        assertEquals(MainActivity.class.getName(), nextActivity(again).getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void refusingShowsTheExitDialogAndEndsTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fresh app for this test: the privacy dialog shows again and its refuse button is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_disagree).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && !(exit instanceof PrivacyDialog));
        Thread.sleep(310); // the dialog's buttons drop a tap within 300 ms of any earlier one (an earlier test's too)
        // The left button ends the app without storing agreement or starting MainActivity.
        exit.findViewById(R.id.tv_dialog_left_btn).performClick();
        assertTrue(splash.isFinishing());
        assertFalse((boolean) AppConfig2.getPref("is_agree_privacy", false));
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }

    @Test
    public void recordingLeftUnfinishedIsKeptWhenItsConversionFails() throws Exception {
        // One 3200-byte chunk of zeros in the temporary record directory stands for the unfinished
        // recording.
        File chunk = new File(AppPathUtils.getTmpRecordDir(), "1.pcm");
        chunk.getParentFile().mkdirs();
        Files.write(chunk.toPath(), new byte[3200]);
        // These prefs describe the recording as id 7, to become a .wav at sample rate 0.
        TmpRecordPrefs.putPref("tmp_record_id", 7L);
        TmpRecordPrefs.putPref("tmp_record_format", ".wav");
        TmpRecordPrefs.putPref("tmp_record_samplerate", 0); // a rate ffmpeg refuses
        // Every data source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // opens any path
        File pcmDir = new File(AppPathUtils.getPcmDir());
        // The merged-file count is taken first so the wait sees a new file rather than a leftover;
        // list() gives null when the directory does not exist yet, counted as 0.
        int mergedBefore = pcmDir.list() == null ? 0 : pcmDir.list().length;

        // A null intent starts MainActivity as a plain launch; its start picks up the unfinished
        // recording.
        FileFragmentTest.start(MainActivity.class, null);
        waitFor(() -> pcmDir.list() != null && pcmDir.list().length > mergedBefore); // the chunks are joined
        // Waits up to 100 × 30 ms = 3 s for the chunk to vanish, so the delete that follows proves
        // it was still there afterwards.
        for (int i = 0; i < 100 && chunk.exists(); i++) {
            Thread.sleep(30);
        }
        boolean kept = chunk.delete(); // kept for the next start to try again; later recordings start clean
        assertTrue(kept);
        // The id 7 stays stored, -1000 being the default for a missing entry.
        assertEquals(7L, TmpRecordPrefs.getPref("tmp_record_id", -1000L));
    }

    @Test
    public void recordingLeftUnfinishedIsKeptWhenItsFileCannotBeRead() throws Exception {
        // A 100-byte .mp3 draft whose path is stored, as an unfinished recording with id 8.
        File draft = new File(AppPathUtils.getTmpRecordDir(), "draft.mp3");
        draft.getParentFile().mkdirs();
        Files.write(draft.toPath(), new byte[100]);
        TmpRecordPrefs.putPref("tmp_record_id", 8L);
        TmpRecordPrefs.putPref("tmp_record_format", ".mp3");
        TmpRecordPrefs.putPref("tmp_record_path", draft.getPath());
        // Any MediaPlayer given this path throws this IOException when its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(draft.getPath()), new IOException("unreadable"));

        FileFragmentTest.start(MainActivity.class, null);
        // Polls up to 100 rounds of idle plus 30 ms while id 8 is still stored; the assertion
        // after it shows it never changed.
        for (int i = 0; i < 100 && TmpRecordPrefs.getPref("tmp_record_id", -1000L).equals(8L); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(8L, TmpRecordPrefs.getPref("tmp_record_id", -1000L)); // kept for the next start
        // The draft and its prefs are removed here, since a failed start leaves both behind.
        assertTrue(draft.delete());
        TmpRecordPrefs.clearTmpRecord();
    }
}
