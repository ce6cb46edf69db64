/*
 * Shows the fixed acty_only_look layout and loads no data. Its only action is the left bar button.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;

/**
 * 隐私政策（只读）页面：同意隐私协议之前也可以打开，不加载任何网络内容。
 */
public class OnlyLookActivity extends AbstractSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_only_look;
    }

    @Override
    protected void initToolbar() {
        // Finishes the screen directly, since there is no page history to walk back.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(v -> finish());
    }

    @Override
    protected void initEventAndData() {
    }
}
