package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.media.TimeFormatUtils;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBMarkUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.PlaySpeedPopup;
import cn.daltaro.zldkj.voice2textbaselibrary.player.MusicPlayerService;
import player.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerDetailActivityTest {

    private final long[] recordIds = new long[2];
    private MusicPlayerService service;

    @Before
    public void setUp() throws Exception {
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getFilesDir(), "rec" + i + ".mp3");
            file.createNewFile();
            // the device's player decodes it as a one-minute recording
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            AudioFileBean bean = new AudioFileBean();
            bean.setTitle("录音-" + i);
            bean.setFileLocalPath(file.getPath());
            recordIds[i] = DBAudioFileUtils.insertFile(bean);
            GreenDaoManager.getInstance().getNewSession().getPlayQueueAudioBeanDao()
                    .insert(new PlayQueueAudioBean(null, recordIds[i], bean.getTitle(), file.getPath()));
        }
        // the system binds the activity to the service
        service = Robolectric.setupService(MusicPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(null));
    }

    @Test
    public void playsTheQueueWithSpeedNextAndMarks() throws Exception {
        ActivityController<PlayerDetailActivity> screen = Robolectric.buildActivity(PlayerDetailActivity.class).setup();
        PlayerDetailActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音-0", text(activity, R.id.tv_title));

        activity.findViewById(R.id.iv_play_or_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AudioPlayer.isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.seekbar_playbar);
        assertEquals(60000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 2000);
        assertEquals(TimeFormatUtils.formatTime(60000), text(activity, R.id.tv_total_time));

        Thread.sleep(350); // the screen ignores taps within 300 ms of the last one
        activity.findViewById(R.id.iv_speep).performClick();
        PlaySpeedPopup popup = (PlaySpeedPopup) field(activity, "speedPopup");
        popup.findViewById(R.id.tv_150).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X1.5", text(activity, R.id.tv_speed));
        assertEquals("150", AppConfig2.getPref("play_speed", "100"));
        assertEquals(1.5f, (float) field(service, "speed"), 0.001f);

        Thread.sleep(350);
        activity.findViewById(R.id.iv_play_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("录音-1", text(activity, R.id.tv_title));
        assertEquals(Long.valueOf(recordIds[1]), AudioPlayer.getCurrentRecordId());
        assertTrue(AudioPlayer.isPlaying());

        Thread.sleep(350);
        activity.findViewById(R.id.iv_mark).performClick();
        List<MarkBean> marks = DBMarkUtils.queryByRecordId(recordIds[1]);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).getTimeNodes() >= 1000);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        screen.destroy(); // leaves the service's listeners and the bus
    }

    private static String text(PlayerDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
