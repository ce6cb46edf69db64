/*
 * Binds the views of the file-import screen into its activity's fields using ButterKnife. The
 * constructor looks up each required view by id under the given root and casts it to the field's
 * type. It attaches debounced click listeners to the back icon and the import button, and both
 * listeners call the activity's onViewClicked with the clicked view. unbind undoes this exactly
 * once by nulling the fields and detaching the listeners; a second call throws.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

public class ExtraShareImportFileActivity_ViewBinding implements Unbinder {

    public ExtraShareImportFileActivity target;
    public View ivNavigationBarLeftView;
    public View tvBtnImportView;

    @UiThread
    public ExtraShareImportFileActivity_ViewBinding(ExtraShareImportFileActivity target) {
        // The window's decor view is used as the root, so the lookups search the activity's whole
        // layout; the content view must already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExtraShareImportFileActivity_ViewBinding(final ExtraShareImportFileActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        // The raw view is kept here so that unbind can detach its listener after the activity's
        // fields have been nulled.
        ivNavigationBarLeftView = view;
        // Both listened views share one handler, so onViewClicked has to tell them apart by the
        // view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_btn_import, "field 'tvBtnImport' and method 'onViewClicked'");
        target.tvBtnImport = Utils.castView(view, R.id.tv_btn_import, "field 'tvBtnImport'", Button.class);
        tvBtnImportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExtraShareImportFileActivity target = this.target;
        // A null target means unbind already ran, so a repeated call fails loudly instead of
        // touching released views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else is what makes the next unbind call hit the check
        // above.
        this.target = null;

        target.ivNavigationBarLeft = null;
        target.tvNavigationBarCenter = null;
        target.tvPath = null;
        target.tvName = null;
        target.tvFormat = null;
        target.tvSize = null;
        target.tvBtnImport = null;
        target.tvFrom = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity once the
        // screen is released.
        ivNavigationBarLeftView.setOnClickListener(null);
        ivNavigationBarLeftView = null;
        tvBtnImportView.setOnClickListener(null);
        tvBtnImportView = null;
    }
}
