/*
 * Robolectric tests that run the real-time transcription screen and its detail screen against
 * local API and speech servers bound to free ports, fed by a simulated microphone. setUp logs in
 * through DataManager, caches the token and user id, sets the time-limit prefs, grants
 * permissions, reports free storage and installs an audio source that alternates tone and silence
 * in wall-clock time. runFor is the test's clock: it hands each queued service intent to one
 * RecordService and idles the main looper. start keeps every activity controller so tearDown can
 * cancel the recorder and destroy each screen before the servers stop.
 */
package cn.misatix.imagetotext.module_real_time_asr.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.media.RxTransformers;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBRealTimeTransUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.client.RealTimeAsrClient;
import cn.misatix.imagetotext.module_real_time_asr.service.RecordService;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;
import stubserver.StubApiServer;
import stubserver.StubSpeechServer;

/** Real-time transcription against the stand-in API and speech servers, with a microphone that speaks in bursts. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAsrActivityTest {

    /**
     * Used both to grant permissions and to read the service intents that screens queue, which
     * runFor drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubApiServer api;
    private StubSpeechServer speech;
    /**
     * Built lazily by runFor from the first started-service intent; it stays null in a test that
     * never starts recording, and tearDown checks for that.
     */
    private ServiceController<RecordService> service;
    /**
     * Every controller made by start, so tearDown can take each screen through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; the app's base URL is then pointed at it, and
        // the server is given the same AES key that HttpConfig reports.
        api = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(api.getBaseUrl());
        speech = new StubSpeechServer(0).start();
        RealTimeAsrClient.setHostSetting(speech.getHost());
        // Blocks until the login reply has passed handleResult; the token and user id cached next
        // are what later requests and user-scoped queries such as queryByUserId rely on.
        LoginBean login = DataManager.getInstance().login("2", "小明", "男", "", "", "", "rt-openid", "rt-union", "", "")
                .compose(RxTransformers.handleResult()).blockingFirst();
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        // The test on free time reads these as seconds: a non-VIP lifetime of 600 means
        // try_used_live_time of 598 leaves 2 s.
        AppConfig2.putPref("voice_maxtime", 18000);
        AppConfig2.putPref("vip_live_sigle_maxtime", 7200);
        AppConfig2.putPref("notvip_live_sigle_maxtime", 300);
        AppConfig2.putPref("notvip_live_life_maxtime", 600);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every block is reported free and available, so the screens' storage checks never cut a
        // session short.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // One second of a 440 Hz tone, then 0.8 s of silence, delivered at the speed of real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // size counts bytes, so it holds size / 2 16-bit samples; an odd trailing byte is
                // left untouched.
                short[] samples = new short[size / 2];
                readInShortArray(samples, 0, samples.length, blocking);
                for (int i = 0; i < samples.length; i++) {
                    // Little-endian 16-bit PCM: the low byte first, then the high byte.
                    data[offset + 2 * i] = (byte) samples[i];
                    data[offset + 2 * i + 1] = (byte) (samples[i] >> 8);
                }
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The wall clock in 100 ms units taken modulo 18 gives a 1.8 s cycle: values 0 to
                // 9 are voiced (1 s) and 10 to 17 silent (0.8 s). One check covers the whole
                // buffer, so a read that straddles a boundary is all tone or all silence.
                boolean voiced = System.currentTimeMillis() / 100 % 18 < 10;
                for (int i = 0; i < size; i++) {
                    // The phase restarts at i = 0 on each read, and the divisor assumes 16000
                    // samples a second; the amplitude of 8000 stays well inside the short range.
                    data[offset + i] = voiced ? (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000)) : 0;
                }
                try {
                    // At 16 samples per millisecond this paces reads at real time, for example
                    // 3200 samples sleep 200 ms; the floor of 1 ms keeps tiny reads from spinning.
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set so the recording thread that called read can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            // The recorder is app-wide: a session left running is cancelled so the next one starts clean.
            service.withIntent(new Intent().putExtra("record_cmdname", "record_stopandcansel")).startCommand(0, 2);
            // Gives the cancel command time to reach the recorder and the main looper before the
            // screens are destroyed.
            runFor(300);
        }
        // Destroyed screens leave the app-wide event bus, so the next test's events reach only its own.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // Teardown runs in reverse of setUp: the audio source, the client's connection, then the
        // speech and API servers.
        ShadowAudioRecord.clearSource();
        RealTimeAsrClient.getInstance().close();
        speech.stop();
        api.stop();
    }

    /** Robolectric starts no service by itself: the intents the screen sends go to one RecordService here. */
    private void runFor(long millis) throws InterruptedException {
        // Polls every 20 ms until the deadline, so the recorder thread and the servers run on in
        // wall-clock time while the main thread keeps handling posted work.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    // The first intent builds and creates the one service; later intents, start or
                    // stop, go to the same instance, as a started service would receive them.
                    service = Robolectric.buildService(RecordService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
            // Runs whatever the recorder and network callbacks posted to the main thread, such as
            // UI updates and dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views can be
        // clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void streamedSessionIsSavedWithItsTranscriptAndListed() throws Exception {
        RealTimeAsrActivity activity = start(RealTimeAsrActivity.class, null);
        activity.findViewById(R.id.iv_play_pause).performClick();
        // 4.5 s covers two full voiced bursts and part of a third, enough for the speech server to
        // count more than 2 s of audio.
        runFor(4500);
        assertTrue(speech.getReceivedSeconds() > 2);
        activity.findViewById(R.id.iv_save).performClick();
        // Waits up to 50 × 200 ms = 10 s for saving to finish the screen, stopping early once it
        // is finishing.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            runFor(200);
        }
        assertTrue(activity.isFinishing());

        // The file list shows the session as a transcribed recording (file type 3).
        List<AudioFileBean> files = DBAudioFileUtils.queryByUserId();
        // Type 3 marks the transcribed recording among the user's files; get() fails the test if
        // none was saved.
        AudioFileBean saved = files.stream().filter(f -> f.getFileType() == 3).findFirst().get();
        assertTrue(new File(saved.getFileLocalPath()).length() > 0);
        // The audio row's switchTextOrderId is the key of its transcript row.
        RealTimeTransBean transcript = DBRealTimeTransUtils.getRealTimeTranBeanById(saved.getSwitchTextOrderId());
        // Requires at least one final sentence in the speech server's reply format, with a
        // one-digit segment index and a length such as 1.0 s.
        assertTrue(transcript.getTextResult(), transcript.getTextResult().matches(".*\"isFinal\":true,\"sentences\":\"（实时转写替身）语音片段\\d，\\d\\.\\d秒。.*"));
        // The transcript JSON is stored twice, on the transcript row and as the audio row's
        // content text, and both copies must match.
        assertEquals(transcript.getTextResult(), saved.getContentText());
    }

    @Test
    public void freeTimeRunningOutStopsTheTranscriptionOfANonVipSession() throws Exception {
        // 598 of the 600 free seconds are used, so about 2 s of streaming remain.
        AppConfig2.putPref("try_used_live_time", 598);
        start(RealTimeAsrActivity.class, null).findViewById(R.id.iv_play_pause).performClick();
        runFor(4500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("免费试用已结束"));
        double streamed = speech.getReceivedSeconds();
        // Streaming has to stop near the 2 s left, with room for latency, not run for the whole
        // 4.5 s.
        assertTrue(String.valueOf(streamed), streamed < 3.5);
        runFor(1500);
        // After a further 1.5 s not one more hundredth of a second reaches the server, so the
        // cutoff stopped the stream and not only the UI.
        assertEquals(streamed, speech.getReceivedSeconds(), 0.001);

        // With the free time used up, the next session is refused before anything starts.
        AppConfig2.putPref("try_used_live_time", 600);
        start(RealTimeAsrActivity.class, null).findViewById(R.id.iv_play_pause).performClick();
        // Only the looper is idled; runFor would consume a queued service intent, so checking the
        // queue directly shows the screen sent no command to the recorder.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().startsWith("免费试用已用完"));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void serverRefusesCredentialsOnceTheFreeTimeIsBookedThere() throws Exception {
        // Another device used the free 600 s; this one still counts them as unused.
        DataManager.getInstance().saveLiveTransTime(600).blockingFirst();
        start(RealTimeAsrActivity.class, null).findViewById(R.id.iv_play_pause).performClick();
        runFor(1500);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().startsWith("免费试用已结束"));
        // The refusal updates the local count to the server's 600.
        assertEquals(600, (int) AppConfig2.getPref("try_used_live_time", 0));
        assertEquals(0, speech.getReceivedSeconds(), 0);
    }

    @Test
    public void detailScreenExportsTheSavedTextAsTxtAndSavesAnEdit() throws Exception {
        CacheStore.put("isbvip", 1);
        RealTimeTransBean transcript = new RealTimeTransBean();
        transcript.setCreateTime(System.currentTimeMillis());
        // Two final sentences with start and end times in milliseconds, stored as the detail
        // screen reads them.
        transcript.setTextResult("[{\"start_time\":0,\"end_time\":1200,\"sentences\":\"今天开会。\",\"isFinal\":true},"
                + "{\"start_time\":1500,\"end_time\":3000,\"sentences\":\"讨论预算。\",\"isFinal\":true}]");
        // The returned id is the key the audio row and the screen use to find this transcript.
        long textId = DBRealTimeTransUtils.insertFile(transcript);
        AudioFileBean audio = new AudioFileBean();
        audio.setTitle("周会纪要");
        audio.setCreateTime(System.currentTimeMillis());
        audio.setModifiedTime(System.currentTimeMillis());
        // A one-byte file is enough: the player's length comes from the MediaInfo registered
        // below, not from the file's content.
        File recording = new File(app.getFilesDir(), "周会纪要.mp3");
        Files.write(recording.toPath(), new byte[]{0});
        audio.setFileLocalPath(recording.getPath());
        audio.setFileType(3);
        audio.setSwitchTextOrderId(String.valueOf(textId));
        audio.setUserId(CacheStore.get("user_id", ""));
        // The insert returns the row id, which is then put back on the bean passed to the screen.
        audio.setAudioId(DBAudioFileUtils.insertFile(audio));

        Intent intent = new Intent(app, RealTimeAsrDetailActivity.class)
                .putExtras(RealTimeAsrDetailActivity.setParams(audio, String.valueOf(textId), "周会纪要"));
        // Registers a 9000 ms duration with no preparation delay for this path, which the screen
        // shows as 00:00:09.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
        RealTimeAsrDetailActivity activity = start(RealTimeAsrDetailActivity.class, intent);
        runFor(500);
        assertEquals("00:00:09", activity.tvTotalTime.getText().toString()); // the player's length in seconds
        activity.findViewById(R.id.ll_container_txt).performClick();
        runFor(1000);

        // Export goes to AppConfig.EXPROT_TEXT under the recording's title plus .txt.
        File txt = new File(AppConfig.EXPROT_TEXT, "周会纪要.txt");
        assertTrue(txt.getPath(), txt.exists());
        // The final sentences are joined with no separator, and trimming drops any line ending the
        // export adds.
        assertEquals("今天开会。讨论预算。", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim());

        // words typed over inside the first sentence are saved into that sentence alone
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        // Characters 0 to 1 lie inside the first sentence, so it becomes 明天开会。 while the second
        // sentence's text is unchanged.
        activity.tvContent.getText().replace(0, 2, "明天");
        runFor(400); // past the screen's repeat-click guard
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        runFor(500);
        String saved = DBRealTimeTransUtils.getRealTimeTranBeanById(String.valueOf(textId)).getTextResult();
        assertTrue(saved, saved.contains("\"sentences\":\"明天开会。\""));
        assertTrue(saved, saved.contains("\"sentences\":\"讨论预算。\""));
    }
}
