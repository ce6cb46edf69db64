/*
 * Tests the files tab of MainActivity, where local recordings are inserted straight into the
 * database and then renamed, deleted, searched, uploaded, saved and shared, and folders are made,
 * renamed and removed through its popups and dialogs. The class also holds static helpers that
 * other test classes import. The call order matters: signInWithDefaultFolder fills CacheStore and
 * the default folder before recording or any screen runs, and finishStarted ends the screens and
 * drops the database singleton before the server stops. The press, confirmLatestDialog and
 * pickInLatestDialog helpers drive the dialogs with the gap between taps that they need.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.tap;
import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.media.RxTransformers;
import io.reactivex.Observable;
import login.presenter.LoginPresenter;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBFolderUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import stubserver.StubApiServer;

/** The files tab: folders made, a file moved into one, renamed (not onto another's name), deleted; a file renamed, deleted, uploaded from its menu. */
@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {

    private StubApiServer server;
    /**
     * Static, so screens started from any test class are collected here until finishStarted ends
     * them and clears the list.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = signInWithDefaultFolder();
    }

    @After
    public void stopServer() throws Exception {
        finishStarted();
        server.stop();
    }

    /** Starts a screen that finishStarted() ends, so its presenters stop listening to the app's events. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its fragments and views
        // exist when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the screens started and lets the next test's app open its own database. */
    public static void finishStarted() throws Exception {
        for (ActivityController<?> controller : started) {
            // Each controller is taken back down in lifecycle order: pause, then stop, then
            // destroy.
            controller.pause().stop().destroy();
        }
        started.clear();
        dropDatabase();
    }

    /**
     * Nulling the private static mInstance through reflection makes the app build a new
     * GreenDaoManager on its next use.
     */
    private static void dropDatabase() throws Exception {
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The stand-in server, a signed-in user and his default folder as the current one (as after login). */
    public static StubApiServer signInWithDefaultFolder() throws Exception {
        // Port 0 lets the system pick a free port; the server is given the client's AES key so
        // both ends use the same key.
        StubApiServer server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        DataManager dm = DataManager.getInstance();
        // The config list is fetched and applied before login, as the app does at startup.
        AppConfig2.applyConfigList(dm.getCommonList().compose(RxTransformers.handleResult()).blockingFirst());
        // Requesting a code makes the server record it, and sentCode reads it back for the login
        // call.
        dm.getVerifyCode(1, "13800000005").blockingFirst();
        LoginBean login = dm.login("3", "", "", "", "", "", "13800000005", "13800000005", "13800000005", server.getState().sentCode("13800000005"))
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Token and user id go into CacheStore, where recording and the screens read the signed-in
        // user.
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        CacheStore.saveUserDetail(dm.userDetail().compose(RxTransformers.handleResult()).blockingFirst());
        // A new app has a new database (holding the logged-out default folder); the login hands it over.
        dropDatabase();
        // prepareDefaultFolder runs as an Observable source, and blockingFirst waits for its first
        // item, so the default folder exists before any screen opens.
        Observable.create(LoginPresenter::prepareDefaultFolder).blockingFirst();
        return server;
    }

    /** A real 16-bit mono PCM WAV file of the given length. */
    public static File writeWav(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // At 8000 Hz and 2 bytes per mono sample, 2 s gives 32000 data bytes and a RIFF size field
        // of 36 + 32000 = 32036.
        int rate = 8000;
        int bytes = rate * 2 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, while WAV fields are little-endian, so each
            // number is byte-reversed first.
            out.writeInt(Integer.reverseBytes(36 + bytes));
            out.writeBytes("WAVEfmt ");
            // The fields that follow are a 16-byte fmt chunk, PCM format 1, one channel, the
            // sample rate, a byte rate of rate*2 = 16000, a block align of 2 and 16 bits per
            // sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(bytes));
            // One sample per step: a 440 Hz sine with amplitude 8000, which fits a signed short.
            for (int i = 0; i < rate * seconds; i++) {
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate))));
            }
        }
        return file;
    }

    /**
     * The device's media store for saved files: an item is written under its relative path and display
     * name, as a device names a file that no other has (the host's own store adds a random number).
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * The item at list index i is the one whose Uri id is i + 1.
         */
        private final List<File> items = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The path is the storage root, then the relative path, then the display name, with no
            // suffix added, so the file name is exactly the one the app asked for.
            File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            items.add(file);
            // The id is the list size after adding, so the first item gets id 1.
            return ContentUris.withAppendedId(uri, items.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri id minus one gives the list index; an id never returned by insert throws
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(items.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Query, type, delete and update do nothing here and return null or 0; the tests use only
         * insert and openFile.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A tap well after the last one: the popups and dialogs drop taps within 300 ms of wall time. */
    public static void press(View view) throws InterruptedException {
        // Sleeping 310 ms keeps the tap past the 300 ms window in which popups and dialogs drop
        // taps.
        Thread.sleep(310);
        tap(view);
    }

    /** The dialog's right-hand button (confirm) after the given text is entered, if it has a text field. */
    public static void confirmLatestDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog.findViewById(R.id.tv_dialog_right_btn));
    }

    /** Taps the named folder in the latest folder picker (it lists the user's folders in their order). */
    public static void pickInLatestDialog(String folderName) throws Exception {
        // Idling the main looper first makes sure the picker dialog has been shown. The loop takes
        // the folder's index in the user's stored folder list and throws if the name is not there.
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        while (!DBFolderUtils.queryFolderByUserId().get(position).getFolderName().equals(folderName)) {
            position++;
        }
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The dialog list is measured and laid out so its children exist; the child index assumes
        // the list shows the folders in stored order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        press(list.getChildAt(position));
    }

    /**
     * Folder rows sit in the same adapter data, so a folder name matches too. Returns the first
     * exact match or null, so waitFor can poll it.
     */
    public static AudioFileBean row(FileFragment fragment, String title) {
        for (AudioFileBean bean : fragment.fileAdapter.getData()) {
            if (title.equals(bean.getTitle())) {
                return bean;
            }
        }
        return null;
    }

    /** A local recording of the signed-in user in the default folder. */
    public static AudioFileBean recording(String title) throws Exception {
        // Writes a 1-second WAV at the storage root named after the title; the row's duration of 1
        // matches it.
        File wav = writeWav(new File(Environment.getExternalStorageDirectory(), title + ".wav"), 1);
        AudioFileBean audio = new AudioFileBean();
        // User id and folder id come from CacheStore, so signInWithDefaultFolder must run first,
        // or the fallbacks "" and 0L are stored.
        audio.setUserId((String) CacheStore.get("user_id", ""));
        audio.setTitle(title);
        audio.setFileLocalPath(wav.getPath());
        audio.setFolderId((Long) CacheStore.get("cur_folder_id", 0L));
        audio.setFolderName(DBFolderUtils.DEF_FOLDER_NAME);
        audio.setFileName(wav.getName());
        audio.setFileSize(wav.length());
        audio.setDuration(1);
        audio.setCreateTime(System.currentTimeMillis());
        audio.setModifiedTime(System.currentTimeMillis());
        audio.setShowStatus(1);
        audio.setFileType(1);
        DBAudioFileUtils.insertFile(audio);
        return audio;
    }

    @Test
    public void uploadFromTheFileMenuReachesTheCloudList() throws Exception {
        AudioFileBean audio = recording("interview");
        FileFragment files = start(MainActivity.class, null).fileFragment;
        files.showFilePopup(row(files, "interview"));
        press(files.fileMorePopup.rlFileUpload);
        confirmLatestDialog();
        // The upload runs in the background; the test waits up to 10 s for the row's cloud status
        // to become 1.
        waitFor(() -> DBAudioFileUtils.queryAudioFileByRecordId(audio.getAudioId()).getUploadCloudStatus() == 1, 10000);
        String serverId = DBAudioFileUtils.queryAudioFileByRecordId(audio.getAudioId()).getServerFileId();
        boolean listed = false;
        // Searches every cloud folder; |= keeps listed true once any file matches both the server
        // id and the title.
        for (VoiceCloudListBean folder : DataManager.getInstance().voiceCloudList().compose(RxTransformers.<List<VoiceCloudListBean>>handleResult()).blockingFirst()) {
            for (VoiceCloudBean file : folder.getVoice_folder_val()) {
                listed |= file.getId().equals(serverId) && "interview".equals(file.getVoice_file_name());
            }
        }
        assertTrue(listed);
    }

    @Test
    public void fileSavedToThePhoneAndSharedFromItsMenu() throws Exception {
        // As on a device, the storage root is the one the app's folders were fixed under when its classes loaded.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig2.SD_ROOT));
        // FileProvider keeps a static cache of path settings per authority; clearing it makes them
        // resolve again against the new storage root.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Registered under MediaStore.AUTHORITY, so the app's media-store inserts and file opens
        // during saving reach this provider.
        DeviceMediaStore store = Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY).get();
        AudioFileBean memo = recording("memo");
        MainActivity main = start(MainActivity.class, null);
        FileFragment files = main.fileFragment;
        files.showFilePopup(row(files, "memo"));
        press(files.fileMorePopup.rlExport);
        press(files.fileMorePopup.exportPopup.findViewById(R.id.tv_save));
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda keep the last intent it took; started intents that
        // are not choosers are skipped until a chooser appears.
        waitFor(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(sent[0].getAction()), 10000);
        assertEquals(Intent.ACTION_CHOOSER, sent[0].getAction());
        assertFalse(store.items.isEmpty());
        assertTrue(store.items.get(0).getName().startsWith("memo_"));
        // Equal lengths show that the saved item holds the whole recording.
        assertEquals(new File(memo.getFileLocalPath()).length(), store.items.get(0).length());

        files.showFilePopup(row(files, "memo"));
        press(files.fileMorePopup.rlFileShare);
        waitFor(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(sent[0].getAction()), 10000);
        // The chooser wraps the real intent in EXTRA_INTENT, and that intent must be a send.
        assertEquals(Intent.ACTION_SEND, ((Intent) sent[0].getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void fileRenamedAndDeletedFromItsMenu() throws Exception {
        AudioFileBean memo = recording("memo");
        // A second recording checks that the delete removes only the chosen file.
        recording("notes");
        FileFragment files = start(MainActivity.class, null).fileFragment;

        files.showFilePopup(row(files, "memo"));
        press(files.fileMorePopup.rlReName);
        // Surrounding spaces are entered so the stored title shows they were trimmed.
        files.fileMorePopup.renameDialog.getEditText().setText(" minutes ");
        confirmLatestDialog();
        waitFor(() -> row(files, "minutes") != null);
        assertNull(row(files, "memo"));
        assertEquals("minutes", DBAudioFileUtils.queryAudioFileByRecordId(memo.getAudioId()).getTitle());

        files.showFilePopup(row(files, "minutes"));
        press(files.fileMorePopup.rlFileDel);
        confirmLatestDialog();
        waitFor(() -> row(files, "minutes") == null);
        assertNull(row(files, "minutes"));
        assertNull(DBAudioFileUtils.queryAudioFileByRecordId(memo.getAudioId()));
        // Deleting removes the database row and the audio file on disk as well.
        assertFalse(new File(memo.getFileLocalPath()).exists());
        assertNotNull(row(files, "notes"));
    }

    @Test
    public void searchListsTheTitlesThatContainTheText() throws Exception {
        recording("interview");
        recording("meeting");
        FileFragment files = start(MainActivity.class, null).fileFragment;
        // The size is taken before filtering, and it includes any folder rows in the adapter data.
        int all = files.fileAdapter.getData().size();
        files.searchEdit.setText("view");
        // Setting the text filters at once, without a looper step, and the match is on part of the
        // title.
        assertEquals(1, files.fileAdapter.getData().size());
        assertEquals("interview", files.fileAdapter.getItem(0).getTitle());
        // A query of only a space brings back the full list.
        files.searchEdit.setText(" ");
        assertEquals(all, files.fileAdapter.getData().size());
    }

    @Test
    public void folderMadeFileMovedRenamedAndDeleted() throws Exception {
        AudioFileBean audio = recording("memo");

        MainActivity activity = start(MainActivity.class, null);
        FileFragment files = activity.fileFragment;
        assertNotNull(row(files, "memo"));

        // A comma typed anywhere in a folder name is dropped.
        for (String name : new String[]{"Wo,rk", "Home"}) {
            files.showAddFolderDialog();
            files.addFolderDialog.getEditText().setText(name);
            confirmLatestDialog();
        }
        waitFor(() -> row(files, "Home") != null);
        // The comma was dropped, so the folder is found as "Work", and its row has file type 2.
        assertEquals(2, row(files, "Work").getFileType());
        Long work = DBFolderUtils.queryFolderIdByFolderName("Work");

        files.showFilePopup(row(files, "memo"));
        // Opens the move-to-folder picker straight from the popup for the memo row.
        files.fileMorePopup.showFolderListDialog(row(files, "memo"));
        pickInLatestDialog("Work");
        assertEquals(work, DBAudioFileUtils.queryAudioFileByRecordId(audio.getAudioId()).getFolderId());

        AudioFileBean workRow = row(files, "Work");
        files.showFilePopup(workRow);
        files.fileMorePopup.showEditFolderDialog(workRow);
        // Renaming onto an existing folder name is refused, so "Work" keeps its id under its old
        // name.
        files.fileMorePopup.editFolderDialog.getEditText().setText("Home");
        confirmLatestDialog();
        assertEquals(work, DBFolderUtils.queryFolderIdByFolderName("Work"));
        // The same dialog is used again; the comma is dropped and the folder becomes "Projects".
        files.fileMorePopup.editFolderDialog.getEditText().setText("Pro,jects");
        confirmLatestDialog();
        assertEquals(work, DBFolderUtils.queryFolderIdByFolderName("Projects"));
        // The rename also changes the folder name stored on the files inside it.
        assertEquals("Projects", DBAudioFileUtils.queryAudioFileByRecordId(audio.getAudioId()).getFolderName());

        AudioFileBean homeRow = row(files, "Home");
        files.showFilePopup(homeRow);
        // The "Home" row is deleted through its delete dialog; "Projects" and the folder list must
        // still be there afterwards.
        files.fileMorePopup.showDialogDel(homeRow);
        confirmLatestDialog();
        assertNull(DBFolderUtils.queryFolderIdByFolderName("Home"));
        waitFor(() -> row(files, "Home") == null);
        assertTrue(row(files, "Projects") != null);
        assertFalse(files.folderList.isEmpty());
    }
}
