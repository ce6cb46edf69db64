package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads files that the app reaches only through a content Uri (shared files, the storage access
 * framework) and copies them into the app's own folders.
 */
public class FileCopyUtils {

    /** The stream of a content or file Uri, or null if it can't be opened. */
    public static InputStream openInputStream(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static InputStream getInputStream(Context context, Uri uri) {
        return openInputStream(context, uri);
    }

    /** Copies a document into dest (parent folders made, dest replaced). */
    public static boolean copyDocumentToFile(Context context, DocumentFile document, File dest) {
        if (document == null || dest == null) {
            return false;
        }
        InputStream in = openInputStream(context, document.getUri());
        if (in == null) {
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream is = in; OutputStream os = new FileOutputStream(dest)) {
            AudioFileChecker.copy(is, os);
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    public static boolean copyFile(Context context, DocumentFile document, File dest) {
        return copyDocumentToFile(context, document, dest);
    }

    public static boolean copyToFile(Context context, DocumentFile document, File dest) {
        return copyDocumentToFile(context, document, dest);
    }
}
