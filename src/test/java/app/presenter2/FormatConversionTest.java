/*
 * Drives the file menu's format conversion from end to end: AudioActionDialog is shown for a WAV
 * made by ffmpeg, the flac option is chosen and confirmed, and MainPresenter does the conversion.
 * The presenter's view is a dynamic proxy that only records which view methods are called. The
 * test therefore polls for showAudioSwitchFormat while running the main looper. The database row
 * and the probed format of the new file then confirm the result.
 */
package app.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contract.MinePageContract;
import app.dialog.AudioActionDialog;
import app.ffmpeg.AudioDecoder;
import app.media.AppPathUtils;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;

/** "Convert format" of the file menu: the dialog's choice is converted by the main screen's presenter. */
@RunWith(RobolectricTestRunner.class)
public class FormatConversionTest {

    @Test
    public void wavBecomesTheChosenFormat() throws Exception {
        // Setting the static mInstance field to null drops any GreenDaoManager kept from an
        // earlier test.
        Field database = GreenDaoManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        String tone = AppPathUtils.getAudioDir() + "tone.wav";
        // The tone must exist before the dialog opens; inheritIO sends ffmpeg's errors to the test
        // output, and exit code 0 is required.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2", "-y", tone)
                .inheritIO().start().waitFor());
        List<String> calls = new ArrayList<>();
        MainPresenter presenter = new MainPresenter();
        presenter.attachView((MinePageContract.MinePageView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MinePageContract.MinePageView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));

        AudioActionDialog dialog = new AudioActionDialog(RuntimeEnvironment.getApplication(), tone, "tone", 0);
        dialog.show();
        RadioGroup formats = dialog.findViewById(R.id.rg_format);
        for (int i = 0; i < formats.getChildCount(); i++) {
            // Format buttons are matched by their tag, not by label or position.
            if ("flac".equals(formats.getChildAt(i).getTag())) {
                ((RadioButton) formats.getChildAt(i)).setChecked(true);
            }
        }
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        // Up to 500 rounds of 20 ms, about 10 s, for the conversion's result to reach the view
        // through the main looper.
        for (int i = 0; i < 500 && !calls.contains("showAudioSwitchFormat"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.detachView(); // it stops listening to the app's events, as the main screen's does when it ends
        assertTrue(calls.toString(), calls.contains("showAudioSwitchFormat"));
        AudioFileBean row = DBAudioFileUtils.queryAllAudioFile().get(0);
        // Beyond the .flac file name, probing the file itself confirms that the container really
        // is flac.
        assertTrue(row.getFileLocalPath().endsWith(".flac"));
        assertEquals("flac", AudioDecoder.getMediaInfo(row.getFileLocalPath()).getFormat());
    }
}
