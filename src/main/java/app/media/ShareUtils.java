/*
 * Shares images, videos, text and web links through the UMeng share SDK. Each method builds a
 * ShareAction for the given platform with its content and a listener, then calls share(). The
 * listener reports success, failure or cancel through ToastUtils, and onStart does nothing.
 * Nothing is returned, so a caller cannot learn how the share ended. The Activity passed in goes
 * both to ShareAction and to the media objects.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

/**
 * umeng分享
 */

public class ShareUtils {
    /**
     * 图片分享
     */
    public static void shareImage(Activity mContext, String descr, Bitmap bitmap, SHARE_MEDIA share_media){
        // The same bitmap serves as both the image and its thumbnail.
        UMImage umImage = new UMImage(mContext,bitmap);
        umImage.setThumb(new UMImage(mContext,bitmap));
        // The text goes along with the image on platforms that accept both.
        new ShareAction(mContext).setPlatform(share_media).withMedia(umImage).withText(descr).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();
    }

    /**
     * 视频分享
     */
    public static void shareVideoUrl(Activity mContext, String descr, String imageUrl, SHARE_MEDIA share_media){

        // imageUrl is used as the video URL, and no thumbnail is set.
        UMVideo umImage = new UMVideo(imageUrl);
        new ShareAction(mContext).setPlatform(share_media).withMedia(umImage).withText(descr).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();
    }

    /**
     * Same as shareImage, but the picture is loaded from a resource id instead of a Bitmap.
     */
    public static void shareImageRes(Activity mContext, String descr, SHARE_MEDIA share_media, int resId){
        UMImage umImage = new UMImage(mContext,resId);
        umImage.setThumb(new UMImage(mContext,resId));
        new ShareAction(mContext).setPlatform(share_media).withMedia(umImage).withText(descr).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();
    }


    public static void shareText(Activity mContext, String descr,SHARE_MEDIA share_media){
        // Text only, with no media attached.
        new ShareAction(mContext).setPlatform(share_media).withText(descr).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享成功");
            }

            // Naming this parameter platform keeps the outer share_media visible here instead of
            // shadowing it.
            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                // 判断的是调用方传入的平台
                if(share_media.equals(SHARE_MEDIA.QQ)){
                    // The extra hint appears only when the caller asked for QQ; other platforms
                    // get the plain failure toast.
                    ToastUtils.showToast("分享失败"+"，"+"QQ不能分享纯文本");

                }else{
                    ToastUtils.showToast("分享失败");

                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();
    }

    /**
     * 分享链接
     */
    public static void shareWebLink(Activity mContext, int resId, String title, String desc,String url, SHARE_MEDIA share_media  ) {
        // The web card takes its thumbnail from a resource id, and the title and description are
        // set on the UMWeb itself.
        UMImage  image = new UMImage(mContext,resId);

        UMWeb  web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述

        // Unlike the other methods, no withText is added, so only the card is sent.
        new ShareAction(mContext).setPlatform(share_media).withMedia(web) .setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();
    }

    /**
     * 分享视频
     */
    public static void shareVideo(Activity mContext, String desc, String code,SHARE_MEDIA platform){
        // Builds the same request as shareVideoUrl: code is used as the video URL, with desc as
        // the text.
        UMVideo umVideo  = new UMVideo(code);
        new ShareAction(mContext).setPlatform(platform).withMedia(umVideo).withText(desc).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showToast("分享取消");
            }
        }).share();

    }

}
