/*
 * Binds FormatSelecActivity's title and two checkbox icons by id, and attaches listeners that
 * forward clicks from the back button and both format rows to onViewClicked. The clickable views
 * are held here so unbind can remove their listeners. unbind clears the three activity fields,
 * detaches the listeners, and throws if it is called twice.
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

public class FormatSelecActivity_ViewBinding implements Unbinder {
  public FormatSelecActivity target;

  public View ivNavigationBarLeftView;

  public View llContainerWavView;

  public View llContainerMp3View;

  @UiThread
  public FormatSelecActivity_ViewBinding(FormatSelecActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatSelecActivity_ViewBinding(final FormatSelecActivity target, View source) {
    this.target = target;

    // Each required lookup fails with a message naming the field if the id is absent or has
    // another type.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.iv_choice_wav = Utils.findRequiredViewAsType(source, R.id.iv_choice_wav, "field 'iv_choice_wav'", ImageView.class);
    target.iv_choice_mp3 = Utils.findRequiredViewAsType(source, R.id.iv_choice_mp3, "field 'iv_choice_mp3'", ImageView.class);
    View view;
    // The back button and both rows are kept only in this binder, because the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_wav, "method 'onViewClicked'");
    llContainerWavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_mp3, "method 'onViewClicked'");
    llContainerMp3View = view;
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
    FormatSelecActivity target = this.target;
    // Reached on a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNavigationBarCenter = null;
    target.iv_choice_wav = null;
    target.iv_choice_mp3 = null;

    // Listeners are cleared before the references are dropped, so the views stop calling into the
    // activity.
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    llContainerWavView.setOnClickListener(null);
    llContainerWavView = null;
    llContainerMp3View.setOnClickListener(null);
    llContainerMp3View = null;
  }
}
