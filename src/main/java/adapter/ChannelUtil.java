/*
 * Edits the caller's own list in place: addItem appends to the end and removeLast drops the final
 * entry, so the list behaves as a stack of opened folders. Each edit sends the matching
 * single-item notification, so only that label animates. Labels are plain TextViews built in code.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.PathItemBean;

/**
 * The storage browser's breadcrumb: one label for each folder opened, a tap goes back to it.
 */
public class ChannelUtil extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<PathItemBean> data;
    private OnItemClickListener onItemClickListener;

    public ChannelUtil(Context context, List<PathItemBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Returns the live list; changes made through it skip the adapter's notifications.
     */
    public List<PathItemBean> getData() {
        return data;
    }

    public void addItem(PathItemBean item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeLast() {
        // Needs at least one item: with an empty list, data.size() - 1 is -1 and List.remove
        // throws.
        removeItem(data.size() - 1);
    }

    public void removeItem(int position) {
        data.remove(position);
        // Notified after the removal, so the item count RecyclerView reads already matches.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        // Padding values are raw pixels.
        label.setPadding(16, 24, 8, 24);
        label.setTextColor(0xFF2891FD);
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getName());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
    }
}
