/*
 * Shows the signed-in user's feedback history in a pull-to-refresh list and lets the user submit
 * new feedback through a reusable input dialog. Setup runs in initEventAndData, which binds the
 * views and then calls initRecyclerView, so the adapter exists before the presenter answers. The
 * presenter returns results through the view callbacks showFeedbackList and onFeedbackAdded.
 * Load-more is switched off and every request here asks for page 1, so a refresh or a successful
 * submit replaces the whole list.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.contract.FeedbackListContract;

import app.media.StatusBarUtils;
import app.media.ListUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter.FeedBackListAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.text.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import app.presenter3.FeedbackPresenter;

import cn.daltaro.zld.penney.voicetotext.R;

import app.prefs.AppPreferences;

import dialog.AppSettingsHelper;

/**
 * Implements the feedback-list view contract so the presenter can push list results and submit
 * outcomes back into this screen.
 */
public class FeedBackActivity extends BaseActivity<FeedbackPresenter>
        implements FeedbackListContract.FeedbackListView {


    public LinearLayout addContainer;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout emptyContainer;
    public TextView emptyHintText;

    public int pageIndex = 1;
    public FeedBackListAdapter feedBackAdapter;
    public ImageView backButton;
    public AppSettingsHelper feedBackDialog;
    /**
     * Reset to true together with pageIndex on every reload.
     */
    public boolean canLoadMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feedback;
    }

    public final void setupRefreshListener() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> reloadOnRefresh(layout));
    }

    /**
     * Resets paging and reloads page 1; finishRefresh(500) stops the spinner after 500 ms whether
     * or not the presenter has answered yet.
     */
    private void reloadOnRefresh(RefreshLayout layout) {
        pageIndex = 1;
        canLoadMore = true;
        mPresenter.loadFeedbackList(1);
        layout.finishRefresh(500);
    }

    @Override
    public void initEventAndData() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        backButton = findViewById(R.id.iv_navigation_bar_left);
        addContainer = findViewById(R.id.ll_container_add);
        recyclerView = findViewById(R.id.recycler_view);
        emptyContainer = findViewById(R.id.ll_container_empty);
        emptyHintText = findViewById(R.id.tv_hit);
        emptyHintText.setText("暂无反馈消息");

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
        addContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View view) {
                showFeedBackDialog();
            }
        });
        setupRefreshListener();
        initRecyclerView();
    }

    /**
     * Must run after the views are bound. The adapter starts with null data and is filled later by
     * showFeedbackList through replaceData.
     */
    public final void initRecyclerView() {
        feedBackAdapter = new FeedBackListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(feedBackAdapter);
        // Signed-out users see only the empty container and no request is sent.
        if (AppPreferences.isLoggedIn()) {
            emptyContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            mPresenter.loadFeedbackList(pageIndex);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

    @Override
    public void inject() {
        if(mPresenter == null){
            mPresenter = new FeedbackPresenter();
        }
    }

    /**
     * The dialog is built once and reused, so both inputs are cleared on every opening to drop
     * text from an earlier attempt, and the submit listener is bound again.
     */
    public final void showFeedBackDialog() {
        if (feedBackDialog == null) {
            feedBackDialog = new AppSettingsHelper(mActivity);
        }
        feedBackDialog.getContentInput().setText("");
        feedBackDialog.getContactInput().setText("");
        feedBackDialog.setOnDialogClickListener((text, contact) -> submitFeedBack(text, contact));
        feedBackDialog.show();
    }

    /**
     * Empty content only shows a toast and leaves the dialog open; the contact field may be empty.
     * Note that feedBackAdd takes contact first and text second.
     */
    private void submitFeedBack(String text, String contact) {
        if (TextUtils.isEmpty(text)) {
            showToast("反馈内容不能为空");
        } else {
            feedBackDialog.showLoading();
            mPresenter.feedBackAdd(contact, text);
        }
    }

    @Override
    public void onFeedbackAdded() {
        // If the user is no longer signed in the list cannot be reloaded, so the screen closes
        // instead.
        if (!AppPreferences.isLoggedIn()) {
            finish();
            return;
        }
        pageIndex = 1;
        canLoadMore = true;
        mPresenter.loadFeedbackList(pageIndex);
    }

    @Override
    public void showFeedbackList(List<UserFeedbackListBean> list) {
        // Null and empty lists both show the empty container and clear the adapter with a fresh
        // empty list rather than passing null.
        if (ListUtils.isNullOrEmpty(list)) {
            emptyContainer.setVisibility(View.VISIBLE);
            feedBackAdapter.replaceData(new ArrayList<>());
        } else {
            emptyContainer.setVisibility(View.GONE);
            feedBackAdapter.replaceData(list);
        }
    }

}
