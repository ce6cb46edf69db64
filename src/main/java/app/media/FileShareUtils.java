package app.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

import cn.daltaro.zld.penney.voicetotext.app.App;

/**
 * 文件分享
 *
 */

public class FileShareUtils {

    public static String getMimeTypeFromMetadata(String path){
        String duration = "*/*";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (path != null) {
            try {
                retriever.setDataSource(path);
                String extracted = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                if (extracted != null) duration = extracted;
            }catch (RuntimeException e){
                return duration;
            } finally {
                try { retriever.release(); } catch (Exception ignored) { }
            }
        }

        return duration;
    }

    /**
     * 获取系统定义的文件类型
     */
    public static String getMimeType(String url) {
        String suffix = FileUtils.getFileExtension(url);
        String type = "*/*";
        if (TextUtils.isEmpty(suffix)) {
            return type;
        }
        // Lowercased so that "SONG.MP3" is looked up as "mp3".
        suffix = suffix.toLowerCase();
        MimeTypeMap mMimeTypeMap = MimeTypeMap.getSingleton();
        String found = mMimeTypeMap.getMimeTypeFromExtension(suffix);
        return found == null ? type : found;
    }


    /**
     * 分享文件<p>
     * android 7.0及以上通过FileProvider获取文件Uri
     */
    public static void shareFile(final Context mContext, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(mContext, App.getInstance().getPackageName() + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.setType(getMimeType(file.getAbsolutePath()));//此处可发送多种文件
            // NEW_TASK lets a non-Activity context start the chooser, and the grant lets the
            // receiving app read the content URI. A missing file shares nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, "分享文件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}
