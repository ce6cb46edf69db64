/*
 * Binds each GoodListBean price option to a selectable card. It shows the name and current price,
 * a secondary price line, an optional marketing badge, and a selected or unselected look driven by
 * the item's isSelec flag. Each visual property is set on every bind, so recycled rows do not
 * carry over another item's look.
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
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboVIPAdapter extends BaseQuickAdapter<GoodListBean.GoodsPriceArrayBean, BaseViewHolder> {
    public ComboVIPAdapter(int layoutResId, @Nullable List<GoodListBean.GoodsPriceArrayBean> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsPriceArrayBean item) {
        helper.setText(R.id.tv_combo, item.getGoods_name());
        helper.setText(R.id.tv_price, item.getGoods_true_price());
        TextView viewById = helper.findView(R.id.tv_old_price);
        // The price detail text is preferred and drawn plain in text_gray_FE6402. If it is empty,
        // the original price is drawn struck through in text_gray_666666. If both are empty, the
        // line is blanked.
        if (!TextUtils.isEmpty(item.getGoods_price_detail())){
            viewById.setText(item.getGoods_price_detail());
            // Clearing all paint flags removes a strike-through that a recycled row may have set
            // in the fallback branch.
            viewById.getPaint().setFlags(0);
            viewById.setTextColor(getContext().getResources().getColor(R.color.text_gray_FE6402));
        }else {
            if (!TextUtils.isEmpty(item.getGoods_price())){
                viewById.setText(item.getGoods_price());
                viewById.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                viewById.getPaint().setAntiAlias(true);//抗锯齿
                viewById.setTextColor(getContext().getResources().getColor(R.color.text_gray_666666));
            }else {
                // An empty string replaces whatever price a recycled row was showing.
                viewById.setText("");
            }
        }

        LinearLayout linHot = helper.findView(R.id.ll_container_hot);
        // A null or empty label hides the badge container; otherwise the label fills tv_hot_title.
        if (TextUtils.isEmpty(item.getGoods_marketing_label())){
            linHot.setVisibility(View.GONE);
        } else {
            linHot.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_hot_title, item.getGoods_marketing_label());
        }

        LinearLayout linContainer = helper.findView(R.id.ll_container);
        ImageView imSelec = helper.findView(R.id.iv_selec);
        // The selected background and check mark go together. The unselected branch resets both,
        // so a reused card cannot keep the selected look.
        if (item.isSelec()){
            linContainer.setBackground(getContext().getResources().getDrawable(R.drawable.sh_bg_comb_s));
            imSelec.setVisibility(View.VISIBLE);
        }else {
            linContainer.setBackground(getContext().getResources().getDrawable(R.drawable.sh_bg_comb_n));
            imSelec.setVisibility(View.GONE);
        }
    }
}
