/*
 * Shows a web page in a WebView with JavaScript on. The title comes from the key_title extra and
 * the address from the key_link extra, both built by createBundle. Back steps through the page
 * history before it closes the screen.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;

/**
 * 网页页面：标题取 key_title，地址取 key_link（协议、帮助、客服、广告详情等）。
 */
public class CommonWebviewActivity extends AbstractSimpleActivity {

    public static Bundle createBundle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_link", url);
        return bundle;
    }

    /**
     * Returns the same bundle as createBundle under another name.
     */
    public static Bundle buildArgs(String url, String title) {
        return createBundle(url, title);
    }

    public WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_common_webview;
    }

    @Override
    protected void initToolbar() {
        // The left bar button calls onBackPressed, so it also steps back through the page history
        // first.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_navigation_bar_center)).setText(getIntent().getStringExtra("key_title"));
    }

    @Override
    protected void initEventAndData() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("key_link");
        // Without a key_link extra the page stays blank.
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
