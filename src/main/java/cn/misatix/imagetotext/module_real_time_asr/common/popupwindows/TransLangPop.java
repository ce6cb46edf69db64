/*
 * Popup anchored below a view that offers seven translation target languages as fixed buttons.
 * onCreateContentView inflates the layout and calls initView. initView gives each language button
 * a handler that dismisses the popup and then passes a display name and short code to the
 * listener; a separate button only dismisses. The show and dismiss animators are built by
 * PopupAnimUtils from the same content view, so they depend on onCreateContentView having assigned
 * it first.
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

public class TransLangPop extends BasePopupWindow {
    private OnLangSelectListener onLangSelectListener;
    private  View view;

    public TransLangPop(Context context) {
        super(context);
        // Places the popup against the anchor view passed at show time, on its bottom side.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
    }

    private void initView(){
        view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_zh).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismiss comes before the callback, so the popup closes whether or not a listener
                // is set; with no listener, a tap just closes it.
                dismiss();
                if(onLangSelectListener != null){
                    // The seven codes sent are "zh", "en", "jp", "kor", "fra", "spa" and "th",
                    // each paired with a Chinese display name. They differ from the codes
                    // LangSelectPop uses, where Mandarin is "cn", so the two sets must not be
                    // mixed.
                    onLangSelectListener.onLangSelect("中文","zh");
                }
            }
        });

        view.findViewById(R.id.tv_en).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("英文","en");
                }
            }
        });

        view.findViewById(R.id.tv_jp).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("日语","jp");
                }
            }
        });

        view.findViewById(R.id.tv_kor).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("韩语","kor");
                }
            }
        });


        view.findViewById(R.id.tv_fra).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("法语","fra");
                }
            }
        });
        view.findViewById(R.id.tv_spa).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("西班牙","spa");
                }
            }
        });

        view.findViewById(R.id.tv_th).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect("泰语","th");
                }
            }
        });


    }

    @Override
    public Animator onCreateShowAnimator() {
        // view must be non-null here; it is set in onCreateContentView, so the animator works on
        // the inflated layout.
        return PopupAnimUtils.createShowAnimator(view);
    }

    @Override
    public View onCreateContentView() {
        view = createPopupById(R.layout.pop_trans_lang);
        initView();
        return view;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(view);
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after the popup has been
     * created or shown.
     */
    public void setOnLangSelectListener(OnLangSelectListener onLangSelectListener) {
        this.onLangSelectListener = onLangSelectListener;
    }

    public interface OnLangSelectListener{
        void onLangSelect(String name, String code);
    }
}
