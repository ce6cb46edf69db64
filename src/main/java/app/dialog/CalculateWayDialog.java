/*
 * Shows a membership-rights dialog for one of three kinds chosen by a string type: "1" is gold,
 * "2" is speech-to-text time and "3" is diamond. The constructor inflates the layout and wires
 * both buttons to close the dialog. The icon, texts and expiry line are filled only by
 * updateForType, so it must run before show. updateForType uses one index of the four parallel
 * text arrays per type and reads the expiry date or remaining time from cached preferences. show
 * then sets the window to 80 percent of the screen width.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.penney.voicetotext.R;
import app.media.TimeFormatUtils;
import app.prefs.AppPreferences;
import app.prefs2.CacheStore;
import app.text.SingleClickListener;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;

/*****************************************
 * 功能说明:计算方式弹窗
 *****************************************/
public class CalculateWayDialog {

    public BaseActivity activity;
    public Context context;
    public AlertDialog dialog;
    public TextView title;
    public TextView leftButton;
    public TextView rightButton;
    public ImageView icon;
    /**
     * These four arrays are parallel: index 0, 1 and 2 serve types "1", "2" and "3", so reordering
     * one entry means reordering all four arrays.
     */
    public String[] titles = {"您的黄金会员权益", "您的语音转文字权益", "您的钻石会员权益"};
    public String[] ruleTitles = {"有效期计算方法", "语音转文字规则", "有效期计算方法"};
    public String[] ruleContents = {"如您同时购买了不同身份的会员套餐，会依次消耗钻石会员、黄金会员的有效期天数，享受对应的权益。",
            "语音转文字剩余时长，不受任何会员到期的影响，且无有效期的限制，你可以放心购买和使用。",
            "如您同时购买了不同身份的会员套餐，会依次消耗钻石会员、黄金会员的有效期天数，享受对应的权益。"};
    /**
     * Index 1 is empty, so the speech-to-text view shows a blank detail line.
     */
    public String[] ruleDetails = {"在您购买钻石会员后，若账号内仍有剩余未过期的黄金会员，" +
            "将会先立即生效钻石会员权益，剩余的黄金会员到期时间将顺延，" +
            "待钻石会员过期时继续依次生效。",
            "",
            "在您购买钻石会员后，若账号内仍有剩余未过期的黄金会员，" +
                    "将会先立即生效钻石会员权益，剩余的黄金会员到期时间将顺延，" +
                    "待钻石会员过期时继续依次生效。"};

    public TextView content;
    public TextView content1;
    public TextView endTimeTitle;
    public TextView endTime;  //有效期  剩余时长
    public TextView ruleTitle;
    public String type;


    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException. type
     * must be non-null because initView calls equals on it.
     */
    public CalculateWayDialog(Context context, String type) {
        this.context = context;
        this.activity = (BaseActivity) context;
        this.type = type;
        initView();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams")
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_calculate_way, null);
        icon = view1.findViewById(R.id.iv_icon);
        title = view1.findViewById(R.id.tv_title);
        endTimeTitle = view1.findViewById(R.id.tv_endtime_title);
        endTime = view1.findViewById(R.id.tv_end_time);
        ruleTitle = view1.findViewById(R.id.tv_title_rule);
        content = view1.findViewById(R.id.tv_dialog_content);
        content1 = view1.findViewById(R.id.tv_dialog_content1);
        leftButton = view1.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view1.findViewById(R.id.tv_dialog_right_btn);
        // The right button is hidden for type "2" unless the goods type rank from preferences
        // contains "2"; the other types show it. updateForType repeats this test so that a later
        // type change also updates the button.
        if (type.equals("2") && !AppPreferences.getGoodsTypeRank().contains("2")) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        leftButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });

        builder.setView(view1);
        dialog = builder.create();
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void updateForType(String type) {
        this.type = type;
        if (type.equals("2") && !AppPreferences.getGoodsTypeRank().contains("2")) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        // Any other type value reaches default and leaves the views as they were inflated or last
        // set.
        switch (type) {
            case "1":
                icon.setImageResource(R.mipmap.icon_gold);
                title.setText(titles[0]);
                endTimeTitle.setText("有效期：");
                // The cached value is cast to int, so the stored entry must be an Integer; 1 marks
                // a lifetime membership and replaces the date with a permanent label.
                int isAllLiftVip = (int) CacheStore.get("is_all_lift_vip", 0);
                if (isAllLiftVip == 1) {
                    endTime.setText("永久使用");
                } else {
                    long endTimeLong = (long) CacheStore.get("vip_end_time", 0L);
                    // The cached end time is in seconds and formatDate receives milliseconds, e.g.
                    // 1700000000 becomes 1700000000000.
                    endTime.setText(TimeFormatUtils.formatDate(endTimeLong * 1000));
                }
                ruleTitle.setText(ruleTitles[0]);
                content.setText(ruleContents[0]);
                content1.setText(ruleDetails[0]);
                icon.setPadding(0,0,0,0);
                break;
            case "2":
                icon.setImageResource(R.mipmap.sw);
                title.setText(titles[1]);
                endTimeTitle.setText("剩余时长：");
                // A remaining time of zero or less shows as 0 seconds and is not passed to
                // formatDuration.
                if (AppPreferences.getSurplusSwitchTime() > 0) {
                    endTime.setText(TimeFormatUtils.formatDuration(AppPreferences.getSurplusSwitchTime()));
                } else {
                    endTime.setText("0秒");
                }
                ruleTitle.setText(ruleTitles[1]);
                content.setText(ruleContents[1]);
                content1.setText(ruleDetails[1]);
                // Only this type pads the icon; the other two reset the padding to zero, so a
                // dialog switched between types does not keep it.
                icon.setPadding(10,12,10,12);
                break;
            case "3":
                icon.setImageResource(R.mipmap.icon_diamond);
                title.setText(titles[2]);
                endTimeTitle.setText("有效期：");
                int isAllLiftSVip = (int) CacheStore.get("is_all_lift_svip", 0);
                if (isAllLiftSVip == 1) {
                    endTime.setText("永久使用");
                } else {
                    long endTimeLong = (long) CacheStore.get("svip_end_time", 0L);
                    endTime.setText(TimeFormatUtils.formatDate(endTimeLong * 1000));
                }
                ruleTitle.setText(ruleTitles[2]);
                content.setText(ruleContents[2]);
                content1.setText(ruleDetails[2]);
                icon.setPadding(0,0,0,0);
                break;
            default:
                break;
        }

    }

    public void show() {
        dialog.show();

        // The width is 80 percent of the screen, e.g. 864 pixels on a screen 1080 pixels wide.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        // Tapping outside closes this dialog. The window width is applied after show has been
        // called.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(layoutParams);

    }
}
