/*
 * Fills one row of a file list for each audio record: title, duration, size, file extension,
 * last-modified time, a cloud marker, a text-tag marker, and either an action button or share/more
 * icons. The action mode passed to the constructor decides which controls the row shows and what
 * the button says. Clicks on the button, play/pause, more and share icons go back through the base
 * adapter's child-click callback. Every visibility branch sets its view explicitly, so a recycled
 * row never keeps the previous item's state.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class FileItemAdapter extends BaseQuickAdapter<AudioFileBean, BaseViewHolder> {
    /**
     * Action mode: -1 shows share and more in place of the action button, and 0, 2, 3, 4 and 5
     * pick the button label.
     */
    public int actionType;

    public FileItemAdapter(int type) {
        super(R.layout.item_file_item);
        this.actionType=type;
        // Only these four child views report clicks through the adapter's child-click listener;
        // tapping elsewhere in the row does not.
        addChildClickViewIds(R.id.tv_btn_import, R.id.iv_play_pause, R.id.iv_more,R.id.iv_share);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AudioFileBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        TextView durtion=helper.getView(R.id.tv_durtion);
        // A zero duration hides the field instead of showing a formatted zero.
        if (item.getDuration() == 0) {
            durtion.setVisibility(View.GONE);
        }else{
            durtion.setVisibility(View.VISIBLE);
            durtion.setText(TimeFormatUtils.formatDuration(item.getDuration()));
        }
        helper.setText(R.id.tv_memory, " "+FileSizeFormatter.format(item.getFileSize()));
        helper.setText(R.id.tv_format, " "+ StringUtils.extractAudioExtension(StringUtils.getFileName(item.getFileLocalPath())));

        // Mode -1 hides the import button and shows share and more, and any other mode does the
        // reverse, so share and more never appear next to the button.
        if (actionType==-1) {
            helper.setGone(R.id.tv_btn_import,true);
            helper.setGone(R.id.iv_share,false);
            helper.setGone(R.id.iv_more,false);
        } else {
            helper.setGone(R.id.tv_btn_import,false);
            helper.setGone(R.id.iv_share,true);
            helper.setGone(R.id.iv_more,true);
        }

        TextView view=helper.getView(R.id.tv_txt_tag);
        // Audio ids -1, -2 and -3 always show the tag. Other ids show it for file type 3, or for
        // file type 1 only when switchTextStatus is 4. For example, type 1 with status 2 hides the
        // tag.
        if (item.getAudioId() != -1 && item.getAudioId() != -2 && item.getAudioId() != -3) {
            if (item.getFileType() == 1) {
                if (item.getSwitchTextStatus() == 4) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else if (item.getFileType() == 3) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
        ImageView ivClound=helper.getView(R.id.iv_clound);
        // Only an upload status of exactly 1 shows the cloud icon.
        ivClound.setVisibility(item.getUploadCloudStatus() == 1?View.VISIBLE:View.GONE);
        TextView tvTime=helper.getView(R.id.tv_time);
        tvTime.setText(TimeFormatUtils.formatDateTime(item.getModifiedTime(), "yyyy-MM-dd HH:mm:ss"));

        TextView tvbtn=helper.getView(R.id.tv_btn_import);
        // Modes without a case, such as 1, leave the button text unchanged, so a recycled row
        // keeps its earlier label or the layout default.
        switch (actionType) {
            case 0:
                tvbtn.setText("转文字");
                break;
            case 2:
                tvbtn.setText("去剪辑");
                break;
            case 3:
                tvbtn.setText("转格式");
                break;
            case 4:
                tvbtn.setText("提取音频");
                break;
            case 5:
                tvbtn.setText("导入");
                break;
        }
    }
}
