/*
 * Static helpers used across the app's screens. They build web page addresses by appending device
 * and login query parameters, and they open those pages, the app store or the settings screen.
 * They also turn file or content URIs into files or paths, and show shared dialogs. No instance is
 * created; the only shared state is the static agreementDialog, which showAgreementDialog creates,
 * reuses and clears. The appeal and refund getters read remote configuration through AppConfig2.
 * When that key is unset they show a toast and return the empty value, so callers should check the
 * result before loading it.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;

import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import activity.ActivityTracker;
import app.dialog.ConfirmDialog;
import app.dialog.ExitAppDialog;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.R;

public class AppLinks {

    /**
     * Shared across calls, so showing the agreement again on the same activity reuses one dialog.
     * The dialog's cancel path sets it back to null.
     */
    public static ExitAppDialog agreementDialog;


    /**
     * 用户协议
     */
    public static void openUserAgreement(Activity activity) {
        // The web view screen reads key_title for its heading and key_link for the page to load;
        // openPrivacyPolicy sends the same two keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "用户协议");
        bundle.putString("key_link", getRegisterProtocolUrl());
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }




    /**
     * A file: URI is wrapped directly as a File. A content: URI is copied into the app cache
     * directory and the copy is returned. Any other scheme, or an exception while opening the
     * stream, gives null. Each content call writes a new cache file, and nothing here deletes it.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        File file = null;
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            file = new File(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver contentResolver = context.getContentResolver();
            //Returns the MIME type of {@param uri} or <code>null</code> if unknown or unsupported.
            String fileType = contentResolver.getType(uri);
            //将 fileType 映射为扩展名
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType);
            // currentTimeMillis and the rounded random part are both long, so they are added as
            // numbers before the string begins. At 5000 ms with a random part of 1500, the name is
            // 6500 plus a dot and the extension, such as 6500.mp3. The random part lies between
            // 1000 and 2000. An unknown MIME type makes the extension the text null.
            String fileName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + extensionFromMimeType;
            InputStream is;
            try {
                //设置要复制到的目标文件
                File cacheFile = new File(context.getCacheDir().getAbsolutePath(), fileName);
                File targetFile = cacheFile;
                is = contentResolver.openInputStream(uri);
                FileIOUtils.writeFileFromIS(targetFile, is);
                // file is assigned only after the copy call returns, so an IOException thrown
                // before this point leaves the method returning null.
                file = cacheFile;
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * 时间戳
     * 由随机数和当前时间拼接的ID
     */
    public static String generateUniqueId() {
        // This is string concatenation, not addition. randomId gives 1 to 100000, so parts 42,
        // 5000 and 7 produce 4250007, and results have no fixed length.
        return String.valueOf(FloatMath.randomId()) + System.currentTimeMillis() + FloatMath.randomId();
    }


    /**
     * Reads appeal_url from AppConfig2 and appends getCommonUrlParams, which adds token and uid
     * for a logged-in user. When the value is empty, a toast is shown and that empty value is
     * returned.
     */
    public static String getAppealUrl() {
        String result = (String) AppConfig2.getPref("appeal_url", "");
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("申诉系统异常");
        } else {
            new StringBuilder().append("url:").append(result).append(getCommonUrlParams());
            return result + getCommonUrlParams();
        }
        return result;
    }

    /**
     * The query begins with ?, so it must follow a base address that has no query of its own.
     * Unlike getCommonUrlParams, it takes the version from AppInstallUtils and never adds token or
     * uid.
     */
    public static String buildCommonParams() {
        return "?package_name=" + App.getContext().getPackageName() + "&platform=" + "android" + "&channel=" + ChannelUtils.getChannel(App.getContext()) + "&version=" + AppInstallUtils.getVersion() + "&equipment_id=" + AppPreferences.getAndroidId();
    }


    //隐私政策

    public static String getPrivacyUrl() {
        // The privacy, register, help list, service protocol and share pages all use one fixed
        // base address followed by buildCommonParams.
        return "http://www.service.example/index/help/privacyDetail" + buildCommonParams();
    }


    public static String getRegisterProtocolUrl() {
        return "http://www.service.example/index/help/registerProtocol" + buildCommonParams();
    }

    public static View createDefaultSpacer(Context context) {
        // 85 dp in pixels is the height.
        return createSpacer(context, SizeUtils.dp2px(85.0f));
    }


    public static View createSpacer(Context context, int height) {
        View view = new View(context);
        // -1 is LayoutParams.MATCH_PARENT, so the spacer fills its parent's width at the given
        // pixel height; the params only take effect inside a LinearLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        return view;
    }


    public static String getPathFromUri(Uri uri, Activity activity) {
        String[] proj = {"_data"};
        // managedQuery hands the cursor to the activity, which manages its lifecycle, so it is not
        // closed here.
        Cursor actualimagecursor = activity.managedQuery(uri, proj, (String) null, (String[]) null, (String) null);
        if (actualimagecursor == null) {
            return "";
        }
        int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
        // An empty string, not null, is returned when there is no such column or no row.
        // getFilePath returns null in the same cases.
        if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
            return "";
        }
        String img_path = actualimagecursor.getString(actual_image_column_index);
        return img_path;
    }

    public static String getHelpListUrl() {
        return "http://www.service.example/index/help/helpList" + buildCommonParams();
    }


    /**
     * Scheme-less and file: URIs return their path as is. content: URIs read the first row's _data
     * column and close the cursor. Any other scheme, a missing column or an empty result gives
     * null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_data");
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Follows the same pattern as getAppealUrl with the refound_url key: a toast and the empty
     * value when unset, otherwise the URL plus getCommonUrlParams.
     */
    public static String getRefundUrl() {
        String result = (String) AppConfig2.getPref("refound_url", "");
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("退款系统异常");
        } else {
            return result + getCommonUrlParams();
        }
        return result;
    }


    /**
     * The parameters begin with & rather than ?, so the configured tx_yzf_url is expected to carry
     * its own query already; an unset key yields a string that starts with &. Logged-in users also
     * get uid and c1, both set to the user id.
     */
    public static String getPaymentUrl() {
        String refound_url_b = (String) AppConfig2.getPref("tx_yzf_url", "");
        String jpush = "";
        if (AppPreferences.isLoggedIn()) {
            jpush = "&uid=" + AppPreferences.getUserId() + "&c1=" + AppPreferences.getUserId() + "&c2=" + App.getContext().getPackageName() + "&c3=" + "android" + "&c4=" + ChannelUtils.getChannel(App.getContext()) + "&c5=" + AppInstallUtils.getVersion();
        } else {
            jpush = "&c2=" + App.getContext().getPackageName() + "&c3=" + "android" + "&c4=" + ChannelUtils.getChannel(App.getContext()) + "&c5=" + AppInstallUtils.getVersion();
        }
        String result = refound_url_b + jpush;
        // Every call records the service click time, so even fetching the URL without opening it
        // updates that timestamp.
        AppPreferences.updateClickServiceTime();
        return result;
    }


    public static String getServiceProtocolUrl() {
        return "http://www.service.example/index/help/serviceProtocol" + buildCommonParams();
    }


    public static String getShareAppUrl() {
        return "http://www.service.example/index/share/shareApp" + buildCommonParams();
    }

    /**
     * Glide shows def_header while loading, after a failed load, and when the model is null;
     * createDefaultRequestOptions builds the same three settings.
     */
    public static RequestOptions createHeaderRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.def_header).error(R.drawable.def_header).fallback(R.drawable.def_header);
    }

    public static RequestOptions createDefaultRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.def_header).error(R.drawable.def_header).fallback(R.drawable.def_header);
    }


    public static void openAppStore(Context context) {
        try {
            // An installed store app handles market: URIs. If none can take the intent,
            // startActivity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed when context is not an Activity, since starting an activity from another
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
            ToastUtils.showToast(context.getResources().getString(R.string.toast_appstore_null));
        }
    }


    public static boolean isRankNumEnabled() {
        String rank_num_config = (String) AppConfig2.getPref("goods_type_ranknum", "2,1,3");
        // This is a plain substring test. The default 2,1,3 contains 1 and returns true, and a
        // value such as 10 or 21 would match as well.
        if (rank_num_config.contains("1")) {
            return true;
        }
        return false;
    }

    public static boolean containsComma(String s) {
        if (s.contains(",")) {
            return true;
        }
        return false;
    }


    public static void openSettings(Context context) {
        new AppSettingsHelper(context).open();
    }

    /**
     * The query begins with ?, so it is meant for configured URLs that have no query. When logged
     * in, token and uid follow equipment_id; otherwise the same fields are sent without them. The
     * version comes from AppUtils.getAppVersionName.
     */
    public static String getCommonUrlParams() {
        if (AppPreferences.isLoggedIn()) {
            String result = "?package_name=" + App.getContext().getPackageName() + "&platform=" + "android" + "&channel=" + ChannelUtils.getChannel(App.getContext()) + "&version=" + AppUtils.getAppVersionName() + "&equipment_id=" + AppPreferences.getAndroidId() + "&token=" + AppPreferences.getToken() + "&uid=" + AppPreferences.getUserId();
            return result;

        }
        return "?package_name=" + App.getContext().getPackageName() + "&platform=" + "android" + "&channel=" + ChannelUtils.getChannel(App.getContext()) + "&version=" + AppUtils.getAppVersionName() + "&equipment_id=" + AppPreferences.getAndroidId();
    }


    public static void setPlaybackSpeedText(TextView text_playback_speed) {
        // The stored speed is a three-digit code in hundredths, so 075 shows X0.75. Any code not
        // listed falls to the default and shows X1.0, the same as 100.
        String play_speed = AppPreferences.getPlaySpeed();
        switch (play_speed) {
            case "050":
                text_playback_speed.setText("X0.5");
                return;
            case "075":
                text_playback_speed.setText("X0.75");
                return;
            case "100":
                text_playback_speed.setText("X1.0");
                return;
            case "125":
                text_playback_speed.setText("X1.25");
                return;
            case "150":
                text_playback_speed.setText("X1.5");
                return;
            case "175":
                text_playback_speed.setText("X1.75");
                return;
            case "200":
                text_playback_speed.setText("X2.0");
                return;
            default:
                text_playback_speed.setText("X1.0");
                return;
        }
    }

    public static void showPermissionDialog(Context context, String msg) {
        // The dialog's single action button opens the app settings through openSettings, with msg
        // as its body text.
        new ConfirmDialog(context).setDialogTitle("提示").setContent(msg).setButtonText(context.getResources().getString(R.string.dialog_go_setting)).setListener(() -> {
            openSettings(context);
        }).show();
    }

    public static void showAgreementDialog(AppCompatActivity context) {
        // A new dialog is created when none is cached or when the cached one reports a different
        // context than this activity.
        if (agreementDialog == null || agreementDialog.getContext() != context) {
            agreementDialog = new ExitAppDialog();
        }
        // The listener is replaced on every call. Confirm finishes every activity tracked by
        // ActivityTracker. Cancel clears the dialog's content, calls its onConfirm, and drops the
        // static reference so the next call builds a fresh dialog.
        agreementDialog.setListener(new ExitAppDialog.ExitDialogListener() {
            @Override
            public void confirm() {
                ActivityTracker.getInstance().finishAll();
            }

            @Override
            public void cancel() {
                if (agreementDialog != null) {
                    agreementDialog.clearContent();
                    agreementDialog.onConfirm();
                    agreementDialog = null;
                }
            }
        });
        // Shown through this activity's support fragment manager under the tag dialog.
        agreementDialog.show(context.getSupportFragmentManager(), "dialog");
    }

    public static void openPrivacyPolicy(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "隐私政策");
        bundle.putString("key_link", AppLinks.getPrivacyUrl());
        Intent intent = new Intent();
        intent.setClass(context, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
