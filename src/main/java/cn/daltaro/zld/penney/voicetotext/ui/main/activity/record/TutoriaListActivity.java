/*
 * Screen listing device setup guides. The titles array fills a RecyclerView through
 * TutoriaListAdapter, and tapping an entry opens the urls entry at the same position in
 * CommonWebviewActivity. initEventAndData builds the list with a linear layout manager and a gray
 * divider, then registers the child-click handler. The back arrow finishes the activity after a
 * repeated-tap check.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.StatusBarUtils;
import app.text.DividerItemDecoration;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.TutoriaListAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import presenter.TutoriaListPresenter;

import java.util.Arrays;

import contract.TutoriaListContract;

public class TutoriaListActivity extends BaseActivity<TutoriaListPresenter> implements TutoriaListContract.View {


    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Assigned in initEventAndData and null before that runs.
     */
    public TutoriaListAdapter adapter;

    /**
     * titles and urls are parallel arrays: list position i shows titles[i] and opens urls[i], so
     * both must keep the same length and order, currently ten entries each.
     */
    public static final String[] titles = {"华为EMUI v9.0及以上版本设置方案", "华为EMUI v9.0以下版本设置方案", "OPPO ColorOS v3.0以上版本设置方案", "OPPO ColorOS v3.0及以下版本设置方案",
            "小米手机设置方案", "VIVO手机设置方案", "三星手机设置方案", "一加手机设置方案", "魅族FlymeOS v6.0及以上版本设置方案", "魅族FlymeOS v6.0以下版本设置方案"};
    public static final String urls[] = new String[]{
            "http://tutorials.example/common/voice2text/tutorial/js/js_huawei_emui_v9_up.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_huawei_emui_v9_down.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_oppo_v3_up.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_oppo_v3_down.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_xiaomi.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_vivo.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_samsung.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_oneplus.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_meizu_flymev6_up.html",
            "http://tutorials.example/common/voice2text/tutorial/js/js_meizu_flymev6_down.html"
    };


    @Override
    public int getLayoutId() {
        return R.layout.acty_tutoria_list;
    }

    @Override
    public void inject() {
        mPresenter = new TutoriaListPresenter();
    }

    @Override
    public void initToolbar() {

        tvNavigationBarCenter.setText("手机设置方案");
        StatusBarUtils.setupStatusBar(mActivity, getWindow());
    }

    @Override
    public void initEventAndData() {
        // Arrays.asList gives a fixed-size list backed by the titles array rather than a copy.
        adapter = new TutoriaListAdapter(R.layout.item_tutoria, Arrays.asList(titles));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1, 1, ContextCompat.getColor(mActivity, R.color.text_gray_666666)));
        recyclerView.setAdapter(adapter);
        // BaseQuickAdapter reports child clicks with the clicked child view and its item position;
        // the lambda's adapter parameter is that source adapter and shadows the field.
        adapter.setOnItemChildClickListener((adapter, view, position) -> openTutorialPage(adapter, view, position));

    }

    private void openTutorialPage(BaseQuickAdapter adapter, View view, int position) {
        // Only a click on the ll_container child opens a page, and other child views are ignored.
        // For example, position 4 starts CommonWebviewActivity with urls[4] and a fixed page
        // title.
        if (view.getId() == R.id.ll_container) {
            startActivity(CommonWebviewActivity.class, CommonWebviewActivity.createBundle(urls[position], "性能设置"));
        }
    }



    @OnClick(R.id.iv_navigation_bar_left)
    public void onViewClicked() {
        // A tap that BaseActivity treats as a fast repeat is ignored, so a double tap cannot
        // finish the activity twice.
        if (isFastRepeatClick()) {
            return;
        }
        finish();
    }
}
