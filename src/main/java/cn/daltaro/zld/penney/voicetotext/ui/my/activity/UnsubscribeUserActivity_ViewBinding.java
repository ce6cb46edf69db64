/*
 * Connects the two clickable views of UnsubscribeUserActivity to its onViewClicked handler in the
 * Butter Knife manner. Each view is looked up under a root view and given a debouncing click
 * listener that forwards the clicked view. The references are kept so that unbind can detach the
 * listeners. Unbinding is allowed once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class UnsubscribeUserActivity_ViewBinding implements Unbinder {
  public UnsubscribeUserActivity target;

  public View ivNavigationBarLeft;

  public View btnSubmit;

  @UiThread
  public UnsubscribeUserActivity_ViewBinding(UnsubscribeUserActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnsubscribeUserActivity_ViewBinding(final UnsubscribeUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, which names the handler in its error message.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeft = view;
    // The debouncing listener drops a click that comes too soon after another, on top of the
    // activity's own isFastRepeatClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsubscribeUserActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners lets the views stop referring to the activity through the anonymous
    // listener classes.
    ivNavigationBarLeft.setOnClickListener(null);
    ivNavigationBarLeft = null;
    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
  }
}
