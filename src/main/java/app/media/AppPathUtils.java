package app.media;

import android.content.Context;

import java.io.File;

import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * The app's working folders, under its external files folder (its internal files folder when there
 * is no external storage). Each getter makes the folder if needed and returns its path ending in
 * "/". Kept files (recordings, imports, converted and cut results) go to the audio folder; the
 * others hold intermediate files: the editor's work folder (emptied after an edit is saved), the
 * recording pieces (emptied after they are joined), converted WAVs, upload copies, share copies,
 * downloads and made videos.
 */
public class AppPathUtils {

    public static String getBasePath() {
        Context context = App.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return dir(base, "");
    }

    private static String dir(File parent, String name) {
        File f = name.isEmpty() ? parent : new File(parent, name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + "/";
    }

    private static String sub(String name) {
        return dir(new File(getBasePath()), name);
    }

    /** Kept audio files. */
    public static String getAudioDir() {
        return sub("audio");
    }

    public static String getAudioDirectory() {
        return getAudioDir();
    }

    public static String getAudioFileDir() {
        return getAudioDir();
    }

    public static String getAudioSaveDir() {
        return getAudioDir();
    }

    public static String getSavePath() {
        return getAudioDir();
    }

    public static String getStorageDir() {
        return getAudioDir();
    }

    public static String getAppAudioPath() {
        return getAudioDir();
    }

    public static String getVoiceFolderPath() {
        return getAudioDir();
    }

    public static String getTempDir() {
        return getAudioDir();
    }

    public static String getRootPath() {
        return getAudioDir();
    }

    public static String getAppDir() {
        return getBasePath();
    }

    /** The waveform editor's work folder; AudioEditPresenter empties it after a save. */
    public static String getSaveDir() {
        return sub("edit");
    }

    /** Pieces of a recording that are joined when it stops; emptied afterwards. */
    public static String getTmpRecordDir() {
        return sub("record_tmp");
    }

    public static String getPcmDir() {
        return sub("pcm");
    }

    public static String getConvertDir() {
        return sub("convert");
    }

    public static String getAudioTmpDir() {
        return sub("tmp");
    }

    public static String getUploadCacheDir() {
        return sub("upload");
    }

    /** Copies named after a file's title, handed to other apps. */
    public static String getShareDir() {
        return sub("share");
    }

    public static String getShareDirectory() {
        return getShareDir();
    }

    public static String getTempPath() {
        return getShareDir();
    }

    public static String getDownloadDir() {
        return sub("download");
    }

    public static String getDownloadDirectory() {
        return getDownloadDir();
    }

    public static String getOutputDir() {
        return sub("output");
    }
}
