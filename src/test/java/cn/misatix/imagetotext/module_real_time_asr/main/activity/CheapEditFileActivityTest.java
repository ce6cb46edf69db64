/*
 * Drives CheapEditFileActivity end to end under Robolectric on a real 6 s MP3 made by the ffmpeg
 * command line. Typed start and end times select 1 s to 3.5 s. Cutting saves that range as a new
 * library row, deleting shortens the working audio, undo restores it, and saving writes a second
 * row. The player is told each file's real length through AudioDecoder, so the screen's duration
 * text follows the edits. The helpers share the activity field, idle the main looper after each
 * click, and poll, since the edits finish off the main thread.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ffmpeg.AudioDecoder;
import app.media.AppPathUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.misatix.imagetotext.module_real_time_asr.R;

/** The quick editor: pick a range by typed times, cut it out, delete it, undo, save. */
@RunWith(RobolectricTestRunner.class)
public class CheapEditFileActivityTest {

    /**
     * Built once inside the test; typeTime and every click read their views from it, so none of
     * the helpers may run before it is set.
     */
    private CheapEditFileActivity activity;

    /**
     * Real duration in milliseconds read by AudioDecoder, used both for what the player reports
     * and for checking the files written by cut and save.
     */
    private static long millis(String path) {
        return AudioDecoder.getMediaInfo(path).getDuration();
    }

    /**
     * Up to 500 rounds 20 ms apart, about 10 s, idling the main looper each round so results
     * posted from background work are applied, then fails if the condition still does not hold.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(android.view.View view) throws InterruptedException {
        // past the screens' fast-repeat guards (wall-clock time)
        Thread.sleep(320);
        view.performClick();
        // Runs what the click posted, such as showing a dialog, so the caller can find it right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the time dialog from the start or end field, fills all four parts and confirms;
     * "00","00","03","500" sets that edge to 3.5 s. The dialog is taken as the latest one shown.
     */
    private void typeTime(int field, String hour, String minute, String second, String millis) throws InterruptedException {
        click(activity.findViewById(field));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_hour)).setText(hour);
        ((EditText) dialog.findViewById(R.id.et_input_minute)).setText(minute);
        ((EditText) dialog.findViewById(R.id.et_input_second)).setText(second);
        ((EditText) dialog.findViewById(R.id.et_input_millisecond)).setText(millis);
        click(dialog.findViewById(R.id.tv_input_time_right));
    }

    private void confirm() throws InterruptedException {
        // Presses the right button of the dialog shown last, so it must follow the click that
        // opened it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
    }

    /**
     * Every audio row in the database, counted to see what cut and save produced.
     */
    private List<AudioFileBean> rows() {
        return DBAudioFileUtils.queryAllAudioFile();
    }

    @Test
    public void cutDeleteUndoAndSave() throws Exception {
        // a new app (and data dir) per test: drop the database of the last one
        Field database = GreenDaoManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        // The 6 s sine tone is rendered by the ffmpeg binary on the test machine; a non-zero exit
        // fails the test before the screen opens.
        String tone = AppPathUtils.getAudioDir() + "tone.mp3";
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6", "-y", tone)
                .inheritIO().start().waitFor());
        // Robolectric's player knows no durations of its own, so the provider reads the private
        // path held in each DataSource and answers with that file's real length; without it
        // tv_info could not show 00:00:06 or change after edits.
        Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                return new ShadowMediaPlayer.MediaInfo((int) millis((String) path.get(source)), 0);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapEditFileActivity.class)
                .putExtra(CheapEditFileActivity.KEY_PATH, tone).putExtra(CheapEditFileActivity.KEY_FILENAME, "tone");
        // setup() takes the screen through resume; the idle lets the loaded duration reach
        // tv_info.
        activity = Robolectric.buildActivity(CheapEditFileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = activity.findViewById(R.id.tv_info);
        assertTrue(info.getText().toString(), info.getText().toString().contains("00:00:06"));

        // Selection from 1.000 s to 3.500 s, a range of 2.5 s.
        typeTime(R.id.tv_start, "00", "00", "01", "000");
        typeTime(R.id.tv_end, "00", "00", "03", "500");
        click(activity.findViewById(R.id.ll_container_cut));
        confirm();
        await(() -> rows().size() == 1);
        assertEquals("剪辑-tone", rows().get(0).getTitle());
        // 3500 - 1000 = 2500 ms expected for the cut file, with 60 ms of slack.
        assertEquals(2500, millis(rows().get(0).getFileLocalPath()), 60);

        // Deleting 2.5 s from 6 s leaves 3.5 s, shown as 00:00:03; undo brings back the full
        // 00:00:06.
        click(activity.findViewById(R.id.ll_container_del));
        await(() -> info.getText().toString().contains("00:00:03"));
        click(activity.findViewById(R.id.ll_container_revocation));
        await(() -> info.getText().toString().contains("00:00:06"));

        // The range is typed again before the delete that is kept and saved.
        typeTime(R.id.tv_start, "00", "00", "01", "000");
        typeTime(R.id.tv_end, "00", "00", "03", "500");
        click(activity.findViewById(R.id.ll_container_del));
        await(() -> info.getText().toString().contains("00:00:03"));
        click(activity.findViewById(R.id.tv_navigation_bar_right));
        confirm();
        await(() -> rows().size() == 2);
        // The saved edit is whichever of the two rows is longer, so the order the query returns is
        // not relied on: the cut is about 2.5 s, the edit about 3.5 s.
        long saved = Math.max(millis(rows().get(0).getFileLocalPath()), millis(rows().get(1).getFileLocalPath()));
        // mp3 parts joined by stream copy keep each part's encoder padding
        assertEquals(3500, saved, 150);
        // the row is written in the background before the screen closes on the main thread
        await(activity::isFinishing);
    }
}
