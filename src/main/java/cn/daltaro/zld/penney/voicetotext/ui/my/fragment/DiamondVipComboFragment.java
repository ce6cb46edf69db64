/*
 * Shows the diamond VIP purchase screen. VipPayPresenter loads the goods, and onGoodsLoaded fills
 * three lists: plans, privileges and notices. A logged-in user then picks a plan and a payment
 * channel, and the channel code goes to makeOrderOfVip. The presenter answers through onOrderMade,
 * which starts the WeChat app payment, the Alipay PayTask, or an H5 confirmation page, plus a
 * mini-program launch for code "9". Successful app payments call startWaitTimer.
 * requestOrderDetail uses the orderSn kept by onOrderMade, and its answer leads to userDetail and
 * an UpdataUserInfoEvent broadcast; showUpdataUserInfoEvent redraws the header from AppPreferences
 * and CacheStore.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ListUtils;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.media.TimeFormatUtils;
import app.dialog.NoticePopup;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.presenter3.VipPayPresenter;
import app.text.PresenterErrorObserver;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboDesAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboVIPAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.PurchaseHistoryBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my.H5PayConfirmActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.PayPopup;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.pay.PayResult;

import activity.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import base.BaseFragment;

import presenter.contract.OrderDetailContract;

public class DiamondVipComboFragment extends BaseFragment<VipPayPresenter> implements OrderDetailContract.OrderDetailView {

    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.iv_vip_mark_diamond)
    public ImageView ivVipMarkDiamond;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.rv_combo)
    public RecyclerView rvCombo;
    @BindView(R.id.rv_privilege)
    public RecyclerView rvPrivilege;
    @BindView(R.id.rv_hit)
    public RecyclerView rvHit;
    @BindView(R.id.ll_container_pay)
    public LinearLayout llContainerPay;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.ll_container_hit)
    public LinearLayout llContainerHit;
    @BindView(R.id.tv_type_title)
    public TextView tvTypeTitle;
    @BindView(R.id.tv_privilege_title)
    public TextView tvPrivilegeTitle;
    @BindView(R.id.tv_submit_price)
    public TextView tvSubmitPrice;
    @BindView(R.id.iv_notice)
    public ImageView ivNotice;
    @BindView(R.id.tv_special_hit2)
    public TextView tvSpecialHit2;
    /**
     * Order number from the latest onOrderMade, which requestOrderDetail sends; it stays null
     * until an order has been made.
     */
    public String orderSn;
    // 弹窗
    public NoticePopup noticePopup;
    public PayPopup payPopup;

    /**
     * Holds only the most recent Alipay subscription, so a second payment overwrites the first;
     * onDestroy disposes whatever is held here.
     */
    public Disposable disposable;
    // 等待支付回调结果
    public boolean isWxPaying = false;

    /**
     * Id and price of the plan chosen in selectGoods. goodsId is what the pay popup passes to
     * makeOrderOfVip, so both stay null until some plan has been selected.
     */
    public String goodsId;
    public String truePrice;
    public ComboVIPAdapter vipAdapter;
    public ComboDesAdapter desAdapter;
    public ComboHitAdapter hitAdapter;
    /**
     * These lists start empty and are handed to the adapters in initRecyclerView; onGoodsLoaded
     * later repoints the fields to the server's lists and pushes them through replaceData.
     */
    public List<GoodListBean.GoodsPriceArrayBean> goodsPriceList = new ArrayList<>();
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeList = new ArrayList<>();
    public List<String> noticeList = new ArrayList<>();
    /**
     * Index into goodsPriceList of the chosen plan; showPayPopup reads the recommended pay channel
     * from that entry.
     */
    public int selectedIndex = 0;

    public static DiamondVipComboFragment newInstance() {
        return new DiamondVipComboFragment();
    }


    @Override
    public void initEventAndData() {
        // Only the goods request starts here; its answer arrives in onGoodsLoaded, which needs the
        // adapters built by initView.
        mPresenter.loadVipGoods();
    }

    /**
     * Must run before onGoodsLoaded or selectGoods, because both call replaceData on these
     * adapters; initView calls it before touching any other view.
     */
    public final void initRecyclerView() {
        // 会员套餐
        vipAdapter = new ComboVIPAdapter(R.layout.item_vip_combo, goodsPriceList);
        rvCombo.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvCombo.setAdapter(vipAdapter);
        // A tap re-marks which plan is selected and updates goodsId, truePrice and the price
        // label.
        vipAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectGoods(position);
        });
        // 个人权益
        desAdapter = new ComboDesAdapter(R.layout.item_vip_privilege, describeList);
        rvPrivilege.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvPrivilege.setAdapter(desAdapter);

        // 后台通知公告
        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit, noticeList);
        rvHit.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHit.setAdapter(hitAdapter);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initRecyclerView();
        // The notice area stays hidden until onGoodsLoaded finds a non-empty notice list.
        llContainerHit.setVisibility(View.GONE);
        tvTypeTitle.setText("会员套餐");
        tvPrivilegeTitle.setText("会员特权");

        // Logged-in users get their avatar, name and VIP state; guests get placeholder texts and a
        // visible pay container, whose click sends them to login.
        if (AppPreferences.isLoggedIn()) {
            Glide.with(getActivity()).load(AppPreferences.getIconUrl()).into(ivHeader);
            tvNilkname.setText(AppPreferences.getNickname());
            refreshVipInfo();
        } else {
            // 显示快捷支付
            llContainerPay.setVisibility(View.VISIBLE);
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
            tvBtnSubmit.setText("立即开通");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgt_combo_vip;
    }

    @Override
    public void inject() {
        mPresenter = new VipPayPresenter();
    }

    @Override
    public void onGoodsLoaded(GoodListBean goodListBean) {
        //后续优化 空指针
        if (goodListBean == null) {
            return;
        }
        // With the cached is_all_lift_bvip flag at 1 this leaves the pay container's visibility
        // unchanged; any other value, including the default 0, shows it.
        if ((Integer) CacheStore.get("is_all_lift_bvip", 0) != 1) {
            llContainerPay.setVisibility(View.VISIBLE);
        }
        // The fields now point at the bean's lists, so selectGoods, showPayPopup and
        // showNoticePopup work on server data rather than the initial empty lists.
        goodsPriceList = goodListBean.getGoods_price_array();
        describeList = goodListBean.getGoods_describe_array().getDescribe_array();
        noticeList = goodListBean.getGoods_notice_array();

        vipAdapter.replaceData(goodsPriceList);
        desAdapter.replaceData(describeList);
        // tvSpecialHit2 is only made visible here and is never hidden again by a later load with
        // an empty notice.
        if (!TextUtils.isEmpty(goodListBean.getGoods_notice())) {
            tvSpecialHit2.setVisibility(View.VISIBLE);
            tvSpecialHit2.setText(goodListBean.getGoods_notice());
        }
        // The hit adapter is only given new data when notices exist; otherwise the icon and the
        // container are hidden and the adapter keeps its old rows.
        if (ListUtils.isNullOrEmpty(noticeList)) {
            ivNotice.setVisibility(View.GONE);
            llContainerHit.setVisibility(View.GONE);
        } else {
            ivNotice.setVisibility(View.VISIBLE);
            llContainerHit.setVisibility(View.VISIBLE);
            hitAdapter.replaceData(noticeList);
        }
        // Preselects the first plan so goodsId, truePrice and the price label are set before any
        // pay click; with an empty list selectGoods only resets selectedIndex.
        selectGoods(0);
    }

    @Override
    public void onPurchaseHistory(List<PurchaseHistoryBean> purchaseHistoryBeans) {

    }

    /**
     * With three plans and position 1, the flags become false, true, false, and goodsId and
     * truePrice come from entry 1. A truePrice of "30" gives the label "（ " + symbol + "30 ）".
     */
    public void selectGoods(int position) {
        selectedIndex = position;
        if (null != goodsPriceList && goodsPriceList.size() > 0) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (position == i) {
                    goodsPriceList.get(i).setSelec(true);
                } else {
                    goodsPriceList.get(i).setSelec(false);
                }
            }
            vipAdapter.replaceData(goodsPriceList);
            goodsId = goodsPriceList.get(position).getGoods_id();
            truePrice = goodsPriceList.get(position).getGoods_true_price();
            tvSubmitPrice.setText("（ " + StringUtils.getCurrencySymbol() + truePrice + " ）");
        }
    }

    @Override
    public void onUserDetailLoaded(UserDetailBean userDetailBean) {
        // The bean itself is not read; this step only broadcasts UpdataUserInfoEvent through
        // EventBus.
        EventBus.getInstance().post(new UpdataUserInfoEvent());
    }

    @Override
    public void onOrderMade(MakeOrderBean makeOrderBean, String goodsId1) {
        // Stored before dispatching so that a later requestOrderDetail queries this order.
        orderSn = makeOrderBean.getOrder_sn();
        // goodsId1 is compared against the channel codes that showPayPopup passes to
        // makeOrderOfVip. Codes other than "1" and "2" ("6", "7", "9", "10") all open
        // H5PayConfirmActivity with the order.
        if (goodsId1.equals("1")) {// 微信
            startWxPay(makeOrderBean.getUrl());
        } else if (goodsId1.equals("2")) {// 阿里
            startAlipayPayment(makeOrderBean.getUrl());
        } else {
            startActivity(H5PayConfirmActivity.class,H5PayConfirmActivity.createArguments(makeOrderBean,goodsId1));
            if (goodsId1.equals("9")) {// 发起小程序支付
                // The WeChat app id comes from the Umeng platform config, while the mini-program
                // id and path come from the order response.
                String appId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = makeOrderBean.getAppid(); // 填小程序原始id
                req.path = makeOrderBean.getUrl();////拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果
                req.miniprogramType = 0;// 正式版
                api.sendReq(req);

            }
        }
    }

    /**
     * Blocks until PayTask returns the result string, which is why startAlipayPayment wraps it in
     * an Rx map instead of calling it directly.
     */
    private String payWithAlipay(String payInfo) throws Exception {
        PayTask task = new PayTask(getActivity());
        return task.pay(payInfo, true);
    }

    public void startAlipayPayment(String orderInfo) {
        // The PayTask call runs inside map, on whatever thread RxTransformers.applySchedulers
        // assigns. An exception thrown by pay reaches onError and shows the failure toast; a
        // returned string goes to handleAlipayResult.
        disposable = Observable.just(orderInfo)
                .map(this::payWithAlipay)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new PresenterErrorObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        handleAlipayResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DiamondVipComboFragment.this.showToast("支付失败");
                    }
                });
    }

    @Override
    public void handleAlipayResult(String resultStr) {
        // Only resultStatus is used. "9000" starts the wait timer, "6001" does nothing, each other
        // listed code shows its own toast, and unlisted codes are ignored without a message.
        PayResult result = new PayResult(resultStr);
        String resultStatus = result.getResultStatus();
        if (resultStatus.equals("9000")) {// 支付成功
            mPresenter.startWaitTimer();
        } else if (resultStatus.equals("4000")) {
            showToast(getString(R.string.toast_no_alipay));
        } else if (resultStatus.equals("4001")) {
            showToast(getString(R.string.toast_alipay_erro));
        } else if (resultStatus.equals("6001")) {// 支付取消
        } else if (resultStatus.equals("6002")) {
            showToast(getString(R.string.toast_network));
        }
    }

    public final void disposeSubscription() {
        // Null when no Alipay payment was started; the isDisposed check keeps a finished
        // subscription from being disposed again.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void requestOrderDetail() {
        // Depends on onOrderMade having stored orderSn earlier.
        mPresenter.callbackGetOrderDetail(orderSn);
    }

    @Override
    public void onOrderDetailLoaded(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
        // The order details are unused; this only chains to userDetail, whose result lands in
        // onUserDetailLoaded.
        mPresenter.userDetail();
    }

    /**
     * 微信支付
     */
    public final void startWxPay(String wxPayUrl) {
        // The flag is set before parsing so onWxPayCallback accepts the result; it is set even
        // when no request ends up being sent.
        isWxPaying = true;
        // For example, "appid=A&prepayid=P&sign=S" yields appid→A, prepayid→P, sign→S. Pieces with
        // an empty key are skipped, and keys missing from the string leave their PayReq fields
        // null.
        String[] allParm = wxPayUrl.split("&");           // 解析参数
        Map<String, String> mapArrays = new HashMap<String, String>();
        for (int i = 0; i < allParm.length; i++) {

            String[] parm = allParm[i].split("=");

            if (!TextUtils.isEmpty(parm[0])) {
                mapArrays.put(parm[0], parm[1]);             //parm[0]即为变量名，parm[1]即其取值
            }
        }
        if (mapArrays.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), mapArrays.get("appid"));
            PayReq request = new PayReq();
            request.appId = mapArrays.get("appid");
            request.partnerId = mapArrays.get("partnerid");
            request.prepayId = mapArrays.get("prepayid");
            request.packageValue = mapArrays.get("package");
            request.nonceStr = mapArrays.get("noncestr");
            request.timeStamp = mapArrays.get("timestamp");
            request.sign = mapArrays.get("sign");
            api.sendReq(request);
        }
    }

    /**
     * 刷新信息
     */
    public final void refreshVipInfo() {
        // Repeated from initView because this method also runs on UpdataUserInfoEvent after a
        // payment, when the name or avatar may have changed.
        Glide.with(getActivity()).load(AppPreferences.getIconUrl()).into(ivHeader);
        tvNilkname.setText(AppPreferences.getNickname());
        if (AppPreferences.isBVip()) {
            ivVipMarkDiamond.setVisibility(View.VISIBLE);
            // A lifetime member (cached flag 1) gets no end date, and the button text is left as
            // it was.
            if ((Integer) CacheStore.get("is_all_lift_bvip", 0) == 1) {
                tvDate.setText("会员有效期至永久");
            } else {
                tvBtnSubmit.setText("立即续费");
                // The cached end time is multiplied by 1000 before formatting, so a cached 86400
                // is passed as 86400000; the default 0 passes 0.
                tvDate.setText(TimeFormatUtils.formatDate((Long) CacheStore.get("bvip_end_time", 0L) * 1000L) + "到期，购买后有效期将顺延");
            }
        } else {
            tvBtnSubmit.setText("立即开通");
            ivVipMarkDiamond.setVisibility(View.GONE);
            tvDate.setText("未获得会员，购买后可享受无限转文字特权");
        }

    }

    @Override
    public void onWxPayCallback(int errCode) {
        // A success only counts when this fragment started a WeChat payment. The flag is cleared
        // on every callback, so a second callback without a new payment is ignored.
        if (isWxPaying && errCode == 0) {
            mPresenter.startWaitTimer();
        }
        isWxPaying = false;
    }

    public final void showNoticePopup() {
        // The popup is built once and reused; its data is set on every call so it always shows the
        // current noticeList.
        if (noticePopup == null) {
            noticePopup = new NoticePopup(getActivity());
            noticePopup.setData(noticeList);
        } else {
            noticePopup.setData(noticeList);
        }
        noticePopup.show();
    }


    public final void showPayPopup(String paidEnumId) {
        // Pay channel flags are read only when the popup is first built, so later changes in
        // AppPreferences do not reach an existing popup.
        if (payPopup == null) {
            Boolean[] flags = AppPreferences.getPayChannelFlags();
            payPopup = new PayPopup(getActivity(), flags);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        // 推荐支付渠道
        int payRecommendChannle = goodsPriceList.get(selectedIndex).getPay_discount_channel();
        String payRecommendDesc = goodsPriceList.get(selectedIndex).getPay_discount_explanation();
        payPopup.showRecommend(payRecommendChannle, payRecommendDesc);
        // The listener is replaced on each call so the callbacks use the current paidEnumId. Each
        // button sends a fixed channel code, which comes back to onOrderMade.
        payPopup.setOnPayClickListener(new PayPopup.PayCallback() {
            @Override
            public void onWechatH5Pay() {
                mPresenter.makeOrderOfVip(paidEnumId,"6");
            }

            @Override
            public void onWechatPay() {
                mPresenter.makeOrderOfVip(paidEnumId, "1");
            }

            @Override
            public void onAliH5Pay() {
                mPresenter.makeOrderOfVip(paidEnumId, "7");
            }

            @Override
            public void onAliScanPay() {
                mPresenter.makeOrderOfVip(paidEnumId, "10");
            }

            @Override
            public void onAliPay() {
                mPresenter.makeOrderOfVip(paidEnumId, "2");
            }

            @Override
            public void onWechatMiniPay() {
                mPresenter.makeOrderOfVip(paidEnumId, "9");
            }
        });

        payPopup.showPopupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending Alipay subscription so its onNext cannot touch this fragment after
        // destruction.
        disposeSubscription();
    }


    @OnClick({R.id.iv_notice, R.id.ll_container_pay, R.id.ll_container_userinfo})
    public void onViewClicked(View v) {
        // Rapid repeated taps are dropped here, on top of the debouncing the binding class adds.
        if (isFastRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_container_userinfo:
                // For a logged-in user, tapping the user info area does nothing.
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_notice:
                showNoticePopup();
                break;
            case R.id.ll_container_pay:
                // Guests are sent to login and return before the popup or the analytics event.
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                //后续优化 空指针
                showPayPopup(goodsId);
                // Records the pay tap as a Umeng event after the popup is shown.
                MobclickAgent.onEvent(getActivity(), "combo_switch_submit");
                break;
        }
    }

    @Override
    public void showUpdataUserInfoEvent() {
        // Handles the broadcast sent by onUserDetailLoaded and redraws the header and VIP state.
        refreshVipInfo();
    }

}
