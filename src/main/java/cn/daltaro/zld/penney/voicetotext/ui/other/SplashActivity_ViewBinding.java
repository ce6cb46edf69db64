/*
 * Butter Knife binding for SplashActivity: the constructor finds ad_container in the given view
 * and assigns it to target.adContainer. The one-argument constructor searches the window's decor
 * view. unbind clears both the target and the field, so a second unbind throws.
 */
package cn.daltaro.zld.penney.voicetotext.ui.other;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @Keep
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Keep
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The lookup fails with an exception if the layout has no ad_container or if it is not a
    // FrameLayout.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainer = null;
  }
}
