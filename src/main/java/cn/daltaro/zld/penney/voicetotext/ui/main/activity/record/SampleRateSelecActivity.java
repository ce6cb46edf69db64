/*
 * Screen where the user picks a recording sample rate of 8000, 16000 or 44000, each shown with a
 * check-box image. On start it reads the current rate from AppPreferences and marks the matching
 * image. Tapping a rate row marks it, writes the value under record_samplerate through AppConfig2,
 * and posts a RecordSampleUpdataEvent on the shared EventBus. The back arrow closes the screen.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.StatusBarUtils;
import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;

import activity.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordSampleUpdataEvent;

import presenter.SampleRateSelecPresenter;

import contract.SampleRateSelecContract;

public class SampleRateSelecActivity extends BaseActivity<SampleRateSelecPresenter> implements SampleRateSelecContract.View {


    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_choice_8000)
    public ImageView ivChoice8000;
    @BindView(R.id.iv_choice_16000)
    public ImageView ivChoice16000;
    @BindView(R.id.iv_choice_44000)
    public ImageView ivChoice44000;

    @Override
    public int getLayoutId() {
        return R.layout.acty_samplerate_selec;
    }

    @Override
    public void inject() {
        mPresenter = new SampleRateSelecPresenter();

    }

    @Override
    public void initToolbar() {
        tvNavigationBarCenter.setText("录制音质");
        StatusBarUtils.setupStatusBar(mActivity, getWindow());
    }

    @Override
    public void initEventAndData() {
        updateSampleRateChoice(AppPreferences.getRecordSampleRate());
    }

    public final void updateSampleRateChoice(int samRate) {


        // Exactly one image gets the checked icon for a matching rate. Any other value, e.g.
        // 22050, matches no branch and leaves all three images as they were.
        if (samRate == 8000) {
            ivChoice8000.setImageResource(R.mipmap.check_box);
            ivChoice16000.setImageResource(R.mipmap.un_check_box);
            ivChoice44000.setImageResource(R.mipmap.un_check_box);
        } else if (samRate == 16000) {
            ivChoice8000.setImageResource(R.mipmap.un_check_box);
            ivChoice16000.setImageResource(R.mipmap.check_box);
            ivChoice44000.setImageResource(R.mipmap.un_check_box);
        } else if (samRate == 44000) {
            ivChoice8000.setImageResource(R.mipmap.un_check_box);
            ivChoice16000.setImageResource(R.mipmap.un_check_box);
            ivChoice44000.setImageResource(R.mipmap.check_box);
        }
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.ll_container_8000, R.id.ll_container_16000,R.id.ll_container_44000})
    public void onViewClicked(View view) {
        // Drops a tap that BaseActivity's isFastRepeatClick reports as too soon; this check comes
        // on top of the binder's debouncing.
        if (isFastRepeatClick()) {
            return;
        }
        // Each rate row runs the same three steps in order: update the marks, persist the value,
        // then post the event. The event carries no value of its own and is posted after the
        // write.
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.ll_container_8000:
                updateSampleRateChoice(8000);
                // The initial mark comes from AppPreferences.getRecordSampleRate(), while the
                // value is written here under a literal key. Both must refer to the same stored
                // setting for the screen to show the saved choice next time.
                AppConfig2.putPref("record_samplerate", 8000);
                EventBus.getInstance().post(new RecordSampleUpdataEvent());
                break;
            case R.id.ll_container_16000:
                updateSampleRateChoice(16000);
                AppConfig2.putPref("record_samplerate", 16000);
                EventBus.getInstance().post(new RecordSampleUpdataEvent());
                break;
            case R.id.ll_container_44000:
                updateSampleRateChoice(44000);
                AppConfig2.putPref("record_samplerate", 44000);
                EventBus.getInstance().post(new RecordSampleUpdataEvent());
                break;
        }
    }
}
