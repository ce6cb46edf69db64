/*
 * Builds the tab strip for a ViewPager from a list of title strings. The navigator asks getCount
 * for the number of tabs and calls getTitleView with each index. Each tab gets a scaled, bold
 * title, and the strip shares one rounded line indicator. A click on a title moves the pager to
 * that index. The selected title and the indicator use the same color resource.
 */
package ui.tabs;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TitleAdapter extends CommonNavigatorAdapter {
    public Context context;
    public List<String> titles;


    /**
     * The pager that title clicks switch; it is read at click time, so assigning a new pager here
     * redirects later clicks.
     */
    public ViewPager pager;

    public static ViewPager getPager(TitleAdapter titleAdapter){
        return titleAdapter.pager;
    }

    public TitleAdapter(Context context,ViewPager pager,List<String> title) {
        this.pager = pager;
        this.context = context;
        this.titles = title;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // In exact mode the line keeps the set 10dp width instead of the title's width; a radius
        // of 3dp, half the 6dp height, rounds its ends fully.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 6.0));
        indicator.setLineWidth(UIUtil.dip2px(context, 10.0));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
        // The line's leading edge accelerates and its trailing edge decelerates with factor 2, so
        // the line stretches and shrinks while moving between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.bg_yellow_edca98));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
        pagerTitleView.setTextSize(18);
        pagerTitleView.getPaint().setFakeBoldText(true);
        pagerTitleView.setNormalColor(context.getResources().getColor(R.color.bg_gray_83744d));
        pagerTitleView.setSelectedColor(context.getResources().getColor(R.color.bg_yellow_edca98));
        // index must lie within titles, since getCount returns titles.size().
        pagerTitleView.setText(titles.get(index));
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured for this title becomes the pager's current page.
                getPager(TitleAdapter.this).setCurrentItem(index);
            }
        });
        return pagerTitleView;
    }
}
