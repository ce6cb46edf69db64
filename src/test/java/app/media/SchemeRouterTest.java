/*
 * Checks that each call on SchemeRouter, AppLinks and ComboPurchaseNavigator starts the expected
 * screen with the expected extras, using a LoginActivity under Robolectric as the host context.
 * next runs one navigation call and takes the intent it started. Implicit link intents are
 * resolved through the package manager, so every result carries a component whose simple class
 * name can be compared. Two choices depend on preferences written with AppConfig2.putPref, so each
 * write must come before the navigation it steers.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.prefs2.AppConfig2;
import app.purchase.ComboPurchaseNavigator;

import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.BuyComboActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.VipPrivilegeActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's links (scheme://PACKAGE/PATH and the web pages) open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    /**
     * Built in a field initializer, so each test method gets a fresh host whose queue of started
     * intents is empty.
     */
    private final LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /** The next screen the host started, resolved as Android resolves it (links are implicit). */
    private Intent next(Runnable link) {
        link.run();
        // getNextStartedActivity removes the intent from the queue, so each next call sees only
        // what its own link started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Links built from a scheme URI carry no component; resolveActivity picks the activity
        // whose intent filter matches, and its class name is written back so callers can read
        // getComponent the same way for every link.
        if (intent.getComponent() == null) {
            intent.setClassName(host, host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return intent;
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Keeps the text after the last dot, so comparisons need no import of the screen's class.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void linksOpenTheirScreens() {
        assertEquals(LoginActivity.class.getName(), next(() -> SchemeRouter.navigateToLogin(host)).getComponent().getClassName());
        // The main link resolves to an activity alias, so its targetActivity, not its own name,
        // gives the main screen's class.
        assertEquals("cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity",
                host.getPackageManager().resolveActivity(next(() -> SchemeRouter.navigateToMain(host)), 0).activityInfo.targetActivity);

        assertEquals("RecordActivity", simpleName(next(() -> SchemeRouter.navigateToRecord(host))));
        assertEquals("RecordSetActivity", simpleName(next(() -> SchemeRouter.navigateToRecordSettings(host))));
        assertEquals("TranslateActivity", simpleName(next(() -> SchemeRouter.navigateToTranslate(host, null))));
        Bundle from = new Bundle();
        // The bundle passed in is expected on the started intent, checked as the value 5 below.
        from.putInt("key_from_type", 5);
        Intent select = next(() -> SchemeRouter.navigateToSelectFile(host, from));
        assertEquals("SelectFileNewActivity", simpleName(select));
        assertEquals(5, select.getIntExtra("key_from_type", 0));
        AudioFileBean cloudFile = new AudioFileBean();
        cloudFile.setAudioId(7L);
        cloudFile.setServerFileId("s1");
        cloudFile.setFileSize(1024L);
        cloudFile.setTitle("a");
        cloudFile.setDuration(61);
        cloudFile.setFileLocalPath("/sdcard/a.mp3");
        // Of the bean's fields, the server file id and the duration are asserted as extras of the
        // submit screen's intent.
        Intent submit = next(() -> SchemeRouter.navigateToSwitchOrderSubmit(host, cloudFile));
        assertEquals("Audio2TxtSubmitActivity", simpleName(submit));
        assertEquals("s1", submit.getStringExtra("key_server_file_id"));
        assertEquals(61, submit.getIntExtra("key_dur", 0));
        Intent detail = next(() -> SchemeRouter.navigateToSwitchTextDetail(host, "v1", "o1"));
        assertEquals("SwitchTxtDetailActivity", simpleName(detail));
        assertEquals("o1", detail.getStringExtra("key_order_id"));

        // The editor: the quick one when the setting asks for it, else the full one for a short file.
        AppConfig2.putPref("audit_edit_type", 1);
        // With audit_edit_type 1 the same call opens the quick editor; after writing 0 it opens
        // the full editor for this path.
        assertEquals("CheapEditFileActivity", simpleName(next(() -> SchemeRouter.openAudioEditor(host, "a", "/sdcard/a.mp3"))));
        AppConfig2.putPref("audit_edit_type", 0);
        assertEquals("EditFileActivity", simpleName(next(() -> SchemeRouter.openAudioEditor(host, "a", "/sdcard/a.mp3"))));

        Intent vip = next(() -> SchemeRouter.navigateToVipCombo(host));
        assertEquals(BuyComboActivity.class.getName(), vip.getComponent().getClassName());
        // The purchase hub opens on goods type "4" with is_back set.
        assertEquals("4", vip.getStringExtra("key_type"));
        assertTrue(vip.getBooleanExtra("is_back", false));

        Intent agreement = next(() -> AppLinks.openUserAgreement(host));
        assertEquals(CommonWebviewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement and privacy links share the web view screen and differ only in the page
        // named by key_link.
        assertTrue(agreement.getStringExtra("key_link").contains("registerProtocol"));
        assertTrue(next(() -> AppLinks.openPrivacyPolicy(host)).getStringExtra("key_link").contains("privacyDetail"));

        // The purchase hub when the configured goods include the type, else the privileges page.
        AppConfig2.putPref("goods_type_ranknum", "2,4");
        // "2,4" contains type "4", so the combo screen opens; after writing "2", the same call
        // falls back to the privileges page.
        assertEquals(BuyComboActivity.class.getName(), next(() -> ComboPurchaseNavigator.launchComboOrVipPage(host, "4")).getComponent().getClassName());
        AppConfig2.putPref("goods_type_ranknum", "2");
        assertEquals(VipPrivilegeActivity.class.getName(), next(() -> ComboPurchaseNavigator.launchComboOrVipPage(host, "4")).getComponent().getClassName());
    }
}
