/*
 * Shows a membership summary dialog made of an icon, a title, an expiry line and a list of benefit
 * strings. initView, run from the constructor, finds the views, sets the rule heading, attaches a
 * ComboHitAdapter over hitItems and calls bindType, which picks the header icon, title and expiry
 * text from the type code and from values cached in CacheStore. updateData swaps in a new type and
 * list on the same dialog. Both buttons only dismiss, and show() sizes the window to 80% of the
 * screen width with outside touches always closing it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.TimeFormatUtils;
import app.prefs2.CacheStore;
import app.text.SingleClickListener;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.penney.voicetotext.R;

public class VipDescribeDialog {

    public ImageView iconView;
    public TextView titleText;
    public TextView endTimeTitleText;
    public TextView endTimeText;
    public TextView ruleTitleText;
    public RecyclerView recyclerView;
    public TextView leftButton;
    public TextView rightButton;

    public Context context;
    /**
     * Cast from context, so the constructor throws ClassCastException unless it is given a
     * BaseActivity.
     */
    public BaseActivity activity;
    public String vipType;
    public List<String> hitItems = new ArrayList<>();
    public AlertDialog dialog;
    public ComboHitAdapter adapter;
    /**
     * Index 0 is the title for type "1" and index 1 for type "3" in bindType.
     */
    public String[] titles = new String[]{"您的黄金会员权益", "您的钻石会员权益"};

    public VipDescribeDialog(Context context, String vipType, List<String> hitItems) {
        this.context = context;
        this.activity = (BaseActivity) context;
        this.vipType = vipType;
        this.hitItems = hitItems;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_calculate_way_describe, null);

        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        endTimeTitleText = (TextView) view.findViewById(R.id.tv_endtime_title);
        endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
        ruleTitleText = (TextView) view.findViewById(R.id.tv_title_rule);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        leftButton = (TextView) view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_dialog_right_btn);
        ruleTitleText.setText("有效期计算方法");
        // initRecyclerView must run before bindType and before any updateData call, since
        // updateData calls into the adapter it creates.
        initRecyclerView();
        bindType(vipType);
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

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public final void initRecyclerView() {
        adapter = new ComboHitAdapter(R.layout.item_vip_hit, hitItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void updateData(String vipType, List<String> hitItems) {
        this.vipType = vipType;
        this.hitItems = hitItems;
        // The list goes to the adapter before the header is rebound; the field holds a reference
        // to the same list.
        adapter.replaceData(hitItems);
        bindType(vipType);
    }

    public void bindType(String vipType) {
        // A String switch throws NullPointerException on a null type; values other than "1" and
        // "3" change nothing, so the views keep their previous or layout content.
        switch (vipType) {
            case "1":
                iconView.setImageResource(R.drawable.icon_gold);
                titleText.setText(titles[0]);
                endTimeTitleText.setText("有效期：");
                // A cached flag of 1 shows the permanent text; any other value, including the
                // default 0 when nothing is cached, shows a formatted end time.
                int isVipAllLift = (int) CacheStore.get("is_all_lift_vip", 0);
                if (isVipAllLift == 1) {
                    endTimeText.setText("永久使用");
                } else {
                    // The cached end time is in seconds and is scaled to milliseconds before
                    // formatting, for example 86400 becomes 86400000; with no cached value the
                    // default 0L gives 0.
                    long vipEndTime = ((long) CacheStore.get("vip_end_time", 0L)) * 1000;
                    endTimeText.setText(TimeFormatUtils.format(vipEndTime));
                }
                iconView.setPadding(0, 0, 0, 0);
                break;
            case "3":
                iconView.setImageResource(R.drawable.icon_diamond);
                titleText.setText(titles[1]);
                endTimeTitleText.setText("有效期：");
                int isSvipAllLift = (int) CacheStore.get("is_all_lift_svip", 0);
                if (isSvipAllLift == 1) {
                    endTimeText.setText("永久使用");
                } else {
                    long svipEndTime = ((long) CacheStore.get("svip_end_time", 0L)) * 1000;
                    endTimeText.setText(TimeFormatUtils.format(svipEndTime));
                }
                // setPadding takes pixels, so the type "3" icon is inset by 6 px on each side
                // while type "1" uses none.
                iconView.setPadding(6, 6, 6, 6);
                break;
        }
    }

    public void show() {
        dialog.show();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.8);
        // Outside-touch closing is fixed to true here; no setter changes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
