package app.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Checks on local audio files (exists, not empty, size) and the copy and join of files.
 */
public class AudioFileChecker {

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /** The file exists and is not empty (e.g. the output of an ffmpeg run). */
    public static boolean isValid(String path) {
        return isFileExists(path) && new File(path).length() > 0;
    }

    public static boolean isFileValid(String path) {
        return isValid(path);
    }

    public static boolean isValidFile(String path) {
        return isValid(path);
    }

    public static boolean isAudioFile(String path) {
        return isValid(path);
    }

    /** Size in bytes, 0 when the file is missing. */
    public static long getFileSize(String path) {
        return isFileExists(path) ? new File(path).length() : 0L;
    }

    /** Copies src to dest (parent folders made, dest replaced). */
    public static boolean copyFile(String src, String dest) {
        if (!isFileExists(src) || dest == null) {
            return false;
        }
        File out = new File(dest);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            copy(in, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the files of parts one after the other into out; false if a part is missing. */
    public static boolean mergeFiles(File out, List<String> parts) {
        if (out == null || parts == null || parts.isEmpty()) {
            return false;
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            for (String part : parts) {
                try (InputStream in = new FileInputStream(part)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void copy(InputStream in, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            os.write(buf, 0, n);
        }
    }
}
