/*
 * Binds the sample-rate screen's views to SampleRateSelecActivity. The title text and the three
 * check images go into the activity's fields. The back arrow and the three rate rows get
 * debouncing click listeners that all call the activity's single onViewClicked(View), which
 * switches on the view id. The rows and the back arrow are held only by this binder, so unbind can
 * clear their listeners. unbind also nulls the activity's fields and may be called only once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class SampleRateSelecActivity_ViewBinding implements Unbinder {
  public SampleRateSelecActivity target;

  public View ivNavigationBarLeftView;

  public View llContainer8000View;

  public View llContainer16000View;

  public View llContainer44000View;

  @UiThread
  public SampleRateSelecActivity_ViewBinding(SampleRateSelecActivity target) {
    // Searches from the window's decor view, so the activity's content must already be in its
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SampleRateSelecActivity_ViewBinding(final SampleRateSelecActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another class makes ButterKnife throw
    // IllegalStateException, naming the field from the given string.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.ivChoice8000 = Utils.findRequiredViewAsType(source, R.id.iv_choice_8000, "field 'ivChoice8000'", ImageView.class);
    target.ivChoice16000 = Utils.findRequiredViewAsType(source, R.id.iv_choice_16000, "field 'ivChoice16000'", ImageView.class);
    target.ivChoice44000 = Utils.findRequiredViewAsType(source, R.id.iv_choice_44000, "field 'ivChoice44000'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeftView = view;
    // The clicked view itself is passed on, so onViewClicked can tell the back arrow and the three
    // rows apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_8000, "method 'onViewClicked'");
    llContainer8000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_16000, "method 'onViewClicked'");
    llContainer16000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_44000, "method 'onViewClicked'");
    llContainer44000View = view;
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
    SampleRateSelecActivity target = this.target;
    // Nulling target below makes a second unbind throw here instead of failing on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNavigationBarCenter = null;
    target.ivChoice8000 = null;
    target.ivChoice16000 = null;
    target.ivChoice44000 = null;

    // Removing the listeners drops the captured target, so these views no longer reach the
    // activity.
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    llContainer8000View.setOnClickListener(null);
    llContainer8000View = null;
    llContainer16000View.setOnClickListener(null);
    llContainer16000View = null;
    llContainer44000View.setOnClickListener(null);
    llContainer44000View = null;
  }
}
