/*
 * Binds each GoodList2Bean price option to a selectable card. The card shows the name and current
 * price, a secondary price line, an optional marketing badge, and a selected or unselected look
 * taken from the item's isSelec flag. Because selection lives in the items, a card's styling
 * changes only when its row is bound again.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodList2Bean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboSwitchTextAdapter extends BaseQuickAdapter<GoodList2Bean.GoodsPriceArrayBean, BaseViewHolder> {
    public ComboSwitchTextAdapter(int layoutResId, @Nullable List<GoodList2Bean.GoodsPriceArrayBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodList2Bean.GoodsPriceArrayBean item) {
        helper.setText(R.id.tv_combo, item.getGoods_name());
        helper.setText(R.id.tv_price, item.getGoods_true_price());
        TextView viewById = helper.findView(R.id.tv_old_price);
        // The price detail text wins and is shown plain in text_gray_FE6402. Only when it is empty
        // does the line fall back to the original price, struck through in text_gray_666666. With
        // neither, the line is blanked.
        if (!TextUtils.isEmpty(item.getGoods_price_detail())){
            viewById.setText(item.getGoods_price_detail());
            // setFlags(0) clears every paint flag, including a strike-through left by a recycled
            // row. That also drops anti-aliasing, so it is turned back on next.
            viewById.getPaint().setFlags(0);
            viewById.getPaint().setAntiAlias(true);//抗锯齿
            viewById.setTextColor(getContext().getResources().getColor(R.color.text_gray_FE6402));
        }else {
            if (!TextUtils.isEmpty(item.getGoods_price())){
                viewById.setText(item.getGoods_price());
                viewById.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                viewById.getPaint().setAntiAlias(true);//抗锯齿
                viewById.setTextColor(getContext().getResources().getColor(R.color.text_gray_666666));
            }else {
                // Blanking keeps a recycled row from showing the previous item's price.
                viewById.setText("");
            }
        }

        LinearLayout linHot = helper.findView(R.id.ll_container_hot);
        // A null or empty label hides the whole badge container; otherwise the label becomes the
        // badge title.
        if (TextUtils.isEmpty(item.getGoods_marketing_label())){
            linHot.setVisibility(View.GONE);
        } else {
            linHot.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_hot_title, item.getGoods_marketing_label());
        }

        LinearLayout linContainer = helper.findView(R.id.ll_container);
        ImageView imSelec = helper.findView(R.id.iv_selec);
        // Background and check mark are set in both branches so a recycled card never keeps
        // another item's selected look.
        if (item.isSelec()){
            linContainer.setBackground(getContext().getResources().getDrawable(R.drawable.sh_bg_comb_s));
            imSelec.setVisibility(View.VISIBLE);
        }else {
            linContainer.setBackground(getContext().getResources().getDrawable(R.drawable.sh_bg_comb_n));
            imSelec.setVisibility(View.GONE);
        }
    }
}
