/*
 * Drives a chain of membership prompts from an activity. The constructor builds a two-button
 * BaseDialog with the given text or a default string, and showDialog displays it. Its right button
 * opens the VIP package page; its left button calls showPrompt. showPrompt closes that dialog and,
 * for a free user outside check mode whose praise option is open, opens HuaweiDialog or VipDialog
 * depending on the channel. Both follow-up dialogs ask a logged-out user to log in, and otherwise
 * lead to the app store.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.R;
import app.media.AppLinks;
import app.media.ChannelUtils;
import app.media.RxTransformers;
import app.media.SchemeRouter;
import app.prefs.AppPreferences;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpHelperImpl;
import cn.daltaro.zldkj.voice2textbaselibrary.core.http.HttpManager;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 * 功能说明: vip提示弹窗 控制
 */

public class VipPromptHelper {
    public BaseDialog dialog;
    public VipDialog vipDialog;
    public HuaweiDialog huaweiDialog;
    public BaseActivity activity;
    public Context context;
    public Disposable disposable;
    public String content;

    /**
     * The context must be a BaseActivity because it is cast for toasts and navigation; a null or
     * empty content falls back to a string resource.
     */
    public VipPromptHelper(Context context, String content) {
        this.context = context;
        this.activity = (BaseActivity) context;
        this.content = content;
        if (TextUtils.isEmpty(content)) {
            this.content = context.getResources().getString(R.string.dialog_content_vip_hit1);
        }
        initDialog();
    }


    public void showPrompt() {
        dialog.dismiss();
        // Any one of these flags stops the follow-up dialog, so in check mode or for any VIP level
        // nothing appears after the first dialog closes.
        if (!AppPreferences.isPraiseClosed() && !AppPreferences.isCheckMode() && !AppPreferences.isSpecialVip() && !AppPreferences.isVip() && !AppPreferences.isSVip()) {//非免费用户不处理
            // The "huawei" channel gets the dialog that copies a server comment before opening the
            // store; every other channel gets VipDialog.
            if (ChannelUtils.getChannel(App.get()).equals("huawei")) {
                showHuaweiDialog();
            } else {
                showVipDialog();
            }
        }
    }

    /**
     * The request's Disposable is stored so that cancelRequest can stop it.
     */
    public final void copyRandomComment() {
        disposable = HttpManager.getInstance().provideApi()
                .getCommentRandomBean(HttpHelperImpl.getEncryptAESStr(HttpHelperImpl.getCommonParams()))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new PresenterErrorObserver<GetCommentRandomBean>(null) {


                    @Override
                    public void onNext(GetCommentRandomBean bean) {
                        // The success toast appears before the content is checked, so it shows
                        // even when nothing is copied.
                        activity.showToast(App.get().getString(R.string.toast_copy_comment_suc));
                        // With an empty comment the clipboard is left unchanged and the store
                        // still opens.
                        if (TextUtils.isEmpty(bean.getContent())) {
                            AppLinks.openAppStore(activity);
                            return;
                        }
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("", bean.getContent());
                        cm.setPrimaryClip(clipData);
                        //跳转软件市场
                        AppLinks.openAppStore(activity);
                    }
                });
    }


    public final void initDialog() {
        // The null check keeps a single BaseDialog per helper; setContent changes its text without
        // rebuilding it.
        if (dialog == null) {
            dialog = new BaseDialog(context, content, "没兴趣", "去了解");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void leftBtn() {
                    // showPrompt dismisses this dialog itself before it opens any follow-up.
                    showPrompt();
                    MobclickAgent.onEvent(context, "num_period_cansel");
                }

                @Override
                public void rightBtn() {
                    dialog.dismiss();
                    SchemeRouter.navigateToVipCombo(activity);
                    MobclickAgent.onEvent(context, "num_period_go_vip");

                }
            });

        }


    }

    public void setContent(String content) {
        this.content = content;
        if (TextUtils.isEmpty(content)) {
            this.content = context.getResources().getString(R.string.dialog_content_vip_hit1);
        }
        // This relies on initDialog having created the dialog, which the constructor does.
        this.dialog.setContent(this.content);
    }

    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public final void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(context);
        }

        // The listener is set on every call and replaces the one from an earlier show.
        vipDialog.setOnDialogClickListener(new VipDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                vipDialog.dismiss();
                if (!AppPreferences.isLoggedIn()) {
                    activity.showToast(context.getString(R.string.toast_login_send_vip));
                    SchemeRouter.navigateToLogin(context);
                    return;
                }
                // The activity records that the experience-VIP offer was clicked, and the time in
                // milliseconds, before the store opens.
                activity.setClickExperienceVip(true);
                activity.setClickExperienceVipTime(System.currentTimeMillis());
                AppLinks.openAppStore(context);
            }

            @Override
            public void onCancel() {
                vipDialog.dismiss();

            }
        });
        vipDialog.show();
    }

    public final void showHuaweiDialog() {
        if (huaweiDialog == null) {
            huaweiDialog = new HuaweiDialog(context);
        }

        huaweiDialog.setOnDialogClickListener(new HuaweiDialog.ClickListener() {
            @Override
            public void confirm() {
                huaweiDialog.dismiss();
                // A logged-out user gets a toast and the login screen, and no comment request is
                // made.
                if (!AppPreferences.isLoggedIn()) {
                    activity.showToast(context.getString(R.string.toast_login_send_vip));
                    SchemeRouter.navigateToLogin(context);
                } else {
                    copyRandomComment();
                }
            }

            @Override
            public void cancel() {
                huaweiDialog.dismiss();
            }
        });
        huaweiDialog.show();
    }


}
