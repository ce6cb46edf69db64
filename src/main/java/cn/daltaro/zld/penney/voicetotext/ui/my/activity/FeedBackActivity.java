/*
 * Lets the user type feedback and an optional contact detail and sends both to the presenter,
 * closing the screen once the presenter reports the feedback was added. The back arrow and the
 * submit button share one click handler that dispatches on view id after dropping fast repeated
 * taps. Opening the screen logs an analytics event.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.media.StatusBarUtils;
import app.presenter3.FeedbackPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import presenter.contract.FeedbackAddContract;

public class FeedBackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackAddContract.FeedbackAddView {
    @BindView(R.id.ed_detail)
    public EditText edDetail;
    @BindView(R.id.ed_relation)
    public EditText edRelation;
    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBarTransparent(this, this.getWindow());
        this.tvNavigationBarCenter.setText("意见反馈");
    }

    @Override
    public void inject() {
        this.mPresenter = new FeedbackPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_feedback;
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(final View view) {
        if (this.isFastRepeatClick()) {
            return;
        }
        // The same handler serves both bound views, so the view id decides the action.
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                this.finish();
                return;
            case R.id.btn_submit:
                // Both fields are trimmed, so input made only of spaces counts as empty.
                final String trim = this.edDetail.getText().toString().trim();
                final String trim2 = this.edRelation.getText().toString().trim();
                // Only the feedback text is required, and the contact field may be empty.
                if (TextUtils.isEmpty(trim)) {
                    this.showToast("反馈内容不能为空");
                    return;
                }
                // The contact goes first and the detail second; reversing them would swap the two
                // values sent.
                this.mPresenter.feedBackAdd(trim2, trim);
                break;
        }
    }

    @Override
    public void initEventAndData() {
        MobclickAgent.onEvent(this, "acty_feedback");
    }

    @Override
    public void onFeedbackAdded() {
        // Closing happens only in this callback, so a failed submission leaves the typed text on
        // screen.
        this.finish();
    }
}
