/*
 * Robolectric tests of the recording screen: record, rename, pause, resume and save to MP3; save
 * on its own when storage runs out; discard; and record as WAV at 8000 Hz after choosing settings.
 * setUp clears the GreenDao manager's singleton, grants the microphone, reports ample storage and
 * installs a continuous 440 Hz tone. Every interaction goes through click, which waits out the
 * screen's repeat-tap guard and then pumps, and waitFor polls a condition while pumping for up to
 * 10 s. pump hands each queued service intent to one RecordService and idles the main looper;
 * field reads the screen's private state by reflection.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.AppPathUtils;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.record.FormatSelecActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.record.RecordSetActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.record.SampleRateSelecActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.NavEditTextPopup;
import cn.misatix.imagetotext.module_real_time_asr.service.RecordService;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Built from the first intent pump finds and reused for every later command.
     */
    private ServiceController<RecordService> service;
    /**
     * The screen that click, timeText and pump act on; each test sets it before the first click.
     */
    private Activity activity;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the static manager instance so it is built again in this test's application
        // instead of being reused from an earlier one.
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppConfig2.putPref("voice_maxtime", 18000);
        // 2 GiB free, so the recording is not limited by storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The data directory gets the same figures, so neither storage check limits the recording.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The microphone: a 440 Hz tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the tone continues with no phase jump
            // at buffer edges; nothing sleeps, so reads return as fast as the recorder asks.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Steps two bytes at a time from offset; an odd last byte is skipped, and size is
                // still reported as read.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // 16000 samples a second, written as little-endian 16-bit PCM.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // the presenters leave the app-wide bus
        for (ActivityController<?> screen : screens) {
            // Only destroy is called, which leaves the app-wide bus before the next test registers
            // new presenters.
            screen.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingRenamedPausedResumedAndSavedGivesAnMp3FileAndItsRow() throws Exception {
        // the server has sent no length limit yet
        AppConfig2.putPref("voice_maxtime", 0);
        activity = open(RecordActivity.class, null);
        click(R.id.iv_play_pause);
        // A displayed second proves the service started and the timer reached the screen.
        waitFor(() -> timeText().equals("00:00:01"));
        click(R.id.iv_top_edit);
        // The popup the edit icon opens is held in a private field, so it is read by reflection to
        // type the new title.
        NavEditTextPopup rename = (NavEditTextPopup) field(activity, "navEditTextPopup");
        rename.setEditTextContent("周会");
        rename.findViewById(R.id.tv_right).performClick();
        // Pausing is what reveals the save button, which is what the wait below checks for.
        click(R.id.iv_play_pause);
        waitFor(() -> activity.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE);
        click(R.id.iv_play_pause);
        // The clock resumes from where it paused, so 00:00:03 means about two more seconds of
        // recording.
        waitFor(() -> timeText().equals("00:00:03"));
        click(R.id.iv_stop);

        // The row for this id exists before saving, and its file path is filled in only once the
        // file is written, which is why the wait checks the path.
        long recordId = (Long) field(activity, "recordId");
        waitFor(() -> DBAudioFileUtils.queryAudioFileByRecordId(recordId).getFileLocalPath() != null);
        AudioFileBean bean = DBAudioFileUtils.queryAudioFileByRecordId(recordId);
        File file = new File(bean.getFileLocalPath());
        assertEquals("周会", bean.getTitle());
        assertTrue(file.getPath().startsWith(AppPathUtils.getVoiceFolderPath()));
        assertTrue(file.getName().endsWith(".mp3"));
        // The size column has to equal the bytes on disk.
        assertEquals(file.length(), (long) bean.getFileSize());
        // The clock showed 3 s; at least 2 s allows for rounding at the start and at the stop.
        assertTrue(bean.getDuration() >= 2);
        byte[] head = new byte[3];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(head);
        }
        // an ID3 tag or an MPEG frame header
        assertTrue(new String(head).equals("ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
        // Once saved, the stop button is hidden.
        assertFalse(activity.findViewById(R.id.iv_stop).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordingThatFillsTheStorageLeftIsSavedOnItsOwn() throws Exception {
        // 100 KiB free: about two seconds at the app's estimate of 150 MB an hour
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 25, 25);
        activity = open(RecordActivity.class, null);
        click(R.id.iv_play_pause);
        // Read at once: the test never clicks stop, so a filled path can only come from the
        // service saving the recording when storage ran short.
        long recordId = (Long) field(activity, "recordId");
        waitFor(() -> DBAudioFileUtils.queryAudioFileByRecordId(recordId).getFileLocalPath() != null);
        assertTrue(new File(DBAudioFileUtils.queryAudioFileByRecordId(recordId).getFileLocalPath()).length() > 0);
    }

    @Test
    public void discardedRecordingLeavesNoFileAndNoRow() throws Exception {
        activity = open(RecordActivity.class, null);
        click(R.id.iv_play_pause);
        waitFor(() -> timeText().equals("00:00:01"));
        click(R.id.iv_play_pause);
        waitFor(() -> activity.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
        long recordId = (Long) field(activity, "recordId");
        // The row exists while the recording is only paused, so its removal below comes from the
        // discard itself.
        assertTrue(DBAudioFileUtils.queryAudioFileByRecordId(recordId) != null);
        click(R.id.iv_del);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the delete in the dialog's right-hand button.
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();

        File folder = new File(AppPathUtils.getVoiceFolderPath());
        // Both the row and every file in the voice folder must be gone; list() returns null when
        // the folder does not exist, which also counts as empty.
        waitFor(() -> DBAudioFileUtils.queryAudioFileByRecordId(recordId) == null
                && (folder.list() == null || folder.list().length == 0));
        assertNull(DBAudioFileUtils.queryAudioFileByRecordId(recordId));
    }

    @Test
    public void formatAndSampleRateChosenInTheSettingsMakeTheNextRecording() throws Exception {
        activity = open(RecordActivity.class, null);
        click(R.id.iv_set);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Resolves the intent the settings icon queued to check which screen it targets, then
        // opens that screen with the same intent.
        assertEquals(RecordSetActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity settings = open(RecordSetActivity.class, open);
        assertEquals("mp3格式", ((TextView) settings.findViewById(R.id.tv_format)).getText().toString());
        // Format and sample rate are chosen in their own screens; the settings screen still open
        // only shows the choices after the main looper has run.
        open(FormatSelecActivity.class, null).findViewById(R.id.ll_container_wav).performClick();
        open(SampleRateSelecActivity.class, null).findViewById(R.id.ll_container_8000).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wav格式", ((TextView) settings.findViewById(R.id.tv_format)).getText().toString());
        assertEquals("低音质", ((TextView) settings.findViewById(R.id.tv_sample)).getText().toString());

        click(R.id.iv_play_pause);
        waitFor(() -> timeText().equals("00:00:01"));
        click(R.id.iv_stop);
        long recordId = (Long) field(activity, "recordId");
        waitFor(() -> DBAudioFileUtils.queryAudioFileByRecordId(recordId).getFileLocalPath() != null);
        File file = new File(DBAudioFileUtils.queryAudioFileByRecordId(recordId).getFileLocalPath());
        assertTrue(file.getName().endsWith(".wav"));
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Offset 24 of a canonical WAV header holds the sample rate, little-endian, hence
            // reverseBytes.
            raf.seek(24);
            assertEquals(8000, Integer.reverseBytes(raf.readInt()));
            // Offset 40 holds the data chunk size; equal to the file length minus 44 means a
            // 44-byte header followed only by audio data.
            raf.seek(40);
            assertEquals(file.length() - 44, Integer.reverseBytes(raf.readInt()));
        }
        // More than 8000 bytes of audio after the header, so the recording did not end empty.
        assertTrue(file.length() > 44 + 8000);
    }

    private Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() brings the screen to resumed; the controller is kept so tearDown can destroy it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private String timeText() {
        return ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        Thread.sleep(400); // the screen ignores repeated taps within a short time
        activity.findViewById(id).performClick();
        // Forwards the commands the click sent to the service and runs the UI work it caused.
        pump();
    }

    /** Hands the commands the screen sent to RecordService to the service, and runs the main looper. */
    private void pump() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(RecordService.class, intent).create();
            }
            // startId is 1 for every command.
            service.get().onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s deadline, after which fail throws and ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // Each poll also pumps, so service commands and UI updates progress while the
            // condition is waited on.
            pump();
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on the screen's own class, not inherited
        // ones, and throws if the name is absent.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
