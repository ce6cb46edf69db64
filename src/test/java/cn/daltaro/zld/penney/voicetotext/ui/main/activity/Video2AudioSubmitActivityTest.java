/*
 * Makes a two-second 160x120 test-pattern video with a sine soundtrack using the ffmpeg
 * command-line tool, then opens Video2AudioSubmitActivity on it. The test chooses WAV output,
 * submits, confirms the dialog and waits until the screen finishes. It then checks the title of
 * the new row and the format, stream count and length of the file that row points to.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.media.AppPathUtils;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;

/** Video to audio: the sound of a picked video becomes a WAV file with its own row. */
@RunWith(RobolectricTestRunner.class)
public class Video2AudioSubmitActivityTest {

    @Test
    public void audioIsExtractedFromAVideo() throws Exception {
        // A cleared database singleton gives this test a fresh database, so get(0) below is the
        // extracted file.
        Field database = GreenDaoManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        String video = AppPathUtils.getDownloadDir() + "clip.mp4";
        // -shortest ends the output with the shorter input; both inputs are 2 s long.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-y", video).inheritIO().start().waitFor());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video2AudioSubmitActivity.class)
                .putExtra(Video2AudioSubmitActivity.KEY_PATH, video);
        Video2AudioSubmitActivity activity = Robolectric.buildActivity(Video2AudioSubmitActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_container_wav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the submit tap more than 300 ms after the format tap, the gap the tests' press
        // helper also leaves.
        Thread.sleep(320);
        activity.findViewById(R.id.tv_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // Polls about 10 s in 20 ms steps, idling the main looper so the finish posted after
        // extraction can run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        AudioFileBean row = DBAudioFileUtils.queryAllAudioFile().get(0);
        assertEquals("视频转音频-clip", row.getTitle());
        AudioFile audio = AudioDecoder.getMediaInfo(row.getFileLocalPath());
        assertEquals("wav", audio.getFormat());
        // A single stream shows that the video track was dropped and only the audio was kept.
        assertEquals(1, audio.getStreams().size());
        // The length must be 2000 ms within 60 ms.
        assertEquals(2000, audio.getDuration(), 60);
    }
}
