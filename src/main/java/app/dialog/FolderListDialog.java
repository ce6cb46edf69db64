/*
 * Modal dialog that lists cloud folders in a RecyclerView and reports the tapped position. The
 * constructor stores the title and list before calling initView, which reads both to build the
 * layout and adapter. setFolders later swaps the adapter data. A tap closes the dialog and then
 * calls the registered ItemClickListener. The cancel text also closes it, but the back key and
 * outside touches do not.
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

import cn.daltaro.zld.penney.voicetotext.R;
import app.text.SingleClickListener;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter.CloudFolderDialogAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class FolderListDialog {

    public Context context;
    public AlertDialog dialog;
    public RecyclerView list;
    public String title;
    public ItemClickListener itemClickListener;
    public CloudFolderDialogAdapter adapter;
    public List<VoiceCloudListBean> folders;


    /**
     * The fields are assigned before initView because it reads title and folders.
     */
    public FolderListDialog(Context context, String title, List<VoiceCloudListBean> folders) {
        this.context = context;
        this.title = title;
        this.folders = folders;
        initView();
    }

    /**
     * The dialog is dismissed first. The tapped view and the adapter position, which indexes the
     * current folders list, are then passed on. With no listener set, a tap only closes the
     * dialog.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        TextView textView = view.findViewById(R.id.tv_dialog_title);
        list = view.findViewById(R.id.recycler_view);
        TextView canSel = view.findViewById(R.id.tv_dialog_cansel);
        textView.setText(title);
        initList();
        canSel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        // The back key cannot cancel the dialog, and show also turns off closing by outside touch.
        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public final void initList() {
        adapter = new CloudFolderDialogAdapter(R.layout.item_dialog_folder_list, folders);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    public final void setFolders(List<VoiceCloudListBean> list) {
        this.folders = list;
        // The adapter data is replaced as well, so positions reported by later taps match the new
        // list.
        adapter.replaceData(list);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show() {
        dialog.show();

        // The width is 80 percent of the screen width in pixels.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
