/*
 * Connects Video2AudioSubmitActivity to its layout. Each annotated field is looked up by id in a
 * root view and cast to its declared type. The five clickable views get listeners that forward to
 * onViewClicked, and they are also held in this binder's fields so unbind can detach those
 * listeners. unbind may run once; it clears the activity's view fields and the listeners, and a
 * second call throws.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class Video2AudioSubmitActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public Video2AudioSubmitActivity target;

  public View ivNavigationBarLeftView;

  public View ivPlayView;

  public View llContainerMp3View;

  public View llContainerWavView;

  public View tvBtnSubmitView;

  @UiThread
  public Video2AudioSubmitActivity_ViewBinding(Video2AudioSubmitActivity target) {
    // Binds against the window's decor view, so the layout must already be set or the required
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Video2AudioSubmitActivity_ViewBinding(final Video2AudioSubmitActivity target,
      View source) {
    this.target = target;

    // A required lookup fails with a message naming the field if the id is absent or the view has
    // another type.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    View view;
    // The back button is both a field and a click target, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
    target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
    ivNavigationBarLeftView = view;
    // Clicks are debounced here in addition to the activity's own isFastRepeatClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFirstIcon = Utils.findRequiredViewAsType(source, R.id.iv_first_icon, "field 'ivFirstIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVideoFormat = Utils.findRequiredViewAsType(source, R.id.tv_video_format, "field 'tvVideoFormat'", TextView.class);
    target.ivMp3 = Utils.findRequiredViewAsType(source, R.id.iv_mp3, "field 'ivMp3'", ImageView.class);
    target.ivWav = Utils.findRequiredViewAsType(source, R.id.iv_wav, "field 'ivWav'", ImageView.class);
    // The mp3, wav and submit views have no field in the activity; they are referenced only by
    // this binder for their listeners.
    view = Utils.findRequiredView(source, R.id.ll_container_mp3, "method 'onViewClicked'");
    llContainerMp3View = view;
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
    view = Utils.findRequiredView(source, R.id.tv_btn_submit, "method 'onViewClicked'");
    tvBtnSubmitView = view;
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
    Video2AudioSubmitActivity target = this.target;
    // Guards against clearing twice, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer refers to the views.
    target.tvNavigationBarCenter = null;
    target.videoView = null;
    target.ivNavigationBarLeft = null;
    target.ivFirstIcon = null;
    target.ivPlay = null;
    target.flContainer = null;
    target.tvName = null;
    target.tvVideoFormat = null;
    target.ivMp3 = null;
    target.ivWav = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the activity.
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    llContainerMp3View.setOnClickListener(null);
    llContainerMp3View = null;
    llContainerWavView.setOnClickListener(null);
    llContainerWavView = null;
    tvBtnSubmitView.setOnClickListener(null);
    tvBtnSubmitView = null;
  }
}
