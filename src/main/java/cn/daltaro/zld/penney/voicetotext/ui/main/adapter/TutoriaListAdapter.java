/*
 * Shows a list of titles, one plain string per row, and reports taps on each row's container
 * through the base adapter's child-click listener.
 */
package cn.daltaro.zld.penney.voicetotext.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.penney.voicetotext.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public  class TutoriaListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TutoriaListAdapter(int layoutResId, @Nullable List<String>data) {
        super(layoutResId, data);
        // Clicks are registered on the container, so the row's position reaches the click
        // callback.
        addChildClickViewIds(R.id.ll_container);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }
}
