/*
 * Presents an action menu for one cloud audio record (VoiceCloudBean), forwarding rename, move,
 * download, delete, convert-to-text and share to OnFileMorePopupChildClickListener with the
 * current bean after calling dismiss(). The constructor looks up its rows, hides the move, export
 * and settings rows when isFolder is false, applies updataView and attaches the handlers.
 * resetData swaps the bean so the popup can be reused for another record. Each showPopupWindow
 * call restyles the share and download entries from AppPreferences, marking an entry with a VIP
 * icon and yellow text when a logged-in non-member lacks the matching permission.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppPreferences;

import app.text.SingleClickListener;

import cn.misatix.imagetotext.module_real_time_asr.R;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

/**
 * @ClassName CloudFileMorePopup
 * @描述 云端文件更多弹窗
 */
public class CloudFileMorePopup extends BasePopupWindow {
    private OnFileMorePopupChildClickListener onFileMorePopupChildClickListener;

    private View view;
    /**
     * Kept for resolving colour resources in showPopupWindow.
     */
    private Context mContext;

    /**
     * The bean passed to every callback. It is read at click time, so a bean set later by
     * resetData is the one delivered.
     */
    private VoiceCloudBean voiceFileBean;
    private LinearLayout llMoreRename;
    private LinearLayout llMoreMove;
    private LinearLayout llMoreDown;
    private LinearLayout llMoreDel;
    private LinearLayout llMoreSwitchText;
    private LinearLayout llMoreShare;
    private LinearLayout llMoreSitting;
    private LinearLayout llMoreExport;

    private ImageView ivDown;
    private TextView tvDown;
    private ImageView ivShare;
    private TextView tvShare;
    private TextView tvCancel;

    /**
     * The findViewById calls below run right after super(context), so they depend on the content
     * view already existing at that point.
     */
    public CloudFileMorePopup(Context context, VoiceCloudBean voiceFileBean, boolean isFolder) {
        super(context);
        mContext = context;
        this.voiceFileBean = voiceFileBean;

        llMoreRename = findViewById(R.id.ll_more_rename);
        llMoreMove = findViewById(R.id.ll_more_move);
        llMoreDown = findViewById(R.id.ll_more_down);
        llMoreDel = findViewById(R.id.ll_more_del);
        llMoreSwitchText = findViewById(R.id.ll_more_switchText);
        llMoreShare = findViewById(R.id.ll_more_share);
        llMoreSitting = findViewById(R.id.ll_more_sitting);
        llMoreExport = findViewById(R.id.ll_more_export);

        ivDown = findViewById(R.id.iv_down);
        tvDown = findViewById(R.id.tv_down);
        ivShare = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);
        tvCancel = findViewById(R.id.tv_cancel);

        // The move, export and settings rows stay visible only when isFolder is true.
        if (!isFolder) {
            llMoreMove.setVisibility(View.GONE);
            llMoreExport.setVisibility(View.GONE);
            llMoreSitting.setVisibility(View.GONE);
        }
        // Runs after the isFolder check, so it has the final say on llMoreSitting. For example,
        // with isFolder false and voice text closed, the row ends INVISIBLE, still taking space,
        // rather than GONE.
        updataView();

        llMoreRename.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    // Qualified with this so the field is read rather than the constructor
                    // parameter of the same name; the parameter would keep the original bean and
                    // ignore resetData.
                    onFileMorePopupChildClickListener.clickRename(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });
        llMoreMove.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    onFileMorePopupChildClickListener.clickMove(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });
        llMoreDown.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    onFileMorePopupChildClickListener.clickDown(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });
        llMoreDel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    onFileMorePopupChildClickListener.clickDel(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });
        llMoreSwitchText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    onFileMorePopupChildClickListener.clickSwitchText(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });
        llMoreShare.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
                if (onFileMorePopupChildClickListener != null) {
                    onFileMorePopupChildClickListener.clickShare(CloudFileMorePopup.this.voiceFileBean);
                }
            }
        });

        // Cancel only closes the popup and notifies no one.
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // Inflated view is kept so both animators can build from it.
        view = createPopupById(R.layout.popup_cloud_more);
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

    /**
     * Only the voice-text rows are recomputed here. The rows hidden by the isFolder check keep the
     * state the constructor gave them.
     */
    public void resetData(VoiceCloudBean data) {
        voiceFileBean = data;
        updataView();
    }

    public interface OnFileMorePopupChildClickListener {
        void clickRename(VoiceCloudBean fileBean);

        void clickMove(VoiceCloudBean fileBean);

        void clickDown(VoiceCloudBean fileBean);

        void clickDel(VoiceCloudBean fileBean);

        void clickSwitchText(VoiceCloudBean fileBean);

        void clickShare(VoiceCloudBean fileBean);
    }

    public void setOnItemChildClickListener(OnFileMorePopupChildClickListener onFileMorePopupChildClickListener) {
        this.onFileMorePopupChildClickListener = onFileMorePopupChildClickListener;
    }

    /**
     * The parent show runs first, then the two entries are restyled. The preferences are read
     * again on every call, so a permission change between shows is reflected. Example: a logged-in
     * non-member with canShare true and isBVip false sees a normal share entry and a VIP-styled
     * download entry.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        if (!AppPreferences.isMember() && AppPreferences.isLoggedIn()) {
            if (AppPreferences.canShare()) {
                ivShare.setImageResource(R.drawable.file_share_black);
                tvShare.setTextColor(mContext.getResources().getColor(R.color.bg_black_081724));
            } else {
                ivShare.setImageResource(R.drawable.vip1);
                tvShare.setTextColor(mContext.getResources().getColor(R.color.text_yellow_C79937));
            }

            if (AppPreferences.isBVip()) {
                ivDown.setImageResource(R.drawable.file_download_black);
                tvDown.setTextColor(mContext.getResources().getColor(R.color.bg_black_081724));
            } else {
                ivDown.setImageResource(R.drawable.vip1);
                tvDown.setTextColor(mContext.getResources().getColor(R.color.text_yellow_C79937));
            }
        } else {
            // Members, and anyone not logged in, see both entries in the plain style.
            ivShare.setImageResource(R.drawable.file_share_black);
            tvShare.setTextColor(mContext.getResources().getColor(R.color.bg_black_081724));
            ivDown.setImageResource(R.drawable.file_download_black);
            tvDown.setTextColor(mContext.getResources().getColor(R.color.bg_black_081724));
        }
    }

    /**
     * Reads only AppPreferences, not the bean. When voice text is closed, the convert row is
     * removed and the settings row is made INVISIBLE. Otherwise the convert row is shown and the
     * settings row is removed.
     */
    public void updataView() {
        if (AppPreferences.isVoiceTextClosed()) {
            llMoreSwitchText.setVisibility(View.GONE);
            llMoreSitting.setVisibility(View.INVISIBLE);
        } else {
            llMoreSwitchText.setVisibility(View.VISIBLE);
            llMoreSitting.setVisibility(View.GONE);
        }
    }
}
