/*
 * Connects the main page fragment to its layout. The constructor looks up each required view by
 * id, stores eight of them in the fragment's fields, and attaches a debounced click listener to
 * ten clickable views; every listener calls the fragment's onViewClicked with the tapped view. The
 * clickable views are also kept in this object so unbind can detach their listeners later. The
 * constructor runs once against the inflated layout, and unbind may run only once afterwards; a
 * second call throws.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.youth.banner.Banner;

public class MainPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public MainPageFragment target;

  /**
   * Each view field here keeps a reference to a clicked view only so its listener can be removed
   * in unbind, including the five views the fragment itself has no field for.
   */
  public View viewFunctionRecord;

  public View viewMoreV2t;

  public View viewFunctionRealTime;

  public View viewVip;

  public View viewMore;

  public View viewFunctionA2t;

  public View viewFunctionMyMusic;

  public View viewMoreCut;

  public View viewMore2format;

  public View viewMoreV2a;

  @UiThread
  public MainPageFragment_ViewBinding(MainPageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // class; the quoted text names the field in that error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    View view;
    // One lookup serves two roles, the fragment field and the click target, which is why the
    // description mentions both.
    view = Utils.findRequiredView(source, R.id.ll_function_record, "field 'llFunctionRecord' and method 'onViewClicked'");
    target.llFunctionRecord = Utils.castView(view, R.id.ll_function_record, "field 'llFunctionRecord'", RelativeLayout.class);
    this.viewFunctionRecord = view;
    // The debouncing listener drops clicks that come in rapid succession, so a double tap starts
    // the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_v2t, "field 'llMoreV2t' and method 'onViewClicked'");
    target.llMoreV2t = Utils.castView(view, R.id.ll_more_v2t, "field 'llMoreV2t'", LinearLayout.class);
    this.viewMoreV2t = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_real_time, "field 'llFunctionRealTime' and method 'onViewClicked'");
    target.llFunctionRealTime = Utils.castView(view, R.id.ll_function_real_time, "field 'llFunctionRealTime'", RelativeLayout.class);
    this.viewFunctionRealTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'rvFile'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_vip, "field 'llVip' and method 'onViewClicked'");
    target.llVip = Utils.castView(view, R.id.ll_vip, "field 'llVip'", LinearLayout.class);
    this.viewVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    this.viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
    // This view and the next four are only click targets; the fragment gets no field for them,
    // only the onViewClicked callback.
    view = Utils.findRequiredView(source, R.id.ll_function_a2t, "method 'onViewClicked'");
    this.viewFunctionA2t = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_my_music, "method 'onViewClicked'");
    this.viewFunctionMyMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_cut, "method 'onViewClicked'");
    this.viewMoreCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_2format, "method 'onViewClicked'");
    this.viewMore2format = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_v2a, "method 'onViewClicked'");
    this.viewMoreV2a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageFragment target = this.target;
    // Reading target into a local and clearing the field before the other work makes a second
    // unbind fail here rather than partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps it from holding views after its layout is gone;
    // the fragment must not touch them after unbind.
    target.banner = null;
    target.llFunctionRecord = null;
    target.llMoreV2t = null;
    target.llFunctionRealTime = null;
    target.rvFile = null;
    target.llVip = null;
    target.tvMore = null;
    target.rlAdBanner = null;

    // Removing each listener drops its anonymous class's hold on the fragment, and nulling the
    // field releases the view.
    viewFunctionRecord.setOnClickListener(null);
    viewFunctionRecord = null;
    viewMoreV2t.setOnClickListener(null);
    viewMoreV2t = null;
    viewFunctionRealTime.setOnClickListener(null);
    viewFunctionRealTime = null;
    viewVip.setOnClickListener(null);
    viewVip = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewFunctionA2t.setOnClickListener(null);
    viewFunctionA2t = null;
    viewFunctionMyMusic.setOnClickListener(null);
    viewFunctionMyMusic = null;
    viewMoreCut.setOnClickListener(null);
    viewMoreCut = null;
    viewMore2format.setOnClickListener(null);
    viewMore2format = null;
    viewMoreV2a.setOnClickListener(null);
    viewMoreV2a = null;
  }
}
