/*
 * Binds each VoiceCloudListBean to one row of the folder picker, showing only its folder name.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;

/**
 * Rows of the cloud folder picker (app.dialog.FolderListDialog): one folder name per row.
 */
public class CloudFolderDialogAdapter extends BaseQuickAdapter<VoiceCloudListBean, BaseViewHolder> {

    /**
     * The row layout passed as layoutResId must contain a view with the id tv_folder_name, which
     * convert fills.
     */
    public CloudFolderDialogAdapter(int layoutResId, List<VoiceCloudListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceCloudListBean item) {
        // Every other field of the bean is ignored; the row shows the folder name alone.
        holder.setText(R.id.tv_folder_name, item.getVoice_folder_name());
    }
}
