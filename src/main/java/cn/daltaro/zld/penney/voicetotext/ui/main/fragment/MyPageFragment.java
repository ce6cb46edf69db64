/*
 * Shows the user's account page, either as a logged-in panel or as a logged-out panel. The
 * logged-in panel shows nickname, uid, avatar, cloud storage usage, membership expiry and
 * remaining transcription time, all read from CacheStore and AppPreferences. initEventAndData
 * picks the panel and sets up pull-to-refresh. Refreshing, resuming and unhiding ask MinePresenter
 * for settings and unread feedback, and the presenter answers through the SettingsView callbacks,
 * which toggle badges, redraw user info or raise the update dialog. Check mode hides cloud usage
 * and the rating row and shows the appeal and refund rows, and onViewClicked routes each bound tap
 * to an activity, purchase flow, web page or presenter call.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseFragment;
import app.contract.SettingsContract;
import app.media.AppInstallUtils;
import app.media.AppLinks;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.presenter2.MinePresenter;
import app.purchase.ComboPurchaseNavigator;

import activity.EventBus;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.AppSetActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.activity.BuyComboActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.StatusBarIconEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.my.FeedBackActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.CommonWebviewActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup.UserCenterSharePopup;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class MyPageFragment extends BaseFragment<MinePresenter> implements SettingsContract.SettingsView {
    @BindView(R.id.iv_nav_set)
    public ImageView ivNavSet;
    @BindView(R.id.ll_container_login)
    public LinearLayout llContainerLogin;
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.tv_user_id)
    public TextView tvUserId;
    @BindView(R.id.tv_identity)
    public TextView tvIdentity;
    @BindView(R.id.ll_container_unlogin)
    public LinearLayout llContainerUnlogin;
    @BindView(R.id.smart_refresh_layout)
    public SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.iv_vip_mark_diamond)
    public ImageView ivVipMarkDiamond;
    @BindView(R.id.tv_diamond_vip_date)
    public TextView tvDiamondVipDate;
    @BindView(R.id.ll_container_diamond_vip)
    public LinearLayout llContainerDiamondVip;
    @BindView(R.id.tv_go_vip)
    public TextView tvGoVip;
    @BindView(R.id.tv_surplus_switch_time)
    public TextView tvSurplusSwitchTime;
    @BindView(R.id.ll_container_surplus_time)
    public LinearLayout llContainerSurplusTime;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.line_refound)
    public View lineRefound;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.line_appeal)
    public View lineAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.ll_my_menu_zan)
    public LinearLayout llMyMenuZan;
    @BindView(R.id.ll_my_menu_share)
    public LinearLayout llMyMenuShare;
    @BindView(R.id.ll_my_menu_updata)
    public LinearLayout llMyMenuUpdata;
    @BindView(R.id.ll_my_menu_agreement)
    public LinearLayout llMyMenuAgreement;
    @BindView(R.id.ll_my_menu_aboutme)
    public LinearLayout llMyMenuAboutme;
    @BindView(R.id.ll_my_menu_help)
    public LinearLayout llMyMenuHelp;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.ll_container_switch)
    public LinearLayout llContainerSwitch;
    @BindView(R.id.li_clouds)
    public LinearLayout liClouds;
    @BindView(R.id.tv_clouds_size)
    public TextView tvCloudsSize;
    @BindView(R.id.pb_clouds)
    public ProgressBar pbClouds;
    @BindView(R.id.ll_my_menu_service)
    public LinearLayout llMyMenuService;
    @BindView(R.id.iv_notice)
    public ImageView ivNotice;
    @BindView(R.id.iv_feedback_newmsg)
    public ImageView ivFeedbackNewmsg;
    /**
     * Holds the last value passed to showAccountName. The service menu tap stores it in
     * AppConfig2, so a later equal value keeps the notice dot hidden.
     */
    public String noticeCount;

    public boolean firstResume = true; // 首次 onResume 时传 false，之后传 true
    /**
     * Built on the first showSharePopup call and reused after that, so its title and description
     * are read only once.
     */
    public UserCenterSharePopup sharePopup;

    public static MyPageFragment newInstance() {
        return new MyPageFragment();
    }

    /**
     * Only pull-down refresh is used here. Whether it is enabled is left to showLoginPage and
     * showNoUpdate, which each set that flag.
     */
    public final void initRefresh() {
        //关闭加载更多
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this::refreshData);

    }

    /**
     * Runs on each pull: it reloads settings and the unread feedback count, then closes the
     * refresh header after 500 ms whether or not those requests have answered.
     */
    private void refreshData(RefreshLayout refreshLayout) {

        mPresenter.saveSettings();
        // 检测反馈新消息
        mPresenter.userUnreadFeedbackCount();
        //加载结束
        refreshLayout.finishRefresh(500);
    }

    /**
     * Turns pull-to-refresh on, swaps to the logged-in panel, then fills it from the cache through
     * updateUserInfo.
     */
    @Override
    public void showLoginPage() {
        smartRefreshLayout.setEnableRefresh(true);
        // 显示用户登录页面
        llContainerUnlogin.setVisibility(View.GONE);
        llContainerLogin.setVisibility(View.VISIBLE);
        llContainerSurplusTime.setVisibility(View.VISIBLE);
        updateUserInfo();
    }

    /**
     * Reads everything from CacheStore and AppPreferences, so it shows whatever was last cached.
     * It is rerun by showLoginPage and showCacheCleared.
     */
    public final void updateUserInfo() {
        //显示用户信息
        if (!TextUtils.isEmpty((String) CacheStore.get("nickname", ""))) {
            tvNilkname.setText((String) CacheStore.get("nickname", ""));
        } else {
            tvNilkname.setText("Unknown");
        }

        // Bytes are cut down to whole MiB, rounding down, so the progress bar can use ints. For
        // example, 5,767,168 used bytes gives 5 and 1,073,741,824 total bytes gives 1024. The
        // cached values must be Long objects, because the cast fails on any other type.
        BigDecimal b1 = new BigDecimal((long) CacheStore.get("memory_use", 0L));
        BigDecimal b2 = new BigDecimal("1048576");
        int speed = b1.divide(b2, 0, BigDecimal.ROUND_DOWN).intValue();

        BigDecimal b12 = new BigDecimal((long) CacheStore.get("memory_total", 0L));
        BigDecimal b22 = new BigDecimal("1048576");
        int speed2 = b12.divide(b22, 0, BigDecimal.ROUND_DOWN).intValue();

        // The label uses the raw byte counts, so it keeps the precision that the MiB bar loses.
        tvCloudsSize.setText(FileSizeFormatter.formatSize((long) CacheStore.get("memory_use", 0L)) + "/" + FileSizeFormatter.formatSize((long) CacheStore.get("memory_total", 0L)));
        // A total below 1,048,576 bytes rounds to a max of 0, which leaves the bar empty.
        pbClouds.setMax(speed2);
        pbClouds.setProgress(speed);

        tvUserId.setText("uid:" + AppPreferences.getUserId());
        Glide.with(getActivity()).load(CacheStore.get("iocn_url", "")).apply(AppLinks.createHeaderRequestOptions()).into(ivHeader);

        if (AppPreferences.isBVip()) {
            tvIdentity.setText("");
            llContainerDiamondVip.setVisibility(View.VISIBLE);
            ivVipMarkDiamond.setVisibility(View.VISIBLE);
            tvGoVip.setText("");
            // A flag of 1 shows a lifetime membership. Any other value shows the cached end time,
            // converted from seconds to milliseconds; for example, 1,700,000,000 becomes
            // 1,700,000,000,000.
            int sign = (int) CacheStore.get("is_all_lift_bvip", 0);
            if (sign == 1) {
                tvDiamondVipDate.setText("会员有效期至：" + "永久");
            } else {
                tvDiamondVipDate.setText("会员有效期至：" + TimeFormatUtils.formatDate((long) CacheStore.get("bvip_end_time", 0L) * 1000));
            }
        } else {
            ivVipMarkDiamond.setVisibility(View.GONE);
            llContainerDiamondVip.setVisibility(View.GONE);
            tvGoVip.setText("");
            if (!AppPreferences.isCheckMode()) {
                tvIdentity.setText("开通会员无限转写");
            } else {
                tvIdentity.setText("语音转文字服务");
            }
        }

        // A zero or negative balance skips the formatter and prints a fixed zero-second label.
        if (AppPreferences.getSurplusSwitchTime() > 0) {
            tvSurplusSwitchTime.setText("剩余高精转写时长：" + TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime()));
        } else {
            tvSurplusSwitchTime.setText("剩余高精转写时长：0秒");
        }

        if (AppPreferences.isCheckMode()) {
            tvGoVip.setText("");
        }
    }

    /**
     * The popup is anchored to the bottom and only built once, and each later call just shows it
     * again.
     */
    public final void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new UserCenterSharePopup(getActivity(), R.mipmap.icon, AppPreferences.getShareTitle(getResources().getString(R.string.app_name)), AppPreferences.getShareDesc(""));
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        sharePopup.showPopupWindow();
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps cannot close it. The user
     * must pick a button, and both buttons pass the bean on so that status 4 can close the host
     * activity.
     */
    public final void showUpdateDialog(Context context, SoftUpdateBean bean) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_appupdate));
        builder.setMessage(bean.getRemark());
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_btn_comfirm), (di, which) -> confirmUpdateDialog(bean, di, which));
        builder.setNegativeButton(context.getResources().getString(R.string.dialog_btn_cansel), (di, which) -> cancelUpdateDialog(bean, di, which));
        AlertDialog di = builder.create();
        di.show();
    }

    /**
     * Dismisses the dialog first, then opens the store. With status 4 the host activity is
     * finished after the store has been launched.
     */
    private void confirmUpdateDialog(SoftUpdateBean bean, DialogInterface di, int which) {
        di.dismiss();
        AppLinks.openAppStore(getActivity());
        // 状态为 4 时结束当前页面
        if (bean.getStatus() == 4) {
            getActivity().finish();
        }
    }

    /**
     * Applies the same status 4 rule as the confirm path, so the host activity closes whichever
     * button is chosen.
     */
    private void cancelUpdateDialog(SoftUpdateBean bean, DialogInterface di, int which) {
        di.dismiss();
        // 状态为 4 时结束当前页面
        if (bean.getStatus() == 4) {
            getActivity().finish();
        }
    }

    @Override
    public void showAdDislikeSelected() {
    }

    @Override
    public void showSettingsSaved() {
    }

    /**
     * Redraws the logged-in panel from the cache after the presenter reports the cache change.
     */
    @Override
    public void showCacheCleared() {
        updateUserInfo();
    }

    @Override
    public void showLogoutSuccess() {
        showSharePopup();
    }

    /**
     * Shows the dot whenever the received value differs from the one last stored by the service
     * menu tap. Before anything has been stored, the comparison falls back to "0".
     */
    @Override
    public void showAccountName(String accountName) {
        noticeCount = accountName;
        if (!AppConfig2.get("", "0").equals(noticeCount)) {
            ivNotice.setVisibility(View.VISIBLE);
        } else {
            ivNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Any positive count shows the new-message dot, and zero or a negative count hides it.
     */
    @Override
    public void showUnreadFeedbackCount(int count) {
        if (count > 0) {
            ivFeedbackNewmsg.setVisibility(View.VISIBLE);
        } else {
            ivFeedbackNewmsg.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 2, 3 and 4 are saved and raise the dialog. Every other status saves -1 and reports
     * that the app is current, so update_status always holds the result of the last check.
     */
    @Override
    public void showSoftUpdateInfo(SoftUpdateBean bean) {
        if (bean.getStatus() == 2 || bean.getStatus() == 3 || bean.getStatus() == 4) {
            AppConfig2.put("update_status", bean.getStatus());
            showUpdateDialog(getActivity(), bean);
        } else {
            AppConfig2.put("update_status", -1);
            showToast("您当前是最新版本");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgt_my_page;
    }

    @Override
    public void initEventAndData() {
        // Records an analytics event each time the page is set up.
        MobclickAgent.onEvent(getActivity(), "");
        tvVersion.setText("" + AppInstallUtils.getVersionName());

        // Check mode hides the cloud storage row and the rating row.
        if (AppPreferences.isCheckMode()) {
            liClouds.setVisibility(View.GONE);
        } else {
            liClouds.setVisibility(View.VISIBLE);
        }

        if (AppPreferences.isCheckMode()) {
            llMyMenuZan.setVisibility(View.GONE);
        } else {
            llMyMenuZan.setVisibility(View.VISIBLE);
        }

        // Logged-in users get the filled panel and a settings save. Everyone else gets the
        // logged-out panel with refresh turned off.
        if (AppPreferences.isLoggedIn()) {
            showLoginPage();
            mPresenter.saveSettings();
        } else {
            showNoUpdate();
        }
        // Runs after the panel choice. It only sets the listener and turns off load-more, so it
        // leaves the enable flag set above as it is.
        initRefresh();


        // The appeal and refund rows and their divider lines appear only in check mode, with
        // titles taken from AppPreferences.
        llItemAppeal.setVisibility(AppPreferences.isCheckMode() ? View.VISIBLE : View.GONE);
        llItemRefound.setVisibility(AppPreferences.isCheckMode() ? View.VISIBLE : View.GONE);
        lineAppeal.setVisibility(AppPreferences.isCheckMode() ? View.VISIBLE : View.GONE);
        lineRefound.setVisibility(AppPreferences.isCheckMode() ? View.VISIBLE : View.GONE);
        tvItemAppeal.setText(AppPreferences.getAppealTitle());
        tvItemRefound.setText(AppPreferences.getRefundTitle());
    }

    /**
     * Shows the logged-out panel with refresh off, the default avatar and membership hidden. The
     * remaining-time row is INVISIBLE rather than GONE, so it still takes up its space.
     */
    @Override
    public void showNoUpdate() {
        smartRefreshLayout.setEnableRefresh(false);
        // 显示用户未登录页面
        llContainerUnlogin.setVisibility(View.VISIBLE);
        llContainerLogin.setVisibility(View.GONE);
        ivHeader.setImageResource(R.mipmap.def_header);
        llContainerDiamondVip.setVisibility(View.GONE);
        llContainerSurplusTime.setVisibility(View.INVISIBLE);

        if (!AppPreferences.isCheckMode()) {
            tvIdentity.setText("开通会员无限转写");
        } else {
            tvIdentity.setText("语音转文字服务");
        }
        tvGoVip.setText("");

    }

    /**
     * mPresenter is only assigned here, and every presenter call in this class depends on it.
     */
    @Override
    public void inject() {
        mPresenter = new MinePresenter();
    }

    /**
     * When the page comes back into view, this re-posts the status bar icon event. For logged-in
     * users it also checks feedback, and unlike onResume it always passes false to setPushEnabled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getInstance().post(new StatusBarIconEvent(true));
            if (AppPreferences.isLoggedIn()) {
                mPresenter.userUnreadFeedbackCount();
                mPresenter.setPushEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, separately from onHiddenChanged, so both paths post the icon event
        // and check feedback.
        EventBus.getInstance().post(new StatusBarIconEvent(true));
        if (AppPreferences.isLoggedIn()) {
            mPresenter.userUnreadFeedbackCount();
            if (firstResume) {
                mPresenter.setPushEnabled(false);
                firstResume = false;
            } else {
                mPresenter.setPushEnabled(true);
            }
        }
    }

    @OnClick({2131231043, 2131231168, 2131231589, 2131231163, 2131231226, 2131231230, 2131231227, 2131231228,
            2131231223, 2131231592, 2131231224, 2131231229, 2131231225, 2131231135, 2131231187, 2131231194, 2131231162})
    public void onViewClicked(View view) {
        // Returns early when isFastRepeatClick reports a repeat, so nothing below runs for that
        // tap.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_nav_set:
                startActivity(AppSetActivity.class);
                break;
            case R.id.ll_container_unlogin:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_container_surplus_time: {
                Bundle bundle = new Bundle();
                bundle.putString("key_type", "2");
                startActivity(BuyComboActivity.class, bundle);
                break;
            }
            case R.id.ll_container_diamond_vip:
                // Diamond members tapping their membership row are sent to the combo or VIP page
                // with type "4".
                ComboPurchaseNavigator.launchComboOrVipPage((BaseActivity) getActivity(), "4");
                break;
            case R.id.tv_go_vip:
                ComboPurchaseNavigator.launchComboForType((BaseActivity) getActivity(), "", "");
                break;
            // Tapping the identity text does nothing for members; only non-members go to the
            // purchase flow.
            case R.id.tv_identity:
                if (!AppPreferences.isBVip()) {
                    ComboPurchaseNavigator.launchComboForType((BaseActivity) getActivity(), "", "");
                }
                break;
            case R.id.ll_item_refound:
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppLinks.getRefundUrl(), AppPreferences.getRefundTitle()));
                break;
            case R.id.ll_item_appeal:
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppLinks.getAppealUrl(), AppPreferences.getAppealTitle()));
                break;
            case R.id.ll_my_menu_help: {
                MobclickAgent.onEvent(getActivity(), "my_menu_help");
                Bundle bundle = new Bundle();
                bundle.putString("key_title", "");
                // Uses the help URL stored in AppConfig2 when one exists, and otherwise the
                // built-in help list link.
                bundle.putString("key_link", (String) AppConfig2.get("help_url", AppLinks.getHelpListUrl()));
                startActivity(CommonWebviewActivity.class, bundle);
                break;
            }
            case R.id.ll_my_menu_zan:
                MobclickAgent.onEvent(getActivity(), "");
                AppLinks.openAppStore(getActivity());
                break;
            // Sharing goes through the presenter instead of opening the popup directly.
            case R.id.ll_my_menu_share:
                mPresenter.loadSettingItems();
                break;
            case R.id.ll_my_menu_updata:
                MobclickAgent.onEvent(getActivity(), "my_menu_updata");
                // The result comes back later through showSoftUpdateInfo, which either raises the
                // update dialog or shows the up-to-date toast.
                mPresenter.softUpdate();
                break;
            case R.id.ll_my_menu_feedback:
                MobclickAgent.onEvent(getActivity(), "my_menu_feedback");
                startActivity(FeedBackActivity.class);
                break;
            case R.id.ll_my_menu_agreement:
                MobclickAgent.onEvent(getActivity(), "my_menu_privacy_policy");

                AppLinks.openPrivacyPolicy(getActivity());
                break;
            case R.id.ll_my_menu_aboutme:
                AppLinks.openUserAgreement(getActivity());
                break;
            case R.id.ll_my_menu_service:
                // noticeCount is saved after the page is opened, so a later showAccountName with
                // the same value keeps the dot hidden until the value changes.
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppLinks.getServiceProtocolUrl(), ""));
                // 记录已读的公告数，隐藏提示点
                AppConfig2.put("", noticeCount);
                ivNotice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


}
