/*
 * A ViewPager that, while noScroll is set, neither intercepts touches nor handles them.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (the pages then change only by code). */
public class CanNoScollViewPager extends ViewPager {

    private boolean noScroll;

    public CanNoScollViewPager(Context context) {
        super(context);
    }

    public CanNoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll set, both overrides return false, so touches pass to the child views and
        // parents. With it cleared, the ViewPager behaves as usual.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
