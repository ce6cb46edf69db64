/*
 * Checks the transcript detail screen against a stub server. orderOnServer builds an order the way
 * the app would: sign in, add app usage, fetch STS credentials, upload a small WAV through the OSS
 * client, register the cloud voice file, and create a text order. It keeps both ids for the
 * screen's intent. The test opens the screen and compares its text with the server's edited text.
 * It then edits and saves through the right nav-bar button, reopens the screen to see the edit
 * kept, and exports a TXT file whose contents must match. This class has its own data, waitFor and
 * tap helpers.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.media.RxTransformers;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** The transcript detail of an order: the server's text, an edit that is kept, a TXT export. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTxtDetailActivityTest {

    private StubApiServer server;
    private final DataManager dm = DataManager.getInstance();
    private String orderId;
    private String voiceId;

    /**
     * Unwraps a BaseResponse through handleResult and blocks for the first item, so setup and
     * checks read server results synchronously; a failed result surfaces as an error here.
     */
    static <T> T data(Observable<BaseResponse<T>> call) {
        return call.compose(RxTransformers.handleResult()).blockingFirst();
    }

    /** Runs the main looper until the condition holds (the requests answer on io threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s of real time. A final idle
        // and assert then fail the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** A tap after the screens' repeat-tap guard (300 ms) has passed. */
    static void tap(View view) throws InterruptedException {
        // Sleeping 350 ms of real time passes the 300 ms guard. Idling 1 s of looper time then
        // runs pending work before the click.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Before
    public void orderOnServer() throws Exception {
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        LoginBean login = data(dm.login("2", "小明", "男", "", "重庆", "重庆", "detail", "u-detail", "", ""));
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        data(dm.addUserAppNum("3"));
        GetStsAccountBean sts = data(dm.getStsAccount());
        File audio = File.createTempFile("meeting", ".wav");
        // The file holds 1000 zero bytes, matching the size "1000" later passed to voiceCloudAdd.
        Files.write(audio.toPath(), new byte[1000]);
        // Uploads to the endpoint and bucket named in the STS answer, under file_dir plus "a.wav".
        // The same key is passed to voiceCloudAdd, so the server record points at the uploaded
        // object.
        new OSSClient(App.getContext(), sts.getEndpoint(),
                Oss.getOSSCredentialProvider(sts.getAccesskey(), sts.getAccesskeysecret(), sts.getSecuritytoken()),
                Oss.getClientConfiguration()).putObject(new PutObjectRequest(sts.getBucketname(), sts.getFile_dir() + "a.wav", audio.getPath()));
        voiceId = data(dm.voiceCloudAdd("1", "默认文件夹", "周会", "1000", "12", "wav", "16000", sts.getFile_dir() + "a.wav")).getVoice_id();
        // Both ids are kept in fields, because open puts them in the intent and the test queries
        // the server with them.
        orderId = data(dm.voiceTextOrderAdd(voiceId)).getVoice_text_order_id();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SwitchTxtDetailActivity open() throws InterruptedException {
        Intent intent = new Intent(App.getContext(), SwitchTxtDetailActivity.class);
        intent.putExtra(SwitchTxtDetailActivity.KEY_ORDER_ID, orderId);
        intent.putExtra(SwitchTxtDetailActivity.KEY_VOICE_ID, voiceId);
        SwitchTxtDetailActivity activity = Robolectric.buildActivity(SwitchTxtDetailActivity.class, intent).setup().get();
        // open returns only once the screen shows text, so every caller sees loaded content.
        waitFor(() -> activity.tvContent.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheServerTextKeepsAnEditAndExportsIt() throws Exception {
        SwitchTxtDetailActivity activity = open();
        String serverText = data(dm.voiceTextOrderDetail(voiceId, orderId)).getThird_voicetext_content_edit();
        assertEquals(serverText, activity.tvContent.getText().toString());
        assertEquals("周会", activity.tvNavigationBarCenter.getText().toString());

        // The first tap on the right nav-bar button enters edit mode and shows edDetail; the
        // second tap saves.
        tap(activity.findViewById(R.id.tv_navigation_bar_right));
        assertEquals(View.VISIBLE, activity.edDetail.getVisibility());
        activity.edDetail.setText("会议纪要：下周发布");
        tap(activity.findViewById(R.id.tv_navigation_bar_right));
        // The editing flag clears once the save completes; the server check below runs only after
        // that.
        waitFor(() -> !activity.editing);
        assertEquals("会议纪要：下周发布", data(dm.voiceTextOrderDetail(voiceId, orderId)).getThird_voicetext_content_edit());
        // A second, freshly opened screen shows the saved text, so the edit is read back from the
        // server and not held locally.
        assertEquals("会议纪要：下周发布", open().tvContent.getText().toString());

        tap(activity.findViewById(R.id.ll_container_txt));
        // The export is expected under the AppConstants.TYPE directory, named after the file title
        // "周会".
        File txt = new File(app.config2.AppConstants.TYPE, "周会.txt");
        waitFor(txt::exists);
        assertEquals("会议纪要：下周发布", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
    }
}
