/*
 * Connects EditFileActivity's editing screen, with its waveform and its start and end markers, to
 * the activity's fields and sends taps on eight views to target.onViewClicked(v). Fourteen views
 * are stored in the activity. The ll_container_cut, ll_container_del and ll_container_revocation
 * views get only a listener and no activity field. unbind nulls the fields, then clears every
 * listener through the views saved in this class.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.MarkerView;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.WaveformView;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview.RangeView;

public class EditFileActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null here marks the binding as already released.
     */
    public EditFileActivity target;

    /**
     * The clickable views are saved here because three of them have no activity field through
     * which unbind could reach them.
     */
    public View viewPlay;
    public View viewNavigationBarRight;
    public View viewStart;
    public View viewEnd;
    public View viewNavigationBarLeft;
    public View viewContainerCut;
    public View viewContainerDel;
    public View viewContainerRevocation;

    @UiThread
    public EditFileActivity_ViewBinding(EditFileActivity target) {
        // Searches from the decor view, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditFileActivity_ViewBinding(final EditFileActivity target, View source) {
        this.target = target;

        View view;
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        // WaveformView and MarkerView come from the base library, and a view with this ID but
        // another class makes the lookup throw.
        target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
        target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
        target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
        // This uses an untyped lookup and then castView, because the same view is both stored in
        // ivPlay and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewPlay = view;
        // Quick repeated taps are dropped by the debouncing listener. The activity receives the
        // tapped view and must branch on its ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rangeView = Utils.findRequiredViewAsType(source, R.id.rangeView, "field 'rangeView'", RangeView.class);
        // All eight listeners share one handler, so adding a clickable view means handling its ID
        // in onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight' and method 'onViewClicked'");
        target.tvNavigationBarRight = Utils.castView(view, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight'", TextView.class);
        viewNavigationBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_cur_time is display-only, so it is fetched with a single typed lookup.
        target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        viewStart = view;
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
        // Lookup order does not change the result, but a missing ID anywhere aborts the whole
        // constructor.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivRevocation = Utils.findRequiredViewAsType(source, R.id.iv_revocation, "field 'ivRevocation'", ImageView.class);
        target.tvRevocation = Utils.findRequiredViewAsType(source, R.id.tv_revocation, "field 'tvRevocation'", TextView.class);
        // The description names only the method because the activity has no field for this
        // container. The view is kept only so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.ll_container_cut, "method 'onViewClicked'");
        viewContainerCut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_del, "method 'onViewClicked'");
        viewContainerDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_revocation, "method 'onViewClicked'");
        viewContainerRevocation = view;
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
        EditFileActivity target = this.target;
        // Guards against a second unbind, which would otherwise dereference the saved views that
        // were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The three container views are absent from this list because they were never written to
        // the activity.
        target.tvNavigationBarCenter = null;
        target.tvInfo = null;
        target.mWaveformView = null;
        target.mStartMarker = null;
        target.mEndMarker = null;
        target.ivPlay = null;
        target.rangeView = null;
        target.tvNavigationBarRight = null;
        target.tvCurTime = null;
        target.tvStart = null;
        target.tvEnd = null;
        target.ivNavigationBarLeft = null;
        target.ivRevocation = null;
        target.tvRevocation = null;

        // Each listener captures the activity, so it is detached before the saved reference is
        // dropped.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewNavigationBarRight.setOnClickListener(null);
        viewNavigationBarRight = null;
        viewStart.setOnClickListener(null);
        viewStart = null;
        viewEnd.setOnClickListener(null);
        viewEnd = null;
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewContainerCut.setOnClickListener(null);
        viewContainerCut = null;
        viewContainerDel.setOnClickListener(null);
        viewContainerDel = null;
        viewContainerRevocation.setOnClickListener(null);
        viewContainerRevocation = null;
    }
}
