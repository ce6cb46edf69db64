/*
 * Covers the path from a local recording to a transcription order against a StubApiServer. signIn
 * clears the GreenDao singleton, fixes player durations at 3 s, starts the server and caches a
 * login. recording writes a silent WAV and inserts its row; submitted buys time, opens
 * SwitchTextDetailV2Activity with its submit sheet, confirms and waits for the order id. The tests
 * then check the order through the server list, the orders tab, its detail screen, deletion,
 * polling across a failed request, and the purchase screen when no time is left.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.media.RxTransformers;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.OrderPageFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubApiServer;

/**
 * Submitting a recording from its detail screen (the submit sheet), with and without time left;
 * the order in the orders tab and its detail, and deleted from the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitTranscriptionTest {

    /**
     * Started in signIn and stopped after each test; one test briefly points HttpConfig elsewhere
     * and then back at it.
     */
    private StubApiServer server;
    private final DataManager dm = DataManager.getInstance();

    /**
     * Blocks for the first result after handleResult unwraps the response, so a server error fails
     * the test here.
     */
    static <T> T data(Observable<BaseResponse<T>> call) {
        return call.compose(RxTransformers.handleResult()).blockingFirst();
    }

    /**
     * Up to 1000 rounds of idle and a 10 ms sleep, at least 10 s, then asserts.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Sleeps past the wall-clock repeat-tap guard and runs main-thread tasks due within a second
     * before clicking.
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws Exception {
        // Each test gets a new app and data folder but the database singleton is static, so it is
        // cleared by reflection to reopen on the new folder.
        Field instance = GreenDaoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Robolectric's player plays any file as 3 s of audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Port 0 picks a free port; the server shares HttpConfig's AES key.
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        LoginBean login = data(dm.login("2", "小明", "男", "", "重庆", "重庆", "submit", "u-submit", "", ""));
        // Token and user id are cached before any screen opens; recording also reads the user id
        // back from here.
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A 3 s, 16 kHz mono WAV recording of silence, kept as a local file row. */
    private AudioFileBean recording() throws IOException {
        File wav = new File(App.getContext().getFilesDir(), "周会.wav");
        // 3 s × 16000 samples × 2 bytes per 16-bit mono sample = 96000 data bytes.
        int bytes = 3 * 16000 * 2;
        // A 44-byte PCM WAV header: RIFF size 36 plus data size, a 16-byte fmt chunk, format 1,
        // one channel, 16000 Hz, byte rate 16000 × 2 = 32000, block align 2, 16 bits, then the
        // data size.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            out.write(new byte[bytes]);
        }
        AudioFileBean bean = new AudioFileBean();
        // The row is tied to the user id cached at sign-in.
        bean.setUserId(login());
        bean.setTitle("周会");
        bean.setFileName(wav.getName());
        bean.setFileLocalPath(wav.getPath());
        bean.setFileSize(wav.length());
        bean.setDuration(3);
        bean.setCreateTime(System.currentTimeMillis());
        bean.setModifiedTime(System.currentTimeMillis());
        bean.setShowStatus(1);
        // insertFile returns the new row's id, kept on the bean so later queries by record id find
        // the row.
        bean.setAudioId(DBAudioFileUtils.insertFile(bean));
        return bean;
    }

    private String login() {
        return CacheStore.get("user_id", "");
    }

    /**
     * Unlike the three-argument setParams used later, this call passes true, and the returned
     * screen's audio2TxtSubmitPop is what the tests tap.
     */
    private SwitchTextDetailV2Activity openWithSubmitSheet(AudioFileBean bean) {
        Intent intent = new Intent(App.getContext(), SwitchTextDetailV2Activity.class)
                .putExtras(SwitchTextDetailV2Activity.setParams(bean, 0, "", true));
        return Robolectric.buildActivity(SwitchTextDetailV2Activity.class, intent).setup().get();
    }

    /** The recording submitted from its detail screen's sheet, after time is bought. */
    private AudioFileBean submitted() throws Exception {
        // Time is bought and the refreshed user detail cached before the screen opens; the no-time
        // test caches the detail without buying and is sent to purchase instead.
        data(dm.addUserAppNum("3"));
        CacheStore.saveUserDetail(data(dm.userDetail()));
        AudioFileBean bean = recording();
        SwitchTextDetailV2Activity activity = openWithSubmitSheet(bean);
        tap(activity.audio2TxtSubmitPop.tvBtnSubmit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.tv_dialog_right_btn));
        // The sheet's data gets the order id once the server accepts the submission.
        waitFor(() -> activity.audio2TxtSubmitPop.data.getSwitchTextOrderId() != null);
        return bean;
    }

    @Test
    public void recordingBeingTranscribedSharesOneLinkToWeChatAndShowsItsLength() throws Exception {
        // Uploaded and marked as being transcribed, but left before the order's id came back.
        AudioFileBean bean = DBAudioFileUtils.queryAudioFileByRecordId(submitted().getAudioId());
        // Status 2 with no order id is the state the comment above describes, written back to the
        // database before the screen is built from it.
        bean.setSwitchTextStatus(2);
        bean.setSwitchTextOrderId(null);
        DBAudioFileUtils.updateAudioFileBean(bean);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(App.getContext().getPackageManager()).installPackage(weChat);
        Intent intent = new Intent(App.getContext(), SwitchTextDetailV2Activity.class).putExtras(SwitchTextDetailV2Activity.setParams(bean, 0, ""));
        SwitchTextDetailV2Activity activity = Robolectric.buildActivity(SwitchTextDetailV2Activity.class, intent).setup().get();
        // The length comes from the 3000 ms player provider set in signIn, shown as 00:00:03.
        waitFor(() -> activity.tvTotalTime.getText().toString().equals("00:00:03"));
        tap(activity.findViewById(R.id.ll_container_share));
        tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_wx));
        for (int i = 0; i < 100; i++) { // the server's answers come within these 2 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Drains every recorded start; exactly one must have gone out, so the link was shared
        // once.
        int sent = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) {
            sent++;
        }
        assertEquals(1, sent);
    }

    /** The orders tab in a host screen, its rows laid out once it lists the given number. */
    private static OrderPageFragment orderTab(int orders) throws InterruptedException {
        // A bare FragmentActivity hosts the tab; commitNow attaches it synchronously so its fields
        // can be used at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderPageFragment tab = OrderPageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> tab.adapter.getData().size() == orders);
        // measure(0, 0) is UNSPECIFIED on both sides; with the layout that follows, the rows exist
        // as child views.
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1080, 1920);
        return tab;
    }

    @Test
    public void submittedRecordingBecomesAnOrderWhoseDetailShowsTheServerText() throws Exception {
        submitted();

        // The first page of the server's orders must hold just this one.
        List<VoiceTextOrderListBean> orders = data(dm.voiceTextOrderList(1));
        assertEquals(1, orders.size());
        String orderId = orders.get(0).getId();
        assertEquals(orderId, DBAudioFileUtils.queryAudioFileByOrderId(orderId).getSwitchTextOrderId());
        // The 3 s recording is taken off the cached remaining time, asserted as 600 - 3.
        assertEquals(600 - 3, CacheStore.get("surplus_switch_time", 0).intValue());

        // The orders tab lists it; tapping the row opens its detail.
        OrderPageFragment tab = orderTab(1);
        RecyclerView rows = tab.recyclerView;
        assertEquals("周会", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(rows.getChildAt(0).findViewById(R.id.ll_container));
        // Robolectric records the start instead of launching, so the detail screen is built from
        // that intent.
        Intent fromList = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(SwitchTextDetailV2Activity.class.getName(), fromList.getComponent().getClassName());
        SwitchTextDetailV2Activity detail = Robolectric.buildActivity(SwitchTextDetailV2Activity.class, fromList).setup().get();
        waitFor(() -> detail.tvContent.getText().toString().contains("周会"));
        assertEquals("（转写服务替身，未识别语音）周会", detail.tvContent.getText().toString().trim());
    }

    @Test
    public void deletedOrderLeavesTheServerAndTheTabAndFreesTheRecording() throws Exception {
        AudioFileBean bean = submitted();
        OrderPageFragment tab = orderTab(1);

        tap(tab.recyclerView.getChildAt(0).findViewById(R.id.btn_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        waitFor(() -> tab.adapter.getData().isEmpty());
        assertTrue(data(dm.voiceTextOrderList(1)).isEmpty());
        AudioFileBean local = DBAudioFileUtils.queryAudioFileByRecordId(bean.getAudioId());
        // Deleting the order frees the local row: no order id and status 0.
        assertNull(local.getSwitchTextOrderId());
        assertEquals(0, local.getSwitchTextStatus());
    }

    @Test
    public void orderTabPollGoesOnAfterAFailedRequest() throws Exception {
        // The tab's poll is driven by replacing the computation scheduler with a TestScheduler, so
        // each 10 s step fires it on demand; the handler is reset in finally so later tests run on
        // real time.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            submitted();
            OrderPageFragment tab = orderTab(1);
            clock.advanceTimeBy(10, TimeUnit.SECONDS); // the detail screen sees the order done and stops asking
            // The sleep and idle let the replies triggered by that tick reach the main thread.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Requests are pointed at a local port with no server for one tick, then back; a
            // rename made on the server after that must still reach the tab, which shows the poll
            // kept going.
            HttpConfig.setBaseUrl("http://127.0.0.1:9/"); // the network drops for one poll
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            HttpConfig.setBaseUrl(server.getBaseUrl());
            // renamed on another device
            dm.voiceCloudEdit(tab.adapter.getData().get(0).getVoice_cloud_id(), "", "周会纪要").blockingFirst();
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            waitFor(() -> "周会纪要".equals(tab.adapter.getData().get(0).getVoice_file_name()));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void withoutTimeLeftTheSheetOpensThePurchaseScreen() throws Exception {
        CacheStore.saveUserDetail(data(dm.userDetail()));
        SwitchTextDetailV2Activity activity = openWithSubmitSheet(recording());

        tap(activity.audio2TxtSubmitPop.tvBtnSubmit);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The purchase screen opens through a deep link with is_back=true, no confirm dialog
        // appears, and no order reaches the server.
        assertEquals("scheme://cn.daltaro.zld.penney.voicetotext/vipCombo?is_back=true", next.getDataString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(data(dm.voiceTextOrderList(1)).isEmpty());
    }
}
