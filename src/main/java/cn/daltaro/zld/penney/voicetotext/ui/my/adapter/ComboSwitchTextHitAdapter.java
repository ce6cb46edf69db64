/*
 * Shows each string of the list, unnumbered, in the tv_hit view of a row built from the layout
 * passed in.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.penney.voicetotext.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboSwitchTextHitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ComboSwitchTextHitAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // No position prefix is added here.
        helper.setText(R.id.tv_hit, item);
    }
}
