/*
 * Opens PlayerDetailActivity the way a user does, from MainActivity's file list through the
 * audition dialog, with MusicPlayerService bound through Robolectric's shadow application. setUp
 * signs in with a default folder through FileFragmentTest and keeps the server it returns so
 * tearDown can stop it. The test seeds two recordings that ShadowMediaPlayer decodes as one minute
 * each. It opens both so both join AudioPlayer's queue, then checks play progress, the 1.5× speed
 * in prefs and in the service, the next button wrapping to the queue's first item, and a stored
 * bookmark. AudioPlayer's queue and current record are read through static calls and shared by the
 * audition and the player screen.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.media.TimeFormatUtils;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragment;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBMarkUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.PlaySpeedPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.player.MusicPlayerService;
import player.AudioPlayer;
import stubserver.StubApiServer;

/** A recording opened from the file list's audition in the full player: play, speed, the next in the queue, a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailActivityTest {

    private StubApiServer server;
    /**
     * Read by reflection after the speed change to check the speed the service itself holds.
     */
    private MusicPlayerService service;

    @Before
    public void setUp() throws Exception {
        server = FileFragmentTest.signInWithDefaultFolder();
        // the system binds the activity to the service
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's onCreate; the binder from onBind is then returned to any
        // bindService for that component.
        service = Robolectric.setupService(MusicPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        FileFragmentTest.finishStarted();
        server.stop();
    }

    /** Taps the row's play button in the file list, then the audition's title: the player opens on that file. */
    private static Intent openFromFileList(FileFragment files, String title) throws Exception {
        // Linear search for the row with this title; the title must be in the adapter.
        int position = 0;
        while (!title.equals(files.fileAdapter.getItem(position).getTitle())) {
            position++;
        }
        RecyclerView list = files.fileRecyclerView;
        // The list is measured and laid out at 1080×1920 so it creates view holders; without a
        // layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // The row's play button opens the audition dialog, and tapping its title starts the full
        // player.
        FileFragmentTest.press(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_play_pause));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_title).performClick();
        // Takes the started intent off the shadow's list, so each open returns only its own
        // intent.
        return shadowOf(files.getActivity()).getNextStartedActivity();
    }

    @Test
    public void playsARecordingFromTheFileList() throws Exception {
        long[] recordIds = new long[2];
        for (int i = 0; i < 2; i++) {
            AudioFileBean bean = FileFragmentTest.recording("录音-" + i);
            recordIds[i] = bean.getAudioId();
            // the device's player decodes it as a one-minute recording
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getFileLocalPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        FileFragment files = FileFragmentTest.start(MainActivity.class, null).fileFragment;
        // Opening the first recording only puts it in the queue; the second open's intent is the
        // one used, leaving two items.
        openFromFileList(files, "录音-0");
        Intent open = openFromFileList(files, "录音-1");
        assertEquals(PlayerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, AudioPlayer.getPlayQueue().size());

        ActivityController<PlayerDetailActivity> screen = Robolectric.buildActivity(PlayerDetailActivity.class, open).setup();
        PlayerDetailActivity activity = screen.get();
        // Runs what setup posted, such as the service binding, before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音-1", text(activity, R.id.tv_title));
        assertNull("a second title bar above the screen's own", activity.getSupportActionBar());

        activity.findViewById(R.id.iv_play_or_pause).performClick();
        // Three seconds of clock are run, so progress is at least 2000 ms of the 60000 ms maximum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AudioPlayer.isPlaying());
        assertEquals(Long.valueOf(recordIds[1]), AudioPlayer.getCurrentRecordId());
        SeekBar seekBar = activity.findViewById(R.id.seekbar_playbar);
        assertEquals(60000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 2000);
        assertEquals(TimeFormatUtils.formatTime(60000), text(activity, R.id.tv_total_time));

        Thread.sleep(350); // the screen ignores taps within 300 ms of the last one
        activity.findViewById(R.id.iv_speep).performClick();
        // The popup is only reachable through the activity's private speedPopup field.
        PlaySpeedPopup popup = (PlaySpeedPopup) field(activity, "speedPopup");
        popup.findViewById(R.id.tv_150).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X1.5", text(activity, R.id.tv_speed));
        // The speed is stored as the string "150" (default "100") and the service holds it as
        // 1.5f.
        assertEquals("150", AppConfig2.getPref("play_speed", "100"));
        assertEquals(1.5f, (float) field(service, "speed"), 0.001f);

        Thread.sleep(350);
        // The current item was index 1 of two, so next wraps to index 0.
        activity.findViewById(R.id.iv_play_next).performClick(); // past the end of the queue: its first item
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("录音-0", text(activity, R.id.tv_title));
        assertEquals(Long.valueOf(recordIds[0]), AudioPlayer.getCurrentRecordId());
        assertTrue(AudioPlayer.isPlaying());

        Thread.sleep(350);
        // The bookmark records the current position; after one second of playing it is at least
        // 1000 ms.
        activity.findViewById(R.id.iv_mark).performClick();
        List<MarkBean> marks = DBMarkUtils.queryByRecordId(recordIds[0]);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).getTimeNodes() >= 1000);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        screen.destroy(); // leaves the service's listeners and the bus
    }

    private static String text(PlayerDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField searches only the target's own class, not its superclasses.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
