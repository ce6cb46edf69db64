/*
 * Builds CreateVideoActivity on a 3 s WAV rendered by the ffmpeg binary and polls until the screen
 * sets its mediaPlayer field, taken as the sign that the video exists. The output MP4 is then
 * checked with AudioDecoder for two streams and about 3 s, and tapping the save entry must put a
 * file of the same length into the album folder.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.media.AppPathUtils;
import app.prefs2.AppConfig2;
import cn.misatix.imagetotext.module_real_time_asr.R;

/** Making a video from an audio file and the cover picture. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoActivityTest {

    @Test
    public void videoOfTheAudioIsMade() throws Exception {
        String audio = AppPathUtils.getAudioDir() + "note.wav";
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", "-y", audio)
                .inheritIO().start().waitFor());
        // Every file is reported to Robolectric's player as 3000 ms long, matching the tone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateVideoActivity.class)
                .putExtras(CreateVideoActivity.setParams(audio, "note"));
        CreateVideoActivity activity = Robolectric.buildActivity(CreateVideoActivity.class, intent).setup().get();
        // Up to 500 rounds 20 ms apart, idling the main looper, while the video is produced; still
        // null afterwards fails the test.
        for (int i = 0; i < 500 && activity.mediaPlayer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the video was not made", activity.mediaPlayer);
        AudioFile video = AudioDecoder.getMediaInfo(AppPathUtils.getOutputDir() + "note.mp4");
        // Two streams, the audio and the cover picture, and a duration within 100 ms of 3000.
        assertEquals(2, video.getStreams().size());
        assertEquals(3000, video.getDuration(), 100);

        // 保存相册 copies the video (in the app's own folder) into the album folder.
        activity.findViewById(R.id.ll_save).performClick();
        File saved = new File(AppConfig2.DCIM_DIR, "note.mp4");
        // The copy into the album folder is polled the same way, then compared by length with the
        // source.
        for (int i = 0; i < 500 && !saved.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new File(AppPathUtils.getOutputDir() + "note.mp4").length(), saved.length());
    }
}
