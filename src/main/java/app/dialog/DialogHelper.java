package app.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * Permission checks and explanation texts of the presenters' "explain, then request" flow: when a
 * check answers true the action goes on at once, otherwise a ConfirmDialog with the matching text
 * is shown and its button starts the system request. Storage checks answer true from Android 11
 * (the app then writes only to its own folders and the storage access framework) or when write
 * permission is granted; record checks answer whether the microphone permission is granted.
 */
public class DialogHelper {

    private static boolean granted(String permission) {
        Context context = App.getContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean storageReady() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean recordReady() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    private static String storageText() {
        return App.getContext().getString(R.string.coreb_perm_storage);
    }

    private static String recordText() {
        return App.getContext().getString(R.string.coreb_perm_record);
    }

    public static boolean isPermissionGranted() {
        return storageReady();
    }

    public static boolean isPermissionHandled() {
        return storageReady();
    }

    public static boolean isWriteGranted() {
        return storageReady();
    }

    public static boolean canSubmit() {
        return storageReady();
    }

    public static boolean canSubmitDirectly() {
        return storageReady();
    }

    public static boolean isSubmitEnabled() {
        return storageReady();
    }

    public static boolean isFastClick() {
        return storageReady();
    }

    public static boolean isRecordGranted() {
        return recordReady();
    }

    public static boolean isRecordPermissionGranted() {
        return recordReady();
    }

    public static boolean isRecordReady() {
        return recordReady();
    }

    public static String getPermissionMessage() {
        return storageText();
    }

    public static String getPermissionTip() {
        return storageText();
    }

    public static String getPermissionTips() {
        return storageText();
    }

    public static String getPermissionTipText() {
        return storageText();
    }

    public static String getWritePermissionMessage() {
        return storageText();
    }

    public static String getDefaultStyle() {
        return storageText();
    }

    public static String getDialogConfig() {
        return storageText();
    }

    public static String getTheme() {
        return storageText();
    }

    public static String getRecordPermissionMessage() {
        return recordText();
    }

    public static String getRecordPermissionContent() {
        return recordText();
    }

    public static String getActivityContext() {
        return recordText();
    }
}
