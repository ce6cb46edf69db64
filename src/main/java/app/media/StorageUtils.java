package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Storage access: free space, and files under Android/data (other apps' folders, e.g. a
 * messenger's received audio) that Android 11+ lets an app read only through a tree granted by the
 * user in the system picker (storage access framework).
 */
public class StorageUtils {

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String DATA_TREE_ID = "primary:Android/data";

    /** Free bytes of the shared storage. */
    public static long getAvailableSpace() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    private static Uri dataTreeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_TREE_ID);
    }

    /** Whether the user granted the Android/data tree (always true before Android 11). */
    public static boolean hasStorageAccess(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        Uri tree = dataTreeUri();
        for (UriPermission p : activity.getContentResolver().getPersistedUriPermissions()) {
            if (p.isReadPermission() && p.getUri().equals(tree)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return hasStorageAccess(activity);
    }

    /** Opens the system folder picker at Android/data; the result comes to onActivityResult. */
    public static void openDocumentTree(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(AUTHORITY, DATA_TREE_ID));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestStorageAccess(Activity activity, int requestCode) {
        openDocumentTree(activity, requestCode);
    }

    /**
     * A path on shared storage as a document Uri inside the granted Android/data tree; the app's own
     * files there (Android/data/its package), and any path before Android 11, as file Uris, which
     * it reads without a tree grant.
     */
    public static Uri pathToUri(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || path.contains("Android/data/" + context.getPackageName() + "/")) {
            return Uri.fromFile(new File(path));
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String rel = path.startsWith(root) ? path.substring(root.length()) : path;
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        return DocumentsContract.buildDocumentUriUsingTree(dataTreeUri(), "primary:" + rel);
    }

    public static Uri getUri(Context context, String path) {
        return pathToUri(context, path);
    }

    public static Uri getFileUri(Context context, String path) {
        return pathToUri(context, path);
    }

    public static Uri getDocumentUri(Context context, String path) {
        return pathToUri(context, path);
    }

    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static DocumentFile getDocumentFile(Context context, Uri uri) {
        return DocumentFile.fromSingleUri(context, uri);
    }

    /** A Uri text ("content://...") or a path on shared storage. */
    public static DocumentFile getDocumentFile(Context context, String uriOrPath) {
        Uri uri = uriOrPath.contains("://") ? Uri.parse(uriOrPath) : pathToUri(context, uriOrPath);
        return DocumentFile.fromSingleUri(context, uri);
    }

    /** The path-like part of a document Uri text: "primary:Music/a.mp3" gives "/Music/a.mp3". */
    public static String getPathFromUri(String uri) {
        String decoded = Uri.decode(uri);
        int colon = decoded.lastIndexOf(':');
        String rel = colon >= 0 ? decoded.substring(colon + 1) : decoded;
        return rel.startsWith("/") ? rel : "/" + rel;
    }

    /** The last name of a document Uri text: "...primary%3AMusic%2Fa.mp3" gives "a.mp3". */
    public static String getDisplayName(String uri) {
        String path = getPathFromUri(uri);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
