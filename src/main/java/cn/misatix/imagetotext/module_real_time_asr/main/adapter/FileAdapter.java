/*
 * Lists local audio files (types 1 and 3, sharing one layout) and folders (type 2) in a
 * RecyclerView. The check state lives on each bean, and checkAll and getSelectList read or write
 * it there. fromType, fixed at construction, decides whether a file row shows an import button or
 * share and more buttons, and sets that button's label. The play/pause icon can be redrawn alone
 * through a partial bind that carries the tagIvPlayPause payload.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.ListUtils;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import player.AudioPlayer;

public class FileAdapter extends BaseMultiItemQuickAdapter<AudioFileBean, BaseViewHolder> {

    private boolean isEdit = false;
    /**
     * -1 shows share and more buttons; any other value shows the import button, and 0, 2, 3, 4 and
     * 5 give it a label.
     */
    private int fromType = 0;
    /**
     * Payload passed with a position change so that only the play/pause icon of a file row is
     * redrawn.
     */
    public static final String tagIvPlayPause = "tagIvPlayPause";

    public FileAdapter(@Nullable List<AudioFileBean> data, int fromType) {
        super(data);
        addItemType(1, R.layout.item_file_item);
        addItemType(3, R.layout.item_file_item);
        addItemType(2, R.layout.item_folder);
        this.fromType = fromType;
        // Long presses are reported only for the row container; taps are reported for the four
        // listed buttons.
        addChildLongClickViewIds(R.id.ll_container);
        addChildClickViewIds(R.id.iv_play_pause, R.id.iv_more, R.id.iv_share, R.id.tv_btn_import);
    }

    public void checkAll(boolean check) {
        // Marks every bean, folders included, then redraws the whole list.
        for (AudioFileBean fileBean : getData()) {
            fileBean.setChecked(check);
        }
        notifyDataSetChanged();
    }

    public List<AudioFileBean> getSelectList() {
        List<AudioFileBean> lists = new ArrayList<>();
        for (AudioFileBean fileBean : getData()) {
            // Only checked type-1 files are returned, so checked type-3 files and folders are left
            // out; each call builds a new list.
            if (fileBean.isChecked() && fileBean.getItemType() == 1) {
                lists.add(fileBean);
            }
        }
        return lists;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AudioFileBean item) {
        switch (holder.getItemViewType()) {
            case 1:
            case 3:
                holder.setText(R.id.tv_name, item.getTitle());
                TextView textDurtion = (TextView) holder.getView(R.id.tv_durtion);
                // A zero duration hides the field. Both branches set visibility so that a recycled
                // row does not keep the state of another file.
                if (item.getDuration() == 0) {
                    textDurtion.setVisibility(View.GONE);
                } else {
                    textDurtion.setVisibility(View.VISIBLE);
                    textDurtion.setText(TimeFormatUtils.formatDuration(item.getDuration()));
                }

                holder.setText(R.id.tv_memory, " " + FileSizeFormatter.format(item.getFileSize()));
                StringUtils.extractAudioExtension(StringUtils.getFileName(item.getFileLocalPath()));
                // The format is the extension of the file name taken from the local path.
                holder.setText(R.id.tv_format, " " + StringUtils.extractAudioExtension(StringUtils.getFileName(item.getFileLocalPath())));

                // fromType -1 hides import and shows share and more; every other value does the
                // reverse.
                if (fromType == -1) {
                    holder.setGone(R.id.tv_btn_import, true);
                    holder.setGone(R.id.iv_share, false);
                    holder.setGone(R.id.iv_more, false);
                } else {
                    holder.setGone(R.id.tv_btn_import, false);
                    holder.setGone(R.id.iv_share, true);
                    holder.setGone(R.id.iv_more, true);
                }
                TextView textTime = (TextView) holder.getView(R.id.tv_time);
                textTime.setText(TimeFormatUtils.formatDateTime(item.getModifiedTime(), "yyyy-MM-dd HH:mm:ss"));
                TextView tvBtnImport = (TextView) holder.getView(R.id.tv_btn_import);

                TextView textSwitchMark = (TextView) holder.getView(R.id.tv_txt_tag);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_clound);
                // The cloud icon shows only when the upload status is 1.
                imageView.setVisibility(item.getUploadCloudStatus() == 1 ? View.VISIBLE : View.GONE);
                // Text-tag rule: an audio id of -1 always shows the tag. Otherwise, file type 1
                // shows it only when switch status is 4 (so type 1 with status 3 hides it), file
                // type 3 always shows it, and any other type hides it.
                if (item.getAudioId() == -1) {
                    textSwitchMark.setVisibility(View.VISIBLE);
                } else {
                    if (item.getFileType() == 1) {
                        if (item.getSwitchTextStatus() == 4) {
                            textSwitchMark.setVisibility(View.VISIBLE);
                        } else {
                            textSwitchMark.setVisibility(View.GONE);
                        }
                    } else if (item.getFileType() == 3) {
                        textSwitchMark.setVisibility(View.VISIBLE);
                    } else {
                        textSwitchMark.setVisibility(View.GONE);
                    }
                }

                // Values without a case, including -1 where the button is hidden, leave the label
                // as it was on the recycled view.
                switch (fromType) {
                    case 0:
                        tvBtnImport.setText("转文字");
                        break;
                    case 3:
                        tvBtnImport.setText("转格式");
                        break;
                    case 2:
                        tvBtnImport.setText("去剪辑");
                        break;
                    case 5:
                        tvBtnImport.setText("导入");
                        break;
                    case 4:
                        tvBtnImport.setText("提取音频");
                        break;
                }
                break;
            case 2:
                holder.setText(R.id.tv_folder_name, item.getFileName());
                holder.setText(R.id.tv_time, TimeFormatUtils.formatDateTime(item.getCreateTime(), "MM/dd HH:mm"));
                // The file count comes from a database query run on every bind of a folder row.
                holder.setText(R.id.tv_nums, "(" + DBAudioFileUtils.queryNumFileByFolderId(item.getFolderId()) + ")");
                holder.setVisible(R.id.tv_nums, true);
                ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
                // The check state appears as an icon only on folder rows.
                ivCheck.setImageResource(item.isChecked() ? R.mipmap.file_check : R.mipmap.file_uncheck);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        // With no payload, the row gets a full bind through convert; with a payload, only the
        // named parts are updated.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, positions, payloads);
        } else {
            switch (holder.getItemViewType()) {
                // Only type-1 rows react to payloads; rows of other types keep their current
                // views.
                case 1:
                    for (Object payload : payloads) {
                        switch (String.valueOf(payload)) {
                            case tagIvPlayPause:
                                ImageView ivPlayPause = (ImageView) holder.getView(R.id.iv_play_pause);
                                // Returns before indexing when the data is empty, so getData().get
                                // cannot fail on an empty list.
                                if (ListUtils.isNullOrEmpty(getData())) {
                                    return;
                                }

                                // The pause icon shows only when the player is playing and its
                                // current audio id equals this row's id; in every other case the
                                // play icon shows.
                                if (AudioPlayer.isPlaying() && AudioPlayer.getCurrentAudioId().equals(getData().get(positions).getAudioId())) {
                                    ivPlayPause.setImageResource(R.mipmap.film_iocn_puase_dt);
                                } else {
                                    ivPlayPause.setImageResource(R.mipmap.film_iocn_piay_dt);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }
}
