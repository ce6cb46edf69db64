package app.presenter2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contract.AudioEditContract;
import app.ffmpeg.AudioDecoder;
import app.media.AppPathUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;

/** Deleting the middle of a WAV joins the outer parts with the concat filter (other formats: see CheapEditFileActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AudioEditPresenterTest {

    private final List<Object[]> calls = new ArrayList<>();
    private AudioEditPresenter presenter;
    private String tone;

    @Before
    public void setUp() throws Exception {
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        tone = AppPathUtils.getAudioDir() + "tone.wav";
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=6",
                "-y", tone).inheritIO().start();
        assertEquals(0, p.waitFor());
        presenter = new AudioEditPresenter();
        presenter.attachView((AudioEditContract.AudioEditView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioEditContract.AudioEditView.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                }));
    }

    private Object await(String viewMethod) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : calls) {
                if (call[0].equals(viewMethod)) {
                    return call[1];
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(viewMethod + " not called; calls: " + calls.size());
    }

    private static long millis(String path) {
        return AudioDecoder.getMediaInfo(path).getDuration();
    }

    @Test
    public void deletingTheMiddleOfAWavKeepsBothOuterParts() throws Exception {
        presenter.deleteAudioRange(tone, 1000, 3500, 6000);
        String joined = (String) await("showDelFileOfCentralSection");
        assertEquals(3500, millis(joined), 60);
    }
}
