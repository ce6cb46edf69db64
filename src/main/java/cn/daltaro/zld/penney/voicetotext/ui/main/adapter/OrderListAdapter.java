/*
 * Renders transcription orders: file name, creation time as the server string, formatted size and
 * duration, plus a status label and two optional markers. The status code picks both the label
 * text and its colour. Delete and whole-row taps are reported through the base adapter's
 * child-click listener.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.VoiceTextOrderListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<VoiceTextOrderListBean, BaseViewHolder> {

    public OrderListAdapter(int layoutResId, @Nullable List<VoiceTextOrderListBean> data) {
        super(layoutResId, data);
        // The row container is registered as a child click, so a tap on the row and a tap on
        // delete arrive through the same callback and are told apart by view id.
        addChildClickViewIds(R.id.btn_delete,R.id.ll_container);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, VoiceTextOrderListBean item) {
        helper.setText(R.id.tv_name, item.getVoice_file_name());
        helper.setText(R.id.tv_time, item.getCreate_datetime());
        helper.setText(R.id.tv_size, FileSizeFormatter.format(item.getVoice_size()));
        helper.setText(R.id.tv_durtion, TimeFormatUtils.formatDuration(item.getVoice_time()));

        TextView status=helper.findView(R.id.tv_status);
        // Status 4 shows the completed label in blue and status 5 shows the failure label in red.
        // Every other value, including unknown codes, counts as still in progress and is also
        // shown in red.
        if (item.getStatus() == 4) {
            status.setText("已完成");
            status.setTextColor(getContext().getResources().getColor(R.color.text_blue_2891fd));
        }else if(item.getStatus() == 5){
            status.setText("转写失败");
            status.setTextColor(getContext().getResources().getColor(R.color.text_red_FA2222));
        }else {
            status.setText("转写中");
            status.setTextColor(getContext().getResources().getColor(R.color.text_red_FA2222));
        }
        TextView refund=helper.findView(R.id.tv_return_time);
        // Only an is_refund value of 2 shows the refund line; all other values hide it.
        if (item.getIs_refund() == 2) {
            refund.setVisibility(View.VISIBLE);
        }else{
            refund.setVisibility(View.GONE);
        }
        ImageView vip=helper.findView(R.id.iv_vip_diamond);
        // The diamond icon is shown only when is_deduct_texttime equals 2.
        if (item.getIs_deduct_texttime() == 2) {
            vip.setVisibility(View.VISIBLE);
        }else{
            vip.setVisibility(View.GONE);
        }

    }
}
