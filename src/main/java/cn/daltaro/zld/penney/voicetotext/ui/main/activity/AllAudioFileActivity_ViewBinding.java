/*
 * Looks up the views of AllAudioFileActivity's layout, stores them in the activity's fields and
 * sends taps on the left navigation icon to target.onViewClicked(); unbind reverses each step.
 * Every lookup throws if the ID is missing or the view has another type, so the layout and the
 * fields must match.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class AllAudioFileActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which is how a second unbind call is detected.
     */
    public AllAudioFileActivity target;

    public View viewNavigationBarLeft;

    @UiThread
    public AllAudioFileActivity_ViewBinding(AllAudioFileActivity target) {
        // Searches the whole window, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllAudioFileActivity_ViewBinding(final AllAudioFileActivity target, View source) {
        this.target = target;

        View view;
        target.titleRecyclerView = Utils.findRequiredViewAsType(source, R.id.title_recycler_view, "field 'titleRecyclerView'", RecyclerView.class);
        target.fileStateRel = Utils.findRequiredViewAsType(source, R.id.fileState_rel, "field 'fileStateRel'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyRel = Utils.findRequiredViewAsType(source, R.id.empty_rel, "field 'emptyRel'", LinearLayout.class);
        // Only a listener is attached here, because the activity keeps no field for this icon.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AllAudioFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleRecyclerView = null;
        target.fileStateRel = null;
        target.recyclerView = null;
        target.emptyRel = null;

        // Removing the listener drops the view's reference to the anonymous listener, which holds
        // the activity.
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
    }
}
