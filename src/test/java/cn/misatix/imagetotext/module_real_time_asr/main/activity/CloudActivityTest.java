/*
 * Exercises CloudActivity against a StubApiServer started on a free port. Setup logs in through
 * DataManager, stores token and user in CacheStore, uploads two small files through the OSS client
 * and registers them, then opens the screen and waits for two list rows. Tests drive rows and
 * their popups by taps and check the effects through the same API, the local database, the
 * clipboard and started intents. The helpers share the server, DataManager and activity fields,
 * and every wait idles the main looper because responses are applied there.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.media.RxTransformers;
import app.media.ToastUtils;
import app.prefs2.CacheStore;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.DataManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.LoginBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetStsAccountBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.CloudFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpConfig;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.oss.Oss;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter.CloudFolderDialogAdapter;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import cn.misatix.imagetotext.module_real_time_asr.main.adapter.CloudRvAdapter;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApiServer;

/** The cloud files screen against the stand-in server: list, rename, move, delete, download, link share. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    /**
     * Started fresh before each test and stopped after it; HttpConfig is pointed at its base URL.
     */
    private StubApiServer server;
    private final DataManager dm = DataManager.getInstance();
    private CloudActivity activity;

    /**
     * Runs an API call to completion on the test thread, unwrapping the BaseResponse through
     * handleResult so a server error surfaces here as an exception.
     */
    private static <T> T data(Observable<BaseResponse<T>> call) {
        return call.compose(RxTransformers.handleResult()).blockingFirst();
    }

    /**
     * Up to 500 rounds of idle and a 10 ms sleep, at least 5 s, then asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tap after the repeat-tap guard of the popups has passed. */
    private static void tap(View view) throws InterruptedException {
        // The sleep clears the wall-clock repeat-tap guard, and idling for one second runs
        // main-thread tasks scheduled up to that far ahead before the click.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a temporary file holding the given text into the bucket under the STS file folder plus
     * key, then registers it in the named cloud folder. content.length() counts chars, which
     * matches the byte size only for ASCII text like the texts used here.
     */
    private void upload(GetStsAccountBean sts, String key, String folder, String name, String content) throws Exception {
        File audio = File.createTempFile("cloud", ".wav");
        Files.write(audio.toPath(), content.getBytes(StandardCharsets.UTF_8));
        new OSSClient(App.getContext(), sts.getEndpoint(),
                Oss.getOSSCredentialProvider(sts.getAccesskey(), sts.getAccesskeysecret(), sts.getSecuritytoken()),
                Oss.getClientConfiguration()).putObject(new PutObjectRequest(sts.getBucketname(), sts.getFile_dir() + key, audio.getPath()));
        data(dm.voiceCloudAdd("1", folder, name, String.valueOf(content.length()), "12", "wav", "16000", sts.getFile_dir() + key));
    }

    @Before
    public void openWithTwoUploadedFiles() throws Exception {
        // Port 0 lets the server pick a free port; it is given the same AES key that HttpConfig
        // holds.
        server = new StubApiServer(0, HttpConfig.getAesKey()).start();
        HttpConfig.setBaseUrl(server.getBaseUrl());
        LoginBean login = data(dm.login("2", "小明", "男", "", "重庆", "重庆", "cloud", "u-cloud", "", ""));
        // The screen reads the token, user id and user detail from CacheStore, so they are stored
        // before it is built.
        CacheStore.put("token", login.getToken());
        CacheStore.put("user_id", login.getUser_id());
        CacheStore.saveUserDetail(data(dm.userDetail()));
        GetStsAccountBean sts = data(dm.getStsAccount());
        // One file goes to the default folder and one to a second folder, so the root list shows a
        // folder row and a file row.
        upload(sts, "a.wav", "默认文件夹", "周会", "RIFF-weekly");
        upload(sts, "b.wav", "会议", "访谈", "RIFF-interview");
        activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        // The list loads asynchronously after setup, so its row count is polled.
        waitFor(() -> activity.rvFilelist.getAdapter().getItemCount() == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CloudFileBean item(int position) {
        return ((CloudRvAdapter) activity.rvFilelist.getAdapter()).getData().get(position);
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, so each lookup
     * forces a 1080x1920 layout first; a position outside that area would have no holder.
     */
    private View row(int position, int id) {
        RecyclerView rv = activity.rvFilelist;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Opens the more-menu of a row and taps one of its entries. */
    private void more(int position, int entry) throws InterruptedException {
        // The popup is the latest one the application shows, so the row's more button must be
        // tapped first.
        tap(row(position, R.id.iv_more));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(entry));
    }

    /**
     * Searches each folder of the server's current list for a file with that name and copies the
     * folder's name onto it, so a move can be checked; null if none matches.
     */
    private VoiceCloudBean serverFile(String name) {
        for (VoiceCloudListBean folder : data(dm.voiceCloudList())) {
            for (VoiceCloudBean file : folder.getVoice_folder_val()) {
                if (file.getVoice_file_name().equals(name)) {
                    file.setVoice_folder_name(folder.getVoice_folder_name());
                    return file;
                }
            }
        }
        return null;
    }

    @Test
    public void uploadedFilesAreListedAndRenameMoveDeleteReachTheServer() throws Exception {
        // A folder row first, then the default folder's file; the folder opens in place.
        assertEquals(2, item(0).getItemType());
        assertEquals("会议", item(0).getFolder_name());
        assertEquals("周会", item(1).getVoice_file_name());
        // Opening the folder replaces the list with its contents in place; the left navigation
        // button goes back to the root.
        tap(row(0, R.id.ll_container));
        assertEquals("访谈", item(0).getVoice_file_name());
        assertEquals(1, item(0).getItemType());
        tap(activity.ivNavigationBarLeft);

        more(1, R.id.ll_more_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_dialog_input)).setText("周会纪要");
        tap(rename.findViewById(R.id.tv_dialog_right_btn));
        // The rename is checked on the server first, then in the list once it refreshes.
        waitFor(() -> serverFile("周会纪要") != null);

        waitFor(() -> "周会纪要".equals(item(1).getVoice_file_name()));
        more(1, R.id.ll_more_move);
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        folders.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 800, 1200);
        // The folder order in the dialog is not assumed, so the target index is picked by name.
        int target = ((CloudFolderDialogAdapter) folders.getAdapter()).getData().get(0).getVoice_folder_name().equals("会议") ? 0 : 1;
        tap(folders.findViewHolderForAdapterPosition(target).itemView);
        waitFor(() -> "会议".equals(serverFile("周会纪要").getVoice_folder_name()));

        // With the file moved, the root holds only the folder row; inside it the first entry is
        // deleted, and the check waits until the first folder the server lists holds one file.
        waitFor(() -> activity.rvFilelist.getAdapter().getItemCount() == 1);
        tap(row(0, R.id.ll_container));
        more(0, R.id.ll_more_del);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        waitFor(() -> data(dm.voiceCloudList()).get(0).getVoice_folder_val().size() == 1);
    }

    @Test
    public void renameOfAFileGoneFromTheServerShowsTheRefusal() throws Exception {
        data(dm.voiceCloudDel(item(1).getId())); // deleted from another device
        more(1, R.id.ll_more_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_dialog_input)).setText("周会纪要");
        tap(rename.findViewById(R.id.tv_dialog_right_btn));
        // ToastUtils.contentText holds the last toast's text, which must be the server's refusal
        // message as it stands.
        waitFor(() -> "文件不存在".equals(ToastUtils.contentText.getText().toString()));
    }

    @Test
    public void aDownloadJoinsTheLocalLibraryAndALinkShareResolvesToTheFile() throws Exception {
        String id = item(1).getId();
        more(1, R.id.ll_more_down);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        // The download finishes in the background and is found by the server file id; the local
        // copy must hold the uploaded bytes.
        waitFor(() -> DBAudioFileUtils.queryAudioFileByServerFileId(id) != null);
        AudioFileBean local = DBAudioFileUtils.queryAudioFileByServerFileId(id);
        assertEquals("周会", local.getTitle());
        assertEquals("RIFF-weekly", new String(Files.readAllBytes(new File(local.getFileLocalPath()).toPath()), StandardCharsets.UTF_8));
        // The cached download allowance after this one download is asserted as 2.
        assertEquals(2, (int) CacheStore.get("surplus_down_num", 0));

        // The link share copies a page URL; fetching that page must mention the file's real URL,
        // which itself serves the uploaded text.
        tap(row(1, R.id.iv_share));
        PopupWindow share = shadowOf(activity.getApplication()).getLatestPopupWindow();
        tap(share.getContentView().findViewById(R.id.ll_share_url));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        String page = read(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String fileUrl = item(1).getVoice_url_true();
        assertTrue(page.contains(fileUrl));
        assertEquals("RIFF-weekly", read(fileUrl));

        // The more-menu share: the server's share link goes to WeChat and uses one share.
        PackageInfo weChat = new PackageInfo();
        // Installing a package under WeChat's name makes the share popup offer it.
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        more(1, R.id.ll_more_share);
        // Waits until the latest popup has the WeChat entry before tapping it.
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wetchat) != null);
        tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wetchat));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The intent may name WeChat by component or only by package; either form passes.
        assertEquals("com.tencent.mm", sent.getComponent() == null ? sent.getPackage() : sent.getComponent().getPackageName());
        // The shared text's last line is the link, whose page must mention the file URL.
        String[] lines = sent.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertTrue(read(lines[lines.length - 1]).contains(fileUrl));
        assertEquals(2, (int) CacheStore.get("surplus_share_num", 0));
    }

    /**
     * Fetches a URL and returns the whole body: the \\A delimiter makes Scanner read to the end as
     * one token, and an empty body throws NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
