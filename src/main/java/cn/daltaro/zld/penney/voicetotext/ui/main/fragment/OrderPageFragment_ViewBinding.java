/*
 * Binds the order page fragment's views to its fields. The constructor looks up seven required
 * views in the source layout and stores each in the matching fragment field. It also attaches a
 * debounced click listener that sends login-button taps to the fragment's onViewClicked. unbind
 * reverses this by nulling those fields and detaching the listener, and it may run only once per
 * binding.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OrderPageFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields this binding fills. unbind sets it to null, and the null value also
     * marks the binding as already released.
     */
    public OrderPageFragment target;

    /**
     * Kept only so that unbind can detach the click listener later, because the login button is
     * never stored on the fragment itself.
     */
    public View btnGoLoginView;

    @UiThread
    public OrderPageFragment_ViewBinding(final OrderPageFragment target, View source) {
        this.target = target;

        target.ivNavigationBarLeft = Utils.findRequiredViewAsType(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.llContainerUnlogin = Utils.findRequiredViewAsType(source, R.id.ll_container_unlogin, "field 'llContainerUnlogin'", LinearLayout.class);
        target.tvHit = Utils.findRequiredViewAsType(source, R.id.tv_hit, "field 'tvHit'", TextView.class);
        target.llContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_container_empty, "field 'llContainerEmpty'", LinearLayout.class);
        // Looked up as a plain View because only its click is bound. The description string names
        // the target method in the error raised when the id is absent from the layout.
        View view = Utils.findRequiredView(source, R.id.btn_go_login, "method 'onViewClicked'");
        btnGoLoginView = view;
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
        OrderPageFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNavigationBarLeft = null;
        target.tvNavigationBarCenter = null;
        target.recyclerView = null;
        target.smartRefreshLayout = null;
        target.llContainerUnlogin = null;
        target.tvHit = null;
        target.llContainerEmpty = null;

        btnGoLoginView.setOnClickListener(null);
        btnGoLoginView = null;
    }
}
