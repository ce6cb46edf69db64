/*
 * Checks that audio gets into the local database in two ways: picked in AllAudioFileActivity's
 * storage browser and filed into a folder, or shared into ExtraShareImportFileActivity through an
 * ACTION_SEND intent. Each test starts signed in through signInWithDefaultFolder. Screens are
 * opened with start, so that finishStarted can end them in the After step before the server stops.
 * The helpers imported and position look up a title in the database and a name in the browser's
 * list, and both report absence instead of failing, so waitFor can poll them.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.tap;
import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.pickInLatestDialog;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.press;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.row;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.signInWithDefaultFolder;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.finishStarted;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.start;
import static cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragmentTest.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.media.TimeFormatUtils;
import app.media.ToastUtils;
import app.model.AudioFolder;
import app.prefs2.CacheStore;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import stubserver.StubApiServer;

/** Import: a file picked in the storage browser, and a file another app shares, land in the library. */
@RunWith(RobolectricTestRunner.class)
public class AllAudioFileActivityTest {

    /**
     * Kept from the Before step to the After step so the same StubApiServer instance is the one
     * that gets stopped.
     */
    private StubApiServer server;

    @Before
    public void signIn() throws Exception {
        server = signInWithDefaultFolder();
    }

    @After
    public void stopServer() throws Exception {
        // Runs before the server stops, so the destroyed screens' presenters stop listening first;
        // it also drops the GreenDaoManager singleton so the next test opens a fresh database.
        finishStarted();
        server.stop();
    }

    /**
     * Scans every stored row and returns the first whose title matches exactly, or null, so it can
     * be polled while an import is still running. Titles are file names without the extension:
     * "talk.wav" is stored as "talk".
     */
    static AudioFileBean imported(String title) {
        for (AudioFileBean bean : DBAudioFileUtils.queryAllAudioFile()) {
            if (title.equals(bean.getTitle())) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void fileImportedFromStorageIsListedWithItsDuration() throws Exception {
        // The file sits at the storage root with a length of 2 s, which is the duration the import
        // must record.
        writeWav(new File(Environment.getExternalStorageDirectory(), "talk.wav"), 2);
        AllAudioFileActivity browser = start(AllAudioFileActivity.class, new Intent().putExtra(AllAudioFileActivity.KEY_FROM_TYPE, 5));
        // The browser fills its list asynchronously, so the test waits until the file appears at
        // some index.
        waitFor(() -> position(browser, "talk.wav") >= 0);
        RecyclerView list = browser.recyclerView;
        // Robolectric creates no view holders until the list is measured and laid out; without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        press(list.findViewHolderForAdapterPosition(position(browser, "talk.wav")).itemView.findViewById(R.id.tv_btn_import));
        // The import asks for a target folder, and the default folder is chosen by name.
        pickInLatestDialog(DBFolderUtils.DEF_FOLDER_NAME);
        waitFor(() -> imported("talk") != null);
        // Duration is stored in whole seconds, so the 2-second WAV gives 2.
        assertEquals(2, imported("talk").getDuration());

        MainActivity main = start(MainActivity.class, null);
        RecyclerView rows = main.fileFragment.fileRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Only laid-out children are searched; row stays null if no child shows "talk", and the
        // assertion below then fails.
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "talk".contentEquals(name.getText())) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        // The expected text comes from the same formatter the list uses, so the test does not
        // depend on a particular time format.
        assertEquals(TimeFormatUtils.formatDuration(2), ((TextView) row.findViewById(R.id.tv_durtion)).getText().toString());
    }

    @Test
    public void fileSharedFromAnotherAppIsImportedAtAFirstStartSignedOut() throws Exception {
        // Ends the signed-in screens from the Before step and drops the database singleton before
        // the signed-out state is built.
        finishStarted();
        // Clearing CacheStore removes the token and user id, so the app starts signed out.
        CacheStore.clear();
        // Deleting the database file makes the next open behave like a first start with no folders
        // or rows.
        RuntimeEnvironment.getApplication().deleteDatabase(GreenDaoManager.DB_NAME);
        // Storage permissions are granted so the share screen can read the shared file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a share that carries no file opens the screen with nothing to import
        ExtraShareImportFileActivity empty = start(ExtraShareImportFileActivity.class, new Intent(Intent.ACTION_SEND).setType("audio/wav"));
        assertEquals("", empty.tvName.getText().toString());
        // a shared file that is gone by the time of the import is reported, and nothing is listed
        File gone = writeWav(new File(Environment.getExternalStorageDirectory(), "Download/gone.wav"), 1);
        ExtraShareImportFileActivity failed = start(ExtraShareImportFileActivity.class, new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gone)));
        // The file is deleted after the screen has read its name but before the import, so only
        // the import step can fail.
        assertTrue(gone.delete());
        press(failed.tvBtnImport);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Waits the full 300 ms, so a second toast would have time to show before the count is
        // checked.
        waitFor(() -> false, 300);
        // ToastUtils.contentText holds the text of the last toast the app showed.
        assertEquals("执行失败", ToastUtils.contentText.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount()); // no 导入成功 before it
        assertNull(imported("gone"));
        // The space in the name checks that the title keeps it while the extension is dropped.
        File shared = writeWav(new File(Environment.getExternalStorageDirectory(), "Download/voice note.wav"), 1);
        ExtraShareImportFileActivity screen = start(ExtraShareImportFileActivity.class, new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        assertEquals("voice note", screen.tvName.getText().toString());
        press(screen.tvBtnImport);
        waitFor(() -> imported("voice note") != null);
        AudioFileBean bean = imported("voice note");
        // Equal lengths show that the library file is a full copy of the shared one.
        assertEquals(shared.length(), new File(bean.getFileLocalPath()).length());
        // It lands in the default folder, which a sign-in hands to the account, and the file tab lists it.
        assertEquals(DBFolderUtils.queryDefFolderId("tmp").get("defFolderId"), bean.getFolderId());
        assertNotNull(row(start(MainActivity.class, null).fileFragment, "voice note"));
    }

    /**
     * Returns the index of the first entry whose name matches exactly, or -1, so the wait above
     * can test for >= 0.
     */
    private static int position(AllAudioFileActivity browser, String name) {
        for (int i = 0; i < browser.fileList.size(); i++) {
            AudioFolder item = browser.fileList.get(i);
            if (name.equals(item.getName())) {
                return i;
            }
        }
        return -1;
    }
}
