/*
 * Connects the views of CheapEditFileActivity's editing screen to the activity. Sixteen views are
 * stored in its fields, and eight of them also get a click listener that calls
 * target.onViewClicked(v) with the tapped view, so the activity tells them apart by view. Each
 * clickable view is also kept in a field of this class, because unbind must remove those listeners
 * after it nulls the activity's fields. The constructor and unbind are meant to run on the UI
 * thread, and unbind may run only once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview.RangeView;

public class CheapEditFileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null value to refuse a second call.
     */
    public CheapEditFileActivity target;

    /**
     * These are the eight views that get listeners, saved in the same order the constructor binds
     * them and unbind clears them.
     */
    public View viewNavigationBarLeft;
    public View viewNavigationBarRight;
    public View viewStart;
    public View viewPlay;
    public View viewEnd;
    public View viewContainerCut;
    public View viewContainerDel;
    public View viewContainerRevocation;

    @UiThread
    public CheapEditFileActivity_ViewBinding(CheapEditFileActivity target) {
        // Uses the window's decor view as the search root, so call this only after the activity
        // has set its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheapEditFileActivity_ViewBinding(final CheapEditFileActivity target, View source) {
        this.target = target;

        View view;
        // For a view that is both stored and clickable, the view is found once without a type and
        // then castView checks it. The description names both the field and the method, so a
        // failed lookup says which binding needed it.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        viewNavigationBarLeft = view;
        // The debouncing listener ignores taps that follow too quickly after an accepted one.
        // Every listener here calls the same onViewClicked, so the activity must branch on v's ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are found and type-checked in one call and get no listener.
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight' and method 'onViewClicked'");
        target.tvNavigationBarRight = Utils.castView(view, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight'", TextView.class);
        viewNavigationBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        // RangeView is a custom widget from the base library, so the layout must declare this ID
        // with that class or the lookup throws.
        target.rangeView = Utils.findRequiredViewAsType(source, R.id.rangeView, "field 'rangeView'", RangeView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        viewStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
        target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
        viewEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_cut, "field 'llContainerCut' and method 'onViewClicked'");
        target.llContainerCut = Utils.castView(view, R.id.ll_container_cut, "field 'llContainerCut'", LinearLayout.class);
        viewContainerCut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_del, "field 'llContainerDel' and method 'onViewClicked'");
        target.llContainerDel = Utils.castView(view, R.id.ll_container_del, "field 'llContainerDel'", LinearLayout.class);
        viewContainerDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The play bar SeekBar gets no listener here, so any seek handling has to be set up by the
        // activity.
        target.seekbarPlaybar = Utils.findRequiredViewAsType(source, R.id.seekbar_playbar, "field 'seekbarPlaybar'", SeekBar.class);
        target.ivRevocation = Utils.findRequiredViewAsType(source, R.id.iv_revocation, "field 'ivRevocation'", ImageView.class);
        target.tvRevocation = Utils.findRequiredViewAsType(source, R.id.tv_revocation, "field 'tvRevocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_container_revocation, "field 'llContainerRevocation' and method 'onViewClicked'");
        target.llContainerRevocation = Utils.castView(view, R.id.ll_container_revocation, "field 'llContainerRevocation'", LinearLayout.class);
        viewContainerRevocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last lookup. If any earlier lookup throws, the constructor aborts with the
        // fields bound before it still set.
        target.llContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'llContainerBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheapEditFileActivity target = this.target;
        // A second unbind on the same binding throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled first, so activity code that runs after unbind sees
        // null views.
        target.ivNavigationBarLeft = null;
        target.tvNavigationBarCenter = null;
        target.tvNavigationBarRight = null;
        target.tvInfo = null;
        target.rangeView = null;
        target.tvTime = null;
        target.tvStart = null;
        target.ivPlay = null;
        target.tvEnd = null;
        target.llContainerCut = null;
        target.llContainerDel = null;
        target.seekbarPlaybar = null;
        target.ivRevocation = null;
        target.tvRevocation = null;
        target.llContainerRevocation = null;
        target.llContainerBottom = null;

        // The listeners are removed through the saved views because the activity's fields are
        // already null. Each listener holds the activity, so one left attached keeps the activity
        // reachable from its view.
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewNavigationBarRight.setOnClickListener(null);
        viewNavigationBarRight = null;
        viewStart.setOnClickListener(null);
        viewStart = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewEnd.setOnClickListener(null);
        viewEnd = null;
        viewContainerCut.setOnClickListener(null);
        viewContainerCut = null;
        viewContainerDel.setOnClickListener(null);
        viewContainerDel = null;
        viewContainerRevocation.setOnClickListener(null);
        viewContainerRevocation = null;
    }
}
