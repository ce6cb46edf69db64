/*
 * Binds each describe entry of a goods list to one row. The title goes into tv_name. The icon URL
 * is loaded by Glide with the default request options from AppLinks. An exclusive tag appears only
 * when is_proprietary equals 1.
 */
package cn.daltaro.zld.penney.voicetotext.ui.my.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.AppLinks;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {
    public ComboDesAdapter(int layoutResId, @Nullable List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_icon);
        // The load runs only when an icon view was returned, so Glide never gets a null target.
        if (imageView != null) {
            Glide.with(getContext()).load(item.getIcon_url()).apply(AppLinks.createDefaultRequestOptions()).into(imageView);
        }
        TextView tvExclusive = helper.findView(R.id.tv_exclusive);
        // Any other value, such as 0, hides the tag. Both branches set visibility because a
        // recycled row may still show the previous item's state.
        if (item.getIs_proprietary() == 1){
            tvExclusive.setVisibility(View.VISIBLE);
        }else {
            tvExclusive.setVisibility(View.GONE);
        }
    }
}
