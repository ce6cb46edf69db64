/*
 * Binds the activity's views by id into its public fields and sends taps on the back icon, play
 * icon and submit button to onViewClicked through debouncing listeners. The three clickable views
 * are also kept here so unbind can detach their listeners. unbind nulls every field it set and can
 * run only once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class Video2TxtSubmitActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public Video2TxtSubmitActivity target;

    public View viewNavigationBarLeft;

    public View viewPlay;

    public View viewBtnSubmit;

    @UiThread
    public Video2TxtSubmitActivity_ViewBinding(Video2TxtSubmitActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Video2TxtSubmitActivity_ViewBinding(final Video2TxtSubmitActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing or the view has the wrong type, and the
        // message names the field, so the layout and the fields must stay in step.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        viewNavigationBarLeft = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding the view to
        // onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are only looked up and cast.
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.tvNavigationBarRight = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.ivFirstIcon = Utils.findRequiredViewAsType(source, R.id.iv_first_icon, "field 'ivFirstIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_btn_submit, "field 'tvBtnSubmit' and method 'onViewClicked'");
        target.tvBtnSubmit = Utils.castView(view, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDurtion = Utils.findRequiredViewAsType(source, R.id.tv_durtion, "field 'tvDurtion'", TextView.class);
        target.tvMyCanuseDur = Utils.findRequiredViewAsType(source, R.id.tv_my_canuse_dur, "field 'tvMyCanuseDur'", TextView.class);
        target.tvNeedDur = Utils.findRequiredViewAsType(source, R.id.tv_need_dur, "field 'tvNeedDur'", TextView.class);
        target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Video2TxtSubmitActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's views; any later use of them hits null.
        target.ivNavigationBarLeft = null;
        target.tvNavigationBarCenter = null;
        target.tvNavigationBarRight = null;
        target.tvName = null;
        target.videoView = null;
        target.ivFirstIcon = null;
        target.ivPlay = null;
        target.flContainer = null;
        target.tvBtnSubmit = null;
        target.tvDurtion = null;
        target.tvMyCanuseDur = null;
        target.tvNeedDur = null;
        target.rvHit = null;

        // Listeners are removed from the retained views because each one holds a reference to the
        // target.
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
