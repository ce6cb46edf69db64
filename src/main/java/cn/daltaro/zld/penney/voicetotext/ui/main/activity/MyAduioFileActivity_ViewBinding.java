/*
 * Binds the audio-file activity's views by resource id and forwards clicks on the left navigation
 * icon to the activity's onViewClicked through a debounced listener. The constructor assigns the
 * icon, title, list and empty-state container onto the target, keeping the icon view so its
 * listener can be removed later. unbind nulls those same fields and detaches the listener, and it
 * may run only once per binding.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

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

/**
 * Holds the target until unbind clears it; a null target marks the binding as already released.
 */
public class MyAduioFileActivity_ViewBinding implements Unbinder {
    public MyAduioFileActivity target;

    public View navigationBarLeftView;

    @UiThread
    public MyAduioFileActivity_ViewBinding(MyAduioFileActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAduioFileActivity_ViewBinding(final MyAduioFileActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method, and it appears in the exception
        // raised when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        // Kept only so unbind can detach the click listener, since the icon field on the target is
        // nulled first.
        navigationBarLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();

            }
        });
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_container_empty, "field 'llContainerEmpty'", LinearLayout.class);
    }

    @CallSuper

    @Override
    public void unbind() {
        MyAduioFileActivity target = this.target;
        // A second unbind call throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNavigationBarLeft = null;
        target.tvNavigationBarCenter = null;
        target.recyclerView = null;
        target.llContainerEmpty = null;

        // Detaching the listener drops the anonymous class's reference to the target activity.
        navigationBarLeftView.setOnClickListener(null);
        navigationBarLeftView = null;
    }
}
