/*
 * Binds each UserFeedbackListBean to an item_feedback row through BaseQuickAdapter, which calls
 * convert for each shown position with the list passed to the constructor.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * One feedback per row: the content, when it was sent, and the reply when there is one.
 */
public class FeedBackListAdapter extends BaseQuickAdapter<UserFeedbackListBean, BaseViewHolder> {

    public FeedBackListAdapter(List<UserFeedbackListBean> data) {
        super(R.layout.item_feedback, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserFeedbackListBean item) {
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_date, item.getCreate_datetime());
        // A reply counts only when it is non-null and non-empty. The reply view is always set,
        // either to the prefixed text or to an empty string and GONE, so a recycled row never
        // keeps an earlier item's reply.
        boolean replied = !TextUtils.isEmpty(item.getReply_content());
        helper.setText(R.id.tv_reply, replied ? "回复：" + item.getReply_content() : "");
        helper.getView(R.id.tv_reply).setVisibility(replied ? View.VISIBLE : View.GONE);
    }
}
