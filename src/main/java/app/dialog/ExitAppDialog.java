/*
 * Exit confirmation dialog fragment that can host an external content view in an inner container.
 * A caller passes the view through setContentView or setListenerAndView. initView, run with the
 * inflated layout, wires cancel and confirm to the listener and moves the view into the container
 * when the user is not in check mode, is not a VIP and has not turned ads off. A one-shot pre-draw
 * listener sizes the view to 310 dp wide and at most 420 dp high. clearContent detaches the view
 * again.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import cn.daltaro.zld.penney.voicetotext.R;
import app.fragment.BaseFragmentDialog;
import app.prefs.AppPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


/**
 * 退出应用的dialog
 */
public class ExitAppDialog extends BaseFragmentDialog {
    public ExitAppDialog() {
    }

    public LinearLayout adContainer;
    public View contentView;
    public ExitDialogListener listener;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_app;
    }


    @Override
    public void initView(View view) {
        adContainer = view.findViewById(R.id.ll_channel_ad);
        // The container is hidden by default and is shown only when a content view is attached
        // below.
        adContainer.setVisibility(View.GONE);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.cancel();
            }
        });
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before the listener's confirm callback.
                onConfirm();
                if (listener != null)
                    listener.confirm();
            }
        });

        // This handles a view given by setListenerAndView, or by setContentView before the layout
        // existed; in both cases adContainer was still null at that time.
        if (contentView != null && adContainer != null && !AppPreferences.isCheckMode() && !AppPreferences.isVip() && !AppPreferences.isAdClosed()) {
            //绘制前根据内容高度调整其布局参数
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //一旦调用就把这个监听器移除，防止多次监听的结果
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (contentView.getHeight() > 0 && getContext() != null) {
                        LinearLayout.LayoutParams params;
                        // The height is measured in pixels and converted to dp. For example, 1200
                        // px at density 2.75 is 436 dp, which is above 420, so the height is
                        // capped at 420 dp; a 300 dp view keeps wrap_content.
                        if (pixelsToDp(getContext(), contentView.getHeight()) > 420) {
                            params = new LinearLayout.LayoutParams(dpToPx(getContext(), 310), dpToPx(getContext(), 420));
                        } else {
                            params = new LinearLayout.LayoutParams(dpToPx(getContext(), 310), ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        //设置viewgroup的位置参数
                        params.topMargin = dpToPx(getContext(), 10);
                        contentView.setLayoutParams(params);
                    }

                    // Returning true lets this frame draw; the new layout params take effect in a
                    // following layout pass.
                    return true;
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            // A view can have only one parent, so it is detached from any previous parent before
            // it is added here.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            adContainer.addView(contentView);
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel, e.g. 310 dp at density 2.75 is 852.5 and becomes 853
     * px.
     */
    public int dpToPx(Context context, float dp) {
        float px = dp * (context.getResources().getDisplayMetrics().density);
        return (int) (px + 0.5f); // 加0.5防止被截为0
    }

    public interface ExitDialogListener {
        void confirm();

        void cancel();
    }

    @Override
    public void onConfirm() {
        super.onConfirm();

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    /**
     * 是否没有内容视图
     */
    public boolean hasNoContentView() {
        return contentView == null;
    }

    /**
     * 像素转为DP
     */
    public final int pixelsToDp(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This is the same rounding in reverse: 853 px at density 2.75 is 310.18, which gives 310.
        return (int) (value / scale + 0.5f);
    }


    /**
     * 清除内容
     */
    public void clearContent() {
        // When the container does not exist yet, contentView is kept, so a later initView can
        // still attach it.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            adContainer.removeAllViews();
            contentView = null;
        }
    }

    /**
     * When this is called after initView, the view is attached at once but without the pre-draw
     * size limit, which only initView installs.
     */
    public void setContentView(View nativeExpressADView) {
        this.contentView = nativeExpressADView;
        if (contentView != null && adContainer != null && !AppPreferences.isCheckMode() && !AppPreferences.isVip() && !AppPreferences.isAdClosed()) {

            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            adContainer.addView(contentView);
        }
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This only stores both values; nothing is attached until initView runs.
     */
    public void setListenerAndView(ExitDialogListener listener, View view) {
        this.contentView = view;
        this.listener = listener;
    }

    public interface ButtonClickListener {
        void leftBtn();

        void rightBtn();
    }
}
