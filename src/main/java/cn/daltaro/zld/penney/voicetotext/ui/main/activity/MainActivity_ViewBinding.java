/*
 * Binds MainActivity's layout views to its public fields and routes taps on the four tab layouts
 * to onViewClicked through debounced listeners. The constructor must run before any code in the
 * activity reads these fields, because they start out null. unbind is the only way to release
 * them, and it may run only once.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity target;
    public View llTabHomeView;
    public View llTabOrderView;
    public View llTabMyView;
    public View llTabFileView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the decor view as the root, so ids are searched across the whole activity window
        // once the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at bind time if the id is missing or has the wrong type,
        // instead of leaving a null field.
        target.llContainerTab = Utils.findRequiredViewAsType(source, R.id.ll_container_tab, "field 'llContainerTab'", LinearLayout.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
        target.tvTabHome = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tvTabHome'", TextView.class);
        // The tab layouts are looked up as plain views first, so the same view can be both cast
        // into the field and given a listener.
        view = Utils.findRequiredView(source, R.id.ll_tab_home, "field 'llTabHome' and method 'onViewClicked'");
        target.llTabHome = Utils.castView(view, R.id.ll_tab_home, "field 'llTabHome'", LinearLayout.class);
        llTabHomeView = view;
        // All four tab listeners pass the clicked view through, and onViewClicked chooses the tab
        // from its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivTabOrder = Utils.findRequiredViewAsType(source, R.id.iv_tab_order, "field 'ivTabOrder'", ImageView.class);
        target.tvTabOrder = Utils.findRequiredViewAsType(source, R.id.tv_tab_order, "field 'tvTabOrder'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_tab_order, "field 'llTabOrder' and method 'onViewClicked'");
        target.llTabOrder = Utils.castView(view, R.id.ll_tab_order, "field 'llTabOrder'", LinearLayout.class);
        llTabOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivTabMy = Utils.findRequiredViewAsType(source, R.id.iv_tab_my, "field 'ivTabMy'", ImageView.class);
        target.tvTabMy = Utils.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'tvTabMy'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_tab_my, "field 'llTabMy' and method 'onViewClicked'");
        target.llTabMy = Utils.castView(view, R.id.ll_tab_my, "field 'llTabMy'", LinearLayout.class);
        llTabMyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_tab_file, "field 'llTabFile' and method 'onViewClicked'");
        target.llTabFile = Utils.castView(view, R.id.ll_tab_file, "field 'llTabFile'", LinearLayout.class);
        llTabFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Icons and labels have no listeners; only the four tab layouts react to taps.
        target.llContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'llContainerBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind finds target already null and throws rather than clearing views again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llContainerTab = null;
        target.flContainer = null;
        target.ivTabHome = null;
        target.tvTabHome = null;
        target.llTabHome = null;
        target.ivTabOrder = null;
        target.tvTabOrder = null;
        target.llTabOrder = null;
        target.ivTabMy = null;
        target.tvTabMy = null;
        target.llTabMy = null;
        target.llTabFile = null;
        target.llContainerBottom = null;

        // The listeners are removed through the kept views, because the activity's matching fields
        // were nulled above.
        llTabHomeView.setOnClickListener(null);
        llTabHomeView = null;
        llTabOrderView.setOnClickListener(null);
        llTabOrderView = null;
        llTabMyView.setOnClickListener(null);
        llTabMyView = null;
        llTabFileView.setOnClickListener(null);
        llTabFileView = null;
    }
}
