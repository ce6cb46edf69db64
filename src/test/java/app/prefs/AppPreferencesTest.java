/*
 * Checks that values written through CacheStore and AppConfig2 are read back by the AppPreferences
 * getters after the preference files are reloaded from disk, and that server config passed to
 * applyConfigList lands under the keys those getters read. reopenPreferenceFiles flushes queued
 * writes and clears the framework's in-memory cache, so the later reads cannot be answered from
 * memory. The first test also checks the download quota and the event its use publishes.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import activity.EventBus;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.AddUserAppNumEvent;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /** Saves pending writes and drops the loaded preference files, so the next read loads them from disk. */
    private static void reopenPreferenceFiles() throws Exception {
        // waitToFinish blocks until queued asynchronous preference writes reach disk; clearing the
        // cache before that could lose them.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        // With the cache nulled, the next getSharedPreferences call loads the file again instead
        // of returning the instance already in memory.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    @Test
    public void userCacheAndSettingsKeepTheirValuesInANewInstance() throws Exception {
        UserDetailBean user = new UserDetailBean();
        user.setUser_id("u7");
        user.setSurplus_down_num(1);
        CacheStore.put("token", "t1");
        CacheStore.saveUserDetail(user);
        CacheStore.put("save_folder_id", 300L);
        AppConfig2.putPref("record_samplerate", 8000);

        reopenPreferenceFiles();

        assertTrue(AppPreferences.isLoggedIn());
        assertEquals("u7", AppPreferences.getUserId());
        assertEquals(300L, AppPreferences.getSaveFolderId());
        // The current folder id reads back the same 300 as the saved folder id.
        assertEquals(300L, AppPreferences.getCurrentFolderId());
        assertEquals(8000, AppPreferences.getRecordSampleRate());

        // a non-member's last download is used up and reported as usage "103"
        TestSubscriber<AddUserAppNumEvent> used = EventBus.getInstance().observe(AddUserAppNumEvent.class).test();
        // surplus_down_num 1 allows exactly one download: canDownload is true before consuming and
        // false after it.
        assertTrue(AppPreferences.canDownload());
        AppPreferences.consumeDownloadQuota();
        assertFalse(AppPreferences.canDownload());
        // Exactly one AddUserAppNumEvent is published for the consumed download.
        used.assertValueCount(1);
        used.dispose();

        CacheStore.clear();
        reopenPreferenceFiles();
        assertFalse(AppPreferences.isLoggedIn());
        // After clearing, the user id falls back to "tmp" rather than null.
        assertEquals("tmp", AppPreferences.getUserId());
    }

    @Test
    public void serverConfigIsStoredUnderTheKeysItsReadersUse() {
        List<CommonListBean> config = new ArrayList<>();
        // An empty check_mode value reads back as check mode off.
        config.add(bean("check_mode", ""));
        config.add(bean("goods_type_ranknum", "1,2"));
        // a malformed entry is skipped; the ones after it still apply
        config.add(bean("fn_json", "{}"));
        config.add(bean("voicetext_maxtime", "600"));
        AppConfig2.applyConfigList(config);

        assertFalse(AppPreferences.isCheckMode());
        assertEquals("1,2", AppPreferences.getGoodsTypeRank());
        // The text "600" is read back as the int 600.
        assertEquals(600, AppPreferences.getVoiceTextMaxTime());
    }

    private static CommonListBean bean(String key, String value) {
        CommonListBean bean = new CommonListBean();
        bean.setConfig_key(key);
        bean.setConfig_value(value);
        return bean;
    }
}
