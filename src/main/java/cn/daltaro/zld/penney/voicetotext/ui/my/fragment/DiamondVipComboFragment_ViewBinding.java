/*
 * Wires DiamondVipComboFragment to its layout in the way Butter Knife does. The constructor looks
 * up each bound view in the source view by id and stores it in the fragment's matching field. It
 * also attaches debounced click listeners to three views, and each of them forwards to
 * onViewClicked. unbind reverses this by nulling every field and detaching the listeners, and can
 * succeed only once per instance.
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

public class DiamondVipComboFragment_ViewBinding implements Unbinder {
    public DiamondVipComboFragment target;

    /**
     * The three clickable views are kept so unbind can remove their listeners;
     * ll_container_userinfo has no field on the fragment, so this is its only reference.
     */
    public View payContainerView;

    public View noticeView;

    public View userInfoContainerView;

    @UiThread
    public DiamondVipComboFragment_ViewBinding(final DiamondVipComboFragment target, View source) {
        this.target = target;

        // The description string names the field in the exception raised when the id is missing or
        // the view has a different type.
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
        target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
        target.ivVipMarkDiamond = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_diamond, "field 'ivVipMarkDiamond'", ImageView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
        target.rvPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rvPrivilege'", RecyclerView.class);
        target.rvHit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rvHit'", RecyclerView.class);
        View view;
        // The pay container needs both a field and a click listener, so it is found once as a
        // plain View, cast for the field, and that same View gets the listener.
        view = Utils.findRequiredView(source, R.id.ll_container_pay, "field 'llContainerPay' and method 'onViewClicked'");
        target.llContainerPay = Utils.castView(view, R.id.ll_container_pay, "field 'llContainerPay'", LinearLayout.class);
        payContainerView = view;
        // DebouncingOnClickListener drops clicks that arrive too soon after an accepted one,
        // before the fragment's own repeat-click check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
        target.llContainerHit = Utils.findRequiredViewAsType(source, R.id.ll_container_hit, "field 'llContainerHit'", LinearLayout.class);
        target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
        target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
        target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.iv_notice, "field 'ivNotice' and method 'onViewClicked'");
        target.ivNotice = Utils.castView(view1, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
        noticeView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvSpecialHit2 = Utils.findRequiredViewAsType(source, R.id.tv_special_hit2, "field 'tvSpecialHit2'", TextView.class);
        // The shared `view` variable is reused here; this id only gets a listener and has no field
        // to fill.
        view = Utils.findRequiredView(source, R.id.ll_container_userinfo, "method 'onViewClicked'");
        userInfoContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DiamondVipComboFragment target = this.target;
        // target is cleared before the fields, so a second unbind call fails with this exception
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment object lives on.
        target.ivHeader = null;
        target.tvNilkname = null;
        target.ivVipMarkDiamond = null;
        target.tvDate = null;
        target.rvCombo = null;
        target.rvPrivilege = null;
        target.rvHit = null;
        target.llContainerPay = null;
        target.tvBtnSubmit = null;
        target.llContainerHit = null;
        target.tvTypeTitle = null;
        target.tvPrivilegeTitle = null;
        target.tvSubmitPrice = null;
        target.ivNotice = null;
        target.tvSpecialHit2 = null;

        // The listeners capture the fragment, so they are removed before the stored views are
        // dropped.
        payContainerView.setOnClickListener(null);
        payContainerView = null;
        noticeView.setOnClickListener(null);
        noticeView = null;
        userInfoContainerView.setOnClickListener(null);
        userInfoContainerView = null;
    }
}
