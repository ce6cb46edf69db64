/*
 * Runs an account-cancellation screen: the back arrow closes it, and the submit button opens a
 * confirmation dialog. Confirming dismisses the dialog, asks the Umeng share API to remove the
 * stored WeChat and QQ authorizations, and then calls the presenter's deleteUser. As the ExitView,
 * the activity exposes navigateToMain, which opens MainActivity. The generated binding class wires
 * both click handlers.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.activity;

import android.view.View;

import app.dialog.BaseDialog;
import app.media.StatusBarUtils;
import app.presenter3.CommonListPresenter;

import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import presenter.contract.ExitContract;

public class UnsubscribeUserActivity
        extends BaseActivity<CommonListPresenter>
        implements ExitContract.ExitView {
    /**
     * Created on the first showSaveHitDialog call and kept, so later taps reuse the same dialog
     * instead of building a new one.
     */
    public BaseDialog confirmDialog;

    @Override
    public void initToolbar() {
        StatusBarUtils.initStatusBar(this, getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_my_unsubscribe;
    }

    @Override
    public void initEventAndData() {

    }

    @Override
    public void inject() {
        // mPresenter must exist before the confirm button is pressed, because rightBtn calls
        // deleteUser on it.
        mPresenter = new CommonListPresenter();
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Taps that the base class reports as fast repeats are dropped, so a double tap can't open
        // the dialog twice or finish twice.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.btn_submit:
                showSaveHitDialog();
                break;
        }
    }

    public final void showSaveHitDialog() {
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(mActivity, "确认注销吗？", "取消", "注销");
            confirmDialog.setRightButtonColorMode(1);
        }
        // The listener is set again on every call, not only at creation; both buttons dismiss the
        // dialog before doing anything else.
        confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                confirmDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                confirmDialog.dismiss();
                // Removal is requested for WeChat first and then QQ, each reporting to
                // authListener; deleteUser runs right after these requests and does not depend on
                // their outcome.
                UMShareAPI.get(UnsubscribeUserActivity.this)
                        .deleteOauth(UnsubscribeUserActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                UMShareAPI.get(UnsubscribeUserActivity.this)
                        .deleteOauth(UnsubscribeUserActivity.this, SHARE_MEDIA.QQ, authListener);
                mPresenter.deleteUser();
            }
        });
        confirmDialog.show();

    }

    /**
     * Each of the four callbacks has an empty body, so an authorization removal that succeeds,
     * fails or is cancelled changes nothing on screen.
     */
    public UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    public void navigateToMain() {
        // Opens MainActivity without calling finish here, so this screen stays on the back stack
        // unless something else closes it.
        startActivity(MainActivity.class);
    }
}
