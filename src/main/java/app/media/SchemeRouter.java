/*
 * Builds in-app links of the form scheme, then this app's package name, then a screen path, and
 * starts them as ACTION_VIEW intents. The screen that opens is whichever activity declares a
 * matching intent filter; no activity class is named here. Each navigate method pairs one scheme
 * getter with the Bundle keys that its screen reads, such as key_path or key_order_id.
 * openAudioEditor also chooses between the full and cheap editor links, using remote configuration
 * and the file's duration.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import cn.daltaro.zld.penney.voicetotext.app.App;

public class SchemeRouter {

    public static boolean isSchemeEnabled() {
        return true;
    }

    public static final String voiceToTextPackage = "com.example.voicetotext";

    public static final String speechRecordPackage = "com.example.speechtotext.record";

    public static final String recorderVoiceToTextPackage = "com.example.recorder.voicetotext";

    public static final String speechToTextPackage = "com.example.speechtotext";

    public static final String recorderAudioPackage = "com.example.recorder.audio";

    public static final String voiceRecorderPackage = "com.example.voice.recorder";

    public static final String audioRecordingPackage = "com.example.audio.recording";

    public static final String recorderPackage = "com.example.recorder.luyin";

    public static String getCheapEditScheme() {
        // The host is the running package name, read from App.getContext() at each call.
        return "scheme://" + App.getContext().getPackageName() + "/cheap-edit";
    }

    public static String getEditScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/edit";
    }

    public static String getLoginScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/loginActy";
    }

    public static String getMainScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/mainActy";
    }

    public static String getRecordScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/recordActy";
    }

    public static String getRecordSetScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/recordsetActy";
    }

    public static String getSelectFileScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/SelectFileNewAcy";
    }

    /**
     * 去转文字的订单提交页 （需要传送参数）
     */
    public static String getSwitchOrderScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/switch-order-submit";
    }

    /**
     * 去转文字结果页（需要带参数）
     */
    public static String getSwitchTextDetailScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/switch-text-detail";
    }

    public static String getTranslateScheme() {
        return "scheme://" + App.getContext().getPackageName() + "/TranslateActy";
    }

    public static String getVipComboScheme() {
        // is_back=true travels in the URI query itself; navigateToVipCombo also puts is_back into
        // the extras.
        return "scheme://" + App.getContext().getPackageName() + "/vipCombo?is_back=true";
    }


    public static void navigateToLogin(Context context) {
        String scheme = SchemeRouter.getLoginScheme();
        if (TextUtils.isEmpty(scheme)) return;
        // No FLAG_ACTIVITY_NEW_TASK is added here or in the other navigate methods, so context is
        // expected to be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
    }

    public static void navigateToMain(Context context) {
        String scheme = SchemeRouter.getMainScheme();
        if (TextUtils.isEmpty(scheme)) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
    }

    public static void navigateToRecord(Context context) {
        String scheme = SchemeRouter.getRecordScheme();
        if (TextUtils.isEmpty(scheme)) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
    }

    public static void navigateToRecordSettings(Context context) {
        String scheme = SchemeRouter.getRecordSetScheme();
        if (TextUtils.isEmpty(scheme)) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
    }

    public static void navigateToSelectFile(Context context, Bundle bundle) {
        String scheme = SchemeRouter.getSelectFileScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // The caller's bundle becomes the select-file screen's extras unchanged.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void navigateToSwitchTextDetail(Context context, String fileId, String orderId) {
        String scheme = SchemeRouter.getSwitchTextDetailScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        Bundle bundle = new Bundle();
        // The file id travels under key_voice_id and the order id under key_order_id.
        bundle.putString("key_voice_id", fileId);
        bundle.putString("key_order_id", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void navigateToSwitchOrderSubmit(Context context, AudioFileBean audioFileBean) {
        String scheme = SchemeRouter.getSwitchOrderScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        int dur = audioFileBean.getDuration();
        // A file without a server id must still exist locally. If it is missing, a toast is shown
        // and no screen opens; if it exists, the duration is re-read from the file instead of the
        // stored value. A file with a server id keeps the stored duration and skips the file
        // check.
        if (TextUtils.isEmpty(audioFileBean.getServerFileId())) {
            if (!AudioFileChecker.isFileExists(audioFileBean.getFileLocalPath())) {
                ToastUtils.showToast("音频文件异常或者丢失");
                return;
            } else {
                dur = MediaInfoUtils.getDuration(audioFileBean.getFileLocalPath());
            }
        }
        Bundle bundle = new Bundle();
        // key_from is 0 here and 3 in navigateToLocalOrderSubmit, which lets the order screen tell
        // the two sources apart.
        bundle.putInt("key_from", 0);
        bundle.putLong("key_file_id", audioFileBean.getAudioId());
        // Missing order and server ids are sent as empty strings rather than left out, so the
        // receiver always finds both keys.
        if (!TextUtils.isEmpty(audioFileBean.getSwitchTextOrderId())) {
            bundle.putString("key_order_id", audioFileBean.getSwitchTextOrderId());
        } else {
            bundle.putString("key_order_id", "");
        }
        if (!TextUtils.isEmpty(audioFileBean.getServerFileId())) {
            bundle.putString("key_server_file_id", audioFileBean.getServerFileId());
        } else {
            bundle.putString("key_server_file_id", "");
        }
        bundle.putString("key_name", audioFileBean.getTitle());
        bundle.putInt("key_dur", dur);
        bundle.putLong("key_size", audioFileBean.getFileSize());
        // The format comes from the local path's extension, even when the file already has a
        // server id.
        bundle.putString("key_format", StringUtils.extractAudioExtension(audioFileBean.getFileLocalPath()));
        bundle.putInt("key_status", audioFileBean.getSwitchTextStatus());
        bundle.putString("key_path", audioFileBean.getFileLocalPath());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends the same keys as navigateToSwitchOrderSubmit for a file with no database record. It
     * uses file id -1, empty order and server ids, status 0, the name without its extension, and a
     * duration read from the path. The file's existence is not checked here.
     */
    public static void navigateToLocalOrderSubmit(Context context, LocalAudioFileBean audioFileBean) {
        String scheme = SchemeRouter.getSwitchOrderScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        Bundle bundle = new Bundle();
        bundle.putInt("key_from", 3);
        bundle.putString("key_order_id", "");
        bundle.putLong("key_file_id", -1);
        bundle.putString("key_server_file_id", "");
        bundle.putString("key_name", StringUtils.removeExtension(audioFileBean.getName()));
        bundle.putInt("key_dur", MediaInfoUtils.getDuration(audioFileBean.getPath()));
        bundle.putLong("key_size", audioFileBean.getSize());
        bundle.putString("key_format", StringUtils.extractAudioExtension(audioFileBean.getPath()));
        bundle.putInt("key_status", 0);
        bundle.putString("key_path", audioFileBean.getPath());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void navigateToTranslate(Context context, Bundle bundle) {
        String scheme = SchemeRouter.getTranslateScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // A null bundle is allowed here and simply adds no extras, unlike navigateToSelectFile and
        // navigateToVipComboWithArgs.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void navigateToVipCombo(Context context) {
        String scheme = SchemeRouter.getVipComboScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        Bundle bundle = new Bundle();
        // These are fixed extras, key_type 4 and is_back true; callers needing other values use
        // navigateToVipComboWithArgs.
        bundle.putString("key_type", "4");
        bundle.putBoolean("is_back", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void navigateToVipComboWithArgs(Context context, Bundle bundle) {
        String scheme = SchemeRouter.getVipComboScheme();
        if (TextUtils.isEmpty(scheme)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both editor links receive the same key_filename and key_path extras. Only the chosen scheme
     * differs, so adding a third editor means extending the branch below.
     */
    public static void openAudioEditor(BaseActivity baseActivity, String fileName, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("key_filename", fileName);
        bundle.putString("key_path", filePath);
        String target;
        SchemeRouter.getEditScheme();
        // When audit_edit_type in AppConfig2 is 1, the cheap editor is chosen for every file and
        // the duration is never read. Otherwise the extension and duration decide, as in this
        // example: a supported type with duration 5000 opens the full editor, and an unsupported
        // type with 700 opens the cheap one.
        if (((Integer) AppConfig2.getPref("audit_edit_type", Integer.valueOf(0))).intValue() == 1) {
            target = SchemeRouter.getCheapEditScheme();
        } else {
            String type = StringUtils.extractAudioExtension(filePath);
            // Formats passing isSupportedImportType may reach 10800 in getDuration's units before switching to
            // the cheap editor. All other formats switch above 600.
            boolean isOriginal = AppPreferences.isSupportedImportType(type);
            if (isOriginal) {
                int duration = MediaInfoUtils.getDuration(filePath);
                if (duration > 10800) {
                    target = SchemeRouter.getCheapEditScheme();
                } else {
                    target = SchemeRouter.getEditScheme();
                }
            } else {
                int duration = MediaInfoUtils.getDuration(filePath);
                if (duration > 600) {
                    target = SchemeRouter.getCheapEditScheme();
                } else {
                    target = SchemeRouter.getEditScheme();
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.putExtras(bundle);
        baseActivity.startActivity(intent);
    }
}
