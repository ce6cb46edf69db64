/*
 * Binds each LanguageBean to an item_lang_select row, showing its name and colouring text and
 * background by isSelect. The selection shown comes wholly from each bean at bind time, so rows
 * must be rebound to show a change.
 */
package cn.misatix.imagetotext.module_real_time_asr.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.LanguageBean;
import cn.misatix.imagetotext.module_real_time_asr.R;

/**
 * Rows of the recognition-language picker; the selected language is drawn in the accent colour.
 */
public class LangSelectAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

    public LangSelectAdapter() {
        super(R.layout.item_lang_select);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LanguageBean item) {
        holder.setText(R.id.tv_lang, item.getName());
        // Both branches set text colour and background, so a recycled row never keeps the colours
        // of the language it showed before.
        holder.setTextColorRes(R.id.tv_lang, item.isSelect() ? R.color.rt_accent : R.color.rt_text_main);
        holder.setBackgroundResource(R.id.tv_lang, item.isSelect() ? R.color.rt_select_bg : R.color.rt_white);
    }
}
