/*
 * Runs one payment step for an order and then asks the presenter whether that order has been paid.
 * The order and a channel code come in through the intent bundle, which initToolbar reads, so
 * initToolbar must run before initEventAndData. The channel decides whether a URL or an HTML form
 * is loaded in the WebView, whether the URL is opened in an outside app, or whether nothing is
 * loaded. After a delay a confirm dialog appears. Each dialog button and onResume calls
 * checkPayResult with a type tag from 0 to 3, and onOrderStatus uses the same tag to choose
 * between recording the paid state, closing the screen, or showing a result toast before closing.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import presenter.contract.OrderStatusContract;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;

import app.text.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

import app.presenter3.PayResultPresenter;

import cn.daltaro.zld.penney.voicetotext.R;

import dialog.PayConfirmDialog;

public class H5PayConfirmActivity extends BaseActivity<PayResultPresenter>
        implements OrderStatusContract.OrderStatusView {
    public static final String KEY_ORDER_NO = "key_order_no";
    public static final String KEY_FORM = "key_form";
    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_WX_REFERER = "key_wx_referer";
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_LINK = "key_link";
    public WebView webView;
    public String formHtml;
    public String orderSn;
    public String payUrl;
    public String referer;
    public PayConfirmDialog loadingDialog;
    public boolean isPaid = false;
    public ImageView backImage;
    public TextView titleText;
    public MakeOrderBean order;
    public String channel;

    /**
     * Builds the extras this screen expects: the serialized order, plus the payNo argument stored
     * as the channel code.
     */
    public static Bundle createArguments(MakeOrderBean orderInfo, String payNo) {
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, payNo);
        args.putSerializable(KEY_ORDER, orderInfo);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_pay_confirm;
    }

    @Override
    public void initToolbar() {
        getBundleData();
    }

    @Override
    public void initEventAndData() {
        // A missing order number stops setup before any view is bound or page loaded, so no
        // confirm dialog is ever scheduled.
        if (TextUtils.isEmpty(orderSn)) {
            showToast("订单数据异常");
            return;
        }
        init();
    }

    @Override
    public void inject() {
        if(mPresenter == null){
            mPresenter = new PayResultPresenter();
        }
    }

    public final void init() {
        backImage = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        configureWebView();
        backImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
        titleText.setText("订单支付");
        // Channel "6" loads the order URL and adds a Referer header only when the order supplies
        // one; an empty URL loads nothing, but the dialog is still scheduled.
        if (channel.equals("6")) {
            payUrl = order.getUrl();
            referer = order.getReferer();
            if (!TextUtils.isEmpty(payUrl)) {
                if (!TextUtils.isEmpty(referer)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    webView.loadUrl(payUrl, extraHeaders);
                } else {
                    webView.loadUrl(payUrl);
                }
            }
        } else if (channel.equals("7")) {
            formHtml = order.getForm();
            if (!TextUtils.isEmpty(formHtml)) {
                // A bare form fragment such as "<form ...>" is wrapped in html and body tags
                // before loading; any other non-empty content is loaded as-is. The base URL is
                // null in both cases.
                if (formHtml.startsWith("<form")) {
                    webView.loadDataWithBaseURL(null, "<html><body>" + formHtml + "</body></html>", "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, formHtml, "text/html", "UTF-8", null);
                }
            } else {
                // With no form content this returns before the delayed dialog is posted, so the
                // user only has the back button.
                return;
            }
        } else if (channel.equals("9")) {
            // Nothing is loaded for this channel; only the confirm dialog follows
        } else if (channel.equals("10")) {
            // Channel "10" hands the order URL to whatever app handles it; NEW_TASK starts it in
            // its own task.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(order.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        } else {
            webView.loadUrl(order.getUrl());
        }
        // Channel "9" loads nothing, so its dialog appears after 100 ms; other channels wait 2000
        // ms so the page or outside app can show first.
        new Handler().postDelayed(() -> showConfirmDialogDelayed(), channel.equals("9") ? 100 : 2000);
    }

    /**
     * The cast assumes KEY_ORDER holds an order whenever extras exist, because getOrder_sn is
     * called on it directly.
     */
    public final void getBundleData() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            order = (MakeOrderBean) args.getSerializable(KEY_ORDER);
            channel = args.getString(KEY_CHANNEL);
            orderSn = order.getOrder_sn();
        }
    }

    public void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false); // 不允许文件页面访问其他文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // On a certificate error this client cancels the load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                StringBuilder sb = new StringBuilder();
                sb.append("url:");
                sb.append(url);
                // Links starting with "http" (which covers https) stay in the WebView. Any other
                // scheme is passed to an ACTION_VIEW intent, and true is returned even when
                // launching fails so the WebView does not try to load it.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    H5PayConfirmActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void showConfirmDialogDelayed() {
        // The screen may have been closed while the delay ran.
        if (!isFinishing()) {
            showConfirmDialog();
        }
    }

    /**
     * Created once and made non-cancelable so only its buttons close it; the listener is replaced
     * on each call.
     */
    public final void showConfirmDialog() {
        if (loadingDialog == null) {
            loadingDialog = new PayConfirmDialog(mActivity);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setOnDialogClickListener(new PayConfirmDialog.DialogClickListener() {
            @Override
            public void leftBtn() {
                loadingDialog.dismiss();
                // Type 1 makes onOrderStatus close the screen whatever the status is.
                if (!isPaid) {
                    mPresenter.checkPayResult(orderSn, 1);
                } else {
                    finish();
                }
            }

            @Override
            public void onConfirm() {
                // Unlike the other two buttons this one does not dismiss the dialog first.
                if (!isPaid) {
                    mPresenter.checkPayResult(orderSn, 3);
                } else {
                    finish();
                }
            }

            @Override
            public void rightBtn() {
                loadingDialog.dismiss();
                if (!isPaid) {
                    showLoadingCustomMsgDialogOfNoCancelable("正在检查订单...");
                    // Waits 4 s behind a non-cancelable loading message, then asks with type 2,
                    // which toasts success or failure and closes.
                    new Handler().postDelayed(() -> queryOrderStatus(), 4000);
                } else {
                    showToast("支付成功");
                    finish();
                }
            }

            private void queryOrderStatus() {
                dismissLoadingCustomMsgDialogOfNoCancelable();
                mPresenter.checkPayResult(orderSn, 2);
            }
        });
        loadingDialog.show();
    }

    /**
     * Also runs when the user comes back from an outside payment app; type 0 only records the paid
     * flag and leaves the screen open.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isPaid) {
            mPresenter.checkPayResult(orderSn, 0);
        }
    }

    @Override
    public void onOrderStatus(CallbackGetOrderDetailBean result, int type) {
        switch (type) {
            case 0:
                // Pay status 2 is the only value this class treats as paid, both here and in cases
                // 2 and 3.
                if (result.getPay_status() == 2) {
                    isPaid = true;
                }
                break;
            case 1:
                finish();
                break;
            case 2:
            case 3:
                if (result.getPay_status() == 2) {
                    showToast("支付成功");
                } else {
                    showToast("支付失败/取消");
                }
                finish();
                break;
        }
    }
}
