/*
 * Builds LocalAudioFileBean lists in one of two ways. One source is a media store query, sorted by
 * most recently modified, which fills path, name, size, duration and content Uri. The other is a
 * walk of given files and folders, which fills path, name, size and a duration measured through
 * MediaDurationUtils, but no Uri. Both ways keep only names ending in one of the EXTENSIONS,
 * checked case-insensitively.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

/**
 * Finds the phone's audio files for the import screens: every audio file the media store knows, or
 * the audio files under chosen folders (the recorder and chat apps' folders).
 */
public class AudioFileLoader {

    private static final String[] EXTENSIONS = {"mp3", "wav", "aac", "m4a", "amr", "flac", "opus", "wma", "ogg"};

    public static List<LocalAudioFileBean> loadAllLocalFiles() {
        List<LocalAudioFileBean> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
        // try-with-resources accepts a null cursor, and the loop condition below guards against
        // it.
        try (Cursor cursor = App.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 3 SIZE, 4
                // DURATION.
                String path = cursor.getString(1);
                if (path == null || !isAudio(path)) {
                    continue;
                }
                LocalAudioFileBean bean = new LocalAudioFileBean();
                bean.setPath(path);
                bean.setName(cursor.getString(2));
                bean.setSize(cursor.getLong(3));
                bean.setDuration(cursor.getLong(4));
                // The content Uri is the audio collection Uri with the row's _ID appended.
                bean.setUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
                list.add(bean);
            }
        }
        return list;
    }

    /** The audio files under the given folders (and their subfolders when start is true). */
    public static List<LocalAudioFileBean> loadLocalFiles(Context context, boolean start, List<String> selectPath) {
        // Results follow the order of selectPath and then listFiles, unsorted.
        List<LocalAudioFileBean> list = new ArrayList<>();
        for (String dir : selectPath) {
            scan(new File(dir), start, list);
        }
        return list;
    }

    /** The audio files among the given paths, each a file or a folder. */
    public static List<LocalAudioFileBean> loadSelectedFiles(Context context, List<String> paths) {
        List<LocalAudioFileBean> list = new ArrayList<>();
        for (String path : paths) {
            // A folder given here contributes only its direct files, because deep is false.
            scan(new File(path), false, list);
        }
        return list;
    }

    /**
     * A file is added if its name is audio. In a folder, files are always visited but subfolders
     * only when deep is true. For dir/a.mp3 and dir/sub/b.wav, false yields a.mp3 and true yields
     * both.
     */
    private static void scan(File file, boolean deep, List<LocalAudioFileBean> out) {
        if (file.isFile()) {
            if (isAudio(file.getName())) {
                LocalAudioFileBean bean = new LocalAudioFileBean();
                bean.setPath(file.getAbsolutePath());
                bean.setName(file.getName());
                bean.setSize(file.length());
                // Seconds times 1000L gives milliseconds in long arithmetic, the same unit as the
                // media store's DURATION.
                bean.setDuration(MediaDurationUtils.getDurationSeconds(file.getAbsolutePath()) * 1000L);
                out.add(bean);
            }
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a missing or unreadable path, which then yields nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() || deep) {
                scan(child, deep, out);
            }
        }
    }

    /**
     * The dot is part of the match, so "x.MP3" passes while a file named just "mp3" does not.
     */
    private static boolean isAudio(String name) {
        String lower = name.toLowerCase();
        for (String extension : EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
