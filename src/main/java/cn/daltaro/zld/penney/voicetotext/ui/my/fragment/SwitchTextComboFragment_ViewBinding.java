/*
 * Connects the fragment's annotated fields and click handler to views in its inflated layout. The
 * constructor looks up each id and assigns the typed view to the fragment. It attaches debounced
 * listeners to the pay container and the user-info container, and both forward to onViewClicked.
 * unbind reverses this by nulling the fields and detaching the listeners.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class SwitchTextComboFragment_ViewBinding implements Unbinder {
  public SwitchTextComboFragment target;

  /**
   * Kept so unbind can remove the click listener from the pay container.
   */
  public View payView;

  /**
   * The user-info container has no field on the fragment, so only this reference keeps it for
   * unbinding.
   */
  public View userInfoView;

  @UiThread
  public SwitchTextComboFragment_ViewBinding(final SwitchTextComboFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout, naming the field in its
    // message.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
    target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
    target.ivVipMarkDiamond = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_diamond, "field 'ivVipMarkDiamond'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
    target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
    target.llContainerPrivilege = Utils.findRequiredViewAsType(source, R.id.ll_container_privilege, "field 'llContainerPrivilege'", LinearLayout.class);
    target.llContainerHit = Utils.findRequiredViewAsType(source, R.id.ll_container_hit, "field 'llContainerHit'", LinearLayout.class);
    target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
    target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
    target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
    // The pay container serves as both a field and a click source, so it is first found as a plain
    // View, then cast.
    view = Utils.findRequiredView(source, R.id.ll_container_pay, "field 'llContainerPay' and method 'onViewClicked'");
    target.llContainerPay = Utils.castView(view, R.id.ll_container_pay, "field 'llContainerPay'", LinearLayout.class);
    payView = view;
    // The debouncing listener drops clicks that follow too closely, in addition to the fragment's
    // own isFastRepeatClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSpecialHit1 = Utils.findRequiredViewAsType(source, R.id.tv_special_hit1, "field 'tvSpecialHit1'", TextView.class);
    // The user-info container is bound only for its click, so no fragment field is set.
    view = Utils.findRequiredView(source, R.id.ll_container_userinfo, "method 'onViewClicked'");
    userInfoView = view;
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
    SwitchTextComboFragment target = this.target;
    // A second unbind fails here because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the fragment is no longer held even if a later step fails.
    this.target = null;

    target.ivHeader = null;
    target.tvNilkname = null;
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

    // Listeners are detached so the views no longer call into the fragment.
    payView.setOnClickListener(null);
    payView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
  }
}
