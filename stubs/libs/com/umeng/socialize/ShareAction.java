// Stand-in for Umeng share (com.umeng.socialize, not served): hands the text, link, video address or
// image to the target app with an ACTION_SEND intent and reports through the listener. An image goes
// through the app's FileProvider (authority <package>.fileprovider, cache path "umshare/").
package com.umeng.socialize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMVideo video;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.video = video;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            activity.startActivity(buildIntent());
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // onResult comes as soon as the target activity starts, before the user has shared
        // anything, and onCancel is never called in this stub, unlike Umeng, which reports the
        // platform's own outcome once the share returns.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private Intent buildIntent() throws IOException {
        if (platform == SHARE_MEDIA.QQ && image == null && web == null && video == null) {
            throw new IllegalArgumentException("QQ does not take plain text");
        }
        StringBuilder body = new StringBuilder();
        append(body, text);
        if (web != null) {
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.toUrl());
        }
        if (video != null) {
            append(body, video.toUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri(image.asBitmap()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        if (web != null && !TextUtils.isEmpty(web.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        if (platform.getActivityName() != null) {
            intent.setComponent(new ComponentName(platform.getPackageName(), platform.getActivityName()));
        } else {
            intent.setPackage(platform.getPackageName());
        }
        return intent;
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(part);
        }
    }

    private Uri imageUri(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image to share");
        }
        File dir = new File(activity.getCacheDir(), "umshare");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
