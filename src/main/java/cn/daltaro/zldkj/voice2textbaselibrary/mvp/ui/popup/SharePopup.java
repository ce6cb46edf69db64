/*
 * Shows a share sheet from popup_share and turns taps on its six target rows into calls on a
 * caller-supplied ShareListener. For each row, the constructor attaches a handler that checks
 * whether the target app package is installed. If it is missing, the handler shows a toast and
 * stops; otherwise it calls the matching listener method. The popup does no sharing itself. Only
 * the cancel row dismisses it.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.anim.PopupAnimUtils;
import app.media.AppInstallUtils;
import app.media.ToastUtils;
import cn.daltaro.zld.penney.voicetotext.R;
import app.text.SingleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class SharePopup extends BasePopupWindow {

    /**
     * Set by onCreateContentView, and the constructor dereferences it right after super(context).
     * If it is set during super(context), a field initializer here would run afterwards and
     * overwrite it.
     */
    public View contentView;

    public LinearLayout wechatLayout , circleLayout , qqLayout , zoomLayout , sinaLayout , dingLayout;

    public TextView cancelView ;

    /**
     * Looks up every row in the inflated view before attaching its handler. The captured context
     * is used only for the install checks, which run at tap time.
     */
    public SharePopup(Context context) {
        super(context);
        this.cancelView = contentView.findViewById(R.id.tv_cancel);
        this.cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        // 微信分享
        this.wechatLayout = contentView.findViewById(R.id.ll_wetchat);
        this.wechatLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The check runs on each tap, so installing the app while the popup exists takes
                // effect. Returning here skips the listener entirely.
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast("你未安装微信APP，暂无法分享。");
                    return ;
                }

                // With no listener set, a tap on an installed target does nothing, and the popup
                // stays open because these handlers never call dismiss.
                if (shareListener != null){
                    shareListener.clickShareWx();
                }
            }
        });
        // 微信朋友圈分享
        this.circleLayout = contentView.findViewById(R.id.ll_circle);
        this.circleLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast("你未安装微信APP，暂无法分享。");
                    return ;
                }

                if (shareListener != null){
                    shareListener.clickShareWxCircle();
                }
            }
        });
        // QQ分享
        this.qqLayout = contentView.findViewById(R.id.ll_qq);
        this.qqLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Passes if either of the two packages is installed; the toast appears only when
                // both checks return false.
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mobileqq") && !AppInstallUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast("你未安装QQ或者TIM，暂无法分享。");
                    return ;
                }

                if (shareListener != null){
                    shareListener.clickShareQQ();
                }
            }
        });
        // QQ空间
        this.zoomLayout = contentView.findViewById(R.id.ll_zoom);
        this.zoomLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!AppInstallUtils.isAppInstalled(context,"com.tencent.mobileqq") && !AppInstallUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast("你未安装QQ或者TIM，暂无法分享。");
                    return ;
                }

                if (shareListener != null){
                    shareListener.clickShareQQzoom();
                }
            }
        });
        // 钉钉
        this.dingLayout = findViewById(R.id.ll_ding);
        this.dingLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!AppInstallUtils.isAppInstalled(context,"com.alibaba.android.rimet")){
                    ToastUtils.showToast("你未安装钉钉APP，暂无法分享。");
                    return ;
                }

                if (shareListener != null){
                    shareListener.clickShareDing();
                }
            }
        });
        // 新浪微博
        this.sinaLayout = findViewById(R.id.ll_sina);
        this.sinaLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!AppInstallUtils.isAppInstalled(context,"com.sina.weibo")){
                    ToastUtils.showToast("你未安装微博APP，暂无法分享。");
                    return ;
                }

                if (shareListener != null){
                    shareListener.clickShareSina();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // Inflates popup_share and keeps the view so the constructor lookups and both animators
        // can reach it.
        contentView = createPopupById(R.layout.popup_share);
        return contentView;
    }

    @Override
    public Animator onCreateShowAnimator() {
        // Both animators act on contentView, so it must be set before the popup is shown.
        return PopupAnimUtils.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(contentView);
    }

    /**
     * 分享监听接口
     */
    public interface ShareListener {
        /**
         * One callback per row. Each is called from a click handler on the main thread, and only
         * after that row's install check passes.
         */
        void clickShareWx();
        void clickShareWxCircle();
        void clickShareQQ();
        void clickShareQQzoom();
        void clickShareDing();
        void clickShareSina();
    }

    /**
     * Read on each tap rather than captured, so it can be set or replaced at any time after
     * construction.
     */
    public ShareListener shareListener;

    public void setOnShareClickListener(ShareListener mShareListener) {
        this.shareListener = mShareListener;
    }
}
