/*
 * Shows the speech-to-text duration packages, lets the user pick one and pay for it through one of
 * several channels, then refreshes the user's info. Loading follows initView, which builds the
 * adapters, then initEventAndData asks the presenter for goods, and onGoodsLoaded fills the lists
 * and preselects the first item. Paying follows the pay click, then showPayPopup, where a channel
 * callback asks the presenter for an order, and onOrderMade then starts the WeChat app, the Alipay
 * SDK, or an H5 confirmation screen. Both app payment paths end in mPresenter.startPaymentWait,
 * and the order-detail and user-detail callbacks then post UpdataUserInfoEvent, which redraws the
 * header.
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

import base.BaseFragment;
import activity.EventBus;
import presenter.contract.SwitchOrderContract;
import app.text.PresenterErrorObserver;
import app.pay.PayResult;
import app.prefs.AppPreferences;
import app.presenter3.OrderPresenter;
import app.media.RxTransformers;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboSwitchTextAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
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

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转文字时长套餐 fragment
 */
public class SwitchTextComboFragment extends BaseFragment<OrderPresenter> implements SwitchOrderContract.SwitchOrderView {
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.iv_vip_mark_diamond)
    public ImageView ivVipMarkDiamond;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.tv_type_title)
    public TextView tvTypeTitle;
    @BindView(R.id.rv_combo)
    public RecyclerView rvCombo;
    @BindView(R.id.ll_container_privilege)
    public LinearLayout llContainerPrivilege;
    @BindView(R.id.ll_container_hit)
    public LinearLayout llContainerHit;
    @BindView(R.id.rv_hit)
    public RecyclerView rvHit;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.tv_submit_price)
    public TextView tvSubmitPrice;
    @BindView(R.id.ll_container_pay)
    public LinearLayout llContainerPay;
    @BindView(R.id.tv_special_hit1)
    public TextView tvSpecialHit1;
    public ComboSwitchTextAdapter comboAdapter;
    public ComboHitAdapter hitAdapter;
    /**
     * Set only by payByWechat and cleared by onPayFinished, so only a WeChat result that follows a
     * payment started here is acted on.
     */
    public boolean paid = false;

    /**
     * Holds the running Alipay request so onDestroy can cancel it.
     */
    public Disposable payDisposable;
    /**
     * Order number from the last onOrderMade; onOrderDetailRequested sends it back to the
     * presenter.
     */
    public String orderSn;
    /**
     * Created on the first showPayPopup and reused afterwards.
     */
    public PayPopup payPopup;

    public static SwitchTextComboFragment newInstance() {
        return new SwitchTextComboFragment();
    }

    @Override
    public void inject() {
        mPresenter = new OrderPresenter();
    }

    @Override
    public void onPurchaseHistoryLoaded(List<PurchaseHistoryBean> mList) {

    }

    /**
     * Starts empty and is handed to the combo adapter in initRecyclerView; onGoodsLoaded swaps in
     * the server list.
     */
    public List<GoodList2Bean.GoodsPriceArrayBean> goodsPriceList = new ArrayList<>();
    public List<String> goodsDescribeList = new ArrayList<>();
    /**
     * Index into goodsPriceList of the chosen package; showPayPopup reads its discount data from
     * here.
     */
    public int selectedIndex = 0;

    /**
     * Marks exactly one package as selected, pushes the list back to the adapter and caches its id
     * and price for ordering. For example, selectGoods(1) on three items flags only the second and
     * shows the symbol, then its true price, inside full-width brackets. With an empty or null
     * list nothing changes except selectedIndex.
     */
    public void selectGoods(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (goodsPriceList != null && goodsPriceList.size() > 0) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (selectedIndex == i) {
                    goodsPriceList.get(i).setSelec(true);
                } else {
                    goodsPriceList.get(i).setSelec(false);
                }
            }
            comboAdapter.replaceData(goodsPriceList);
            goodsId = goodsPriceList.get(selectedIndex).getGoods_id();
            goodsPrice = goodsPriceList.get(selectedIndex).getGoods_true_price();
            tvSubmitPrice.setText("（ " + StringUtils.getCurrencySymbol() + goodsPrice + " ）");
        }
    }

    @Override
    public void onGoodsLoaded(GoodList2Bean list) {
        // A null result leaves the pay button hidden and the lists as they were.
        if (list == null) {
            return;
        }
        llContainerPay.setVisibility(View.VISIBLE);
        // The fields are reassigned before selectGoods(0), because selectGoods reads
        // goodsPriceList.
        goodsPriceList = list.getGoods_price_array();
        goodsDescribeList = list.getGoods_describe_array();
        comboAdapter.replaceData(goodsPriceList);
        hitAdapter.replaceData(goodsDescribeList);
        // The notice line is shown only when the server sends text; it is never hidden again here.
        if (!TextUtils.isEmpty(list.getGoods_notice())) {
            tvSpecialHit1.setVisibility(View.VISIBLE);
            tvSpecialHit1.setText(list.getGoods_notice());
        }
        selectGoods(0);
    }

    @Override
    public void initEventAndData() {
        // The goods come back asynchronously through onGoodsLoaded.
        mPresenter.loadGoodsList();
    }

    /**
     * Must run before onGoodsLoaded, which calls replaceData on both adapters. The combo grid has
     * three columns, so five packages fill rows of three and two.
     */
    public final void initRecyclerView() {
//        combo
        comboAdapter = new ComboSwitchTextAdapter(R.layout.item_vip_combo, goodsPriceList);
        rvCombo.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvCombo.setAdapter(comboAdapter);
        comboAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectGoods(position);
        });
        //        hit下面的小字
        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit, goodsDescribeList);
        rvHit.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHit.setAdapter(hitAdapter);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Adapters are built first so the layout steps below and later callbacks find them.
        initRecyclerView();
        llContainerPrivilege.setVisibility(View.GONE);
        llContainerHit.setVisibility(View.VISIBLE);
        tvTypeTitle.setText("转文字时长套餐");
        tvBtnSubmit.setText("立即购买");
        // A logged-in user sees the cached avatar, nickname and remaining time; refreshUserHeader
        // then sets avatar and nickname again and adds the diamond mark.
        if (AppPreferences.isLoggedIn()) {
            Glide.with(getActivity())
                    .load(AppPreferences.getIconUrl())
                    .into(ivHeader);
            tvNilkname.setText(AppPreferences.getNickname());
            // A remaining time of zero or less is written as a fixed "0秒" instead of being
            // formatted.
            if (AppPreferences.getSurplusSwitchTime() > 0)
                tvDate.setText("剩余转文字时长：" + TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime()));
            else
                tvDate.setText("剩余转文字时长：0秒");
            refreshUserHeader();
        } else { // 游客模式
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
        }
    }

    /**
     * Set by selectGoods; stays null until goods have loaded.
     */
    public String goodsId;
    public String goodsPrice;

    @OnClick({R.id.ll_container_userinfo, R.id.ll_container_pay})
    public void onViewClicked(View view) {
        // Repeated taps in quick succession are ignored before any branch runs.
        if (isFastRepeatClick())
            return;
        switch (view.getId()) {
            case R.id.ll_container_pay:
                // Guests are sent to login instead of seeing the pay popup.
                if (!AppPreferences.isLoggedIn()) { // 前往登录
                    startActivity(LoginActivity.class);
                    return;
                }
//                确定以后显示支付弹窗
                MobclickAgent.onEvent(getActivity(), "combo_switch_submit");
                showPayPopup(goodsId);
                break;
            // For a logged-in user this tap does nothing.
            case R.id.ll_container_userinfo:
                if (!AppPreferences.isLoggedIn()) { // 前往登录
                    startActivity(LoginActivity.class);
                    return;
                }
                break;
        }
    }

    /**
     * The channel flags are read only when the popup is first built, so later changes to them do
     * not reach a reused popup. The listener is replaced on every call so it orders the goodsId
     * passed in now. Each channel maps to a pay type code: WeChat 1, Alipay 2, WeChat H5 6, Ali H5
     * 7, WeChat mini program 9, Ali scan 10.
     */
    public final void showPayPopup(String goodsId) {
        if (payPopup == null) {
            Boolean[] payChannelFlags = AppPreferences.getPayChannelFlags();
            payPopup = new PayPopup(getActivity(), payChannelFlags);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        int payDiscountChannel = goodsPriceList.get(selectedIndex).getPay_discount_channel();
        String payDiscountExplanation = goodsPriceList.get(selectedIndex).getPay_discount_explanation();
        payPopup.showRecommend(payDiscountChannel, payDiscountExplanation);
        payPopup.setOnPayClickListener(new PayPopup.PayCallback() {

            @Override
            public void onWechatPay() {
                mPresenter.makeOrderOfSwitch(goodsId, "1");
            }

            @Override
            public void onAliH5Pay() {
                mPresenter.makeOrderOfSwitch(goodsId, "7");
            }

            @Override
            public void onAliPay() {
                mPresenter.makeOrderOfSwitch(goodsId, "2");
            }

            @Override
            public void onWechatH5Pay() {
                mPresenter.makeOrderOfSwitch(goodsId, "6");
            }

            @Override
            public void onAliScanPay() {
                mPresenter.makeOrderOfSwitch(goodsId, "10");
            }

            @Override
            public void onWechatMiniPay() {
                mPresenter.makeOrderOfSwitch(goodsId, "9");
            }
        });
        payPopup.showPopupWindow();
    }

    /**
     * 下单转文字套餐/vip 成功回调
     */
    @Override
    public void onOrderMade(MakeOrderBean bean, String payType) {
        // Kept so that the later order-detail lookup targets this order.
        orderSn = bean.getOrder_sn();
        if (payType.equals("1")) {  //微信支付
            payByWechat(bean.getUrl());
        } else if (payType.equals("2")) {  //阿里支付
            payByAlipay(bean.getUrl());
        } else {  //H5  打开新界面显示支付结果
            startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createArguments(bean, payType));
            if (payType.equals("9")) {
                String wechatAppId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                //通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), wechatAppId);
                //拉起小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                //请勿替换成测试的AppID
                req.userName = bean.getAppid();
                //  跳转到哪个路径的小程序
                req.path = bean.getUrl();
                //拉起线上版本的小程序
                req.miniprogramType = 0;
                api.sendReq(req);
            }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs inside map on the thread chosen by
     * ioToMain, and its result string reaches handlePayResult in onNext.
     */
    public void payByAlipay(String orderInfo) {
        payDisposable = Observable.just(orderInfo)
                .map(this::executeAlipayPay)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new PresenterErrorObserver<String>(null) {
                    @Override
                    public void onNext(String resultStr) {
                        handlePayResult(resultStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any exception from the pay call ends here as a generic failure toast.
                        showToast("支付失败");
                    }
                });
    }

    private String executeAlipayPay(String orderInfo) throws Exception {
        PayTask task = new PayTask(getActivity());
        return task.pay(orderInfo, true);
    }

    @Override
    public void handlePayResult(String resultStr) {
        PayResult payResult = new PayResult(resultStr);
        // 判断resultStatus 为9000则代表支付成功
        String resultStatus = payResult.getResultStatus();
        if (resultStatus.equals("9000")) { //支付成功
            mPresenter.startPaymentWait();
        } else if (resultStatus.equals("4000")) {
            showToast(getString(R.string.toast_no_alipay));
        } else if (resultStatus.equals("4001")) {
            showToast(getString(R.string.toast_alipay_erro));
        } else if (!resultStatus.equals("6001")) {
            if (resultStatus.equals("6002")) {
                showToast(getString(R.string.toast_network));
            }
        }
    }

    /**
     * Safe to call repeatedly; an already disposed or never started request is skipped.
     */
    public final void disposePayRequest() {
        if (payDisposable != null && !payDisposable.isDisposed())
            payDisposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposePayRequest();
    }

    /**
     * Once the order detail arrives, the user detail is reloaded so balances are current.
     */
    @Override
    public void onOrderDetailCallback(CallbackGetOrderDetailBean orderDetail) {
        MobclickAgent.onEvent(getActivity(), "switch_success");
        mPresenter.userDetail();
    }

    @Override
    public void onUserDetailSuccess(UserDetailBean bean) {
        // Listeners, including showUpdataUserInfoEvent here, redraw from the stored preferences.
        EventBus.getInstance().post(new UpdataUserInfoEvent());
    }

    @Override
    public void onOrderDetailRequested() {
        mPresenter.callbackGetOrderDetail(orderSn);
    }

    /**
     * 微信支付
     */
    public final void payByWechat(String orderDetail) {
        paid = true;
        String[] defList = orderDetail.split("&");
        HashMap<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < defList.length; i++) {
            String key = defList[i].split("=")[0];
            if (!TextUtils.isEmpty(key)) {
                hashMap.put(defList[i].split("=")[0], defList[i].split("=")[1]);
            }
        }
        if (hashMap.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), hashMap.get("appid"));
            PayReq req = new PayReq();
            req.appId = hashMap.get("appid");
            req.partnerId = hashMap.get("partnerid");
            req.prepayId = hashMap.get("prepayid");
            req.packageValue = hashMap.get("package");
            req.nonceStr = hashMap.get("noncestr");
            req.timeStamp = hashMap.get("timestamp");
            req.sign = hashMap.get("sign");
            api.sendReq(req);
        }
    }

    public final void refreshUserHeader() {
        Glide.with(getActivity())
                .load(AppPreferences.getIconUrl())
                .into(ivHeader);
        tvNilkname.setText(AppPreferences.getNickname());
        // The diamond mark is only ever made visible here, never hidden.
        if (AppPreferences.isBVip()) {
            ivVipMarkDiamond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgt_combo_vip;
    }

    @Override
    public void onPayFinished(int errorCode) {
        if (paid) {
            switch (errorCode) {
                case 0:
                    // 支付成功
                    mPresenter.startPaymentWait();
                    MobclickAgent.onEvent(getActivity(), "switch_success");
                    break;
            }
        }
        paid = false;
    }

    @Override
    public void showUpdataUserInfoEvent() {
        refreshUserHeader();
        if (AppPreferences.getSurplusSwitchTime() > 0)
            tvDate.setText("剩余转文字时长：" + TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime()));
        else
            tvDate.setText("剩余转文字时长：0秒");
    }

}
