/*
 * Binds the feedback screen's title and two input fields into the activity and sends clicks on the
 * back arrow and the submit button to its shared onViewClicked(View) through debouncing listeners.
 * The one-argument constructor uses the window's decor view as the lookup root. unbind clears the
 * fields and detaches both listeners, and a second call throws IllegalStateException because
 * target is already null.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    public FeedBackActivity target;
    /**
     * Both click sources are kept only so unbind can remove their listeners, since the activity
     * has no field for either.
     */
    public View leftNavView;
    public View submitView;

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity feedBackActivity) {
        // The lookups need the activity's layout in place, because the required-view calls throw
        // when an id is missing.
        this(feedBackActivity, feedBackActivity.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, final View view) {
        this.target = target;
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(view, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.edDetail = Utils.findRequiredViewAsType(view, R.id.ed_detail, "field 'edDetail'", EditText.class);
        target.edRelation = Utils.findRequiredViewAsType(view, R.id.ed_relation, "field 'edRelation'", EditText.class);
        // The description names only the method, since this view is bound for clicks and not
        // stored on the activity.
        View leftNav = Utils.findRequiredView(view, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        this.leftNavView = leftNav;
        // Each listener passes the clicked view, letting the activity tell the back arrow from
        // submit by id.
        leftNav.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onViewClicked(view);
            }
        });
        View submit = Utils.findRequiredView(view, R.id.btn_submit, "method 'onViewClicked'");
        this.submitView = submit;
        submit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onViewClicked(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        final FeedBackActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach the already-nulled view
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvNavigationBarCenter = null;
        target.edDetail = null;
        target.edRelation = null;
        // Detaching the listeners removes the references to the activity that they capture through
        // target.
        this.leftNavView.setOnClickListener(null);
        this.leftNavView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
