/*
 * Shows each string as a numbered row: the string goes into tv_hit, its one-based position
 * followed by "、" goes into tv_num, and both views get the same gray color.
 */
package cn.daltaro.zld.penney.voicetotext.ui.order.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.penney.voicetotext.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SubmitHitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SubmitHitAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_hit, s);
        // The position is zero-based, so the first row reads "1、"; the int addition runs before
        // the concatenation because the expression is evaluated left to right.
        baseViewHolder.setText(R.id.tv_num, baseViewHolder.getAdapterPosition() + 1 + "、");
        baseViewHolder.setTextColor(R.id.tv_num, getContext().getResources().getColor(R.color.bg_gray_999999));
        baseViewHolder.setTextColor(R.id.tv_hit, getContext().getResources().getColor(R.color.bg_gray_999999));
    }
}
