/*
 * Signs in by phone code against a StubApiServer, then drives two activities named
 * FeedBackActivity from different packages: the app's form that sends feedback and the library's
 * list that shows it and sends more through a dialog. The tap and waitFor helpers come from
 * LoginActivityTest. The form must finish after sending, and the list must then load that entry
 * and place a newer one from its dialog first.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my;

import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.tap;
import static cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.media.RxTransformers;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** Feedback sent from the form and from the list's dialog reaches the server and is listed. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private StubApiServer server;

    @Before
    public void signIn() throws Exception {
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        // The code is requested first so the server's state holds the code it sent, which the
        // login then reads back.
        DataManager.getInstance().getVerifyCode(1, "13800000002").blockingFirst();
        LoginBean login = DataManager.getInstance().login("3", "", "", "", "", "", "13800000002", "13800000002", "13800000002", server.getState().sentCode("13800000002"))
                .compose(RxTransformers.handleResult()).blockingFirst();
        // Without these entries the screens' requests would go out as signed out.
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackSentIsListed() throws Exception {
        // The app's form is named in full since the library class of the same simple name is the
        // list below.
        cn.daltaro.zld.penney.voicetotext.ui.my.activity.FeedBackActivity form =
                Robolectric.buildActivity(cn.daltaro.zld.penney.voicetotext.ui.my.activity.FeedBackActivity.class).setup().get();
        form.edDetail.setText("导出的文档打不开");
        form.edRelation.setText("13800000002");
        tap(form.findViewById(R.id.btn_submit));
        // The form finishes only once the server has taken the feedback.
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        FeedBackActivity list = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The list loads asynchronously, so the wait holds until its one entry arrives.
        waitFor(() -> list.feedBackAdapter.getData().size() == 1);
        assertEquals("导出的文档打不开", list.feedBackAdapter.getData().get(0).getContent());
        assertEquals("13800000002", list.feedBackAdapter.getData().get(0).getContact());

        // The add container opens the list's feedback dialog, whose input is filled before its
        // submit is tapped.
        tap(list.addContainer);
        list.feedBackDialog.getContentInput().setText("希望支持更多格式");
        tap(list.feedBackDialog.dialog.findViewById(R.id.btn_submit));
        waitFor(() -> list.feedBackAdapter.getData().size() == 2);
        // The newest entry is placed at index 0.
        assertEquals("希望支持更多格式", list.feedBackAdapter.getData().get(0).getContent());
    }
}
