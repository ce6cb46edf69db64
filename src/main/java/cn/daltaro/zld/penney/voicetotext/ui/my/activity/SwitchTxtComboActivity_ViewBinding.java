/*
 * Looks up the activity's views by id, either under its window decor view or under a given root,
 * writes each one into the activity's fields, and sends clicks on the five clickable views to
 * onViewClicked through debouncing listeners. unbind reverses this: it nulls the activity's
 * fields, removes the stored views' click listeners and drops its own references. After unbind,
 * target is null, so a second unbind throws.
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

public class SwitchTxtComboActivity_ViewBinding implements Unbinder {
  public SwitchTxtComboActivity target;

  /**
   * The clickable views are also kept here so that unbind can still remove their listeners after
   * the activity's fields are nulled.
   */
  public View viewNavigationBarLeft;

  public View viewHeader;

  public View viewNilkname;

  public View viewDate;

  public View viewPay;

  @UiThread
  public SwitchTxtComboActivity_ViewBinding(SwitchTxtComboActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchTxtComboActivity_ViewBinding(final SwitchTxtComboActivity target, View source) {
    this.target = target;

    View view;
    // A required view whose id is missing makes the lookup throw with this description. castView
    // then checks the view's type before it is assigned to the field.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
    target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
    viewNavigationBarLeft = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled. This is in addition to the activity's own isFastRepeatClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Non-clickable views are found and type-checked in one step and are not stored here.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
    viewHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nilkname, "field 'tvNilkname' and method 'onViewClicked'");
    target.tvNilkname = Utils.castView(view, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
    viewNilkname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVipMarkGold = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_gold, "field 'ivVipMarkGold'", ImageView.class);
    target.ivVipMarkDiamond = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_diamond, "field 'ivVipMarkDiamond'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onViewClicked'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
    target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
    target.llContainerPrivilege = Utils.findRequiredViewAsType(source, R.id.ll_container_privilege, "field 'llContainerPrivilege'", LinearLayout.class);
    target.llContainerHit = Utils.findRequiredViewAsType(source, R.id.ll_container_hit, "field 'llContainerHit'", LinearLayout.class);
    target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
    target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
    target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_pay, "field 'llContainerPay' and method 'onViewClicked'");
    target.llContainerPay = Utils.castView(view, R.id.ll_container_pay, "field 'llContainerPay'", LinearLayout.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSpecialHit1 = Utils.findRequiredViewAsType(source, R.id.tv_special_hit1, "field 'tvSpecialHit1'", TextView.class);
  }

  /**
   * Subclasses overriding this must call it, or the fields and listeners stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    SwitchTxtComboActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call fails at the guard above.
    this.target = null;

    target.ivNavigationBarLeft = null;
    target.tvNavigationBarCenter = null;
    target.ivHeader = null;
    target.tvNilkname = null;
    target.ivVipMarkGold = null;
    target.ivVipMarkDiamond = null;
    target.tvDate = null;
    target.tvTypeTitle = null;
    target.rvCombo = null;
    target.llContainerPrivilege = null;
    target.llContainerHit = null;
    target.rvHit = null;
    target.tvBtnSubmit = null;
    target.tvSubmitPrice = null;
    target.llContainerPay = null;
    target.tvSpecialHit1 = null;

    // The stored references are used here because the matching fields on the activity are already
    // null.
    viewNavigationBarLeft.setOnClickListener(null);
    viewNavigationBarLeft = null;
    viewHeader.setOnClickListener(null);
    viewHeader = null;
    viewNilkname.setOnClickListener(null);
    viewNilkname = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
  }
}
