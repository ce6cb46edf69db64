/*
 * Runs the app from its launcher activity against a local StubApiServer and walks up to five
 * screens, printing each screen's visible texts and writing a PNG of it. The loop in start shows
 * the current activity and any open dialog, taps the next queued button when a dialog is up, and
 * then waits for the activity to start another one or finish. settle and waitForNextActivity run
 * the main looper in real time, so replies from the server thread are delivered. The server is
 * stopped in finally, so a failing screen does not leave it running.
 */
package cn.daltaro.zld.penney.voicetotext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ffmpeg.AudioDecoder;
import app.media.AppPathUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubApiServer;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the stand-in API server on a free port, starts the app's launcher activity from the
 * manifest, prints each screen's texts and saves target/start-*.png; on the privacy dialog it taps
 * "agree" (or "disagree" with -Dstart.refuse=true) as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the server gets the app's AES key, and its
        // base URL, known only after start, is given to HttpConfig so the app's requests go there.
        StubApiServer server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        System.out.println("stand-in API server: " + server.getBaseUrl());
        // The device's player decodes the sample recordings that the app copies from its assets.
        for (String sample : new String[]{"示例音频", "示例音频2", "示例音频3"}) {
            // Each sample's duration is read with ffmpeg from the asset in the source tree and
            // registered for its path under the app's audio directory, because Robolectric's
            // player shadow knows only the media it has been told about.
            long millis = AudioDecoder.getMediaInfo("src/main/assets/" + sample + ".m4a").getDuration();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppPathUtils.getAudioDir() + sample + ".m4a"),
                    new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher intent is resolved through the package manager and given an explicit
            // class, because startActivity loads the class by its name.
            Activity activity = startActivity(launch.setClassName(launch.getPackage(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name));
            // Buttons are used in order, one for each dialog seen; refusing takes two taps, the
            // second on the dialog that follows the first.
            Deque<String> buttons = new ArrayDeque<>(Boolean.getBoolean("start.refuse")
                    ? Arrays.asList("不同意", "退出应用") : Arrays.asList("同意"));
            // At most five screens are shown, and the walk ends early once no next activity is
            // started.
            for (int screen = 1; activity != null && screen <= 5; screen++) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // getLatestDialog still returns the last dialog after it closes, so a dialog that
                // is no longer showing is treated as none.
                if (dialog != null && !dialog.isShowing()) {
                    dialog = null;
                }
                show(activity, dialog, "target/start-" + screen + ".png");
                if (dialog != null && !buttons.isEmpty()) {
                    System.out.println("-- tap \"" + buttons.peek() + "\"");
                    click(dialog.getWindow().getDecorView(), buttons.pop());
                    settle(200);
                    Dialog after = ShadowDialog.getLatestDialog();
                    // A new dialog opened by the tap is shown on the same activity by continuing
                    // without waiting for a new activity; screen still increments, so it counts
                    // toward the five.
                    if (after != null && after != dialog && after.isShowing()) {
                        continue;
                    }
                }
                // Null when the activity finished or started nothing within the wait, which ends
                // the loop.
                Intent next = waitForNextActivity(activity);
                activity = next == null ? null : startActivity(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity startActivity(Intent intent) throws Exception {
        // The intent's component names the activity class, which is loaded and built with the
        // intent attached; setup() takes it to the resumed, visible state.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        return activity;
    }

    /** Runs the main looper while the app's background requests come back. */
    private static void settle(long millis) throws InterruptedException {
        // Advancing the looper's clock by 20 ms and sleeping 20 ms of real time alternate, so both
        // delayed main-thread posts and replies from other threads get handled; the final idle
        // runs whatever is already due.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // 40 rounds of settle(50) give the activity about two seconds of real time to start the
        // next screen or finish.
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || activity.isFinishing()) {
                if (next == null) {
                    System.out.println("-- " + activity.getClass().getSimpleName() + " finished, the app ended");
                }
                return next;
            }
            settle(50);
        }
        return null;
    }

    private static void show(Activity activity, Dialog dialog, String png) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + (dialog == null ? "" : " + dialog"));
        printTexts(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from rejecting a zero width or height when the view
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            System.out.println("  [dialog]");
            View dialogView = dialog.getWindow().getDecorView();
            printTexts(dialogView, "    ");
            // A translucent black layer (alpha 120 of 255) dims the activity before the dialog is
            // drawn centered on top, like a dialog's backdrop.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static boolean click(View view, String text) {
        // contentEquals compares against any CharSequence, so styled texts match too; only the
        // first match in depth-first order is clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
