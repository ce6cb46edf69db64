package smoke;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.daltaro.zld.penney.voicetotext.app.App;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertNotNull(App.getInstance());
        assertNotNull(App.getInstance().getString(cn.daltaro.zld.penney.voicetotext.R.string.app_name));
    }
}
