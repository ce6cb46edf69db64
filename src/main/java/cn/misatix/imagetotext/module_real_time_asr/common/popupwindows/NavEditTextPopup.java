/*
 * Slide-in popup with one text field, a left button that closes it and a right button that hands
 * control to the caller, who reads the text through getEditTextContent. setEditTextContent can
 * prefill the field before showing. showPopup shows the window, then focuses the field and opens
 * the soft keyboard after a short delay. The dismiss listener set in the constructor closes the
 * keyboard again if it is still up.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.text.SingleClickListener;
import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.blankj.utilcode.util.KeyboardUtils;
import com.xw.repo.XEditText;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

public class NavEditTextPopup extends BasePopupWindow {
    private Context mContext;
    private  View view;
    private OnRightClickListener mOnRightClickListener;
    private XEditText edContent;

    /**
     * Views are looked up in the constructor, so the content view from onCreateContentView must
     * already exist by this point. The context must also be a BaseActivity, because the dismiss
     * handler casts it to one.
     */
    public NavEditTextPopup(Context context) {
        super(context);
        this.mContext = context;
        TextView tvLeft = findViewById(R.id.tv_left);
        edContent= findViewById(R.id.ed_content);
        TextView tvRight = findViewById(R.id.tv_right);
        //限制输入字符数量为32个
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        tvLeft.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        // The right button does not dismiss; the listener decides whether to accept the text and
        // close the popup.
        tvRight.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mOnRightClickListener != null){
                    mOnRightClickListener.onRightClick();
                }
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Waits 200 ms after the dismiss before checking the keyboard. toggleSoftInput
                // runs only while the keyboard is visible, so here it only ever hides it.
                new Handler().postDelayed(() -> {
                    if(KeyboardUtils.isSoftInputVisible((BaseActivity) mContext)){
                        //软键盘仍显示时将其收起
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 200L);
            }
        });

    }

    public String getEditTextContent(){
       return edContent.getTrimmedString();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimUtils.translate(-1, 0);
    }

    @Override
    public View onCreateContentView() {
        view =  createPopupById(R.layout.popupview_updata_name);
        return view;
    }


    @Override
    public Animation onCreateDismissAnimation() {
        return PopupAnimUtils.translate(0, -1);
    }

    public void setEditTextContent(String content){
        edContent.setText(content);
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.mOnRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener{
        public void onRightClick();
    }

    public void showPopup(View view){
        showPopupWindow(view);
        // Called after showing, so the field is in a displayed window when it requests focus.
        showSoftInputFromWindow(edContent);
    }




    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The request is posted 200 ms later on the calling thread's looper, giving the popup time
        // to appear before the keyboard is asked for.
        new Handler().postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager)editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }, 200L);

    }
}
