/*
 * Binds the SelectFileNewActivity layout with Butter Knife. The constructor resolves each required
 * view into the activity's fields and gives five clickable views a debouncing listener that
 * forwards to target.onViewClicked, which dispatches on the view ID. Each clickable view is also
 * held here so unbind can remove its listener. unbind may run only once; it nulls the seven view
 * fields on the activity and detaches the five listeners.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.CanNoScollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SelectFileNewActivity_ViewBinding implements Unbinder {
    public SelectFileNewActivity target;

    public View viewNoFile;

    public View viewAudio;

    public View viewFile;

    public View viewNavigationBarLeft;

    public View viewNavigationBarRight;

    @UiThread
    public SelectFileNewActivity_ViewBinding(SelectFileNewActivity target) {
        // Searches from the window's decor view, so the activity's content must be set before
        // binding; any missing ID throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectFileNewActivity_ViewBinding(final SelectFileNewActivity target, View source) {
        this.target = target;

        View view;
        // The magic_indicator and view_pager views must have the declared classes, or binding
        // throws an exception naming the field.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CanNoScollViewPager.class);
        // Looked up once and used both for the tvNoFile field and for its click listener.
        view = Utils.findRequiredView(source, R.id.tv_no_file, "field 'tvNoFile' and method 'onViewClicked'");
        target.tvNoFile = Utils.castView(view, R.id.tv_no_file, "field 'tvNoFile'", TextView.class);
        viewNoFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onViewClicked'");
        target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextView.class);
        viewAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_file, "field 'tvFile' and method 'onViewClicked'");
        target.tvFile = Utils.castView(view, R.id.tv_file, "field 'tvFile'", TextView.class);
        viewFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The two navigation-bar views have only click bindings, so the activity has no fields for
        // them and they are reachable only through viewNavigationBarLeft and
        // viewNavigationBarRight.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_navigation_bar_right, "method 'onViewClicked'");
        viewNavigationBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectFileNewActivity target = this.target;
        // A repeat call finds target null and throws, so unbind must run exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.magicIndicator = null;
        target.viewPager = null;
        target.tvNoFile = null;
        target.tvTitle = null;
        target.llTab = null;
        target.tvAudio = null;
        target.tvFile = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listeners, each of which captures target.
        viewNoFile.setOnClickListener(null);
        viewNoFile = null;
        viewAudio.setOnClickListener(null);
        viewAudio = null;
        viewFile.setOnClickListener(null);
        viewFile = null;
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewNavigationBarRight.setOnClickListener(null);
        viewNavigationBarRight = null;
    }
}
