/*
 * Binds the twelve annotated view fields of VipPrivilegeActivity and its back-arrow click in the
 * Butter Knife manner. The constructor looks up each field by id under a root view, casting it to
 * the declared type, and stores it directly on the activity. The back arrow gets a debouncing
 * listener that calls the no-argument onViewClicked, and its view reference is kept here because
 * the activity has no field for it. unbind reverses this by clearing the fields and detaching the
 * listener, and it may run once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class VipPrivilegeActivity_ViewBinding implements Unbinder {
  public VipPrivilegeActivity target;

  public View ivNavigationBarLeft;

  @UiThread
  public VipPrivilegeActivity_ViewBinding(VipPrivilegeActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be
    // inflated into the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipPrivilegeActivity_ViewBinding(final VipPrivilegeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view is not of the requested class,
    // so the layout must keep these ids and types.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.ivVipMarkGold = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_gold, "field 'ivVipMarkGold'", ImageView.class);
    target.ivVipMarkDiamond = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_diamond, "field 'ivVipMarkDiamond'", ImageView.class);
    target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The header must be a QMUIRadiusImageView in the layout, because the activity's field has
    // that type.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
    target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
    target.tvSpecialHit2 = Utils.findRequiredViewAsType(source, R.id.tv_special_hit2, "field 'tvSpecialHit2'", TextView.class);
    target.rvPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rvPrivilege'", RecyclerView.class);
    target.llContainerPrivilege = Utils.findRequiredViewAsType(source, R.id.ll_container_privilege, "field 'llContainerPrivilege'", LinearLayout.class);
    target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
    target.llContainerHit = Utils.findRequiredViewAsType(source, R.id.ll_container_hit, "field 'llContainerHit'", LinearLayout.class);
    // The back arrow is looked up without a type check, since only its click is needed.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    ivNavigationBarLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the activity's handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPrivilegeActivity target = this.target;
    // Calling unbind again finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so activity code that touches them,
    // such as showGoodsList, must not run after unbinding.
    target.tvNavigationBarCenter = null;
    target.ivVipMarkGold = null;
    target.ivVipMarkDiamond = null;
    target.tvNilkname = null;
    target.tvDate = null;
    target.ivHeader = null;
    target.tvPrivilegeTitle = null;
    target.tvSpecialHit2 = null;
    target.rvPrivilege = null;
    target.llContainerPrivilege = null;
    target.rvHit = null;
    target.llContainerHit = null;

    // Detaching the listener stops the back arrow from holding the activity through the anonymous
    // listener.
    ivNavigationBarLeft.setOnClickListener(null);
    ivNavigationBarLeft = null;
  }
}
