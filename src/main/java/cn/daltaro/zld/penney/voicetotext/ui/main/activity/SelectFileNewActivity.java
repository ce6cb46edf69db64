/*
 * Runs a screen for choosing an audio source, with an external-audio fragment and a file-library
 * fragment shown one at a time in fl_container by hiding the other. initToolbar sets the status
 * bar colors, reads the launch extras, builds or recovers both fragments, and opens a guide popup
 * if asked. The extras must be read before the fragments, because fromType decides whether the
 * title or the tab row is shown. The tvAudio and tvFile tabs keep their selected state in step
 * with the visible fragment, and activity results go to the external-audio fragment.
 * initMagicIndicator builds a separate ViewPager tab layout from the titles and fragments lists.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.FragmentPagerUtils;
import app.media.StatusBarUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows.GuidePopup;
import cn.daltaro.zld.penney.voicetotext.ui.main.fragment.SelectFileFragment;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.CanNoScollViewPager;
import cn.misatix.imagetotext.module_real_time_asr.main.fragment.FileFragment;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import base.BaseFragment;

import base.BasePresenter;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import ui.tabs.TitleAdapter;

public class SelectFileNewActivity extends BaseActivity {
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public CanNoScollViewPager viewPager;
    @BindView(R.id.tv_no_file)
    public TextView tvNoFile;

    /**
     * initMagicIndicator fills titles and fragments together, so entry i of one labels entry i of
     * the other; both the pager adapter and the tab adapter read them.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Read from the KEY_FROM_TYPE extra, and stays 0 when that extra is absent. A value of 5 shows
     * the plain title and hides the tab row; any other value shows the tabs.
     */
    public int fromType = 0;

    public static final String KEY_FROM_TYPE = "key_from_type";
    /**
     * The fragment now visible in fl_container. It is null until the first switchFragment, which
     * then hides it on the next switch.
     */
    public BaseFragment currentFragment;
    public SelectFileFragment selectFileFragment;
    public FileFragment fileFragment;
    @BindView(R.id.ll_tab)
    public LinearLayout llTab;
    @BindView(R.id.tv_audio)
    public TextView tvAudio;
    @BindView(R.id.tv_file)
    public TextView tvFile;
    public static final String KEY_IS_SHOWPOP = "key_is_showpop";
    /**
     * Set from KEY_IS_SHOWPOP. When true, initToolbar opens the guide popup after the fragments
     * are in place.
     */
    public boolean isShowPop = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_new;
    }

    @Override
    public void initEventAndData() {

    }

    /**
     * An added but hidden fragment is shown and currentFragment is hidden in one transaction. An
     * added fragment that is already visible gets no transaction. A fragment not yet added is
     * added to fl_container, and the hide is skipped on the first call, when nothing is current.
     * In every case the fragment becomes currentFragment. Fragments are hidden, not removed, so
     * each keeps its state between switches.
     */
    public final void switchFragment(BaseFragment fragment) {
        if (fragment.isAdded()) {
            if (fragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(fragment).hide(currentFragment).commit();
            }
        } else {
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).hide(currentFragment).commit();
            }
        }
        currentFragment = fragment;
    }

    /**
     * Fresh instances are made first, then replaced by any the fragment manager already holds, as
     * after the activity is recreated; without this, switchFragment would add a second copy over
     * the restored one.
     */
    public final void initFragments() {
        fileFragment = FileFragment.getInstance();
        selectFileFragment = SelectFileFragment.newInstance();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof FileFragment) {
                fileFragment = (FileFragment) restored;
                // A visible restored FileFragment becomes current so the switch below hides it.
                // For example, after recreation on the file tab, the file fragment is hidden and
                // the external-audio fragment is shown. A restored SelectFileFragment needs no
                // such mark, because the switch below makes it current either way.
                if (!restored.isHidden()) {
                    currentFragment = fileFragment;
                }
            } else if (restored instanceof SelectFileFragment) {
                selectFileFragment = (SelectFileFragment) restored;
            }
        }
        switchFragment(selectFileFragment);
        // The audio tab is marked selected because the external-audio fragment is always the one
        // shown at this point.
        tvAudio.setSelected(true);
        // With fromType 5 the tab row is hidden, so the file-library fragment cannot be reached
        // through tvFile.
        if (fromType == 5) {
            tvTitle.setVisibility(View.VISIBLE);
            llTab.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            llTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both sizes are in dp and converted to pixels for the screen density; at density 2.0, width
     * 200 becomes 400 px and height 48 becomes 96 px. The cast requires magicIndicator's parent to
     * be a RelativeLayout.
     */
    public final void setIndicatorWidth(int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        params.width = ConvertUtils.dp2px(width);
        params.height = ConvertUtils.dp2px(48.0f);
        magicIndicator.setLayoutParams(params);
    }


    public final void getBundleData() {
        // Without extras, fromType stays 0 and isShowPop stays false; getInt also returns 0 when
        // only the boolean extra was supplied.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromType = bundle.getInt(KEY_FROM_TYPE);
            isShowPop = bundle.getBoolean(KEY_IS_SHOWPOP,false);
        }
    }

    /**
     * The first tab is always the external-audio list, and a file-library tab is added only when
     * fromType is 5, keeping titles and fragments the same length. It uses its own fragment
     * instances, separate from selectFileFragment and fileFragment, which switchFragment uses.
     */
    public final void initMagicIndicator() {
        FileFragment talkRecordsFragment = FileFragment.getInstance();

        titles.add("外部音频");
        fragments.add(SelectFileFragment.newInstance());

        new StringBuilder().append("fromType:").append(fromType);
        if (fromType == 5) {
            titles.add("文件库");
            fragments.add(talkRecordsFragment);
        }

        setIndicatorWidth(200);
        FragmentPagerUtils.setupPager(viewPager, fragments, mActivity.getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TitleAdapter(mActivity, viewPager, titles));
        // In adjust mode the tabs share the indicator's width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the highlighted tab in step with the pager's scrolling and page selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(false);
        viewPager.setCurrentItem(0);

    }

    public GuidePopup guidePopup;

    /**
     * A single popup is created on first use and reused, so repeated taps on the no-file text show
     * the same window again.
     */
    public final void showGuidePopup() {
        if (guidePopup == null) {
            guidePopup = new GuidePopup(this);
        }
        guidePopup.showPopupWindow();
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        // getBundleData must come before initFragments, which reads fromType to choose between the
        // title and the tabs.
        getBundleData();
        initFragments();
        if (isShowPop){
            showGuidePopup();
        }
    }

    @Override
    public void inject() {
        // A presenter is created only when none is set, so an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new BasePresenter<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only selectFileFragment receives the result; fileFragment gets nothing from this method.
        selectFileFragment.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_file, R.id.tv_audio, R.id.tv_no_file, R.id.tv_navigation_bar_right})
    public void onViewClicked(View view) {
        // Clicks that isFastRepeatClick reports end here, on top of the debouncing listener the
        // view binding attaches.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            // The tab selection flags mirror the fragment being shown; switchFragment hides the
            // other fragment rather than removing it.
            case R.id.tv_audio:
                tvAudio.setSelected(true);
                tvFile.setSelected(false);
                switchFragment(selectFileFragment);
                break;
            case R.id.tv_file:
                tvAudio.setSelected(false);
                tvFile.setSelected(true);
                //选择文件库的界面
                switchFragment(fileFragment);
                break;
            case R.id.tv_navigation_bar_right:
                // fromType is passed on under the same key, so AllAudioFileActivity receives the
                // value this screen was started with.
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_FROM_TYPE, fromType);
                startActivity(AllAudioFileActivity.class, bundle);
                break;
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            // Tapping the no-file text opens the same guide popup that KEY_IS_SHOWPOP can open at
            // start.
            case R.id.tv_no_file:
                showGuidePopup();
                break;
        }
    }

}
