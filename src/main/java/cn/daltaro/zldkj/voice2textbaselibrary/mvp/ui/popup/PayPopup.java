/*
 * Presents up to six payment-method rows in a popup and forwards the user's choice to a
 * PayCallback. The constructor reads six on/off flags from an array, hides the rows whose flag is
 * off, and wires each row to dismiss the popup and call the matching callback method, some only
 * after checking that a required app is installed. showRecommend marks one method with a
 * recommendation text. showPopupWindow skips the popup entirely when exactly one method is enabled
 * and pays through that method at once. The callback must be registered with setOnPayClickListener
 * before showing, since every path checks it for null and does nothing without it.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AppInstallUtils;
import app.text.SingleClickListener;

import cn.daltaro.zld.penney.voicetotext.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class PayPopup extends BasePopupWindow {

    /**
     * Inflated layout root, stored by onCreateContentView so the show and dismiss animators have a
     * view to animate.
     */
    public View contentView;
    public Context context;
    /**
     * Receiver of the chosen method; null until setOnPayClickListener is called, and every click
     * handler and direct-pay branch skips the call while it is null.
     */
    public PayCallback payCallback;
    /**
     * The constructor reads these six flags once to set row visibility; changing them later only
     * affects which branch showPopupWindow takes, not which rows are shown.
     */
    public boolean wechatEnabled = false; // 微信支付是否开启
    public boolean wechatH5Enabled = false; // 微信H5网页支付是否开启
    public boolean aliEnabled = false; // 支付宝支付是否开启
    public boolean aliH5Enabled = false; // 支付宝H5网页支付是否开启
    public boolean miniEnabled = false; // 微信小程序支付是否开启
    public boolean aliScanEnabled = false; // 支付宝扫码支付是否开启

    //推荐容器--微信
    public LinearLayout containerRecommendWechat;
    public TextView textRecommendWechat;

    //推荐容器--微信h5网页支付
    public LinearLayout containerRecommendWechatH5;
    public TextView textRecommendWechatH5;

    //推荐容器--支付宝
    public LinearLayout containerRecommendAli;
    public TextView textRecommendAli;

    //推荐容器--支付宝h5网页支付
    public LinearLayout containerRecommendAliH5;
    public TextView textRecommendAliH5;

    //推荐容器--微信小程序支付
    public LinearLayout containerRecommendWechatMini;
    public TextView textRecommendWechatMini;

    //推荐容器--支付宝扫码支付
    public LinearLayout containerRecommendAliScan;
    public TextView textRecommendAliScan;

    public PayPopup(Context context, Boolean[] enables) {
        super(context);
        this.context = context;
        // Views are looked up in the layout inflated by onCreateContentView; an id missing from
        // popup_pay gives null here, and the later setOnClickListener or setVisibility call on it
        // throws.
        LinearLayout llWechat = (LinearLayout) findViewById(R.id.ll_wetchat);
        LinearLayout llWechatH5 = (LinearLayout) findViewById(R.id.ll_wetchat_h5);
        LinearLayout llAli = (LinearLayout) findViewById(R.id.ll_ali);
        LinearLayout llAliH5 = (LinearLayout) findViewById(R.id.ll_ali_h5);
        LinearLayout llAliScan = (LinearLayout) findViewById(R.id.ll_ali_scan);
        LinearLayout llMini = (LinearLayout) findViewById(R.id.ll_wetchat_mini);
        containerRecommendAli = (LinearLayout) findViewById(R.id.ll_container_recommend_ali);
        textRecommendAli = (TextView) findViewById(R.id.tv_recommend_ali);

        containerRecommendAliH5 = (LinearLayout) findViewById(R.id.ll_container_recommend_ali_h5);
        textRecommendAliH5 = (TextView) findViewById(R.id.tv_recommend_ali_h5);

        containerRecommendWechat = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat);
        textRecommendWechat = (TextView) findViewById(R.id.tv_recommend_wetchat);

        containerRecommendWechatH5 = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat_h5);
        textRecommendWechatH5 = (TextView) findViewById(R.id.tv_recommend_wetchat_h5);

        containerRecommendAliScan = (LinearLayout) findViewById(R.id.ll_container_recommend_ali_scan);
        textRecommendAliScan = (TextView) findViewById(R.id.tv_recommend_ali_scan);

        containerRecommendWechatMini = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat_mini);
        textRecommendWechatMini = (TextView) findViewById(R.id.tv_recommend_wetchat_mini);

        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        // 初始化支付开关
        if (enables != null && enables.length >= 6) {
            // The indices are positional: 0 wechat, 1 wechat H5, 2 ali, 3 ali H5, 4 mini program,
            // 5 ali scan. Entries past index 5 are ignored, and each element is auto-unboxed, so a
            // null element throws NullPointerException here.
            wechatEnabled = enables[0];
            wechatH5Enabled = enables[1];
            aliEnabled = enables[2];
            aliH5Enabled = enables[3];
            miniEnabled = enables[4];
            aliScanEnabled = enables[5];
        } else {
            // 默认开启微信和支付宝
            wechatEnabled = true;
            // A null or shorter array, such as a four-element one, lands here and enables only the
            // wechat and ali rows, so showPopupWindow opens the popup because two methods are on.
            wechatH5Enabled = false;
            aliEnabled = true;
            aliH5Enabled = false;
            miniEnabled = false;
            aliScanEnabled = false;
        }
        // Each row handler dismisses first, so the popup closes even when the install check below
        // fails and no payment starts.
        llWechat.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                // The wechat, wechat H5 and mini program rows all require the com.tencent.mm
                // package; when it is missing, a toast is shown and the callback is skipped.
                if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != payCallback) {
                    payCallback.onWechatPay();
                }
            }
        });

        llWechatH5.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != payCallback) {
                    payCallback.onWechatH5Pay();
                }
            }
        });

        // The ali and ali H5 rows call their callback without any install check.
        llAli.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
                if (null != payCallback) {
                    payCallback.onAliPay();
                }
            }
        });

        llAliH5.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
                if (null != payCallback) {
                    payCallback.onAliH5Pay();
                }
            }
        });

        llMini.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
                if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != payCallback) {
                    payCallback.onWechatMiniPay();
                }
            }
        });

        llAliScan.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
                // Among the row handlers, only the ali scan row checks for the
                // com.eg.android.AlipayGphone package.
                if (!AppInstallUtils.isInstalled(context, "com.eg.android.AlipayGphone")) {
                    Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null != payCallback) {
                    payCallback.onAliScanPay();
                }
            }
        });
        // Cancel only dismisses and calls no callback method, so the listener gets no signal that
        // the user backed out.
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
            }
        });

        // Disabled rows use GONE rather than INVISIBLE, so they take no space and the remaining
        // rows close up.
        if (wechatEnabled) {
            llWechat.setVisibility(View.VISIBLE);
        } else {
            llWechat.setVisibility(View.GONE);
        }

        if (wechatH5Enabled) {
            llWechatH5.setVisibility(View.VISIBLE);
        } else {
            llWechatH5.setVisibility(View.GONE);
        }

        if (miniEnabled) {
            llMini.setVisibility(View.VISIBLE);
        } else {
            llMini.setVisibility(View.GONE);
        }

        if (aliEnabled) {
            llAli.setVisibility(View.VISIBLE);
        } else {
            llAli.setVisibility(View.GONE);
        }

        if (aliH5Enabled) {
            llAliH5.setVisibility(View.VISIBLE);
        } else {
            llAliH5.setVisibility(View.GONE);
        }

        if (aliScanEnabled) {
            llAliScan.setVisibility(View.VISIBLE);
        } else {
            llAliScan.setVisibility(View.GONE);
        }
    }

    /**
     * 显示推荐
     */
    public void showRecommend(int type, String content) {

        //---------------wechat------------
        containerRecommendWechat.setVisibility(View.GONE);

        //---------------wechat_h5------------
        containerRecommendWechatH5.setVisibility(View.GONE);

        //---------------wechat_mini------------
        containerRecommendWechatMini.setVisibility(View.GONE);

        //--------------ali_pay--------------
        containerRecommendAli.setVisibility(View.GONE);

        //--------------ali_pay_h5--------------
        containerRecommendAliH5.setVisibility(View.GONE);

        //--------------ali_pay_scan--------------
        containerRecommendAliScan.setVisibility(View.GONE);

        // All six recommendation containers were hidden just above, so at most one is visible
        // after a call. Type codes: 1 wechat, 6 wechat H5, 2 ali, 7 ali H5, 9 mini program, 10 ali
        // scan. For example, showRecommend(7, text) shows only the ali H5 container holding text,
        // while any other code, such as 3, leaves all six hidden.
        if (type == 1) {//wechat
            containerRecommendWechat.setVisibility(View.VISIBLE);
            textRecommendWechat.setText(content);
        } else if (type == 6) {//wechat----h5--pay
            containerRecommendWechatH5.setVisibility(View.VISIBLE);
            textRecommendWechatH5.setText(content);
        } else if (type == 2) {//ali
            containerRecommendAli.setVisibility(View.VISIBLE);
            textRecommendAli.setText(content);
        } else if (type == 7) {//ali_h5
            containerRecommendAliH5.setVisibility(View.VISIBLE);
            textRecommendAliH5.setText(content);
        } else if (type == 9) {//wechat_mini
            containerRecommendWechatMini.setVisibility(View.VISIBLE);
            textRecommendWechatMini.setText(content);
        } else if (type == 10) {//ali_scan
            containerRecommendAliScan.setVisibility(View.VISIBLE);
            textRecommendAliScan.setText(content);
        }
    }

    @Override
    public View onCreateContentView() {
        // The assignment is kept as a side effect so that contentView is set for the animator
        // methods below.
        return contentView = createPopupById(R.layout.popup_pay);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimUtils.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(contentView);
    }

    /**
     * Replaces any earlier listener; passing null leaves the rows only dismissing the popup, plus
     * the toast where an install check fails.
     */
    public void setOnPayClickListener(PayCallback listener) {
        payCallback = listener;
    }

    /**
     * One method per payment row, called after the row's tap dismisses the popup, or directly from
     * showPopupWindow when only that method is enabled.
     */
    public interface PayCallback {

        void onWechatPay();

        void onWechatH5Pay();

        void onAliPay();

        void onAliH5Pay();

        void onWechatMiniPay();

        void onAliScanPay();
    }

    /**
     * 只有一种支付方式可用时直接支付，否则显示弹窗
     */
    @Override
    public void showPopupWindow() {
        // Each branch matches exactly one flag set and the other five clear. For example,
        // wechatH5Enabled alone reaches the third branch, which checks the install and calls
        // onWechatH5Pay without ever showing the popup. Zero flags set, or two or more, fall
        // through to the base showPopupWindow.
        if (wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && !miniEnabled && !aliScanEnabled) {// 只有微信支付可用
            if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != payCallback) {
                payCallback.onWechatPay();
            }
            return;
        } else if (!wechatEnabled && aliEnabled && !wechatH5Enabled && !aliH5Enabled && !miniEnabled && !aliScanEnabled) {// 只有支付宝支付可用
            if (null != payCallback) {
                payCallback.onAliPay();
            }
            return;
        } else if (!wechatEnabled && !aliEnabled && wechatH5Enabled && !aliH5Enabled && !miniEnabled && !aliScanEnabled) {// 只有微信h5支付可用
            if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != payCallback) {
                payCallback.onWechatH5Pay();
            }
            return;
        } else if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && aliH5Enabled && !miniEnabled && !aliScanEnabled) {// 只有支付宝h5支付可用
            if (!AppInstallUtils.isInstalled(context, "com.eg.android.AlipayGphone")) {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != payCallback) {
                payCallback.onAliH5Pay();
            }
            return;
        } else if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && miniEnabled && !aliScanEnabled) {// 只有微信小程序支付可用
            if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != payCallback) {
                payCallback.onWechatMiniPay();
            }
            return;
        } else if (!wechatEnabled && !aliEnabled && !wechatH5Enabled && !aliH5Enabled && !miniEnabled && aliScanEnabled) {// 只有支付宝扫码支付可用
            if (!AppInstallUtils.isInstalled(context, "com.eg.android.AlipayGphone")) {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != payCallback) {
                payCallback.onAliScanPay();
            }
            return;
        } else {
            // With every flag off, every row is GONE, so the popup opens with no payment rows
            // visible.
            super.showPopupWindow();
        }
    }
}
