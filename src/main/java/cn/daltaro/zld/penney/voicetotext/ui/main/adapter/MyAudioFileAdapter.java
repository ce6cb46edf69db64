/*
 * Binds saved audio records into a list whose row layout the caller supplies, showing title,
 * duration, extension, creation date and formatted size. Play/pause and more clicks reach the
 * owner through the base adapter's child-click listener.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.DateFormatter;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyAudioFileAdapter extends BaseQuickAdapter<AudioFileBean, BaseViewHolder> {
    public MyAudioFileAdapter(int layoutResId, @Nullable List<AudioFileBean> data) {
        super(layoutResId, data);
        // These ids must exist in the supplied layout for their clicks to be reported.
        addChildClickViewIds(R.id.iv_more,R.id.iv_play_pause);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AudioFileBean item) {
        holder.setText(R.id.tv_name, item.getTitle());
        // Duration is always shown, even when it is zero.
        holder.setText(R.id.tv_durtion,  TimeFormatUtils.formatDuration(item.getDuration()));
        // The full local path is passed to extractAudioExtension as it stands, without first
        // taking the file name.
        holder.setText(R.id.tv_format, StringUtils.extractAudioExtension(  item.getFileLocalPath()) );
        holder.setText(R.id.tv_date, DateFormatter.format(item.getCreateTime()));
        //格式化一下大小
        String size = FileSizeFormatter.format(item.getFileSize());
        holder.setText(R.id.tv_memory, size);
    }
}
