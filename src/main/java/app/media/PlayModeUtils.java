package app.media;

import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import cn.daltaro.zld.penney.voicetotext.R;
import player.PlayModeManager;

public class PlayModeUtils {

    /**
     * With from_player the mode is switched first and the new one is shown; otherwise the current
     * mode is only reflected. Modes other than 0 and 1 leave both views unchanged.
     */
    public static void updateModeView(ImageView iv_state, TextView state, boolean from_player) {
        int mode_ = PlayModeManager.getInstance().getPlayMode();
        if(from_player){
            mode_ = PlayModeManager.getInstance().switchPlayMode();
        }
        switch (mode_){
            case 1:
                iv_state.setImageResource(R.drawable.loop_only_one);
                state.setText(App.getInstance().getString(R.string.play_mode_repeat));
                break;
            case 0:
                iv_state.setImageResource(R.drawable.loop_order);
                state.setText(App.getInstance().getString(R.string.play_mode_loop));
                break;
        }
    }

    public static void updateModeIcon(ImageView iv_loop, boolean save) {
        int mode_ = PlayModeManager.getInstance().getPlayMode();
        if(save){
            mode_ = PlayModeManager.getInstance().switchPlayMode();
        }
        switch (mode_){
            case 1:
                iv_loop.setImageResource(R.drawable.play_for1);
                // Toasts only when the user changed the mode, not on a plain refresh.
                if(save){
                    ToastUtils.showToast(App.getInstance().getString(R.string.play_mode_repeat));
                }
                break;
            case 0:
                iv_loop.setImageResource(R.drawable.play_for);
                if(save){
                    ToastUtils.showToast(App.getInstance().getString(R.string.play_mode_loop));
                }
                break;

        }
    }
}
