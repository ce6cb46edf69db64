/*
 * Connects the submit screen's layout views to its fields by id and routes both clickable views to
 * onViewClicked through DebouncingOnClickListener. The one-argument constructor binds against the
 * activity's decor view; the two-argument one does the lookups, failing with an error naming the
 * field if a required view is missing. The two clicked views are kept in fields so unbind can
 * detach their listeners after clearing the activity's view fields.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class Audio2TxtSubmitActivity_ViewBinding implements Unbinder {
  public Audio2TxtSubmitActivity target;

  public View navLeftView;
  public View submitView;

  /**
   * Binding to the decor view means every id is looked up across the whole window of the activity.
   */
  @UiThread
  public Audio2TxtSubmitActivity_ViewBinding(Audio2TxtSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Audio2TxtSubmitActivity_ViewBinding(final Audio2TxtSubmitActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first so the same instance can both be cast into the field and get
    // the click listener.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
    target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
    navLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDurtion = Utils.findRequiredViewAsType(source, R.id.tv_durtion, "field 'tvDurtion'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
    target.tvMyCanuseDur = Utils.findRequiredViewAsType(source, R.id.tv_my_canuse_dur, "field 'tvMyCanuseDur'", TextView.class);
    target.tvNeedDur = Utils.findRequiredViewAsType(source, R.id.tv_need_dur, "field 'tvNeedDur'", TextView.class);
    // Same pattern as the back button: field assignment, a kept reference for unbind, and a
    // debounced click into onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_btn_submit, "field 'tvBtnSubmit' and method 'onViewClicked'");
    target.tvBtnSubmit = Utils.castView(view, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
  }

  /**
   * Calling this twice throws, because target is cleared at the start of the first call; the view
   * fields are nulled and both listeners removed so the views no longer hold references to the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    Audio2TxtSubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNavigationBarLeft = null;
    target.tvNavigationBarCenter = null;
    target.tvName = null;
    target.tvStatus = null;
    target.tvDurtion = null;
    target.tvSize = null;
    target.tvFormat = null;
    target.tvMyCanuseDur = null;
    target.tvNeedDur = null;
    target.tvBtnSubmit = null;
    target.swipeRefreshLayout = null;
    target.rvHit = null;

    navLeftView.setOnClickListener(null);
    navLeftView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
