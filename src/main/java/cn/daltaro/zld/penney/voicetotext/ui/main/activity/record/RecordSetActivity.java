/*
 * Recording settings screen that shows the stored format and sample quality, plus a row for
 * exempting the app from battery optimization. The rows open the format, sample-rate and tutorial
 * screens. updateFormatLabel and updateSampleLabel redraw the labels from preferences when called
 * through the view contract. The battery row launches the system request and sets
 * waitingBatteryResult, and onResume then rechecks the exemption once and hides the row if it was
 * granted.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.StatusBarUtils;

import app.prefs.AppPreferences;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

import com.bumptech.glide.Glide;

import recordpresenter.RecordSetPresenter;

import recordcontract.RecordSetContract;

public class RecordSetActivity extends BaseActivity<RecordSetPresenter> implements RecordSetContract.RecordSetView {

    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_tutoria)
    public ImageView ivTutoria;
    @BindView(R.id.tv_format)
    public TextView tvFormat;
    @BindView(R.id.ll_item_sample)
    public LinearLayout llItemSample;
    @BindView(R.id.tv_sample)
    public TextView tvSample;
    @BindView(R.id.ll_item_battey)
    public LinearLayout llItemBattey;

    // 发起忽略电池优化请求后置位，供 onResume 中重新校验状态
    public boolean waitingBatteryResult = false;


    @Override
    public int getLayoutId() {
        return R.layout.acty_record_set;
    }


    @Override
    public void initEventAndData() {
        // The banner loaded here is also the click target that opens TutoriaListActivity.
        Glide.with(mActivity).load("https://cdn.example/common/images/recordac/banner/banner_set.png").into(ivTutoria);
        // The sample-rate row is shown only for wav, so with mp3 the rate cannot be changed from
        // this screen.
        if (AppPreferences.getRecordFormat().equals(".wav")) {
            tvFormat.setText("wav格式");
            llItemSample.setVisibility(View.VISIBLE);
        } else {
            tvFormat.setText("mp3格式");
            llItemSample.setVisibility(View.GONE);
        }
        // Only 8000, 16000 and 44000 have labels; any other stored rate leaves tvSample with the
        // text from the layout.
        if (AppPreferences.getRecordSampleRate() == 8000) {
            tvSample.setText("低音质");
        } else if (AppPreferences.getRecordSampleRate() == 16000) {
            tvSample.setText("高清音质");
        } else if (AppPreferences.getRecordSampleRate() == 44000) {
            tvSample.setText("超清音质");
        }
        // 已忽略电池优化时隐藏该项，否则显示
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean ignoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            llItemBattey.setVisibility(ignoring ? View.GONE : View.VISIBLE);
        } else {
            // The exemption check exists only from API 23, so on older versions the row is always
            // hidden.
            llItemBattey.setVisibility(View.GONE);
        }
    }


    @Override
    public void initToolbar() {
        tvNavigationBarCenter.setText("录音设置");
        StatusBarUtils.applyStatusBar(mActivity, getWindow());
    }

    @Override
    public void inject() {
        mPresenter = new RecordSetPresenter();
    }

    @Override
    public void updateFormatLabel() {
        // Uses the same rule as initEventAndData, so the sample row follows any later change of
        // format.
        if (AppPreferences.getRecordFormat().equals(".wav")) {
            tvFormat.setText("wav格式");
            llItemSample.setVisibility(View.VISIBLE);
        } else {
            tvFormat.setText("mp3格式");
            llItemSample.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.ll_item_battey, R.id.ll_item_sample, R.id.ll_item_format, R.id.iv_tutoria})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.ll_item_battey:
                // Passes this activity, whose package name identifies the app in the request.
                requestIgnoreBatteryOptimization(this);
                break;
            case R.id.ll_item_format:
                startActivity(FormatSelecActivity.class);
                break;
            case R.id.ll_item_sample:
                startActivity(SampleRateSelecActivity.class);
                break;
            case R.id.iv_tutoria:
                startActivity(TutoriaListActivity.class);
                break;
        }
    }

    @Override
    public void updateSampleLabel() {
        // Uses the same mapping as at setup; an unmatched rate keeps whatever label was shown
        // before.
        if (AppPreferences.getRecordSampleRate() == 8000) {
            tvSample.setText("低音质");
        } else if (AppPreferences.getRecordSampleRate() == 16000) {
            tvSample.setText("高清音质");
        } else if (AppPreferences.getRecordSampleRate() == 44000) {
            tvSample.setText("超清音质");
        }
    }


    /**
     * The package name comes from the activity argument, while the service lookup and
     * startActivity use this activity.
     */
    public final void requestIgnoreBatteryOptimization(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean alreadyIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                if (!alreadyIgnoring) {
                    // The system request is aimed at this app's package through a package: URI.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // waitingBatteryResult is set only after startActivity returns, so a launch
                    // that throws and is caught below leaves it false.
                    startActivity(intent);
                    // 标记等待结果，返回时再次校验
                    waitingBatteryResult = true;
                } else {
                    // When the app is already exempt, a toast appears instead of a second request.
                    showToast("忽略电池优化已经设置成功");
                }
            } catch (Exception e) {
                // 出错时静默忽略
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当从系统授权页返回后，若本次请求由本页发起，则再次校验白名单状态并更新可见性
        if (waitingBatteryResult && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The flag is cleared before the check, so each request leads to exactly one recheck.
            waitingBatteryResult = false;
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean nowIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            // The row is only ever hidden here; if the user declined, it stays visible for another
            // try.
            if (nowIgnoring) {
                llItemBattey.setVisibility(View.GONE);
            }
        }
    }
}
