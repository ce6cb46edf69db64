/*
 * Binds LoginActivity's views, found by id under a root view, into the activity's fields, and
 * routes clicks on ten of those views to the activity's single onViewClicked(View). The
 * constructor both assigns the fields and attaches a debouncing listener to each clickable view.
 * It also keeps each clickable view in a field of its own so that unbind can detach the listeners.
 * unbind clears the target's fields and those listeners, and it can run only once per binding.
 */
package cn.daltaro.zld.penney.voicetotext.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.penney.voicetotext.R;

import com.xw.repo.XEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value is how unbind detects that
     * the bindings were already cleared.
     */
    public LoginActivity target;

    /**
     * These ten fields hold the views that got click listeners. Three of them
     * (ivNavigationBarLeftView, tvAgreementView, btLoginView) have no matching field on the
     * activity, so these references are the only way unbind can reach them.
     */
    public View btnSubmitView;
    public View llContainerWechatView;
    public View llContainerQqView;
    public View tvPrivacyPolicyView;
    public View llContainerPhoneView;
    public View llLoinDialogView;
    public View tvSedCodeView;
    public View ivNavigationBarLeftView;
    public View tvAgreementView;
    public View btLoginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches the activity window's decor view, so the activity's content layout must already
        // be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if the id is not under source or the view has a different
        // type; the quoted description names the field or method in that error.
        target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'edUserName'", XEditText.class);
        target.edKey = Utils.findRequiredViewAsType(source, R.id.ed_key, "field 'edKey'", XEditText.class);
        // For a view that is both a field and a click target, the raw view is found once and then
        // cast. The listener therefore goes on the same instance the activity holds, and that
        // instance is also kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        btnSubmitView = view;
        // Swallows a click that arrives while an earlier one is still being handled, then calls
        // doClick. Every clickable view forwards to the same target.onViewClicked, so the activity
        // tells them apart only by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the captured final parameter rather than this.target, which unbind later
                // sets to null.
                target.onViewClicked(v);
            }
        });
        target.ivHintWx = Utils.findRequiredViewAsType(source, R.id.iv_hint_wx, "field 'ivHintWx'", ImageView.class);
        target.ivHintQq = Utils.findRequiredViewAsType(source, R.id.iv_hint_qq, "field 'ivHintQq'", ImageView.class);
        target.ivHintPhone = Utils.findRequiredViewAsType(source, R.id.iv_hint_phone, "field 'ivHintPhone'", ImageView.class);
        target.llContainerCheckMode = Utils.findRequiredViewAsType(source, R.id.ll_container_check_mode, "field 'llContainerCheckMode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_container_wechat, "field 'llContainerWechat' and method 'onViewClicked'");
        target.llContainerWechat = Utils.castView(view, R.id.ll_container_wechat, "field 'llContainerWechat'", LinearLayout.class);
        llContainerWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_qq, "field 'llContainerQq' and method 'onViewClicked'");
        target.llContainerQq = Utils.castView(view, R.id.ll_container_qq, "field 'llContainerQq'", LinearLayout.class);
        llContainerQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_phone, "field 'llContainerPhone' and method 'onViewClicked'");
        target.llContainerPhone = Utils.castView(view, R.id.ll_container_phone, "field 'llContainerPhone'", LinearLayout.class);
        llContainerPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
        target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
        tvPrivacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
        target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_loin_dialog, "field 'llLoinDialog' and method 'onViewClicked'");
        target.llLoinDialog = Utils.castView(view, R.id.ll_loin_dialog, "field 'llLoinDialog'", LinearLayout.class);
        llLoinDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.liPhone = Utils.findRequiredViewAsType(source, R.id.li_phone, "field 'liPhone'", LinearLayout.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
        target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sed_code, "field 'tvSedCode' and method 'onViewClicked'");
        target.tvSedCode = Utils.castView(view, R.id.tv_sed_code, "field 'tvSedCode'", TextView.class);
        tvSedCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound only for its click and has no field on the activity, so the lookup message names
        // just the method.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        ivNavigationBarLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
        tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_login, "method 'onViewClicked'");
        btLoginView = view;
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
        // Copies the target to a local before clearing the field, so the rest of the method can
        // use it. A second call finds null and throws.
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping the activity's view fields releases its references into the view hierarchy.
        target.edUserName = null;
        target.edKey = null;
        target.btnSubmit = null;
        target.ivHintWx = null;
        target.ivHintQq = null;
        target.ivHintPhone = null;
        target.llContainerCheckMode = null;
        target.llContainerWechat = null;
        target.llContainerQq = null;
        target.llContainerPhone = null;
        target.tvPrivacyPolicy = null;
        target.checkBox = null;
        target.llAgreement = null;
        target.llLoinDialog = null;
        target.liPhone = null;
        target.edPhone = null;
        target.edCode = null;
        target.tvSedCode = null;

        // Each anonymous listener holds the activity, so it is removed from its view before the
        // kept reference is dropped.
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
        llContainerWechatView.setOnClickListener(null);
        llContainerWechatView = null;
        llContainerQqView.setOnClickListener(null);
        llContainerQqView = null;
        llContainerPhoneView.setOnClickListener(null);
        llContainerPhoneView = null;
        tvPrivacyPolicyView.setOnClickListener(null);
        tvPrivacyPolicyView = null;
        llLoinDialogView.setOnClickListener(null);
        llLoinDialogView = null;
        tvSedCodeView.setOnClickListener(null);
        tvSedCodeView = null;
        ivNavigationBarLeftView.setOnClickListener(null);
        ivNavigationBarLeftView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
        btLoginView.setOnClickListener(null);
        btLoginView = null;
    }
}
