package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row tap of the storage browser's lists, with the row's holder. */
public interface OnItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}
