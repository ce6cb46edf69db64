/*
 * Connects SelectFileFragment's fields and click handler to its inflated layout. The constructor
 * looks up each required view, stores it in a fragment field, and routes clicks on nine views
 * through debouncing listeners to the single onViewClicked(View). unbind() reverses this by
 * clearing the fragment's fields and the listeners. It can run only once, because the cleared
 * target marks the binding as spent.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.xw.repo.XEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.daltaro.zld.penney.voicetotext.R;

/**
 * Binds SelectFileFragment's @BindView fields and @OnClick handler, as ButterKnife's generated
 * bindings of the other screens do.
 */
public class SelectFileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here to detect a second call.
   */
  private SelectFileFragment target;
  /**
   * The click views are kept in the binding rather than read back from the fragment, so unbind can
   * still remove their listeners after the fragment fields are nulled.
   */
  private View viewIvClosehit;
  private View viewLlQq;
  private View viewTvLocal;
  private View viewLlWx;
  private View viewLlXmly;
  private View viewLlBaidu;
  private View viewLlQtfm;
  private View viewLlSystem;
  private View viewLlUsual;

  @UiThread
  public SelectFileFragment_ViewBinding(final SelectFileFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredViewAsType throws an IllegalStateException, naming the field from the
    // description string, when the id is missing from the layout or the view has another type. A
    // layout change therefore fails at binding rather than at first use.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", XEditText.class);
    target.tvUsual = Utils.findRequiredViewAsType(source, R.id.tv_usual, "field 'tvUsual'", TextView.class);
    target.tvLocal = Utils.findRequiredViewAsType(source, R.id.tv_local, "field 'tvLocal'", TextView.class);
    target.tvSystem = Utils.findRequiredViewAsType(source, R.id.tv_system, "field 'tvSystem'", TextView.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    target.tvXmly = Utils.findRequiredViewAsType(source, R.id.tv_xmly, "field 'tvXmly'", TextView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    target.tvBaidu = Utils.findRequiredViewAsType(source, R.id.tv_baidu, "field 'tvBaidu'", TextView.class);
    target.tvQtfm = Utils.findRequiredViewAsType(source, R.id.tv_qtfm, "field 'tvQtfm'", TextView.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", ImageView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", ImageView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", ImageView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.line4, "field 'line4'", ImageView.class);
    target.line5 = Utils.findRequiredViewAsType(source, R.id.line5, "field 'line5'", ImageView.class);
    target.line6 = Utils.findRequiredViewAsType(source, R.id.line6, "field 'line6'", ImageView.class);
    target.line7 = Utils.findRequiredViewAsType(source, R.id.line7, "field 'line7'", ImageView.class);
    target.llHit = Utils.findRequiredViewAsType(source, R.id.ll_hit, "field 'llHit'", LinearLayout.class);
    target.tvHit = Utils.findRequiredViewAsType(source, R.id.tv_hit, "field 'tvHit'", TextView.class);
    // For click-only views only presence is checked, and the description names the method being
    // bound.
    view = Utils.findRequiredView(source, R.id.iv_closehit, "method 'onViewClicked'");
    viewIvClosehit = view;
    // DebouncingOnClickListener ignores any debounced click that arrives after a handled one until
    // the main thread runs the re-enable it posts. doClick passes the clicked view so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq, "method 'onViewClicked'");
    viewLlQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same id as the tvLocal field bound above: that view is both a fragment field and a click
    // target, and the binding keeps its own reference for unbind.
    view = Utils.findRequiredView(source, R.id.tv_local, "method 'onViewClicked'");
    viewTvLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx, "method 'onViewClicked'");
    viewLlWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xmly, "method 'onViewClicked'");
    viewLlXmly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_baidu, "method 'onViewClicked'");
    viewLlBaidu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qtfm, "method 'onViewClicked'");
    viewLlQtfm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system, "method 'onViewClicked'");
    viewLlSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All nine listeners call one method. A new clickable view needs a case in onViewClicked as
    // well as a field and listener here.
    view = Utils.findRequiredView(source, R.id.ll_usual, "method 'onViewClicked'");
    viewLlUsual = view;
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
    SelectFileFragment target = this.target;
    // A second unbind() fails fast instead of calling setOnClickListener on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Drops the fragment's references to the old view hierarchy while the fragment object itself
    // may live on.
    target.recyclerView = null;
    target.edSearch = null;
    target.tvUsual = null;
    target.tvLocal = null;
    target.tvSystem = null;
    target.tvWx = null;
    target.tvXmly = null;
    target.tvQq = null;
    target.tvBaidu = null;
    target.tvQtfm = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.line5 = null;
    target.line6 = null;
    target.line7 = null;
    target.llHit = null;
    target.tvHit = null;

    // Removing each listener drops the view's link back to the fragment through the anonymous
    // listener; the binding then forgets the view.
    viewIvClosehit.setOnClickListener(null);
    viewIvClosehit = null;
    viewLlQq.setOnClickListener(null);
    viewLlQq = null;
    viewTvLocal.setOnClickListener(null);
    viewTvLocal = null;
    viewLlWx.setOnClickListener(null);
    viewLlWx = null;
    viewLlXmly.setOnClickListener(null);
    viewLlXmly = null;
    viewLlBaidu.setOnClickListener(null);
    viewLlBaidu = null;
    viewLlQtfm.setOnClickListener(null);
    viewLlQtfm = null;
    viewLlSystem.setOnClickListener(null);
    viewLlSystem = null;
    viewLlUsual.setOnClickListener(null);
    viewLlUsual = null;
  }
}
