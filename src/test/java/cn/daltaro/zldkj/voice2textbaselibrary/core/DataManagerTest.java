/*
 * Calls DataManager's API methods against a StubApiServer that each test starts on a free port,
 * unwrapping every BaseResponse through RxTransformers.handleResult and blocking on the first
 * item. data() returns the payload and serverError() expects a ServerException and returns it, so
 * codes such as -10022, 0 and -1 can be asserted. login() signs in by openid and puts the token
 * and user id into CacheStore, which later calls need to act as that user. The tests cover the
 * common config list, user detail, feedback, a key mismatch, an upload to the OSS endpoint the
 * server hands out with its listing, sharing and transcription orders, and a VIP order the server
 * state marks as paid.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.media.RxTransformers;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.CommonListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.exception.ServerException;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** The API layer through DataManager against the stand-in server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private StubApiServer server;
    /**
     * The singleton is shared by all tests; only the base URL and AES key under it change per
     * test.
     */
    private final DataManager dm = DataManager.getInstance();

    @Before
    public void startServer() throws Exception {
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // paramsUnderAnotherKeyAreRefused changes the static key, so it is reset here or every
        // later test would encrypt with the wrong one.
        HttpConfig.setAesKey(HttpConfig.DEFAULT_AES_KEY);
    }

    /**
     * handleResult turns an unsuccessful BaseResponse into an error, and blockingFirst throws that
     * error on this thread.
     */
    private static <T> T data(Observable<BaseResponse<T>> call) {
        return call.compose(RxTransformers.handleResult()).blockingFirst();
    }

    /**
     * ServerException is unchecked (the catch compiles without a throws clause), so blockingFirst
     * rethrows it as is and it is caught directly; any other error passes through and fails the
     * test.
     */
    private static <T> ServerException serverError(Observable<BaseResponse<T>> call) {
        try {
            call.compose(RxTransformers.handleResult()).blockingFirst();
        } catch (ServerException e) {
            return e;
        }
        fail("no ServerException");
        // Never reached, since fail throws, but the method must return a value.
        return null;
    }

    /**
     * Only the openid and the "u-" value built from it vary, so the same openid always signs in as
     * the same server user.
     */
    private String login(String openid) {
        LoginBean login = data(dm.login("2", "小明", "男", "", "重庆", "重庆", openid, "u-" + openid, "", ""));
        // Without these two entries later calls are treated as signed out, as the -10022 check
        // before the first login shows.
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        return login.getUser_id();
    }

    @Test
    public void commonListAndLoginGiveTheUserDetail() {
        List<CommonListBean> config = data(dm.getCommonList());
        // The common config list must hold a voice_limit_json entry.
        assertTrue(config.stream().anyMatch(c -> c.getConfig_key().equals("voice_limit_json")));

        // Signed out: the server's -10022 reaches the observer as ServerException.getCode().
        assertEquals(-10022, serverError(dm.userDetail()).getCode());

        String userId = login("openid-1");
        assertEquals(userId, data(dm.userDetail()).getUser_id());
        assertEquals("小明", data(dm.userDetail()).getNickname());
        // The same sign-in finds the same user.
        assertEquals(userId, login("openid-1"));
        assertFalse(userId.equals(login("openid-2")));
    }

    @Test
    public void feedbackAddedIsListedAndAnEmptyOneIsRefused() {
        login("openid-3");
        // The add call is checked on its raw status of 1, not through handleResult.
        assertEquals(1, dm.feedBackAdd("导出的文档打不开", "13800000000").blockingFirst().getStatus());
        List<UserFeedbackListBean> list = data(dm.userFeedbackList("1"));
        assertEquals(1, list.size());
        assertEquals("导出的文档打不开", list.get(0).getContent());
        // A blank content with no contact is refused with code 0.
        assertEquals(0, serverError(dm.feedBackAdd(" ", "")).getCode());
    }

    @Test
    public void paramsUnderAnotherKeyAreRefused() {
        // The server still holds the default key while the client now encrypts with a different
        // 16-character one; the server answers with code -1.
        HttpConfig.setAesKey("another_key_0016");
        assertEquals(-1, serverError(dm.getCommonList()).getCode());
    }

    @Test
    public void uploadedFileIsListedSharedAndTranscribed() throws Exception {
        login("openid-4");
        // The STS call returns temporary credentials, an endpoint, a bucket and a directory for
        // this user; the object key is that directory plus a file name.
        GetStsAccountBean sts = data(dm.getStsAccount());
        byte[] audio = "RIFF-stand-in-audio".getBytes(StandardCharsets.UTF_8);
        String key = sts.getFile_dir() + "a.wav";
        // The upload goes through the OSS client straight to the endpoint the server gave, with
        // credentials built from the STS answer.
        new OSSClient(App.getContext(), sts.getEndpoint(),
                Oss.getOSSCredentialProvider(sts.getAccesskey(), sts.getAccesskeysecret(), sts.getSecuritytoken()),
                Oss.getClientConfiguration()).putObject(new PutObjectRequest(sts.getBucketname(), key, audio));

        // Registering the uploaded key returns a voice id; the folder name passed here comes back
        // as the first folder in the list.
        String voiceId = data(dm.voiceCloudAdd("1", "会议", "周会", String.valueOf(audio.length), "12", "wav", "16000", key)).getVoice_id();
        List<VoiceCloudListBean> folders = data(dm.voiceCloudList());
        assertEquals("会议", folders.get(0).getVoice_folder_name());
        String url = folders.get(0).getVoice_folder_val().get(0).getVoice_url_true();
        // The listed URL serves the same 19 bytes that were uploaded.
        assertEquals("RIFF-stand-in-audio", read(url));
        // The share page's content includes the file's own URL.
        assertTrue(read(data(dm.getVoiceShareUrl(voiceId)).getShare_url()).contains(url));

        // A local file needs transcription time; a new user has none.
        assertEquals(0, serverError(dm.voiceTextOrderAdd(voiceId)).getCode());
        // The trial clip is free once.
        String trialKey = sts.getFile_dir() + "t.wav";
        new OSSClient(App.getContext(), sts.getEndpoint(),
                Oss.getOSSCredentialProvider(sts.getAccesskey(), sts.getAccesskeysecret(), sts.getSecuritytoken()),
                Oss.getClientConfiguration()).putObject(new PutObjectRequest(sts.getBucketname(), trialKey, audio));
        // The second upload is registered with a first argument of 2 in the default folder, the
        // case the server lets order once without time.
        String trialId = data(dm.voiceCloudAdd("2", "默认文件夹", "试用", "19", "8", "wav", "8000", trialKey)).getVoice_id();
        String orderId = data(dm.voiceTextOrderAdd(trialId)).getVoice_text_order_id();
        VoiceTextOrderDetailBean detail = data(dm.voiceTextOrderDetail(trialId, orderId));
        // Ordering the trial clip gives status 4 at once.
        assertEquals(4, detail.getStatus());
        // The edit call reports status 1 and the edited text comes back in its own edit field.
        assertEquals(1, dm.voiceTextOrderEdit(orderId, "改过的文字").blockingFirst().getStatus());
        assertEquals("改过的文字", data(dm.voiceTextOrderDetail(trialId, orderId)).getThird_voicetext_content_edit());
        // A second order on the same trial clip is refused with code 0.
        assertEquals(0, serverError(dm.voiceTextOrderAdd(trialId)).getCode());
    }

    @Test
    public void ordersStayUnpaidUntilMarkedPaid() {
        String userId = login("openid-5");
        GoodListBean goods = data(dm.goodsList("4"));
        String goodsId = goods.getGoods_price_array().get(0).getGoods_id();
        MakeOrderBean order = data(dm.makeOrderOfVip(goodsId, "2"));
        // Right after ordering, pay status is 0 and the user is not VIP.
        assertEquals(0, data(dm.callbackGetOrderDetail(order.getOrder_sn())).getPay_status());
        assertEquals(0, data(dm.userDetail()).getIsbvip());

        // markOrderPaid on the server's state returns true for a known order number and makes pay
        // status 2 and isbvip 1, with the same user id.
        assertTrue(server.getState().markOrderPaid(order.getOrder_sn()));
        assertEquals(2, data(dm.callbackGetOrderDetail(order.getOrder_sn())).getPay_status());
        assertEquals(1, data(dm.userDetail()).getIsbvip());
        assertEquals(userId, data(dm.userDetail()).getUser_id());
    }

    /**
     * The "\\A" delimiter makes the Scanner return the whole stream as one token; an empty body
     * would throw NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
