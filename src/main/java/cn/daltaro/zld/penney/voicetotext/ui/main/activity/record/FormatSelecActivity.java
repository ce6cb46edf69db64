/*
 * Lets the user choose the recording format, mp3 or wav. On start the stored format is read and
 * the matching checkbox is shown as checked. Each choice swaps both icons, stores the extension
 * under record_format and posts RecordFormatUpdataEvent. The screen stays open after a choice;
 * only the back button closes it.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.media.StatusBarUtils;

import app.prefs.AppPreferences;
import app.prefs2.AppConfig2;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordFormatUpdataEvent;

import activity.EventBus;

import recordpresenter.FormatSelectPresenter;

import recordcontract.RecordFormatContract;

public class FormatSelecActivity extends BaseActivity<FormatSelectPresenter> implements RecordFormatContract.RecordFormatView {

    @BindView(R.id.tv_navigation_bar_center)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.iv_choice_wav)
    public ImageView iv_choice_wav;
    @BindView(R.id.iv_choice_mp3)
    public ImageView iv_choice_mp3;


    @Override
    public int getLayoutId() {
        return R.layout.acty_format_selec;
    }


    @Override
    public void initToolbar() {
        tvNavigationBarCenter.setText("录音格式");
        StatusBarUtils.applyStatusBar(mActivity, getWindow());
    }

    @Override
    public void initEventAndData() {
        // Only an exact ".wav" selects wav; any other stored value shows mp3 as checked.
        if (AppPreferences.getRecordFormat().equals(".wav")) {
            iv_choice_wav.setImageResource(R.mipmap.check_box);
            iv_choice_mp3.setImageResource(R.mipmap.un_check_box);
        } else {
            iv_choice_wav.setImageResource(R.mipmap.un_check_box);
            iv_choice_mp3.setImageResource(R.mipmap.check_box);
        }
    }

    @Override
    public void inject() {
        mPresenter = new FormatSelectPresenter();
    }

    @OnClick({R.id.iv_navigation_bar_left, R.id.ll_container_mp3, R.id.ll_container_wav})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.ll_container_mp3:
                iv_choice_wav.setImageResource(R.mipmap.un_check_box);
                iv_choice_mp3.setImageResource(R.mipmap.check_box);
                // The stored value keeps the leading dot, which matches the ".wav" comparisons in
                // this screen and in RecordSetActivity.
                AppConfig2.putString("record_format", ".mp3");
                // The event is posted on every click, even when the same format was already
                // chosen.
                EventBus.getInstance().post(new RecordFormatUpdataEvent());
                break;
            case R.id.ll_container_wav:
                iv_choice_wav.setImageResource(R.mipmap.check_box);
                iv_choice_mp3.setImageResource(R.mipmap.un_check_box);
                AppConfig2.putString("record_format", ".wav");
                EventBus.getInstance().post(new RecordFormatUpdataEvent());
                break;
        }
    }
}
