package app.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contract.PhoneBindContract;
import app.ffmpeg.AudioDecoder;
import app.ffmpeg.AudioFile;
import app.media.AppPathUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;

/** Video to audio: the sound of a video becomes a WAV file with its own row. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioPresenterTest {

    @Test
    public void audioIsExtractedFromAVideo() throws Exception {
        Field database = GreenDaoManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        String video = AppPathUtils.getDownloadDir() + "clip.mp4";
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-y", video).inheritIO().start().waitFor());
        List<String> calls = new ArrayList<>();
        VideoToAudioPresenter presenter = new VideoToAudioPresenter();
        presenter.attachView((PhoneBindContract.PhoneBindView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PhoneBindContract.PhoneBindView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        presenter.bindPhone(video, "wav", "clip");
        for (int i = 0; i < 500 && !calls.contains("showBindSuccess"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.toString(), calls.contains("showBindSuccess"));
        AudioFileBean row = DBAudioFileUtils.queryAllAudioFile().get(0);
        assertEquals("视频转音频-clip", row.getTitle());
        AudioFile audio = AudioDecoder.getMediaInfo(row.getFileLocalPath());
        assertEquals("wav", audio.getFormat());
        assertEquals(1, audio.getStreams().size());
        assertEquals(2000, audio.getDuration(), 60);
    }
}
