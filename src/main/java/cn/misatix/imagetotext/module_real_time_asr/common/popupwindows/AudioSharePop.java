/*
 * Shows a smaller share menu below its anchor with three rows (file, text and Word) from
 * layout_share_pop_audio, each mapped to one OnItemClickListener method. onCreateContentView
 * inflates the layout, wires the dismiss text and calls initView to attach the row handlers. Each
 * row calls dismiss() and then notifies the listener when one is set. Outside-touch behaviour is
 * left at the library defaults.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.text.SingleClickListener;

import cn.misatix.imagetotext.module_real_time_asr.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class AudioSharePop extends BasePopupWindow {
    private OnItemClickListener onItemClickListener;
    /**
     * Set in onCreateContentView and read by initView, both animators and setShareFileGone. It has
     * no initializer, so an assignment made during the superclass constructor is kept.
     */
    private View view;

    public AudioSharePop(Context context) {
        super(context);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);

    }
    /**
     * Requires view to be set already; onCreateContentView calls it right after inflating.
     */
    private void initView(){
        view.findViewById(R.id.ll_share_file).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Closes first, then calls back; with no listener set the tap only closes the
                // menu.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareFile();
                }
            }
        });
        view.findViewById(R.id.ll_share_txt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareTxt();
                }
            }
        });
        view.findViewById(R.id.ll_share_word).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareWord();
                }
            }
        });

    }
    @Override
    public View onCreateContentView() {
        view = createPopupById(R.layout.layout_share_pop_audio);
        // Tapping the dismiss text closes the popup without any callback.
        view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView();
        return view;
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimUtils.createShowAnimator(view);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(view);
    }

    public interface OnItemClickListener {
        void onShareFile();
        void onShareTxt();
        void onShareWord();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShareFileGone() {
        // Looks the row up on every call instead of caching it, so view must already be set; GONE
        // also frees the row's space.
        view.findViewById(R.id.ll_share_file).setVisibility(View.GONE);
    }
}
