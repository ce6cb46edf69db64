/*
 * Connects SwitchTxtDetailActivity's fields and click handling to its layout. The constructor
 * finds each view in source, assigns it to the activity's field, and sends clicks on seven views
 * to onViewClicked through debouncing listeners. The clickable views are kept in this object so
 * that unbind can detach their listeners and clear every field it assigned. unbind must run at
 * most once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.activity;

import android.view.View;
import android.widget.EditText;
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

public class SwitchTxtDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  public SwitchTxtDetailActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners.
   */
  public View viewNavigationBarRight;

  public View viewPlayPause;

  public View viewCopy;

  public View viewShare;

  public View viewTxt;

  public View viewNavigationBarLeft;

  public View viewWord;

  @UiThread
  public SwitchTxtDetailActivity_ViewBinding(SwitchTxtDetailActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchTxtDetailActivity_ViewBinding(final SwitchTxtDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error thrown when the view is missing or has
    // the wrong type.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    // Views that are both a field and a click source are found once, cast for the field, kept for
    // unbinding, and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight' and method 'onViewClicked'");
    target.tvNavigationBarRight = Utils.castView(view, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight'", TextView.class);
    viewNavigationBarRight = view;
    // The debouncing listener drops a click that comes right after another, before onViewClicked
    // applies its own repeat check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'ivPlayPause' and method 'onViewClicked'");
    target.ivPlayPause = Utils.castView(view, R.id.iv_play_pause, "field 'ivPlayPause'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSchedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
    target.seekbarPlaybar = Utils.findRequiredViewAsType(source, R.id.seekbar_playbar, "field 'seekbarPlaybar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_copy, "field 'llContainerCopy' and method 'onViewClicked'");
    target.llContainerCopy = Utils.castView(view, R.id.ll_container_copy, "field 'llContainerCopy'", LinearLayout.class);
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_share, "field 'llContainerShare' and method 'onViewClicked'");
    target.llContainerShare = Utils.castView(view, R.id.ll_container_share, "field 'llContainerShare'", LinearLayout.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_txt, "field 'llContainerTxt' and method 'onViewClicked'");
    target.llContainerTxt = Utils.castView(view, R.id.ll_container_txt, "field 'llContainerTxt'", LinearLayout.class);
    viewTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llContainerShow = Utils.findRequiredViewAsType(source, R.id.ll_container_show, "field 'llContainerShow'", LinearLayout.class);
    target.edDetail = Utils.findRequiredViewAsType(source, R.id.ed_detail, "field 'edDetail'", EditText.class);
    target.llContainerPlayer = Utils.findRequiredViewAsType(source, R.id.ll_container_player, "field 'llContainerPlayer'", LinearLayout.class);
    // The left navigation and word views have no field in the activity, only a click handler, so
    // this object holds the only reference to them.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    viewNavigationBarLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_word, "method 'onViewClicked'");
    viewWord = view;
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
    SwitchTxtDetailActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field so the activity no longer holds the layout's views.
    target.tvNavigationBarCenter = null;
    target.tvNavigationBarRight = null;
    target.ivPlayPause = null;
    target.tvSchedule = null;
    target.seekbarPlaybar = null;
    target.tvTotalTime = null;
    target.tvContent = null;
    target.llContainerCopy = null;
    target.llContainerShare = null;
    target.llContainerTxt = null;
    target.llContainerShow = null;
    target.edDetail = null;
    target.llContainerPlayer = null;

    // Detaches each click listener so no view can call into the activity after unbinding.
    viewNavigationBarRight.setOnClickListener(null);
    viewNavigationBarRight = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewTxt.setOnClickListener(null);
    viewTxt = null;
    viewNavigationBarLeft.setOnClickListener(null);
    viewNavigationBarLeft = null;
    viewWord.setOnClickListener(null);
    viewWord = null;
  }
}
