/*
 * Holds app start until the user has agreed to the privacy policy, whose answer is stored under
 * "is_agree_privacy". Without consent, the privacy dialog and the exit dialog hand control back
 * and forth until the user either agrees or exits. With consent, initData asks the presenter for
 * ads, the ad-time switch and the common list. The presenter then answers through the View2
 * callbacks. Some of them fetch CMS info and others open MainActivity and finish.
 */
package cn.daltaro.zld.penney.voicetotext.ui.other;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;
import cn.daltaro.zld.penney.voicetotext.ui.main.activity.MainActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.other.OnlyLookActivity;

import app.adtime.AdTimeContract;
import app.dialog.BaseDialog;
import app.dialog.PrivacyDialog;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;

import java.util.List;

import presenter.SplashPresenter;

import app.config2.AppConstants;

public class SplashActivity extends BaseActivity<SplashPresenter> implements AdTimeContract.View2 {
    @BindView(R.id.ad_container)
    public FrameLayout adContainer;

    public PrivacyDialog privacyDialog;
    public BaseDialog exitDialog;
    public boolean resumed = false;

    @Override
    public int getLayoutId() {
        return R.layout.acty_welcome;
    }

    @Override
    public void initToolbar() {
        
    }

    @Override
    public void initEventAndData() {
        // The default of false means a fresh install always starts with the privacy dialog.
        boolean isAgree = (boolean) AppConfig2.getPref("is_agree_privacy", false);
        if (!isAgree) {
            //弹出隐私政策协议
            showPrivacyDialog();
        } else {
            //已同意隐私协议，加载配置
            initData();
        }
    }

    @Override
    public void inject() {
        mPresenter = new SplashPresenter();
    }


    public final void initData() {
        mPresenter.initAdvs();
        mPresenter.getAdTimeSwitcher(AppConstants.channel, AppConstants.versionCode);
        mPresenter.getCommonList();
    }

    public final void showPrivacyDialog() {
        // The dialog is built once and reused whenever the exit dialog sends the user back; back
        // and outside touches are disabled, so only its buttons close it.
        if (null == privacyDialog){
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
        }
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.OnPrivacyClickListener() {
            @Override
            public void onViewPolicy() {
                startActivity(OnlyLookActivity.class);
            }

            @Override
            public void leftBtn() {
                privacyDialog.dismiss();
                //不同意，退出应用
                AppConfig2.putPref("is_agree_privacy", false);
                showExitDialog();
            }

            @Override
            public void rightBtn() {
                privacyDialog.dismiss();
                //同意
                AppConfig2.putPref("is_agree_privacy", true);

                // SDK setup runs only after consent and before initData issues the presenter
                // requests; showError3 repeats the same pair.
                App.getInstance().initSdk();
                initData();
            }
        });
        privacyDialog.show();
    }

    public final void showExitDialog() {
        if (null == exitDialog) {
            // The left button ("退出应用") finishes this activity, and the right button ("查看协议")
            // reopens the privacy dialog.
            exitDialog = new BaseDialog(mActivity, "您需要同意隐私协议后才能继续使用我们提供的服务", "退出应用", "查看协议");
            exitDialog.setRightButtonColorMode(2);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
        }

        exitDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void leftBtn() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void rightBtn() {
                exitDialog.dismiss();
                showPrivacyDialog();
            }
        });
        exitDialog.show();
    }


    /**
     * In check mode, or when the user is logged in and has ads closed, the result depends on the
     * CMS request; otherwise the app goes straight to MainActivity.
     */
    @Override
    public void showTimeout() {
        //判断是否过审核
        if (AppPreferences.isCheckMode()) {
            mPresenter.getCmsInfos();
            return;
        }

        //已经登录，已经关闭广告
        if (AppPreferences.isLoggedIn() && AppPreferences.isAdClosed()) {
            mPresenter.getCmsInfos();
            return;
        }

        //首次安装
        if (AppPreferences.isFirstInstall()) {
            // Only on first install is the jump delayed, by 700 ms, through a Handler on the
            // current thread's looper.
            new Handler().postDelayed(this::jumpToMainLater, 700);
        } else {
            jumpToMain();
        }
    }

    @Override
    public void showError3() {
        // The presenter's three requests are issued again from the start.
        App.getInstance().initSdk();
        initData();
    }

    private void jumpToMainLater() {
        jumpToMain();
    }

    public final void jumpToMain() {
        goToMain();
    }


    @Override
    public void showSuccess() {
        mPresenter.getCmsInfos();
    }

    @Override
    public void showEmpty() {
        goToMain();
    }

    @Override
    public void hideLoading() {
        // This stops a second MainActivity launch when another path has already called finish.
        if (isFinishing())
            return;
        startActivity(MainActivity.class);
        finish();
    }


    public final void goToMain() {
        // Unlike hideLoading, this path also writes 0 under the first-install key before leaving.
        AppConfig2.putPref("is_first_install_app", 0);
        startActivity(MainActivity.class);
        finish();
    }


    @Override
    public void showNetworkError() {

    }

    @Override
    public void showTimePeriods(List<GetAdTimePeriodConfigBean> items) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these keys keeps the user from backing out of the splash screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This branch runs only when onResume is reached again with no onPause in between, because
        // onPause clears the flag.
        if (resumed) {
            goToMain();
        }
        resumed = true;
    }
}
