/*
 * Looks up the settings screen's views by id under a root view, stores them in the activity's
 * fields, and sends clicks on eight of them to the activity's single onViewClicked(View) handler
 * through debouncing listeners. The one-argument constructor passes the window's decor view as
 * that root, and the two-argument constructor does all the lookups. unbind reverses the binding
 * once: it nulls the activity's fields, removes every listener it attached and drops the held
 * views, and a second call throws IllegalStateException.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class AppSetActivity_ViewBinding implements Unbinder
{
    /**
     * Activity being bound; unbind sets it to null, and that null is what marks the binding as
     * already cleared.
     */
    public AppSetActivity target;
    /**
     * Each of the eight View fields keeps a clicked view so unbind can remove its listener;
     * navLeftView and permissionSetView have no matching field on the activity and exist only for
     * that purpose.
     */
    public View setcutSwitchView;
    public View logoutView;
    public View unsubscribeView;
    public View appealView;
    public View refoundView;
    public View personalView;
    public View navLeftView;
    public View permissionSetView;

    @UiThread
    public AppSetActivity_ViewBinding(AppSetActivity target)
    {
        // Lookups run against the whole window, so the activity's layout has to be in place before
        // this runs or the required-view lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AppSetActivity target = this.target;
        // A second unbind would otherwise run into the already-nulled view fields below.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvNavigationBarCenter = null;
        target.ivSetcutSwitch = null;
        target.btnLogout = null;
        target.llItemUnsubscribe = null;
        target.llItemAppeal = null;
        target.llItemRefound = null;
        target.lineRefound = null;
        target.lineAppeal = null;
        target.tvItemAppeal = null;
        target.tvItemRefound = null;
        target.llItemPersinal = null;
        target.linePersonal = null;

        // The anonymous listeners capture target, so detaching them keeps the views from referring
        // to the activity after unbind.
        this.setcutSwitchView.setOnClickListener(null);
        this.setcutSwitchView = null;
        this.logoutView.setOnClickListener(null);
        this.logoutView = null;
        this.unsubscribeView.setOnClickListener(null);
        this.unsubscribeView = null;
        this.appealView.setOnClickListener(null);
        this.appealView = null;
        this.refoundView.setOnClickListener(null);
        this.refoundView = null;
        this.personalView.setOnClickListener(null);
        this.personalView = null;
        this.navLeftView.setOnClickListener(null);
        this.navLeftView = null;
        this.permissionSetView.setOnClickListener(null);
        this.permissionSetView = null;
    }

    @UiThread
    public AppSetActivity_ViewBinding(final AppSetActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
        // another type, and the quoted text names the field in that message.
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center,
                "field 'tvNavigationBarCenter'", TextView.class);
        // This view is both a field and a click source, so it is found once, cast for the field
        // and kept as the listener holder; the description names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.iv_setcut_switch,
                "field 'ivSetcutSwitch' and method 'onViewClicked'");
        target.ivSetcutSwitch = Utils.castView(view, R.id.iv_setcut_switch, "field 'ivSetcutSwitch'",
                ImageView.class);
        this.setcutSwitchView = view;
        // The debouncing listener filters rapid repeated clicks before forwarding; since every
        // bound view calls the same handler, the handler tells them apart by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_logout,
                "field 'btnLogout' and method 'onViewClicked'");
        target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
        this.logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_unsubscribe,
                "field 'llItemUnsubscribe' and method 'onViewClicked'");
        target.llItemUnsubscribe = Utils.castView(view, R.id.ll_item_unsubscribe, "field 'llItemUnsubscribe'",
                LinearLayout.class);
        this.unsubscribeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_appeal,
                "field 'llItemAppeal' and method 'onViewClicked'");
        target.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'",
                LinearLayout.class);
        this.appealView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_refound,
                "field 'llItemRefound' and method 'onViewClicked'");
        target.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'",
                LinearLayout.class);
        this.refoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        // Divider lines are stored as plain View, so no type cast is needed.
        target.lineRefound = Utils.findRequiredView(source, R.id.line_refound, "field 'lineRefound'");
        target.lineAppeal = Utils.findRequiredView(source, R.id.line_appeal, "field 'lineAppeal'");
        // The appeal and refund labels are only read by the activity and get no click listener.
        target.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'"
                , TextView.class);
        target.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field " +
                "'tvItemRefound'", TextView.class);
        // The id is ll_item_personal while the activity field is spelled llItemPersinal; the
        // lookup depends on the id, not the field name.
        view = Utils.findRequiredView(source, R.id.ll_item_personal,
                "field 'llItemPersinal' and method 'onViewClicked'");
        target.llItemPersinal = Utils.castView(view, R.id.ll_item_personal, "field 'llItemPersinal'",
                LinearLayout.class);
        this.personalView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.linePersonal = Utils.findRequiredView(source, R.id.line_personal, "field 'linePersonal'");
        // The back arrow has a click binding but no field, so only the listener holder is kept.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        this.navLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_permission_set, "method 'onViewClicked'");
        this.permissionSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }
}
