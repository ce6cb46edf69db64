/*
 * Connects a RecordSetActivity's layout to that activity's fields and click handling, following
 * ButterKnife's binding conventions. The constructor looks up each view by id. It stores six of
 * them in the activity's fields and attaches debouncing click listeners to five views, all of
 * which forward to the activity's onViewClicked(View). The binder keeps its own references to
 * those five clickable views so that unbind can detach their listeners later. unbind may run only
 * once per binding.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class RecordSetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public RecordSetActivity target;

  public View llItemSampleView;

  public View ivTutoriaView;

  public View llItemBatteyView;

  public View ivNavigationBarLeftView;

  public View llItemFormatView;

  @UiThread
  public RecordSetActivity_ViewBinding(RecordSetActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole window
    // can be found; the layout must already be inflated into the window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordSetActivity_ViewBinding(final RecordSetActivity target, View source) {
    this.target = target;

    View view;
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
    target.tvSample = Utils.findRequiredViewAsType(source, R.id.tv_sample, "field 'tvSample'", TextView.class);
    // The lookup is required: if the layout lacks this id, ButterKnife throws
    // IllegalStateException, and the quoted description is only used in that message.
    view = Utils.findRequiredView(source, R.id.ll_item_sample, "field 'llItemSample' and method 'onViewClicked'");
    // castView also throws IllegalStateException if the found view is not a LinearLayout, so
    // changing the widget type in the layout breaks binding at startup.
    target.llItemSample = Utils.castView(view, R.id.ll_item_sample, "field 'llItemSample'", LinearLayout.class);
    llItemSampleView = view;
    // ButterKnife's debouncing flag is shared by all such listeners, so a second tap before the
    // main thread re-enables it is dropped rather than calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tutoria, "field 'ivTutoria' and method 'onViewClicked'");
    target.ivTutoria = Utils.castView(view, R.id.iv_tutoria, "field 'ivTutoria'", ImageView.class);
    ivTutoriaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_battey, "field 'llItemBattey' and method 'onViewClicked'");
    target.llItemBattey = Utils.castView(view, R.id.ll_item_battey, "field 'llItemBattey'", LinearLayout.class);
    llItemBatteyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back arrow and format row are wired only for clicks; the activity has no field for them,
    // so only this binder holds these references.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_format, "method 'onViewClicked'");
    llItemFormatView = view;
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
    RecordSetActivity target = this.target;
    // target is cleared just below, so a repeated unbind finds it null and throws instead of
    // touching already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNavigationBarCenter = null;
    target.tvFormat = null;
    target.tvSample = null;
    target.llItemSample = null;
    target.ivTutoria = null;
    target.llItemBattey = null;

    // Each anonymous listener captured the final target, so removing the listeners stops these
    // views from referencing the activity after unbinding.
    llItemSampleView.setOnClickListener(null);
    llItemSampleView = null;
    ivTutoriaView.setOnClickListener(null);
    ivTutoriaView = null;
    llItemBatteyView.setOnClickListener(null);
    llItemBatteyView = null;
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    llItemFormatView.setOnClickListener(null);
    llItemFormatView = null;
  }
}
