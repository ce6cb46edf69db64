/*
 * Hosts the app's four bottom tabs, each backed by one fragment, in a single container, and
 * switches between them by hiding the current fragment and showing the chosen one. Startup builds
 * the fragments, shows the home tab, and then fires presenter requests for lists, update checks,
 * the profile and a refresh. Presenter callbacks come back through the view methods: an update
 * status can show a forced dialog, and a message type can show a loading dialog or share a file. A
 * requested tab index is kept in pendingTab, filled from the launch intent or from a callback, and
 * is applied once on the next onResume. Back presses are swallowed and open an agreement dialog
 * instead.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import app.contract.MinePageContract;
import app.dialog.LoadingDialog;
import app.media.AppLinks;
import app.media.FileShareUtils;
import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;
import app.presenter2.MainPresenter;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.FileFragment;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.MainPageFragment;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.MyPageFragment;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.OrderPageFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.SoftUpdateBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

import base.BaseFragment;

import app.config2.AppConstants;

public class MainActivity extends BaseActivity<MainPresenter>
        implements MinePageContract.MinePageView {

    @BindView(R.id.ll_container_tab)
    public LinearLayout llContainerTab;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.iv_tab_home)
    public ImageView ivTabHome;
    @BindView(R.id.tv_tab_home)
    public TextView tvTabHome;
    @BindView(R.id.ll_tab_home)
    public LinearLayout llTabHome;
    @BindView(R.id.iv_tab_order)
    public ImageView ivTabOrder;
    @BindView(R.id.tv_tab_order)
    public TextView tvTabOrder;
    @BindView(R.id.ll_tab_order)
    public LinearLayout llTabOrder;
    @BindView(R.id.iv_tab_my)
    public ImageView ivTabMy;
    @BindView(R.id.tv_tab_my)
    public TextView tvTabMy;
    @BindView(R.id.ll_tab_my)
    public LinearLayout llTabMy;
    @BindView(R.id.ll_tab_file)
    public LinearLayout llTabFile;
    @BindView(R.id.ll_container_bottom)
    public LinearLayout llContainerBottom;
    public LoadingDialog progressDialog;
    /**
     * Holds the tab to open on the next onResume, using the 0 to 3 scheme; -1 means no tab is
     * requested.
     */
    public int pendingTab = -1;
    public static final String TAB_KEY = "key_for_tab";
    //主界面 Fragment
    public MainPageFragment mainPageFragment;
    //订单界面 Fragment
    public OrderPageFragment orderPageFragment;
    //我的界面 Fragment
    public MyPageFragment myPageFragment;
    //文件界面 Fragment
    public FileFragment fileFragment;
    /**
     * Holds the fragment that is shown now; switchFragment hides it, so it must be set before the
     * first switch.
     */
    public BaseFragment currentFragment;

    /**
     * Both update dialog buttons dismiss the dialog; for status 4 the activity also finishes
     * whichever button was pressed, so the user cannot stay in the app.
     */
    private void onUpdateConfirm(SoftUpdateBean softUpdate,
                                 DialogInterface dialog, int which) {
        dialog.dismiss();
        AppLinks.openAppStore(mActivity);
        if (softUpdate.getStatus() == 4)
            finish();
    }

    private void onUpdateCancel(SoftUpdateBean softUpdate,
                                DialogInterface dialog, int which) {
        dialog.dismiss();
        if (softUpdate.getStatus() == 4)
            finish();
    }

    @Override
    public void showUnreadCount(int noReadCount) {
        refreshAudioFormat();
    }

    @Override
    public void showUpdataUserInfoEvent() {

    }

    @Override
    public void showDeleteAudioSuc(AudioFileBean audioFileBean) {

    }

    @Override
    public void showLoginState(boolean isLogin) {
        changStatusDark(!isLogin);
    }

    @Override
    public void showMessageDialog(Context context, int type, String queryLogSrvId) {
        // Type 0 shows the loading dialog, types 1 and 2 share the file named by the id, and any
        // other type does nothing.
        if (type == 0) {
            showProgressDialog(context);
        } else if (type == 1 || type == 2) {
            FileShareUtils.shareFile(this, queryLogSrvId);
        }
    }

    @Override
    public void showSoftUpdate(SoftUpdateBean softUpdate) {
        // Only statuses 2, 3 and 4 are stored as they are; every other status is stored as -1. For
        // example, status 1 stores -1 and shows no dialog.
        if (softUpdate.getStatus() == 2 || softUpdate.getStatus() == 3
                || softUpdate.getStatus() == 4) {
            AppConfig2.putPref("update_status", softUpdate.getStatus());
        } else {
            AppConfig2.putPref("update_status", -1);
        }
        // Only statuses 3 and 4 show the dialog; status 2 is stored but stays silent.
        if (softUpdate.getStatus() == 3 || softUpdate.getStatus() == 4) {
            showUpdateDialog(mActivity, softUpdate);
        }
    }

    /**
     * This method uses indices 1 to 4 (1 home, 2 file, 3 order, 4 my), while selectTabAndMarkTime
     * and onResume use 0 to 3 for the same tabs. Any other value changes nothing.
     */
    public void selectTabByIndex(int index) {
        int _index = index;
        switch (_index) {
            case 4:
                // 执行选择“我的”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabMy);
                switchFragment(myPageFragment);
                break;
            case 3:
                // 执行选择“订单”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabOrder);
                switchFragment(orderPageFragment);
                break;
            case 2:
                // 执行选择“文件”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabFile);
                switchFragment(fileFragment);
                break;
            case 1:
                // 执行选择“主页”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabHome);
                switchFragment(mainPageFragment);
                break;
        }
    }

    /**
     * Without extras, pendingTab stays -1. A missing key also gives -1, so onResume then leaves
     * the tab alone.
     */
    public final void getBundleData() {
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle == null) {
            return;
        }
        pendingTab = extrasBundle.getInt(TAB_KEY, -1);
    }

    /**
     * commitAllowingStateLoss lets a switch run even after the state has been saved, at the cost
     * of losing that change if the state is restored.
     */
    public final void switchFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(fragment).commitAllowingStateLoss();
        // currentFragment is updated right away, even though the transaction runs later, so that
        // the next switch hides the right fragment.
        currentFragment = fragment;
    }

    public final void initFragments() {
        mainPageFragment = MainPageFragment.newInstance();
        orderPageFragment = OrderPageFragment.newInstance();
        myPageFragment = MyPageFragment.newInstance();
        fileFragment = FileFragment.newInstance();

        // All the adds and removes go into one transaction, so the container never shows old and
        // new tabs together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a process restore the fragment manager brings the earlier tabs back; they go, so
        // only the fresh tabs below fill the container.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.fl_container) {
                transaction.remove(restored);
            }
        }
        // The home fragment is added last and is the only one shown; the other three are added
        // hidden.
        transaction.add(R.id.fl_container, fileFragment)
                .hide(fileFragment);
        transaction.add(R.id.fl_container, orderPageFragment)
                .hide(orderPageFragment);
        transaction.add(R.id.fl_container, myPageFragment)
                .hide(myPageFragment);
        transaction.add(R.id.fl_container, mainPageFragment)
                .show(mainPageFragment);
        transaction.commit();
        // currentFragment has to be set before switchFragment below, because switchFragment hides
        // it.
        currentFragment = mainPageFragment;
        // Set the default selected tab
        llTabHome.setSelected(true);
        selectTabLayout(llTabHome);
        // The switch queues after the commit above, so hiding and reshowing home leaves home
        // visible.
        switchFragment(mainPageFragment);
    }

    /**
     * initFragments runs first so that the fragments exist before any presenter callback switches
     * tabs or forwards results. Marketing data is requested only for logged-in users.
     */
    public final void init() {
        initFragments();
        mPresenter.getCommonList();
        //检测软件升级
        mPresenter.softUpdate();
        mPresenter.loadUserProfile();
        final boolean isMember = AppPreferences.isLoggedIn();
        if (isMember) {
            mPresenter.getMarketingResult();
        }

        mPresenter.refresh();
    }

    @Override
    public void initEventAndData() {
        init();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setupStatusBar(this);

        // Reads the requested tab from the launch intent into pendingTab, where onResume picks it
        // up.
        getBundleData();
        changStatusDark(true);
    }

    @Override
    public void inject() {
        mPresenter = new MainPresenter();
    }

    @Override
    public void showFeedbackCount(int count) {
        // The count is stored as a pending tab, so onResume opens a tab only when the count is 0
        // to 3. For example, a count of 2 opens the order tab on the next resume.
        pendingTab = count;
    }

    /**
     * Back presses within 300 ms of this time are ignored; the time is set on resume and by
     * selectTabAndMarkTime.
     */
    public long lastBackPressTime;

    /**
     * Stamps lastBackPressTime first, so a back press right after a programmatic tab change is
     * swallowed. Uses the 0 to 3 index scheme.
     */
    public void selectTabAndMarkTime(int _pendingTab) {
        lastBackPressTime = System.currentTimeMillis();
        int pendingTab = _pendingTab;
        switch (pendingTab) {
            case 3:
                // 执行选择“我的”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabMy);
                switchFragment(myPageFragment);
                break;
            case 2:
                // 执行选择“订单”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabOrder);
                switchFragment(orderPageFragment);
                break;
            case 1:
                // 执行选择“文件”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabFile);
                switchFragment(fileFragment);
                break;
            case 0:
                // 执行选择“主页”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabHome);
                switchFragment(mainPageFragment);
                break;

        }
    }

    /**
     * Clears selection only for the direct children of llContainerTab; calling setSelected on a
     * ViewGroup also passes the state down to that group's children.
     */
    public final void resetTabSelection() {
        for (int i = 0; i < llContainerTab.getChildCount(); i++) {
            llContainerTab.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Marks the tab and each direct child, such as its icon and label, as selected so that their
     * selected drawables and colours apply.
     */
    public final void selectTabLayout(LinearLayout llTab) {
        llTab.setSelected(true);
        for (int j = 0; j < llTab.getChildCount(); j++) {
            View childView = llTab.getChildAt(j);
            childView.setSelected(true);
        }
    }

    public final void refreshAudioFormat() {
    }

    @Override
    public void showAudioSwitchFormat() {
        refreshAudioFormat();
    }

    // to show loading
    public final void showProgressDialog(Context mContext) {
        // A new dialog is built when the caller passes a different context, so the dialog is
        // always tied to the caller's current window.
        if (progressDialog == null || progressDialog.getOwnerContext() != mContext) {
            progressDialog = new LoadingDialog(mContext, AppConstants.LOADING_TEXT);
        }
        progressDialog.showDialog();
    }

    @Override
    public void showRefreshDone() {

    }

    @Override
    public void setRefreshing(boolean refresh) {

    }

    @Override
    public void showError2() {

    }

    @Override
    public void showSubmit(View v) {

    }

    @Override
    public void showUserProfile() {

    }


    @Override
    public void showAudioCount(int audioNum) {

    }

    @Override
    public void showMemberState(boolean isMember) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_main;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes only to the home fragment, whatever tab is shown, which relies on
        // initFragments having run.
        mainPageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, after a resume at 1000 ms, a back press at 1200 ms is 200 ms later, below
        // 300, and is swallowed. At 1400 ms the agreement dialog opens. In both cases the event is
        // consumed, so back never finishes the activity by default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 300) {
                return true;
            } else {
                if (isFinishing()) {
                    return true;
                }
                AppLinks.showAgreementDialog(mActivity);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the time on every resume makes back presses in the first 300 ms after
        // returning do nothing.
        lastBackPressTime = System.currentTimeMillis();
        // A pending tab is used once: each matched case resets it to -1 so later resumes keep the
        // user's tab. Values outside 0 to 3 stay as they are and change nothing.
        switch (pendingTab) {
            case 3:
                // 执行选择“我的”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabMy);
                switchFragment(myPageFragment);
                pendingTab = -1; // Reset pendingTab
                break;
            case 2:
                // 执行选择“订单”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabOrder);
                switchFragment(orderPageFragment);
                pendingTab = -1; // Reset pendingTab
                break;
            case 1:
                // 执行选择“文件”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabFile);
                switchFragment(fileFragment);
                pendingTab = -1; // Reset pendingTab
                break;
            case 0:
                // 执行选择“主页”选项卡的逻辑
                resetTabSelection();
                selectTabLayout(llTabHome);
                switchFragment(mainPageFragment);
                pendingTab = -1; // Reset pendingTab
                break;

        }
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_order,
            R.id.ll_tab_my, R.id.ll_tab_file})
    public void onViewClicked(View view) {
        // This guard adds to the debounced listener in the binding, so a quick second tap does not
        // trigger a second fragment transaction.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_tab_home:
                resetTabSelection();
                // The clicked view is the tab layout itself, so it is cast and selected directly.
                selectTabLayout((LinearLayout) view);
                switchFragment(mainPageFragment);
                break;
            case R.id.ll_tab_order:
                resetTabSelection();
                selectTabLayout((LinearLayout) view);
                switchFragment(orderPageFragment);
                break;
            case R.id.ll_tab_my:
                resetTabSelection();
                selectTabLayout((LinearLayout) view);
                switchFragment(myPageFragment);
                break;
            case R.id.ll_tab_file:
                resetTabSelection();
                selectTabLayout((LinearLayout) view);
                switchFragment(fileFragment);
                break;
        }
    }

    public final void checkAndShowNotice() {
        // shouldShowAdToday is called only when check mode is off, ads are not closed, and the
        // crazy-ad flag is on.
        if (!AppPreferences.isCheckMode() && !AppPreferences.isAdClosed()
                && AppPreferences.isCrazyAdEnabled()) {
            AppPreferences.shouldShowAdToday();
        }
    }

    public final void showUpdateDialog(Context context, SoftUpdateBean softUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context, R.style.CommonAlertDialog);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it, and both go through the status 4 check.
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_appupdate));
        String content = softUpdate.getRemark();
        builder.setMessage(content);
        builder.setPositiveButton(
                context.getResources().getString(R.string.dialog_btn_comfirm),
                (dialog, which) -> MainActivity.this.onUpdateConfirm(softUpdate, dialog, which));
        builder.setNegativeButton(
                context.getResources().getString(R.string.dialog_btn_cansel),
                (dialog, which) -> MainActivity.this.onUpdateCancel(softUpdate, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
