/*
 * Lists audio files found on the device for picking. Each row shows name, duration, size and
 * extension, plus an action button whose label depends on the mode fixed at construction. The
 * extension comes from the file path when one exists, and otherwise from a path resolved from the
 * item's content URI. Button and play/pause taps are reported through the base adapter's
 * child-click listener.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.StorageUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelecFileListAdapter extends BaseQuickAdapter<LocalAudioFileBean, BaseViewHolder> {
    /**
     * The default of 0 is always replaced by the constructor argument; the field stays public, so
     * a later change takes effect on the next bind.
     */
    public  int actionType=0;
    public SelecFileListAdapter(int layoutResId, @Nullable List<LocalAudioFileBean> data,int type) {
        super(layoutResId, data);
        this.actionType=type;
        addChildClickViewIds(R.id.tv_btn_import,R.id.iv_play_pause);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LocalAudioFileBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // This adapter uses formatTime, while the saved-file adapters use formatDuration.
        helper.setText(R.id.tv_durtion,  TimeFormatUtils.formatTime(item.getDuration()));
        helper.setText(R.id.tv_memory, " "+ FileSizeFormatter.format(item.getSize()));
        // An empty or null path falls back to the URI. For example, an item with only a content
        // URI is resolved through StorageUtils before its file name and extension are taken.
        if (!TextUtils.isEmpty(item.getPath())) {
            helper.setText(R.id.tv_format, " "+ StringUtils.extractAudioExtension(StringUtils.getFileName(item.getPath())));
        } else {
            helper.setText(R.id.tv_format, " "+ StringUtils.extractAudioExtension(StringUtils.getFileName(StorageUtils.getPathFromUri(item.getUri().toString()))));
        }

        TextView tvbtn=helper.findView(R.id.tv_btn_import);
        // A mode with no case leaves the button text unchanged, so a recycled row can keep an
        // earlier label.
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
