/*
 * Draws each AudioFolder entry according to its getType value: 1 becomes a one-pixel grey divider
 * built in code, and any other value becomes an inflated row bound through AudioFileViewHolder.
 * The list is held by reference and swapped whole by setData. Row taps and long presses go to
 * listeners set from outside, with the row's current adapter position. The row button reaches the
 * rest of the app only through events posted on EventBus.getInstance().
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import activity.EventBus;
import cn.daltaro.zldkj.voice2textbaselibrary.utils.FileSizeFormatter;
import app.media.TimeFormatUtils;
import app.model.AudioFolder;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile.ImpotAudioSelecEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.SelecFileEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.widget.filemanger.bean.FileType;

/**
 * The storage browser's list: folders and audio files (type 0), each followed by a divider
 * (type 1). An audio row's button posts SelecFileEvent (the screen confirms by fromType); with
 * fromType 5 it posts ImpotAudioSelecEvent(1), which asks for the target folder.
 */
public class AudioFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied, so the caller's later changes show only after a notify call.
     */
    private List<AudioFolder> data;
    /**
     * Only the value 5 changes behaviour, in the button handler; every other value takes the
     * SelecFileEvent path.
     */
    private final int fromType;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public AudioFileAdapter(Context context, List<AudioFolder> data, int fromType) {
        this.context = context;
        this.data = data;
        this.fromType = fromType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Replaces the list reference and rebinds every visible row, so each row's button handler
     * captures the item from the new list.
     */
    public void setData(List<AudioFolder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 is handled specially; any other type value, not just 0, falls through to an
        // inflated row.
        if (viewType == 1) {
            View line = new View(context);
            // The height is 1 pixel, not dp, so the divider stays one physical pixel thick on
            // every screen density.
            line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(0xFFE5E5E5);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and the
            // divider needs no fields.
            return new RecyclerView.ViewHolder(line) {
            };
        }
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView attaches the view itself.
        return new AudioFileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider holders have nothing to bind.
        if (!(holder instanceof AudioFileViewHolder)) {
            return;
        }
        AudioFileViewHolder row = (AudioFileViewHolder) holder;
        AudioFolder item = data.get(position);
        boolean isDirectory = item.getFileType() == FileType.directory;
        row.name.setText(item.getName());
        row.icon.setImageResource(isDirectory ? R.mipmap.file_add : R.mipmap.film_iocn_piay_dt);
        // A folder shows only its modified date; a file shows its formatted size, two spaces, then
        // the date.
        row.info.setText(isDirectory ? TimeFormatUtils.formatDate(item.getModifiedTime())
                : FileSizeFormatter.formatSize(item.getFileSize()) + "  " + TimeFormatUtils.formatDate(item.getModifiedTime()));
        // The button is shown only for FileType.music; folders and other file types hide it and
        // take no space.
        row.action.setVisibility(item.getFileType() == FileType.music ? View.VISIBLE : View.GONE);
        // The handler captures item at bind time; it stays correct because setData triggers a full
        // rebind.
        row.action.setOnClickListener(v -> {
            if (fromType == 5) {
                LocalAudioFileBean bean = new LocalAudioFileBean();
                bean.setName(item.getName());
                bean.setPath(item.getPath());
                bean.setSize(item.getFileSize());
                // With fromType 5, the file's name, path and size travel in a LocalAudioFileBean
                // instead of the bare path.
                EventBus.getInstance().post(new ImpotAudioSelecEvent(1, bean));
            } else {
                EventBus.getInstance().post(new SelecFileEvent(item.getPath()));
            }
        });
        row.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not at bind time, so it stays right
                // after insertions or removals; it can be RecyclerView.NO_POSITION (-1) while the
                // row is being removed.
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // Returns false when no listener is set, so the long press is not consumed.
        row.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }
}
