/*
 * Connects the views of the fragment's layout to MyPageFragment's fields and routes taps on
 * seventeen of those views to the fragment's single onViewClicked(View) handler. The constructor
 * looks up each view by id, stores it in the matching fragment field and attaches a click listener
 * where one is needed. It also keeps its own reference to every clickable view, because unbind
 * needs those references later to detach the listeners. unbind then clears the fragment's 34 view
 * fields, removes all seventeen listeners and marks the binding as spent, so it can run only once
 * per binding.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * One instance binds one fragment to one inflated view tree. unbind must be called once, after
 * which the instance is unusable.
 */
public class MyPageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null as the sign that the bindings were
   * already cleared.
   */
  public MyPageFragment fragment;

  /**
   * These fields exist only so unbind can reach each clickable view again and detach its listener.
   * Each one is paired with a listener the constructor set.
   */
  public View navSetView;
  public View unloginContainerView;
  public View switchContainerView;
  public View menuHelpView;
  public View menuZanView;
  public View menuServiceView;
  public View menuShareView;
  public View menuAboutmeView;
  public View menuAgreementView;
  public View menuUpdataView;
  public View identityView;
  public View diamondVipContainerView;
  public View surplusTimeContainerView;
  public View goVipView;
  public View itemAppealView;
  public View itemRefoundView;
  public View feedbackMenuView;

  /**
   * Every lookup here is "required". If an id is absent from source, or a view is not of the class
   * it is cast to, ButterKnife's Utils throws instead of leaving a field null. The string argument
   * is the text used in that error.
   */
  @UiThread
  public MyPageFragment_ViewBinding(MyPageFragment fragment, View source) {
    this.fragment = fragment;

    // Scratch variable reused for every view that needs both a field and a listener. Its current
    // value is copied into the matching keeper field before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_nav_set, "field 'ivNavSet' and method 'onViewClicked'");
    fragment.ivNavSet = Utils.castView(view, R.id.iv_nav_set, "field 'ivNavSet'", ImageView.class);
    navSetView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
    // debounced click has finished its main-thread frame. Two fast taps therefore reach
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to the same method with the tapped view. The
        // fragment has to branch on v.getId() to tell the menu items apart.
        fragment.onViewClicked(v);
      }
    });
    // The header image only gets a field and no click listener, so it has no keeper field and
    // unbind only nulls it.
    fragment.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_unlogin, "field 'llContainerUnlogin' and method 'onViewClicked'");
    fragment.llContainerUnlogin = Utils.castView(view, R.id.ll_container_unlogin, "field 'llContainerUnlogin'", LinearLayout.class);
    unloginContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // The nickname text, user id text and logged-in container are display-only, so each needs just
    // a typed lookup.
    fragment.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
    fragment.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    fragment.llContainerLogin = Utils.findRequiredViewAsType(source, R.id.ll_container_login, "field 'llContainerLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_container_switch, "field 'llContainerSwitch' and method 'onViewClicked'");
    fragment.llContainerSwitch = Utils.castView(view, R.id.ll_container_switch, "field 'llContainerSwitch'", LinearLayout.class);
    switchContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_help, "field 'llMyMenuHelp' and method 'onViewClicked'");
    fragment.llMyMenuHelp = Utils.castView(view, R.id.ll_my_menu_help, "field 'llMyMenuHelp'", LinearLayout.class);
    menuHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_zan, "field 'llMyMenuZan' and method 'onViewClicked'");
    fragment.llMyMenuZan = Utils.castView(view, R.id.ll_my_menu_zan, "field 'llMyMenuZan'", LinearLayout.class);
    menuZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_service, "field 'llMyMenuService' and method 'onViewClicked'");
    fragment.llMyMenuService = Utils.castView(view, R.id.ll_my_menu_service, "field 'llMyMenuService'", LinearLayout.class);
    menuServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_share, "field 'llMyMenuShare' and method 'onViewClicked'");
    fragment.llMyMenuShare = Utils.castView(view, R.id.ll_my_menu_share, "field 'llMyMenuShare'", LinearLayout.class);
    menuShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_aboutme, "field 'llMyMenuAboutme' and method 'onViewClicked'");
    fragment.llMyMenuAboutme = Utils.castView(view, R.id.ll_my_menu_aboutme, "field 'llMyMenuAboutme'", LinearLayout.class);
    menuAboutmeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_agreement, "field 'llMyMenuAgreement' and method 'onViewClicked'");
    fragment.llMyMenuAgreement = Utils.castView(view, R.id.ll_my_menu_agreement, "field 'llMyMenuAgreement'", LinearLayout.class);
    menuAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_menu_updata, "field 'llMyMenuUpdata' and method 'onViewClicked'");
    fragment.llMyMenuUpdata = Utils.castView(view, R.id.ll_my_menu_updata, "field 'llMyMenuUpdata'", LinearLayout.class);
    menuUpdataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // The version text, refresh layout and diamond mark are looked up and cast in one call because
    // no listener is attached.
    fragment.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    fragment.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    fragment.ivVipMarkDiamond = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark_diamond, "field 'ivVipMarkDiamond'", ImageView.class);
    // The identity text is both a display field and a click target, which makes it one of the
    // seventeen views whose listener unbind removes.
    view = Utils.findRequiredView(source, R.id.tv_identity, "field 'tvIdentity' and method 'onViewClicked'");
    fragment.tvIdentity = Utils.castView(view, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    identityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.tvDiamondVipDate = Utils.findRequiredViewAsType(source, R.id.tv_diamond_vip_date, "field 'tvDiamondVipDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_diamond_vip, "field 'llContainerDiamondVip' and method 'onViewClicked'");
    fragment.llContainerDiamondVip = Utils.castView(view, R.id.ll_container_diamond_vip, "field 'llContainerDiamondVip'", LinearLayout.class);
    diamondVipContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.tvSurplusSwitchTime = Utils.findRequiredViewAsType(source, R.id.tv_surplus_switch_time, "field 'tvSurplusSwitchTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container_surplus_time, "field 'llContainerSurplusTime' and method 'onViewClicked'");
    fragment.llContainerSurplusTime = Utils.castView(view, R.id.ll_container_surplus_time, "field 'llContainerSurplusTime'", LinearLayout.class);
    surplusTimeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_vip, "field 'tvGoVip' and method 'onViewClicked'");
    fragment.tvGoVip = Utils.castView(view, R.id.tv_go_vip, "field 'tvGoVip'", TextView.class);
    goVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    fragment.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    fragment.ivFeedbackNewmsg = Utils.findRequiredViewAsType(source, R.id.iv_feedback_newmsg, "field 'ivFeedbackNewmsg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_appeal, "field 'llItemAppeal' and method 'onViewClicked'");
    fragment.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
    itemAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_refound, "field 'llItemRefound' and method 'onViewClicked'");
    fragment.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
    itemRefoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // The two line views are kept as plain View with no cast, so any view class at these ids is
    // accepted.
    fragment.lineRefound = Utils.findRequiredView(source, R.id.line_refound, "field 'lineRefound'");
    fragment.lineAppeal = Utils.findRequiredView(source, R.id.line_appeal, "field 'lineAppeal'");
    fragment.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
    fragment.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
    // The cloud container, its progress bar and its size text are display-only bindings.
    fragment.liClouds = Utils.findRequiredViewAsType(source, R.id.li_clouds, "field 'liClouds'", LinearLayout.class);
    fragment.pbClouds = Utils.findRequiredViewAsType(source, R.id.pb_clouds, "field 'pbClouds'", ProgressBar.class);
    fragment.tvCloudsSize = Utils.findRequiredViewAsType(source, R.id.tv_clouds_size, "field 'tvCloudsSize'", TextView.class);
    // The feedback menu is bound for its click only. No fragment field is assigned, so unbind
    // detaches the listener but has no matching field to null.
    view = Utils.findRequiredView(source, R.id.ll_my_menu_feedback, "method 'onViewClicked'");
    feedbackMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPageFragment fragment = this.fragment;
    // A second call, or a call made after construction failed to complete, fails fast here instead
    // of hitting null keeper fields below.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The binding is marked spent before any clearing, so the guard above rejects a nested or
    // repeated call.
    this.fragment = null;

    // Nulling the fields stops the fragment from holding views past the life of the view tree they
    // belong to. It also means any fragment code that reads these fields after unbind gets null.
    fragment.ivNavSet = null;
    fragment.ivHeader = null;
    fragment.llContainerUnlogin = null;
    fragment.tvNilkname = null;
    fragment.tvUserId = null;
    fragment.llContainerLogin = null;
    fragment.llContainerSwitch = null;
    fragment.llMyMenuHelp = null;
    fragment.llMyMenuZan = null;
    fragment.llMyMenuService = null;
    fragment.llMyMenuShare = null;
    fragment.llMyMenuAboutme = null;
    fragment.llMyMenuAgreement = null;
    fragment.llMyMenuUpdata = null;
    fragment.tvVersion = null;
    fragment.smartRefreshLayout = null;
    fragment.ivVipMarkDiamond = null;
    fragment.tvIdentity = null;
    fragment.tvDiamondVipDate = null;
    fragment.llContainerDiamondVip = null;
    fragment.tvSurplusSwitchTime = null;
    fragment.llContainerSurplusTime = null;
    fragment.tvGoVip = null;
    fragment.ivNotice = null;
    fragment.ivFeedbackNewmsg = null;
    fragment.llItemAppeal = null;
    fragment.llItemRefound = null;
    fragment.lineRefound = null;
    fragment.lineAppeal = null;
    fragment.tvItemAppeal = null;
    fragment.tvItemRefound = null;
    fragment.liClouds = null;
    fragment.pbClouds = null;
    fragment.tvCloudsSize = null;

    // Each anonymous listener captures the fragment. Removing the listeners cuts the reference
    // from the views back to the fragment, and the keeper fields are then dropped as well.
    navSetView.setOnClickListener(null);
    navSetView = null;
    unloginContainerView.setOnClickListener(null);
    unloginContainerView = null;
    switchContainerView.setOnClickListener(null);
    switchContainerView = null;
    menuHelpView.setOnClickListener(null);
    menuHelpView = null;
    menuZanView.setOnClickListener(null);
    menuZanView = null;
    menuServiceView.setOnClickListener(null);
    menuServiceView = null;
    menuShareView.setOnClickListener(null);
    menuShareView = null;
    menuAboutmeView.setOnClickListener(null);
    menuAboutmeView = null;
    menuAgreementView.setOnClickListener(null);
    menuAgreementView = null;
    menuUpdataView.setOnClickListener(null);
    menuUpdataView = null;
    identityView.setOnClickListener(null);
    identityView = null;
    diamondVipContainerView.setOnClickListener(null);
    diamondVipContainerView = null;
    surplusTimeContainerView.setOnClickListener(null);
    surplusTimeContainerView = null;
    goVipView.setOnClickListener(null);
    goVipView = null;
    itemAppealView.setOnClickListener(null);
    itemAppealView = null;
    itemRefoundView.setOnClickListener(null);
    itemRefoundView = null;
    feedbackMenuView.setOnClickListener(null);
    feedbackMenuView = null;
  }
}
