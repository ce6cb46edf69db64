/*
 * Screen for buying transcription-time packages. It asks the presenter for the goods list, shows
 * the returned price tiers in a three-column grid with hint lines below, and keeps the selected
 * tier's id and price in fields. Tapping the pay bar (after a login check) opens a bottom popup
 * whose two rows ask the presenter for an order with pay type "2" or "1". onOrderMade then passes
 * the returned url string to the Alipay SDK on an io thread, or parses it into a WeChat PayReq.
 * Leaving may go through a back or VIP dialog that opens the app store, and onResume grants a
 * reward only after an absence of more than 12 seconds.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.contract.SwitchOrderListContract;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.AppLinks;
import app.media.ChannelUtils;
import app.media.RxTransformers;
import app.media.StatusBarUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboSwitchTextAdapter;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.MakeOrderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;

import activity.EventBus;

import app.dialog.BackDialog;
import app.dialog.VipDialog;

import app.presenter3.SwitchPayPresenter;

import app.text.PresenterErrorObserver;

import app.pay.PayResult;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import popup.PayPopup2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchTxtComboActivity extends BaseActivity<SwitchPayPresenter> implements SwitchOrderListContract.SwitchOrderListView {

    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.iv_vip_mark_gold)
    public ImageView ivVipMarkGold;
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

    /**
     * Rows of the pay popup, found once when the popup is first inflated. showPayPopup reassigns
     * their click listeners on every call.
     */
    public LinearLayout wechatLayout;
    public LinearLayout aliLayout;


    public ComboSwitchTextAdapter comboAdapter;
    /**
     * Backing list for the combo grid. onGoodsLoaded replaces this reference with the server's
     * list, and selectGoods flips each item's selected flag in place.
     */
    public List<GoodList2Bean.GoodsPriceArrayBean> goodsPriceList = new ArrayList<>();
    public ComboHitAdapter hitAdapter;
    public List<String> hitList = new ArrayList<>();

    public PayPopup2 payPopup;
    /**
     * Holds the running Alipay call so onDestroy can dispose it. Each startAlipay call overwrites
     * it.
     */
    public Disposable subscription;
    /**
     * Set by selectGoods from the chosen tier and passed to showPayPopup when the pay bar is
     * tapped.
     */
    public String goodsId;
    public String goodsPrice;
    /**
     * Set in onOrderMade before payment starts, and read again by retryOrderDetail.
     */
    public String orderSn;

    public BackDialog backDialog;
    public VipDialog vipDialog;
    /**
     * lastPopupTime and needRefresh together mark that the user was sent to the app store.
     * onResume measures the time away against 12 seconds and then clears the flag.
     */
    public long lastPopupTime = 0;
    public boolean needRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.acty_switch_txt_combo;
    }

    @Override
    public void inject() {
        mPresenter = new SwitchPayPresenter();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColor(mActivity, getWindow(), R.color.bg_gray_282828, R.color.bg_white);
        tvNavigationBarCenter.setText("购买转写时长");
    }

    /**
     * initRecyclerView creates both adapters before it sends the goods request, so the adapters
     * exist when onGoodsLoaded fills them.
     */
    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_switch_txt_combo");
        initRecyclerView();
        llContainerPrivilege.setVisibility(View.GONE);
        llContainerHit.setVisibility(View.VISIBLE);

        tvTypeTitle.setText("转文字时长套餐");
        tvBtnSubmit.setText("立即购买");

        // Logged-in users get avatar, nickname and remaining time from preferences. Guests get
        // fixed placeholder labels.
        if (AppPreferences.isLoggedIn()) {// 已登录
            refreshUserInfo();
        } else {// 未登录
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
        }

        // Both VIP badges are hidden whatever the login state.
        ivVipMarkGold.setVisibility(View.GONE);
        ivVipMarkDiamond.setVisibility(View.GONE);
    }

    /**
     * Tier clicks are routed to selectGoods. The goods request is sent last, after both lists are
     * wired.
     */
    public final void initRecyclerView() {

            //  套餐列表
            comboAdapter = new ComboSwitchTextAdapter(R.layout.item_vip_combo, goodsPriceList);
            rvCombo.setLayoutManager(new GridLayoutManager(mActivity, 3));
            rvCombo.setAdapter(comboAdapter);
            comboAdapter.setOnItemClickListener((adapter, view, position) -> onComboItemClick(adapter, view, position));

            //  提示列表
            hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit, hitList);
            rvHit.setLayoutManager(new LinearLayoutManager(mActivity));
            rvHit.setAdapter(hitAdapter);

            // 网络请求
            mPresenter.loadGoodList();

    }

    private void onComboItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectGoods(position);
    }

    /**
     * Marks only the item at position as selected and clears every other one, redraws the grid,
     * and copies that item's id and true price into goodsId and goodsPrice. For example, position
     * 1 in a three-item list leaves the flags false, true, false. A null or empty list changes
     * nothing. For a non-empty list, position must be below its size.
     */
    public void selectGoods(int position) {
        if (goodsPriceList != null && goodsPriceList.size() > 0) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (position == i) {
                    goodsPriceList.get(i).setSelec(true);
                } else {
                    goodsPriceList.get(i).setSelec(false);
                }
            }
            // Passing the same list back redraws the selection highlight.
            comboAdapter.replaceData(goodsPriceList);

            goodsId = goodsPriceList.get(position).getGoods_id();
            goodsPrice = goodsPriceList.get(position).getGoods_true_price();
            // With a price of "9.9", the label shows the currency symbol followed by 9.9, inside
            // spaced full-width parentheses.
            tvSubmitPrice.setText("（ " + StringUtils.getCurrencySymbol() + goodsPrice + " ）");
        }
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.iv_header, R.id.tv_nilkname, R.id.tv_date, R.id.ll_container_pay})
    public void onViewClicked(View view) {
        // Quick repeated taps are dropped before any branch runs.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                btnBack();
                break;
            // Avatar, nickname and date open login only for guests. For logged-in users they do
            // nothing.
            case R.id.iv_header:
            case R.id.tv_nilkname:
            case R.id.tv_date:
                if (!AppPreferences.isLoggedIn()) {// 未登录
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_container_pay:

                // A guest tapping pay goes to login with a toast, and no popup is shown.
                if (!AppPreferences.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                    showToast(mActivity.getResources().getString(R.string.toast_login));
                    return;
                }
                MobclickAgent.onEvent(this, "combo_switch_submit");
                showPayPopup(goodsId);
                break;
        }
    }

    /**
     * The popup is inflated and built only on first use, then reused. The row listeners are
     * rebound on every call so that they capture the goods id passed now, not the id from the
     * first show.
     */
    public final void showPayPopup(String goodId) {

        if (payPopup == null) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.popup_pay, null);
            wechatLayout = inflate.findViewById(R.id.ll_wetchat);
            aliLayout = inflate.findViewById(R.id.ll_ali);
            TextView cancelTv = inflate.findViewById(R.id.tv_cancel);

            payPopup = new PayPopup2(mActivity, inflate, R.style.PopupWindowBottomAnim);
            // Cancel only dismisses the popup and creates no order.
            cancelTv.setOnClickListener(this::onPopupCancel);
        }

        aliLayout.setOnClickListener(view -> onAlipayClick(goodId, view));
        wechatLayout.setOnClickListener(view -> onWechatClick(goodId, view));

        payPopup.show();

    }

    private void onPopupCancel(View view) {
        payPopup.dismiss();
    }

    /**
     * Pay type "2" here and "1" in onWechatClick come back unchanged in onOrderMade, which picks
     * the payment SDK by them.
     */
    private void onAlipayClick(String goodId, View view) {
        payPopup.dismiss();
        mPresenter.makeOrderOfSwitch(goodId, "2");
    }

    private void onWechatClick(String goodId, View view) {
        payPopup.dismiss();
        mPresenter.makeOrderOfSwitch(goodId, "1");
    }

    /**
     * 发起支付宝支付
     */
    public void startAlipay(final String purchaseJson) {
        // ioToMain runs the blocking pay call off the main thread and delivers its raw result
        // string to onAlipayResult on the main thread. Any exception from the SDK call shows a
        // failure toast instead.
        subscription = Observable.just(purchaseJson).map(purchase -> payByAlipay(purchase)).compose(RxTransformers.ioToMain()).subscribeWith(new PresenterErrorObserver<String>(null) {
            @Override
            public void onNext(String result) {
                SwitchTxtComboActivity.this.onAlipayResult(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SwitchTxtComboActivity.this.showToast("支付失败");
            }
        });
    }

    /**
     * Blocking SDK call. The second argument is the SDK's flag for showing its own loading
     * indicator.
     */
    private String payByAlipay(String url) throws Exception {
        PayTask alipay = new PayTask(this);
        return alipay.pay(url, true);
    }

    /**
     * The guard allows calling this before any payment, or after the call has already finished.
     */
    public final void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * 使用订单参数发起微信支付
     */
    public final void startWechatPay(String url) {

        // Parses a query-style string such as appid=A&prepayid=B into a map by splitting first on
        // & and then on =. Pairs with an empty key are skipped. Every pair must contain '=' with a
        // non-empty value so that p[1] exists. A value containing '=' keeps only the text up to
        // its next '='.
        String[] paramsArr = url.split("&");

        Map<String, String> paramsMap = new HashMap<>();
        for (int j = 0; j < paramsArr.length; j++) {
            String[] p = paramsArr[j].split("=");
            if (!TextUtils.isEmpty(p[0])) {
                paramsMap.put(p[0], p[1]);
            }
        }
        // The request is sent only if at least one pair was parsed. Keys absent from the string
        // leave the matching PayReq fields null, and the API object is created with the same
        // appid.
        if (paramsMap.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, paramsMap.get("appid"));
            PayReq request = new PayReq();
            request.appId = paramsMap.get("appid");
            request.partnerId = paramsMap.get("partnerid");
            request.prepayId = paramsMap.get("prepayid");
            request.packageValue = paramsMap.get("package");
            request.nonceStr = paramsMap.get("noncestr");
            request.timeStamp = paramsMap.get("timestamp");
            request.sign = paramsMap.get("sign");
            api.sendReq(request);
        }
    }

    /**
     * Queries the order with the orderSn stored by the last onOrderMade.
     */
    @Override
    public void retryOrderDetail() {
        mPresenter.callbackGetOrderDetail(orderSn);
    }

    @Override
    public void onAlipayResult(String result) {
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        // Only status 9000 starts the presenter's wait timer. 4000, 4001 and 6002 each show their
        // own toast, 6001 shows nothing, and any other code is ignored silently.
        if (resultStatus.equals("9000")) {
            mPresenter.startWaitTimer();
        } else {
            if (resultStatus.equals("4000")) {
                showToast(getString(R.string.toast_no_alipay));
            } else if (resultStatus.equals("4001")) {
                showToast(getString(R.string.toast_alipay_erro));
            } else if (resultStatus.equals("6001")) {
                // 不提示
            } else if (resultStatus.equals("6002")) {
                showToast(getString(R.string.toast_network));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops onAlipayResult from running for an Alipay call that finishes after
        // the screen is gone.
        disposeSubscription();
    }

    @Override
    public void onGoodsLoaded(GoodList2Bean data) {
        // Null data changes nothing. Otherwise both lists are swapped in, the notice is shown only
        // when it is non-empty, and the first tier is preselected so goodsId is set before the pay
        // bar is used.
        if (data == null) {
            return;
        }
        llContainerPay.setVisibility(View.VISIBLE);
        goodsPriceList = data.getGoods_price_array();
        hitList = data.getGoods_describe_array();
        comboAdapter.replaceData(goodsPriceList);
        hitAdapter.replaceData(hitList);

        if (!TextUtils.isEmpty(data.getGoods_notice())) {
            tvSpecialHit1.setVisibility(View.VISIBLE);
            tvSpecialHit1.setText(data.getGoods_notice());
        }

        // selectGoods accepts a null or empty tier list, so a response without tiers leaves
        // goodsId unset.
        selectGoods(0);
    }

    @Override
    public void onOrderMade(MakeOrderBean beanData, String payType) {
        MobclickAgent.onEvent(this, "combo_switch_order");


        // Stored before payment starts so the order can be queried again afterwards. A pay type
        // other than "1" or "2" starts no payment.
        orderSn = beanData.getOrder_sn();

        if (payType.equals("2")) {// 支付宝
            startAlipay(beanData.getUrl());
        } else if (payType.equals("1")) {// 微信
            startWechatPay(beanData.getUrl());
        }
    }

    @Override
    public void onCommentFinished(boolean isStartWechat) {
        if (!isStartWechat) {
            needRefresh = true;
            lastPopupTime = System.currentTimeMillis();
        }
        AppLinks.openAppStore(mActivity);
    }

    @Override
    public void onCommentCopied(GetCommentRandomBean commentRandomBean, boolean isStartWechat) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the comment text with an empty clip label so the user can paste it in the store.
        cmb.setPrimaryClip(ClipData.newPlainText("", commentRandomBean.getContent()));
        showToast(getString(R.string.toast_copy_comment_suc));
        if (!isStartWechat) {
            needRefresh = true;
            lastPopupTime = System.currentTimeMillis();
        }
        AppLinks.openAppStore(mActivity);
    }

    @Override
    public void onSwitchSuccess() {
        // Starts the same wait timer as an Alipay status of 9000.
        mPresenter.startWaitTimer();
        MobclickAgent.onEvent(mActivity, "switch_success");
    }

    @Override
    public void onRefreshUser() {
        refreshUserInfo();
    }

    @Override
    public void onOrderDetailCallback(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
        // userDetail is answered in onUserDetailLoaded, which broadcasts the update and redraws
        // the remaining time.
        MobclickAgent.onEvent(this, "switch_success");

        // 刷新用户信息
        mPresenter.userDetail();
    }

    @Override
    public void onBackPressed() {
        btnBack();
    }

    /**
     * A dialog is shown on back only when praise is not closed, check mode is off and the try-five
     * flag is not started. The channel compared below gets the back dialog, and every other
     * channel gets the VIP dialog. In all other cases the screen finishes at once.
     */
    public final void btnBack() {
        if (!AppPreferences.isPraiseClosed() &&
                !AppPreferences.isCheckMode() &&
                !AppPreferences.isTryFiveStarted()) {
            if (ChannelUtils.getChannel(App.getContext()).equals("huawei")) {
                showBackDialog();
            } else {
                showVipDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * The dialog is reused and its listener replaced on each show. On confirm, guests are sent to
     * login, and logged-in users request a random comment with true. Unlike the VIP dialog, this
     * path does not arm the reward check itself.
     */
    public final void showBackDialog() {
        if (backDialog == null) {
            backDialog = new BackDialog(mActivity);
        }
        backDialog.setOnDialogClickListener(new BackDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                backDialog.dismiss();

                if (!AppPreferences.isLoggedIn()) {// 未登录
                    showToast(getString(R.string.toast_login_send_vip));
                    startActivity(LoginActivity.class);
                    return;
                }

                mPresenter.loadCommentRandom(true);
            }

            @Override
            public void onCancel() {
                backDialog.dismiss();
                finish();
            }
        });
        backDialog.show();
    }

    /**
     * The dialog is reused. On confirm, it arms the reward check before it requests a comment with
     * false. Cancel finishes the screen.
     */
    public final void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(mActivity);
        }
        vipDialog.setOnDialogClickListener(new VipDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                vipDialog.dismiss();

                if (!AppPreferences.isLoggedIn()) {// 未登录
                    showToast(getString(R.string.toast_login_send_vip));
                    startActivity(LoginActivity.class);
                    return;
                }
                // 表示去评价
                needRefresh = true;
                lastPopupTime = System.currentTimeMillis();
                mPresenter.loadCommentRandom(false);
            }

            @Override
            public void onCancel() {
                vipDialog.dismiss();
                finish();
            }
        });
        vipDialog.show();
    }

    /**
     * The visit counts only if more than 12000 ms passed since lastPopupTime. Returning after 15 s
     * calls addUserAppNum and resets the praise-popup pref. Returning after 5 s does nothing. The
     * flag is cleared either way, so a later resume cannot claim the reward.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // 离开超过12秒才算完成
            long timeDiff = System.currentTimeMillis() - lastPopupTime;
            if (timeDiff > 1000 * 12) {
                mPresenter.addUserAppNum();
                AppConfig2.putPref("is_popup_hit_praise", 0);
            }
            needRefresh = false;
        }
    }

    @Override
    public void onAppNumAdded(AddUserAppNumBean addUserAppNumBean) {
        showToast("获取成功");
        // Stores 2 under try_five_start, then reloads the user detail so the remaining time is
        // redrawn.
        CacheStore.put("try_five_start", 2);
        mPresenter.userDetail();
    }

    @Override
    public void onUserDetailLoaded(UserDetailBean userDetail) {
        // The remaining time shown comes from preferences, not from the userDetail argument. Zero
        // or a negative value shows a fixed zero-seconds label.
        EventBus.getInstance().post(new UpdataUserInfoEvent());

        /**
         * 剩余转换语音时长显示
         */
        long surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
        if (surplusSwitchTime > 0){
            tvDate.setText("剩余转文字时长：" + TimeFormatUtils.formatDuration(surplusSwitchTime));
        }else{
            tvDate.setText("剩余转文字时长：0秒");
        }
    }

    /**
     * Called at start for logged-in users and from onRefreshUser. It shows the same time text as
     * onUserDetailLoaded and also loads the avatar and nickname.
     */
    public final void refreshUserInfo() {
        Glide.with(mActivity).load(AppPreferences.getIconUrl()).into(ivHeader);
        tvNilkname.setText(AppPreferences.getNickname());


        /**
         * 剩余转换语音时长显示
         */
        long surplusSwitchTime = AppPreferences.getSurplusSwitchTime();
        if (surplusSwitchTime > 0){
            tvDate.setText("剩余转文字时长：" + TimeFormatUtils.formatDuration(surplusSwitchTime));
        }else{
            tvDate.setText("剩余转文字时长：0秒");
        }
    }
}
