/*
 * Drives EditFileActivity on a six-second sine-wave WAV built by the ffmpeg command-line tool,
 * which must be on the path. Two drags on the range bar select the span from 1 s to 3.5 s. Cutting
 * saves that span as a new database row, and deleting removes it from the file being edited. The
 * helpers await, click and drag run the main looper themselves, because the work runs off the test
 * thread and posts its results back to it.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ffmpeg.AudioDecoder;
import app.media.AppPathUtils;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;

/** The waveform editor on a WAV: select a range on the range bar, cut it out, delete it from the middle. */
@RunWith(RobolectricTestRunner.class)
public class EditFileActivityTest {

    /**
     * Polls at most 500 times with 20 ms sleeps, about 10 s, and idles the main looper on each
     * pass so that posted results reach the views. The final assert makes a timeout fail the test.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The 320 ms sleep keeps each click more than 300 ms after the last, the gap the tests' press
     * helper also leaves before a tap.
     */
    private void click(View view) throws InterruptedException {
        Thread.sleep(320);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends down, move and up events 50 ms apart at the view's vertical middle, so the touch
     * handling sees one complete drag from fromX to toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void cutAndDeleteARangeOfTheWaveform() throws Exception {
        // Clearing GreenDaoManager's singleton makes the app open a new database, so the first row
        // queried later is the cut.
        Field database = GreenDaoManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        String tone = AppPathUtils.getAudioDir() + "tone.wav";
        // Exit code 0 shows that ffmpeg wrote the six-second tone; -y overwrites a file left by an
        // earlier run.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6", "-y", tone)
                .inheritIO().start().waitFor());
        // Robolectric's media player does not decode audio, so every source is reported as 6000 ms
        // long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFileActivity.class)
                .putExtra(EditFileActivity.EXTRA_PATH, tone).putExtra(EditFileActivity.EXTRA_FILENAME, "tone");
        EditFileActivity activity = Robolectric.buildActivity(EditFileActivity.class, intent).setup().get();
        TextView info = activity.findViewById(R.id.tv_info);
        await(() -> info.getText().toString().contains("总时长：00:00:06"));

        // the range bar's handles sit at 12dp from its ends
        View range = activity.findViewById(R.id.rangeView);
        // The handle inset in pixels is 12 dp times the density, and width is the track between
        // the two insets that maps to the 6 s.
        float handle = 12 * activity.getResources().getDisplayMetrics().density;
        float width = range.getWidth() - 2 * handle;
        // Moving the left handle by width/6 sets the start to 1 s of 6.
        drag(range, handle, handle + width / 6);
        // Moving the right handle from the end to 3.5/6 of the track sets the end to 3.5 s, giving
        // a 2.5 s selection.
        drag(range, handle + width, handle + width * 3.5f / 6);
        click(activity.findViewById(R.id.ll_container_cut));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        await(() -> DBAudioFileUtils.queryAllAudioFile().size() == 1);
        assertEquals("剪辑-tone", DBAudioFileUtils.queryAllAudioFile().get(0).getTitle());
        // The cut file should be 3.5 − 1 = 2.5 s long, within 100 ms.
        assertEquals(2500, AudioDecoder.getMediaInfo(DBAudioFileUtils.queryAllAudioFile().get(0).getFileLocalPath())
                .getDuration(), 100);

        click(activity.findViewById(R.id.ll_container_del));
        // 6 − 2.5 leaves 3.5 s, which the label shows truncated as 00:00:03.
        await(() -> info.getText().toString().contains("总时长：00:00:03"));
        // 1 s before the range and 2.5 s after it, joined
        assertEquals(3500, AudioDecoder.getMediaInfo(activity.currentPath).getDuration(), 100);
    }
}
