/*
 * Offers seven playback speeds in a popup, coded "050" to "200", and reports the picked one by
 * posting a SpeedEvent. Each entry's tap dismisses the popup, highlights that entry through
 * updateSpeedSelection and posts the event carrying the same three-digit code, so the strings in
 * the handlers and in the switch must stay identical. showAndSelectSpeed opens the popup and
 * highlights the speed the caller passes, which is how the current speed is marked on open.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.SpeedEvent;

import activity.EventBus;

import app.text.SingleClickListener;

import cn.daltaro.zld.penney.voicetotext.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class PlaySpeedPopup extends BasePopupWindow {

    public View contentView;
    public Context context;

    /**
     * One field per speed, named after its code; updateSpeedSelection resets and recolors all
     * seven, so adding a speed needs a field, a handler and a switch case.
     */
    public TextView  text050, text075, text100, text125, text150, text175, text200;

    public PlaySpeedPopup(Context context) {
        super(context);
        this.context = context;
        text050 = (TextView) findViewById(R.id.tv_050);
        text075 = (TextView) findViewById(R.id.tv_075);
        text100 = (TextView) findViewById(R.id.tv_100);
        text125 = (TextView) findViewById(R.id.tv_125);
        text150 = (TextView) findViewById(R.id.tv_150);
        text175 = (TextView) findViewById(R.id.tv_175);
        text200 = (TextView) findViewById(R.id.tv_200);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        // Handlers send the code string rather than a number, so the SpeedEvent receiver must
        // interpret "050" and the others itself.
        text050.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("050");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("050"));
            }
        });
        text075.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("075");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("075"));
            }
        });
        text100.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("100");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("100"));
            }
        });

        text125.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("125");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("125"));
            }
        });

        text150.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("150");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("150"));
            }
        });

        text175.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("175");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("175"));
            }
        });

        text200.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                updateSpeedSelection("200");// 更新UI显示
                EventBus.getInstance().post(new SpeedEvent("200"));
            }
        });

        // Cancel leaves the highlight unchanged and posts no event.
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Works in two passes: every entry is first set to the default color resource, then one entry
     * is switched to the highlight color, so exactly one entry is highlighted after each call. A
     * null curSpeed throws NullPointerException, because a switch on a String dereferences it.
     */
    public void updateSpeedSelection(String curSpeed) {
        text050.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text075.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text100.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text125.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text150.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text175.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        text200.setTextColor(context.getResources().getColor(R.color.bg_black_081724));
        switch (curSpeed) {
            case "050":
                text050.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "075":
                text075.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "100":
                text100.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "125":
                text125.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "150":
                text150.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "175":
                text175.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            case "200":
                text200.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
            // Any code outside the seven falls back to normal speed; for example, "110" highlights
            // the 100 entry.
            default:
                text100.setTextColor(context.getResources().getColor(R.color.bg_green_21B88D));
                break;
        }
    }


    public void showAndSelectSpeed(String currentSpeed) {

        // The popup is shown first and recolored afterwards; both steps act on the views found in
        // the constructor, so this order does not change which entry ends up highlighted.
        showPopupWindow();
        updateSpeedSelection(currentSpeed);
    }


    @Override
    public View onCreateContentView() {
        // Stores the inflated root so the show and dismiss animators have a view to animate.
        return contentView = createPopupById(R.layout.popup_speed);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimUtils.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(contentView);
    }
}
