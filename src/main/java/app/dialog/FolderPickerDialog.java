/*
 * Wraps an AlertDialog around a list of folder names; the caller builds it with a title and
 * folders, sets a listener, then shows it. Tapping a row closes the dialog and then passes the row
 * view and position to the listener, so the caller maps the position back to its own folder list.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.text.SingleClickListener;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;

/**
 * Local folder picker (move a file to a folder, import into a folder), the sibling of the cloud
 * FolderListDialog: a tap closes the dialog and reports the adapter position; "取消" only closes.
 */
public class FolderPickerDialog {

    private final Context context;
    private final AlertDialog dialog;
    private final BaseQuickAdapter<FolderBean, BaseViewHolder> adapter;
    /**
     * Single listener slot shared by both setters; the last one set wins.
     */
    private OnListItemClickListener listener;

    public FolderPickerDialog(Context context, String title, List<FolderBean> folders) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        adapter = new BaseQuickAdapter<FolderBean, BaseViewHolder>(R.layout.item_dialog_folder_list,
                folders == null ? new ArrayList<>() : new ArrayList<>(folders)) {
            @Override
            protected void convert(BaseViewHolder holder, FolderBean item) {
                holder.setText(R.id.tv_folder_name, item.getFolderName());
            }
        };
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            // The dialog closes before the listener runs, and a tap with no listener still closes
            // it.
            dismiss();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        view.findViewById(R.id.tv_dialog_cansel).setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        // Not cancelable: back and outside taps leave it open, so only the cancel text or a row
        // tap closes it.
        dialog = new AlertDialog.Builder(context).setCancelable(false).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Replaces the rows; positions reported afterwards index the new list.
     */
    public void setData(List<FolderBean> folders) {
        adapter.setList(folders);
    }

    /**
     * Alias of setData.
     */
    public void setFolderList(List<FolderBean> folders) {
        setData(folders);
    }

    /**
     * Alias of setData.
     */
    public void updateData(List<FolderBean> folders) {
        setData(folders);
    }

    public void setOnItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnFolderSelectedListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 80 % of the screen width, applied after show(); a 720 px screen gives 576 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnListItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
