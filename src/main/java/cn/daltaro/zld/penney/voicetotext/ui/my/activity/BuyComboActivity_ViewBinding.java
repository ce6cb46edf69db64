/*
 * Binds the purchase screen's tab indicator and pager into the activity's fields and sends clicks
 * on the back arrow to its no-argument onViewClicked() through a debouncing listener. unbind must
 * run once only: it nulls those fields and the target and detaches the arrow's listener, and a
 * second call throws IllegalStateException.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BuyComboActivity_ViewBinding implements Unbinder
{
    public BuyComboActivity target;
    /**
     * Keeps the back-arrow view, which has no activity field, so unbind can detach its listener.
     */
    public View leftNavView;

    @UiThread
    public BuyComboActivity_ViewBinding(BuyComboActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BuyComboActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.magicIndicator = null;
        target.viewPager = null;
        // Removing the listener drops its reference to the activity held through target.
        this.leftNavView.setOnClickListener(null);
        this.leftNavView = null;
    }

    @UiThread
    public BuyComboActivity_ViewBinding(final BuyComboActivity target, View source)
    {
        this.target = target;
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field " +
                "'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'",
                ViewPager.class);
        // The lookup throws IllegalStateException when the layout lacks this id, so every layout
        // used by the activity needs the back arrow.
        View view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        this.leftNavView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // The handler takes no view argument because this is the only click source bound
                // here.
                target.onViewClicked();
            }
        });
    }
}
