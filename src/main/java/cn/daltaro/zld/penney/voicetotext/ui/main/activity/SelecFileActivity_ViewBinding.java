/*
 * Wires the SelecFileActivity layout to the activity with Butter Knife. The constructor looks up
 * each required view by ID, stores the typed view in the activity's field, and gives each
 * clickable view a debouncing listener that forwards the click to target.onViewClicked. A
 * reference to each listener-bearing view is kept here so unbind can detach it later. unbind may
 * run only once: it nulls the activity's view fields and clears the listeners, so the views no
 * longer hold the activity.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.xw.repo.XEditText;

public class SelecFileActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that is how a repeated
     * unbind is detected.
     */
    public SelecFileActivity target;

    /**
     * Views with listeners are kept here rather than read back from the activity for two reasons:
     * the left navigation icon and the close-hit icon have no activity field, and unbind nulls the
     * activity fields before it clears listeners.
     */
    public View viewNavigationBarLeft;

    public View viewNavigationBarRight;

    public View viewBaidu;

    public View viewLocal;

    public View viewQtfm;

    public View viewUsual;

    public View viewSystem;

    public View viewWx;

    public View viewQq;

    public View viewCloseHit;

    public View viewXmly;

    @UiThread
    public SelecFileActivity_ViewBinding(SelecFileActivity target) {
        // Uses the window's decor view as the search root, so IDs resolve across the whole window;
        // the content view must already be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelecFileActivity_ViewBinding(final SelecFileActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, when the ID is absent or the
        // view has another class, so a layout mismatch shows up at bind time rather than as a
        // later null.
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        // The view serves both a field and the click method, so it is looked up once, cast for the
        // field and reused for the listener; the quoted description is used only in the error
        // message.
        view = Utils.findRequiredView(source, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight' and method 'onViewClicked'");
        target.tvNavigationBarRight = Utils.castView(view, R.id.tv_navigation_bar_right, "field 'tvNavigationBarRight'", TextView.class);
        viewNavigationBarRight = view;
        // The anonymous listener captures target, so this view keeps the activity reachable until
        // unbind removes the listener; DebouncingOnClickListener drops clicks that follow another
        // before the main thread re-enables clicking.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cast succeeds only if the layout declares an XEditText or a subclass of it at
        // ed_search.
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", XEditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_local, "field 'tvLocal' and method 'onViewClicked'");
        target.tvLocal = Utils.castView(view, R.id.tv_local, "field 'tvLocal'", TextView.class);
        viewLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_usual, "field 'tvUsual' and method 'onViewClicked'");
        target.tvUsual = Utils.castView(view, R.id.tv_usual, "field 'tvUsual'", TextView.class);
        viewUsual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onViewClicked'");
        target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
        viewWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onViewClicked'");
        target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
        viewQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_system, "field 'tvSystem' and method 'onViewClicked'");
        target.tvSystem = Utils.castView(view, R.id.tv_system, "field 'tvSystem'", TextView.class);
        viewSystem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_xmly, "field 'tvXmly' and method 'onViewClicked'");
        target.tvXmly = Utils.castView(view, R.id.tv_xmly, "field 'tvXmly'", TextView.class);
        viewXmly = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_baidu, "field 'tvBaidu' and method 'onViewClicked'");
        target.tvBaidu = Utils.castView(view, R.id.tv_baidu, "field 'tvBaidu'", TextView.class);
        viewBaidu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qtfm, "field 'tvQtfm' and method 'onViewClicked'");
        target.tvQtfm = Utils.castView(view, R.id.tv_qtfm, "field 'tvQtfm'", TextView.class);
        viewQtfm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvHit and llHit are bound as fields only; their clicks are not routed to onViewClicked.
        target.tvHit = Utils.findRequiredViewAsType(source, R.id.tv_hit, "field 'tvHit'", TextView.class);
        target.llHit = Utils.findRequiredViewAsType(source, R.id.ll_hit, "field 'llHit'", LinearLayout.class);
        // This icon has only a method binding, so no activity field is set and the view is
        // remembered only in viewNavigationBarLeft, for unbind.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like the left icon, the close-hit icon is bound for its click alone and is reachable
        // only through viewCloseHit.
        view = Utils.findRequiredView(source, R.id.iv_closehit, "method 'onViewClicked'");
        viewCloseHit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelecFileActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the rest of the teardown, so any later call fails at the check above.
        this.target = null;

        // Nulling the activity's fields lets the views be collected even while the activity object
        // lives on, and a later access gives a NullPointerException rather than a stale view.
        target.tvNavigationBarCenter = null;
        target.tvNavigationBarRight = null;
        target.edSearch = null;
        target.recyclerView = null;
        target.tvLocal = null;
        target.tvUsual = null;
        target.tvWx = null;
        target.tvQq = null;
        target.tvSystem = null;
        target.tvXmly = null;
        target.tvBaidu = null;
        target.tvQtfm = null;
        target.tvHit = null;
        target.llHit = null;

        // Removing each listener drops the view's reference to the anonymous listener and, through
        // it, to the activity; each field is nulled afterwards so this binding holds no views.
        viewNavigationBarRight.setOnClickListener(null);
        viewNavigationBarRight = null;
        viewLocal.setOnClickListener(null);
        viewLocal = null;
        viewUsual.setOnClickListener(null);
        viewUsual = null;
        viewWx.setOnClickListener(null);
        viewWx = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
        viewSystem.setOnClickListener(null);
        viewSystem = null;
        viewXmly.setOnClickListener(null);
        viewXmly = null;
        viewBaidu.setOnClickListener(null);
        viewBaidu = null;
        viewQtfm.setOnClickListener(null);
        viewQtfm = null;
        viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewCloseHit.setOnClickListener(null);
        viewCloseHit = null;
    }
}
