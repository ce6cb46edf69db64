/*
 * Binds TutoriaListActivity's back arrow, title text and RecyclerView into its fields, and gives
 * the back arrow a debouncing listener that calls the no-argument onViewClicked(). unbind clears
 * those fields and the listener, and may be called only once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class TutoriaListActivity_ViewBinding implements Unbinder {
  public TutoriaListActivity target;

  public View ivNavigationBarLeftView;

  @UiThread
  public TutoriaListActivity_ViewBinding(TutoriaListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutoriaListActivity_ViewBinding(final TutoriaListActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow is stored both in the activity's field and here, because unbind still needs
    // the view after it nulls the activity's fields.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
    target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
    ivNavigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler passes no view, matching the activity's single-purpose onViewClicked().
        target.onViewClicked();
      }
    });
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutoriaListActivity target = this.target;
    // target is nulled next, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNavigationBarLeft = null;
    target.tvNavigationBarCenter = null;
    target.recyclerView = null;

    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
  }
}
