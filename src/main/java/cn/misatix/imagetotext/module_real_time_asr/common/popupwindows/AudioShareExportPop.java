/*
 * Shows a share and export menu for audio content below its anchor, built from
 * layout_share_export_pop_audio, with thirteen option rows that each map to one
 * OnItemClickListener method. onCreateContentView inflates the layout, caches the file row, wires
 * the close text and then calls initView, which attaches the row handlers to that same root view.
 * Every row handler calls dismiss() first and only then notifies the listener, and only if one has
 * been set. The show and dismiss animators are both built from the stored root view. Callers
 * register the listener with setOnItemClickListener and can hide the file row with
 * setShareFileGone once the content view exists.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.text.SingleClickListener;

import cn.misatix.imagetotext.module_real_time_asr.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class AudioShareExportPop extends BasePopupWindow {
    /**
     * Optional; while it is null, tapping a row only closes the popup.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Assigned in onCreateContentView. It has no initializer, so a value stored while the
     * superclass constructor runs is not reset when this class's field initialization runs.
     */
    private View view;
    /**
     * Cached file row so setShareFileGone can hide it without a second lookup.
     */
    private LinearLayout ll_share_file;

    public AudioShareExportPop(Context context) {
        super(context);
        // Touches outside the popup are let through to the views beneath, and the next line makes
        // such a touch also close the popup.
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        // Places the popup below the anchor view it is shown against.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
    }
    /**
     * Must run only after view is assigned, as onCreateContentView ensures; otherwise each
     * findViewById call would run on a null view.
     */
    private void initView(){
        view.findViewById(R.id.ll_share_file).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismissing before the callback means any screen or popup the listener opens
                // appears after this menu has been told to close.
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
        view.findViewById(R.id.ll_share_pdf).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    // Only the PDF and ZM rows pass the tapped row view to the listener; every
                    // other row calls a no-argument method.
                    onItemClickListener.onSharePdf(v);
                }
            }
        });
        view.findViewById(R.id.ll_share_zm).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareZm(v);
                }
            }
        });
        view.findViewById(R.id.ll_share_wx).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareWx();
                }
            }
        });
        view.findViewById(R.id.ll_share_qq).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareQQ();
                }
            }
        });
        view.findViewById(R.id.ll_share_qrcode).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareQrCode();
                }
            }
        });
        view.findViewById(R.id.ll_share_url).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareUrl();
                }
            }
        });
        view.findViewById(R.id.ll_share_more).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareMore();
                }
            }
        });
        view.findViewById(R.id.ll_share_save).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareSave();
                }
            }
        });
        view.findViewById(R.id.ll_share_pc).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onSharePC();
                }
            }
        });
        view.findViewById(R.id.ll_share_video).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onShareVideo();
                }
            }
        });

    }
    @Override
    public View onCreateContentView() {
        // The root must be stored here before initView runs, because initView and both animators
        // read this field.
        view=createPopupById(R.layout.layout_share_export_pop_audio);
        ll_share_file=view.findViewById(R.id.ll_share_file);
        // The close text only dismisses and never reaches the listener.
        view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Row wiring happens once per content view, so the handlers exist before the popup is
        // first shown.
        initView();
        return view;
    }

    @Override
    public Animator onCreateShowAnimator() {
        // Uses the same root view as the dismiss animator, so it depends on onCreateContentView
        // having run first.
        return PopupAnimUtils.createShowAnimator(view);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(view);
    }

    /**
     * One method per row wired in initView. onSharePdf and onShareZm receive the tapped row.
     */
    public interface OnItemClickListener {
        void onShareFile();

        void onShareTxt();

        void onShareWord();

        void onSharePdf(View view);

        void onShareZm(View view);

        void onShareWx();

        void onShareQQ();

        void onShareQrCode();

        void onShareUrl();

        void onShareMore();

        void onShareSave();

        void onSharePC();

        void onShareVideo();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Relies on the cached ll_share_file, so it works only after onCreateContentView has filled
     * it. GONE also removes the row's space from the layout.
     */
    public void setShareFileGone() {
        ll_share_file.setVisibility(View.GONE);
    }
}
