/*
 * Shows a purchase screen whose ViewPager holds plan fragments under a tab indicator, ordered by
 * AppPreferences.getGoodsTypeRankNums() and opened on the tab given by the launch extras. Leaving
 * the screen can offer a free trial in return for an app-store review. Confirming requests a
 * random comment from the presenter, which calls back into showCommentRandom or goToPraise to copy
 * text and open the store. Those callbacks set a timestamp, and onResume checks it: if the user
 * stayed away more than 12 seconds it asks the presenter to add usage, then showAddUserAppNum and
 * showUserDetail record that and rebuild the tabs. initEventAndData may run several times, and
 * each run rebuilds the lists and the pager.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.BackDialog;
import app.dialog.VipDialog;
import app.media.AppLinks;
import app.media.FragmentPagerUtils;
import app.media.ListUtils;
import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.prefs2.CacheStore;
import app.presenter3.UserPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.auth.LoginActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.fragment.DiamondVipComboFragment;
import cn.daltaro.zld.penney.voicetotext.ui.my.fragment.SwitchTextComboFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;


import presenter.contract.CommentContract;

import ui.tabs.TitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class BuyComboActivity extends BaseActivity<UserPresenter> implements CommentContract.CommentView
{
    /**
     * Extras keys: KEY_TYPE picks the starting tab, and IS_BACK asks the screen to close once a
     * refresh shows the user is a B VIP.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String IS_BACK = "is_back";
    @BindView(R.id.magicIndicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    public boolean isBack = false;
    /**
     * Default goods type, used only when the launch intent carries no extras bundle at all.
     */
    public String typeKey = "4";
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * This timestamp and the flag below record when the user was sent to the store; onResume
     * compares them with the time of return.
     */
    public long clickExperienceVipTime = 0L;
    public boolean isClickExperienceVip = false;
    public BackDialog buyDialog;
    public VipDialog trialDialog;

    public final void getBundleData() {
        final Bundle extras = this.getIntent().getExtras();
        // With a bundle present, typeKey becomes whatever KEY_TYPE holds there, replacing the
        // default.
        if (extras != null) {
            this.typeKey = extras.getString(KEY_TYPE);
            this.isBack = extras.getBoolean(IS_BACK, false);
        }
    }
    @OnClick(R.id.iv_navigation_bar_left)
    public void onViewClicked() {
        // Drops a tap that follows the previous one too closely, so one tap cannot open the dialog
        // twice.
        if (this.isFastRepeatClick()) {
            return;
        }
        this.btnBack();
    }

    /**
     * Scans the whole rank array and keeps the last matching position, or 0 if nothing matches.
     * For example, ranks {"2","4"} with "4" give 1. The result is a position in the rank array,
     * which is the pager position only when every rank entry produced a tab.
     */
    public final int indexOfType(final String str) {
        final String[] goodsTypeRankNums = AppPreferences.getGoodsTypeRankNums();
        int n = 0;
        for (int i = 0; i < goodsTypeRankNums.length; ++i) {
            if (str.equals(goodsTypeRankNums[i])) {
                n = i;
            }
        }
        return n;
    }

    /**
     * Replaces both lists, adding a tab for each rank entry "4" (monthly membership) or "2"
     * (transcription time) in array order and skipping any other value. If that yields no tabs,
     * for example with ranks {"1","3"}, it falls back to "2" then "4", so both lists always end up
     * with at least two entries in step.
     */
    public final void buildTabs()
    {
        final String[] goodsTypeRankNums = AppPreferences.getGoodsTypeRankNums();
        this.titles = new ArrayList<>();
        this.fragments = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < goodsTypeRankNums.length; ++i) {
            if (goodsTypeRankNums[i].equals("4")) {
                this.titles.add("包月会员");
                final DiamondVipComboFragment diamondFragment = DiamondVipComboFragment.newInstance();
                this.fragments.add(diamondFragment);
            } else if (goodsTypeRankNums[i].equals("2")) {
                this.titles.add("转写时长");
                final SwitchTextComboFragment switchTextFragment = SwitchTextComboFragment.newInstance();
                this.fragments.add(switchTextFragment);
            }
        }
        // No configured tabs: fall back to the default order
        if (ListUtils.isNullOrEmpty(this.titles) || ListUtils.isNullOrEmpty(this.fragments)) {
            // index was declared above and starts at 0, so this walks the two default types in
            // order.
            for (final String[] defaultTypes = {"2", "4" }; index < 2; ++index) {
                if (defaultTypes[index].equals("4")) {
                    this.titles.add("包月会员");
                    final DiamondVipComboFragment diamondFragment = DiamondVipComboFragment.newInstance();
                    this.fragments.add(diamondFragment);
                } else if (defaultTypes[index].equals("2")) {
                    this.titles.add("转写时长");
                    final SwitchTextComboFragment switchTextFragment = SwitchTextComboFragment.newInstance();
                    this.fragments.add(switchTextFragment);
                }
            }
        }
    }

    /**
     * Identifies the current page by the simple class name of its fragment rather than by type.
     */
    public final boolean isGoldVipCurrent() {
        if (this.fragments.get(this.viewPager.getCurrentItem()).getClass().getSimpleName().equals("GoldVipComboFragment")) {
            return true;
        }
        return false;
    }

    public final void btnBack() {
        // Offers the trial only when praise is not closed, check mode is off, the user is not a B
        // VIP and the five-try trial has not started; in every other case back simply closes the
        // screen.
        if (!AppPreferences.isPraiseClosed() && !AppPreferences.isCheckMode() && !AppPreferences.isBVip() && !AppPreferences.isTryFiveStarted()) {
            this.showTrialDialog();
        }
        else {
            this.finish();
        }
    }

    public final void showTrialDialog()
    {
        // The dialog is created once and reused, but its listener is set again on every show.
        if (this.trialDialog == null) {
            this.trialDialog = new VipDialog(this.mActivity);
        }
        this.trialDialog.setOnDialogClickListener(new VipDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                BuyComboActivity.this.trialDialog.dismiss();
                // Users who are not logged in are sent to login first, and no comment is requested
                // for them.
                if (!AppPreferences.isLoggedIn()) {
                    BuyComboActivity.this.showToast(BuyComboActivity.this.getString(R.string.toast_login_send_vip));
                    BuyComboActivity.this.startActivity(LoginActivity.class);
                }
                else {
                    // Marks the departure time before the comment request, so a return more than
                    // 12 seconds later counts even if the callback does not set the timer itself.
                    isClickExperienceVip = true;
                    clickExperienceVipTime = System.currentTimeMillis();
                    ((UserPresenter)BuyComboActivity.this.mPresenter).loadCommentRandom(false);
                }
            }
            
            @Override
            public void onCancel() {
                // Declining the trial also leaves the screen, because back was what opened the
                // dialog.
                BuyComboActivity.this.trialDialog.dismiss();
                BuyComboActivity.this.finish();
            }
        });
        this.trialDialog.show();
    }
    
    /**
     * Follows the same login check as the trial dialog, but requests the comment with true and
     * does not set the timer here.
     */
    public final void showBuyDialog() {
        if (this.buyDialog == null) {
            this.buyDialog = new BackDialog(this.mActivity);
        }
        this.buyDialog.setOnDialogClickListener(new BackDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                BuyComboActivity.this.buyDialog.dismiss();
                if (!AppPreferences.isLoggedIn()) {
                    BuyComboActivity.this.showToast(BuyComboActivity.this.getString(R.string.toast_login_send_vip));
                    BuyComboActivity.this.startActivity(LoginActivity.class);
                }
                else {
                    ((UserPresenter)BuyComboActivity.this.mPresenter).loadCommentRandom(true);
                }
            }

            @Override
            public void onCancel() {
                BuyComboActivity.this.buyDialog.dismiss();
                BuyComboActivity.this.finish();
            }
        });
        this.buyDialog.show();
    }

    @Override
    public void inject() {
        // Keeps an existing presenter, so calling inject again does not replace it.
        if (this.mPresenter == null) {
            this.mPresenter = new UserPresenter();
        }
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarColors(this.mActivity, this.getWindow(), R.color.bg_gray_282828, R.color.bg_white);
        // typeKey must be read from the extras before initEventAndData uses it to pick the
        // starting tab.
        this.getBundleData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_my_vip_combo;
    }

    @Override
    public void initEventAndData() {
        this.buildTabs();
        // The pager is filled from the freshly built fragment list, so the tabs, titles and pages
        // stay in the same order.
        FragmentPagerUtils.setupPager(this.viewPager, this.fragments, this.getSupportFragmentManager());
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.5 scrolls the selected tab toward the centre, and adjust mode spreads the
        // tabs across the full width.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TitleAdapter(this.mActivity, this.viewPager, this.titles));
        commonNavigator.setAdjustMode(true);
        this.magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
        final int indexOfType = this.indexOfType(this.typeKey);
        this.viewPager.setCurrentItem(indexOfType);
        // This listener ignores every event, and because each initEventAndData run adds another
        // one, repeated refreshes add more listeners.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        btnBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("isClickExperienceVip:").append(this.isClickExperienceVip);
        new StringBuilder().append("(System.currentTimeMillis() - clickExperienceVipTime):").append(System.currentTimeMillis() - this.clickExperienceVipTime);
        if (this.isClickExperienceVip) {
            // The reward needs more than 12 seconds away. For example, leaving at 1,000 ms and
            // returning at 14,000 ms gives 13,000, so usage is added and the praise popup pref is
            // reset to 0. A return after 5 s clears the flag without a reward, and the user has to
            // confirm again.
            if (System.currentTimeMillis() - this.clickExperienceVipTime > 12000L) {
                this.mPresenter.addUserAppNum();
                AppConfig2.putPref("is_popup_hit_praise", 0);
            }
            this.isClickExperienceVip = false;
        }
    }


    @Override
    public void showCommentRandom(GetCommentRandomBean getCommentRandomBean, boolean isHuaweiChannel) {
        final ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService("clipboard");
        final ClipData primaryClip = ClipData.newPlainText("", getCommentRandomBean.getContent());
        clipboardManager.setPrimaryClip(primaryClip);
        this.showToast(this.getString(R.string.toast_copy_comment_suc));
        new StringBuilder().append("isHuaweiChannel:").append(isHuaweiChannel);
        if (!isHuaweiChannel) {
            this.isClickExperienceVip = true;
            this.clickExperienceVipTime = System.currentTimeMillis();
        }
        AppLinks.openAppStore(this.mActivity);
    }

    @Override
    public void showAddUserAppNum(final AddUserAppNumBean addUserAppNumBean) {
        this.showToast("获取成功");
        // Records the trial state in the cache and then asks for fresh user details, whose
        // callback rebuilds the screen.
        CacheStore.put("try_five_start", 2);
        this.mPresenter.userDetail();
    }

    @Override
    public void showUserDetail() {
        // Rebuilds the tabs with the refreshed user state, then closes the screen if it was opened
        // with IS_BACK and the user is now a B VIP.
        this.initEventAndData();
        if (this.isBack && AppPreferences.isBVip()) {
            this.finish();
        }
    }

    @Override
    public void refreshView() {
        this.initEventAndData();
    }

    @Override
    public void goToPraise(boolean result) {
        // A false result starts the 12-second return check before the store opens; a true result
        // opens the store without it.
        if (!result) {
            this.isClickExperienceVip = true;
            this.clickExperienceVipTime = System.currentTimeMillis();
        }
        AppLinks.openAppStore(this.mActivity);
    }
}
