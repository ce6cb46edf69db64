/*
 * Fills an item_record_mark row with each MarkBean's name and its time node as formatted by
 * TimeFormatUtils.formatMarkTime.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter;

import androidx.annotation.NonNull;

import app.media.TimeFormatUtils;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The marks of the recording playing: name and time; the row seeks, the icons rename and delete.
 */
public class RecordMarkAdapter extends BaseQuickAdapter<MarkBean, BaseViewHolder> {

    public RecordMarkAdapter() {
        super(R.layout.item_record_mark);
        // The row, the edit icon and the delete icon all go to one child-click listener, which
        // tells them apart by view id.
        addChildClickViewIds(R.id.ll_container, R.id.iv_edit, R.id.iv_del);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MarkBean item) {
        helper.setText(R.id.tv_name, item.getMarkName());
        helper.setText(R.id.tv_time, TimeFormatUtils.formatMarkTime(item.getTimeNodes()));
    }
}
