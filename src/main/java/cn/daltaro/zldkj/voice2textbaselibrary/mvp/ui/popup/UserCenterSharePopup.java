/*
 * Shows the same popup_share sheet but performs the share itself. Each target row closes the
 * popup, then checks that the target app package is installed. If it is, the row calls
 * ShareUtils.shareWebLink with the caller's shareSta, a title and description looked up from
 * AppPreferences by the given keys, the stored share URL and the row's SHARE_MEDIA value. No
 * listener is involved, so the caller only constructs and shows the popup.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.anim.PopupAnimUtils;
import app.media.AppInstallUtils;
import app.media.ShareUtils;
import app.media.ToastUtils;
import app.prefs.AppPreferences;
import cn.daltaro.zld.penney.voicetotext.R;
import app.text.SingleClickListener;

import com.umeng.socialize.bean.SHARE_MEDIA;

import razerdp.basepopup.BasePopupWindow;

public class UserCenterSharePopup extends BasePopupWindow {

    public View contentView;

    public LinearLayout wechatLayout , circleLayout , qqLayout , zoomLayout , sinaLayout ,dingLayout;

    public TextView cancelView ;

    /**
     * Same object as the constructor's context, cast once; passing a context that is not an
     * Activity throws ClassCastException during construction.
     */
    public Activity activity;

    /**
     * shareSta is passed unchanged to every share call. shareTitleKey and shareDescKey are lookup
     * keys rather than text, resolved through AppPreferences on each tap. All six rows are found
     * up front, which relies on contentView being set by the time super(context) returns.
     */
    public UserCenterSharePopup(Context context, int shareSta, String shareTitleKey, String shareDescKey) {
        super(context);
        this.activity = (Activity) context;
        this.wechatLayout = contentView.findViewById(R.id.ll_wetchat);
        this.circleLayout = contentView.findViewById(R.id.ll_circle);
        this.qqLayout = contentView.findViewById(R.id.ll_qq);
        this.zoomLayout = contentView.findViewById(R.id.ll_zoom);
        this.sinaLayout = contentView.findViewById(R.id.ll_sina);
        this.dingLayout = contentView.findViewById(R.id.ll_ding);

        this.cancelView = contentView.findViewById(R.id.tv_cancel);
        this.cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        // 微信分享
        this.wechatLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismissing before the install check means the sheet closes even when the target
                // app is missing, leaving only the toast.
                dismiss();
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast("你未安装微信APP，暂无法分享。");
                    return ;
                }

                // Title, description and URL are read from preferences on each tap, so values
                // saved after the popup was built are still used. The six handlers differ only in
                // their package check and SHARE_MEDIA constant.
                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.WEIXIN);
            }
        });
        // 微信朋友圈分享
        this.circleLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast("你未安装微信APP，暂无法分享。");
                    return ;
                }

                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        // QQ分享
        this.qqLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                // Either of the two packages being installed is enough; the toast shows only when
                // both are absent.
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mobileqq") && !AppInstallUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast("你未安装QQ或者TIM，暂无法分享。");
                    return ;
                }

                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.QQ);
            }
        });
        // QQ空间
        this.zoomLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mobileqq") && !AppInstallUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast("你未安装QQ或者TIM，暂无法分享。");
                    return ;
                }

                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.QZONE);
            }
        });
        // 新浪微博
        this.sinaLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(!AppInstallUtils.isAppInstalled(context,"com.sina.weibo")){
                    ToastUtils.showToast("你未安装微博APP，暂无法分享。");
                    return ;
                }

                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.SINA);
            }
        });
        // 钉钉
        this.dingLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(!AppInstallUtils.isAppInstalled(context,"com.alibaba.android.rimet")){
                    ToastUtils.showToast("你未安装钉钉APP，暂无法分享。");
                    return ;
                }

                ShareUtils.shareWebLink(activity,shareSta,
                        AppPreferences.getShareTitle(shareTitleKey),AppPreferences.getShareDesc(shareDescKey),
                        AppPreferences.getShareUrl(),SHARE_MEDIA.DINGTALK);
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // Uses the same layout and row ids as SharePopup, so a change to those ids affects both
        // popups.
        contentView = createPopupById(R.layout.popup_share);
        return contentView;
    }

    @Override
    public Animator onCreateShowAnimator() {
        // The show and dismiss animators both act on contentView, which must already be set when
        // the popup is shown.
        return PopupAnimUtils.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(contentView);
    }
}
