/*
 * Tests the home page of MainActivity against a stub API server. One test seeds two banner ads and
 * checks which activity each tap starts and the link it carries. The other makes a real clip with
 * the host's ffmpeg tool and lists it through a fake media-store provider. It then follows both
 * video menu entries through the album picker to their results. Setup signs in through
 * FileFragmentTest, and teardown finishes started activities before stopping the server, so every
 * test begins signed in against a fresh server.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import app.ffmpeg.AudioDecoder;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.Video2AudioSubmitActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import stubserver.StubApiServer;

/** The home banner shows the server's ads, and a tap opens what the ad names. */
@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

    /**
     * Created per test in signIn and stopped in stopServer; tests add ads to its state and build
     * expected links from its base URL.
     */
    private StubApiServer server;

    @Before
    public void signIn() throws Exception {
        server = FileFragmentTest.signInWithDefaultFolder();
    }

    @After
    public void stopServer() throws Exception {
        FileFragmentTest.finishStarted();
        server.stop();
    }

    @Test
    public void bannerAdsOpenTheirPages() throws Exception {
        // Both ads share the first argument "2". The first links to the server's help path; the
        // second has 4 as its second argument and an empty link, and the asserts below expect it
        // to open the purchase screen rather than a web page.
        server.getState().addAd("2", 2, server.getBaseUrl() + "help");
        server.getState().addAd("2", 4, "");
        MainActivity main = FileFragmentTest.start(MainActivity.class, null);
        MainPageFragment home = main.mainPageFragment;
        // The banner fills in asynchronously after the ads arrive, so the test polls until both
        // children exist. The asserts below rely on child order matching the order the ads were
        // added.
        waitFor(() -> home.banner.getChildCount() == 2);

        FileFragmentTest.press(home.banner.getChildAt(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        // The regex keeps only the text after the last dot, so the check ignores the activity's
        // package; for example "a.b.CommonWebviewActivity" becomes "CommonWebviewActivity".
        assertEquals("CommonWebviewActivity", page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(server.getBaseUrl() + "help", page.getStringExtra("key_link"));
        FileFragmentTest.press(home.banner.getChildAt(1));
        String vip = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
        assertEquals("BuyComboActivity", vip); // the server's goods include the VIP type
    }

    /** 视频转音频 and 视频转文字 pick a video of the device's storage in the album picker. */
    @Test
    public void aVideoPickedInTheAlbumIsConverted() throws Exception {
        // The clip goes under the sandbox's external storage DCIM folder; mkdirs creates that
        // folder if it is missing.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        video.getParentFile().mkdirs();
        // Writes a 2-second 160x120 test pattern with a sine audio track. -shortest stops at the
        // shorter input and -y overwrites a clip left by an earlier run. A non-zero exit code
        // fails the test, so ffmpeg must be on the host's PATH.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-y", video.getPath()).inheritIO().start().waitFor());
        // Storage permissions are granted up front so neither the picker nor the conversion stops
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = FileFragmentTest.start(MainActivity.class, null);
        // The device's media store lists the video.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Every query returns the same single row, whatever its URI, selection or order.
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                // Values are placed by position, so they must line up with the columns the picker
                // asks for: path, folder, mime type, three zeros, file size, and 2000, which
                // matches the 2-second clip. MatrixCursor.addRow throws if the column count
                // differs.
                rows.addRow(new Object[]{video.getPath(), "DCIM", "video/mp4", 0, 0, 0, video.length(), 2000});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });

        // The video-to-audio entry only starts the submit screen with the path; this test runs no
        // conversion for it.
        pickVideo(main, R.id.ll_more_v2a);
        Intent submit = shadowOf(main).getNextStartedActivity();
        assertEquals(Video2AudioSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(video.getPath(), submit.getStringExtra(Video2AudioSubmitActivity.KEY_PATH));

        // The video-to-text entry converts in the background and stores a row in the audio-file
        // database. The wait is raised to 20000 ms because real decoding runs.
        pickVideo(main, R.id.ll_more_v2t);
        waitFor(() -> !DBAudioFileUtils.queryAllAudioFile().isEmpty(), 20000);
        AudioFileBean row = DBAudioFileUtils.queryAllAudioFile().get(0);
        assertEquals("视频转文字-clip.mp3", row.getTitle());
        // The produced file's duration, measured by AudioDecoder, must be within 300 ms of 2000
        // ms.
        assertEquals(2000, AudioDecoder.getMediaInfo(row.getFileLocalPath()).getDuration(), 300);
    }

    /**
     * Presses the menu entry, starts the picker from the intent that press produced, taps the
     * single grid cell, and waits until the picker finishes.
     */
    private static void pickVideo(MainActivity main, int menu) throws Exception {
        FileFragmentTest.press(main.findViewById(menu));
        AlbumActivity album = FileFragmentTest.start(AlbumActivity.class, shadowOf(main).getNextStartedActivity());
        ViewGroup grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The grid shows exactly one cell because the fake provider always returns one row.
        waitFor(() -> grid.getChildCount() == 1);
        FileFragmentTest.press(grid.getChildAt(0));
        waitFor(album::isFinishing);
    }
}
