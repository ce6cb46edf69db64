/*
 * Shows a flat RecyclerView list of cloud entries that mixes files (type 1) and folders (type 2).
 * The base adapter picks each row's layout from the bean's item type and then calls convert to
 * fill it. File rows show name, format, size, duration, date and a text tag; folder rows show
 * name, item count and date. Taps on the registered child view ids are reported through the base
 * adapter's child-click listener.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import app.media.AppLinks;
import app.media.DateFormatter;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.CloudFileBean;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CloudRvAdapter extends BaseMultiItemQuickAdapter< CloudFileBean, BaseViewHolder> {
    public CloudRvAdapter(List<CloudFileBean> data) {
        super(data);
        // These type numbers must match the item types the beans report, or a row gets no layout.
        addItemType(1, R.layout.item_file_item);
        addItemType(2, R.layout.item_folder);

        addChildClickViewIds(R.id.iv_play_pause, R.id.iv_more, R.id.ll_container, R.id.iv_share);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CloudFileBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                //设置标题

                holder.setText(R.id.tv_name, item.getVoice_file_name());

                // For a comma-separated format, the extension of the real URL is shown instead.
                if (AppLinks.containsComma(item.getVoice_format())) {
                    String format = StringUtils.extractExtension(item.getVoice_url_true());
                    holder.setText(R.id.tv_format, format);
                } else {
                    holder.setText(R.id.tv_format, item.getVoice_format());
                }

                // The cloud icon is always hidden here, since every row in this list is already a
                // cloud entry.
                holder.getView(R.id.iv_clound).setVisibility(View.GONE);
                holder.setText(R.id.tv_memory, ConvertUtils.byte2FitMemorySize(item.getVoice_size()));
                holder.setText(R.id.tv_durtion, TimeFormatUtils.formatDuration(item.getVoice_time()));
                // Seconds are converted to milliseconds in long arithmetic before formatting.
                holder.setText(R.id.tv_time, DateFormatter.format(item.getCreate_time() * 1000L));

                // The text tag is hidden unless is_voicetext is 2.
                holder.setGone(R.id.tv_txt_tag, item.getIs_voicetext() != 2);
                break;
            case 2:
                holder.setText(R.id.tv_folder_name, item.getFolder_name());
                // The count is the size of the folder's list, so this needs a non-null list.
                holder.setText(R.id.tv_nums, "(" + item.getList().size() + ")");

                // A zero create time clears the time text.
                if (item.getCreate_time() != 0) {
                    holder.setText(R.id.tv_time, DateFormatter.format(item.getCreate_time() * 1000L));
                } else {
                    holder.setText(R.id.tv_time, "");
                }
                // setVisible(false) hides the more button but keeps its space, unlike setGone.
                holder.setVisible(R.id.iv_more, false);
                break;
        }
    }
}
