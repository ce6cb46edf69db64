/*
 * Wraps AudioFileChecker for the existence, size and copy checks. It adds the browser's ordering
 * and a classification of each file as directory, music or other.
 */
package app.media;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.filemanger.bean.FileType;

/**
 * File facts for the storage browser and the importers: existence, size, kind, modified time, and
 * the browser's order (folders first, then names ignoring case).
 */
public class FileUtil {

    /**
     * Folders sort before files. Names are then compared lowercased in the root locale, so names
     * differing only in case compare equal.
     */
    public static final Comparator<File> NAME_COMPARATOR = (a, b) -> {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT));
    };

    /**
     * Unlike the loader's list, this one also includes "pcm", so raw PCM files show as music.
     */
    private static final String[] AUDIO_EXTS = {"mp3", "wav", "aac", "m4a", "amr", "flac", "opus", "wma", "ogg", "pcm"};

    public static boolean exists(String path) {
        return AudioFileChecker.isFileExists(path);
    }

    public static long getFileSize(String path) {
        return AudioFileChecker.getFileSize(path);
    }

    public static boolean copyFile(String src, String dest) {
        return AudioFileChecker.copyFile(src, dest);
    }

    public static long getLastModified(File file) {
        return file.lastModified();
    }

    public static FileType getFileType(File file) {
        // The directory check comes first, so a folder named like "x.mp3" is still a directory.
        if (file.isDirectory()) {
            return FileType.directory;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : AUDIO_EXTS) {
            if (name.endsWith("." + ext)) {
                return FileType.music;
            }
        }
        return FileType.other;
    }
}
