/*
 * Fills a numbered list of strings: each row shows its position plus one, then "、", then the
 * string in tv_hit.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.penney.voicetotext.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboHitAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ComboHitAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // The adapter position is zero-based, so position 0 reads "1、" and position 2 reads "3、".
        helper.setText(R.id.tv_num,(helper.getAdapterPosition()+1)+"、");
        helper.setText(R.id.tv_hit,item);
    }
}
