/*
 * Shows the signed-in user's voice-to-text orders as a paged, pull-to-refresh list and shows a
 * login prompt when no one is signed in. Requests go through OrderListPresenter, and results come
 * back through the OrderListView callbacks. The shared fields pageIndex and isRefresh are set
 * before each loadOrderPage call, and showMoreOrders reads isRefresh to decide whether a page
 * replaces the list or is appended to it. The adapter is created in initView and is needed by the
 * result callbacks and by item clicks. Visibility changes (hide/show, stop/resume) trigger further
 * presenter calls while a user is signed in.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;
import app.media.ListUtils;
import app.dialog.DialogHelper;
import app.prefs.AppPreferences;
import app.presenter2.OrderListPresenter;
import app.contract.OrderListContract;

import butterknife.BindView;
import butterknife.OnClick;

import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.main.adapter.OrderListAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.StatusBarIconEvent;
import cn.misatix.imagetotext.module_real_time_asr.order.activity.SwitchTextDetailV2Activity;
import cn.misatix.imagetotext.module_real_time_asr.play.activity.RealTimeAsrDetailActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract. The presenter is created in inject and used through
 * mPresenter from the base class.
 */
public class OrderPageFragment extends BaseFragment<OrderListPresenter> implements OrderListContract.OrderListView {

    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.smart_refresh_layout)
    public SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ll_container_unlogin)
    public LinearLayout llContainerUnlogin;
    @BindView(R.id.ll_container_empty)
    public LinearLayout llContainerEmpty;
    @BindView(R.id.tv_hit)
    public TextView tvHit;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Page numbers start at 1. Every full reload resets this to 1, and only load-more increments
     * it.
     */
    public int pageIndex = 1;
    public OrderListAdapter adapter;
    /**
     * Must be set before loadOrderPage, because the answer read in showMoreOrders depends on it.
     * When true, the page replaces the list; when false, it is appended.
     */
    public boolean isRefresh = true;
    /**
     * Created on first use and reused for every later delete confirmation.
     */
    public BaseDialog dialog;

    public static OrderPageFragment newInstance() {
        return new OrderPageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgt_order_page;
    }

    @Override
    public void initEventAndData() {
        super.initEventAndData();
        MobclickAgent.onEvent(getActivity(), "fgt_order");

        tvNavigationBarCenter.setText("转文字订单列表");
        ivNavigationBarLeft.setVisibility(View.GONE);
        // 设置刷新和加载更多监听器
        initRefreshListeners();
        // When signed in, the list container is shown and page 1 is requested immediately. When
        // signed out, the request is skipped and only the login prompt is visible.
        if (AppPreferences.isLoggedIn()) {
            llContainerUnlogin.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
            mPresenter.loadOrderPage(pageIndex);
            // The loading state is shown only when DialogHelper.isPermissionGranted is true.
            // showMoreOrders later calls showNormal to end it.
            if (DialogHelper.isPermissionGranted()) {
                showLoading();
            }
        } else {
            llContainerUnlogin.setVisibility(View.VISIBLE);
            smartRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAdDislikeSelected() {

    }

    public final void initRefreshListeners() {
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> refreshData(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData(refreshLayout));
    }

    private void refreshData(RefreshLayout refreshLayout) {
        pageIndex = 1;
        isRefresh = true;
        // Load-more stays off while page 1 reloads. showMoreOrders turns it back on only if page 1
        // turns out to be non-empty.
        smartRefreshLayout.setEnableLoadMore(false);
        mPresenter.loadOrderPage(pageIndex);
        // The spinner is closed after a fixed 500 ms delay whether or not the presenter has
        // answered by then.
        refreshLayout.finishRefresh(500);
    }

    private void loadMoreData(RefreshLayout refreshLayout) {
        // Advanced before the request. If the load fails, the next load-more asks for the page
        // after this one, unless showOrdersAfterLogin has reset it to 1.
        pageIndex++;
        isRefresh = false;
        mPresenter.loadOrderPage(pageIndex);
        // As with refresh, the footer is closed after 500 ms and is not tied to the response.
        refreshLayout.finishLoadMore(500);
    }

    public final void initRecyclerView() {
        // Starts with no data. Rows arrive later through replaceData or addData.
        adapter = new OrderListAdapter(R.layout.item_switch_order, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Clicks on child views inside a row, such as the delete button or the row container, go
        // to onItemChildClick with the adapter position.
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                onItemChildClick(view, position)
        );
    }

    @OnClick({R.id.btn_go_login})
    public void onViewClicked() {
        // A tap that the base class reports as a fast repeat is ignored, so the login screen is
        // not opened twice.
        if (isFastRepeatClick()) {
            return;
        } else {
            startActivity(LoginActivity.class);
        }
    }

    /**
     * For example, a refresh that returns null or an empty list shows the empty view, disables
     * load-more and clears the adapter. A load-more that returns three orders appends them, while
     * one that returns none only shows the no-more-data toast. On the load-more path orders is
     * dereferenced directly, so the presenter has to pass a list.
     */
    @Override
    public void showMoreOrders(List<VoiceTextOrderListBean> orders) {
        if (isRefresh) {
            if (ListUtils.isNullOrEmpty(orders)) {
                llContainerEmpty.setVisibility(View.VISIBLE);
                smartRefreshLayout.setEnableLoadMore(false);
                // A new empty list is passed instead of orders, because orders may be null on this
                // branch.
                List<VoiceTextOrderListBean> list = new ArrayList<>();
                adapter.replaceData(list);
            } else {
                llContainerEmpty.setVisibility(View.GONE);
                smartRefreshLayout.setEnableLoadMore(true);
                adapter.replaceData(orders);
            }
        } else {
            if (orders.size() > 0) {
                adapter.addData(orders);
            } else {
                showToast("没有更多数据");
            }
        }
        // Runs on every branch and ends the loading state started in initEventAndData.
        showNormal();
    }


    @Override
    public void showOrderList(List<VoiceTextOrderListBean> orders) {
        if (adapter == null) {
            return;
        }
        List<VoiceTextOrderListBean> data = adapter.getData();
        if (!ListUtils.isNullOrEmpty(orders) && !ListUtils.isNullOrEmpty(data)) {
            for (int i = 0; i < orders.size(); i++) {
                for (int j = 0; j < data.size(); j++) {
                    if (orders.get(i).getId().equals(data.get(j).getId())) {
                        data.set(j, orders.get(i));
                        break;
                    }
                }
            }
            // Reapplies the adapter's own list after the in-place set calls so the RecyclerView
            // redraws the changed rows.
            adapter.replaceData(data);
        }
    }

    /**
     * Swaps the login prompt for the list, then reloads from page 1 in refresh mode.
     */
    @Override
    public void showOrdersAfterLogin() {
        llContainerUnlogin.setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        pageIndex = 1;
        isRefresh = true;
        mPresenter.loadOrderPage(pageIndex);
    }

    /**
     * Same page-1 reload as a pull-to-refresh, but with no load-more toggling and no spinner.
     */
    @Override
    public void reloadOrders() {
        pageIndex = 1;
        isRefresh = true;
        mPresenter.loadOrderPage(pageIndex);
    }

    /**
     * Despite its name, this resets to page 1 and reloads in refresh mode, exactly like
     * reloadOrders.
     */
    @Override
    public void showLoadingMore() {
        pageIndex = 1;
        isRefresh = true;
        mPresenter.loadOrderPage(pageIndex);
    }

    /**
     * Also hides the empty view so only the login prompt remains.
     */
    @Override
    public void showLoggedOut() {
        llContainerUnlogin.setVisibility(View.VISIBLE);
        smartRefreshLayout.setVisibility(View.GONE);
        llContainerEmpty.setVisibility(View.GONE);
    }

    /**
     * 弹出删除订单的确认对话框
     */
    public final void showDeleteDialog(String id) {
        if (dialog == null) {
            dialog = new BaseDialog(getActivity(), "确认删除该条订单吗？", "取消", "确认");
        }
        // The listener is replaced on every call so the confirm button cancels the id passed this
        // time, not the id from when the dialog was first built.
        dialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                dialog.dismiss();
            }

            @Override
            public void rightBtn() {
                dialog.dismiss();
                mPresenter.cancelOrder(id);
            }
        });
        dialog.show();
    }

    public final void onItemChildClick(View view, int position) {
        // The position comes from the adapter callback, so it indexes the adapter's current data.
        VoiceTextOrderListBean orderListBean = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_delete:
                showDeleteDialog(orderListBean.getId());
                break;
            case R.id.ll_container:
                // The order id is looked up in the local audio-file database. A record with file
                // type 3 opens the real-time ASR detail screen with that record and its title. Any
                // other case, including no record at all, opens SwitchTextDetailV2Activity with
                // null, 1 and the order id.
                AudioFileBean bean = DBAudioFileUtils.queryAudioFileByOrderId(orderListBean.getId());
                if (bean!=null&&bean.getFileType() == 3) {
                    startActivity(RealTimeAsrDetailActivity.class, RealTimeAsrDetailActivity.setParams(bean, orderListBean.getId(),bean.getTitle()));
                } else {
                    startActivity(SwitchTextDetailV2Activity.class, SwitchTextDetailV2Activity.setParams(null, 1, orderListBean.getId()));
                }
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initRecyclerView();
    }

    @Override
    public void inject() {
        mPresenter = new OrderListPresenter();
    }

    /**
     * Hiding the fragment while signed in calls loadOrderList, and showing it calls refreshOrders.
     * onStop and onResume below repeat these two calls.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (AppPreferences.isLoggedIn()) {
                mPresenter.loadOrderList();
            }
        } else {
            // Posted each time the page becomes visible so the status-bar icon style is set for
            // this page.
            EventBus.getInstance().post(new StatusBarIconEvent(false));
            if (AppPreferences.isLoggedIn()) {
                mPresenter.refreshOrders();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming repeats the show-branch work of onHiddenChanged, including the status-bar
        // event.
        EventBus.getInstance().post(new StatusBarIconEvent(false));
        if (AppPreferences.isLoggedIn()) {
            mPresenter.refreshOrders();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AppPreferences.isLoggedIn()) {
            // Stopping repeats the hide-branch call of onHiddenChanged while a user is signed in.
            mPresenter.loadOrderList();
        }
    }
}
