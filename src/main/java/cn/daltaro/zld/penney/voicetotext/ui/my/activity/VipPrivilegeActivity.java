/*
 * Shows the membership-privileges screen for a product type that comes from the KEY_TYPE extra,
 * with "4" as the default. initToolbar reads the extra and sets the titles, and initEventAndData
 * builds a four-column privilege grid and a notice list. It also fills the user header from
 * AppPreferences and CacheStore and, for type "4", asks GoodsListPresenter for goods. The
 * presenter answers through showGoodsList, which swaps the adapters' data and shows or hides the
 * notice block. type is set only in initToolbar, so the checks in initEventAndData see the extra
 * only if initToolbar has run first.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ListUtils;
import app.media.StatusBarUtils;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.presenter3.GoodsListPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboDesAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

import presenter.contract.GoodsListContract;

public class VipPrivilegeActivity
        extends BaseActivity<GoodsListPresenter>
        implements GoodsListContract.GoodsListView {


    /**
     * Intent extra key whose string value replaces type in getBundleData.
     */
    public static final String KEY_TYPE
            = "key_type";
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_vip_mark_gold)
    public ImageView ivVipMarkGold;
    @BindView(R.id.iv_vip_mark_diamond)
    public ImageView ivVipMarkDiamond;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_privilege_title)
    public TextView tvPrivilegeTitle;
    @BindView(R.id.tv_special_hit2)
    public TextView tvSpecialHit2;
    @BindView(R.id.rv_privilege)
    public RecyclerView rvPrivilege;
    @BindView(R.id.ll_container_privilege)
    public LinearLayout llContainerPrivilege;
    @BindView(R.id.rv_hit)
    public RecyclerView rvHit;
    @BindView(R.id.ll_container_hit)
    public LinearLayout llContainerHit;

    /**
     * Defaults to "4" and is replaced by the KEY_TYPE extra when the intent carries it.
     */
    public String type = "4";
    public ComboDesAdapter descAdapter;
    /**
     * Backing list for descAdapter; showGoodsList reassigns this field to the list taken from the
     * response.
     */
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean>
            describeList = new ArrayList<>();
    /**
     * Backing list for hitAdapter; showGoodsList replaces it with the response's notice list,
     * which may be null or empty.
     */
    public List<String> noticeList = new ArrayList<>();
    public ComboHitAdapter hitAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.acty_vip_privilege;
    }

    @Override
    public void initEventAndData() {
        initRecyclerView();
        // The notice block stays hidden until showGoodsList receives a non-empty notice list.
        llContainerHit.setVisibility(View.GONE);
        // A logged-in user gets avatar, nickname and expiry; a guest gets placeholder texts for
        // guest mode and for trying the features after logging in.
        if (AppPreferences.isLoggedIn()) {
            Glide.with(mActivity).
                    load(AppPreferences.getIconUrl()).into(ivHeader);
            tvNilkname.setText(AppPreferences.getNickname());
            updateVipInfo();
        } else {
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
        }

        // Only type "4" requests goods; any other type leaves both lists empty.
        if (type.equals("4")) {
            mPresenter.goodsList("4");
        }
    }

    public final void updateVipInfo() {
        if (type.equals("4")) {
            // The cached flag defaults to 0; only the value 1 shows a permanent validity text.
            Integer isAllLifetimeBVip = (Integer) CacheStore.get("is_all_lift_bvip", 0);
            if (isAllLifetimeBVip == 1) {
                tvDate.setText("会员有效期至永久");
            } else {
                // The end time is cached in seconds and multiplied by 1000 for formatting in
                // milliseconds, e.g. 1700000000 becomes 1700000000000; a missing value falls back
                // to 0.
                tvDate.setText(TimeFormatUtils.formatDate(((long)
                        CacheStore.get("bvip_end_time", 0L)) * 1000) + "到期");
            }

        }
        // Only the diamond mark is made visible here, and only when isBVip is true; the gold mark
        // keeps whatever visibility the layout gives it.
        if (AppPreferences.isBVip()) {
            ivVipMarkDiamond.setVisibility(View.VISIBLE);
        }


    }

    public final void initRecyclerView() {
        //权益
        descAdapter = new ComboDesAdapter(R.layout.item_vip_privilege,
                describeList);
        // Privileges are laid out four per row.
        rvPrivilege.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvPrivilege.setAdapter(descAdapter);
        //提示
        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit,
                noticeList);
        // Notices are shown as a vertical single-column list.
        rvHit.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHit.setAdapter(hitAdapter);
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColor(mActivity, getWindow(),
                R.color.bg_gray_282828, R.color.bg_white);

        // Must run before the type check below, or the title would be set from the default "4"
        // rather than the extra.
        getBundleData();
        if (type.equals("4")) {//会员权益
            tvNavigationBarCenter.setText("会员特权");
            tvPrivilegeTitle.setText("会员特权");
        }


    }

    @Override
    public void inject() {
        mPresenter = new GoodsListPresenter();
    }

    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Passing the current type as the default keeps "4" when the bundle exists but lacks
            // KEY_TYPE.
            type = bundle.getString(KEY_TYPE, type);
        }

    }


    @Override
    public void showGoodsList(GoodListBean bean) {
        // A null response leaves the screen as initEventAndData left it.
        if (bean == null) return;
        llContainerPrivilege.setVisibility(View.VISIBLE);
        describeList = bean.getGoods_describe_array().getDescribe_array();
        noticeList = bean.getGoods_notice_array();
        descAdapter.replaceData(describeList);
        // A null or empty notice list hides the block, so the adapter keeps its previous data.
        if (ListUtils.isNullOrEmpty(noticeList)) {
            llContainerHit.setVisibility(View.GONE);
        } else {
            llContainerHit.setVisibility(View.VISIBLE);
            hitAdapter.replaceData(noticeList);
        }

    }

    @OnClick({R.id.iv_navigation_bar_left})
    public void onViewClicked() {
        if (isFastRepeatClick()) return;
        finish();
    }
}
