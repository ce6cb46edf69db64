/*
 * Shows a full-screen popup built from popup_guide, positioned at the bottom relative to an
 * anchor, that dismisses itself when its iv_close view is tapped. The show and dismiss animations
 * both run on the view that onCreateContentView inflates, so they depend on that method having run
 * first.
 */
package cn.daltaro.zld.penney.voicetotext.ui.common.popupwindows;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.daltaro.zld.penney.voicetotext.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class GuidePopup extends BasePopupWindow {

    public Context context;
    public View popupView;

    public GuidePopup(Context context) {
        super(context);
        this.context = context;
        // 设置为占满全屏
        setPopupWindowFullScreen(true);
        // 相对锚点，底部对齐
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
    }


    @Override
    public View onCreateContentView() {
        // Stored in a field because both animator hooks pass this same view to PopupAnimUtils.
        popupView = createPopupById(R.layout.popup_guide);
        View iv_close = popupView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return popupView;
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimUtils.createShowAnimator(popupView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(popupView);
    }
}
