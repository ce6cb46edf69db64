/*
 * Lists the play queue by title and colours green the row whose record id matches the id set
 * through setCurrentRecordId; all other rows are black.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The play queue; the row of the record playing is highlighted.
 */
public class PlayQueueAdapter extends BaseQuickAdapter<PlayQueueAudioBean, BaseViewHolder> {

    /**
     * Null means no row is marked, so every title is drawn black.
     */
    private Long currentRecordId;

    public PlayQueueAdapter() {
        super(R.layout.item_play_queue);
        // The whole row and its delete icon both report child clicks, which the listener tells
        // apart by view id.
        addChildClickViewIds(R.id.ll_container, R.id.iv_del);
    }

    public void setCurrentRecordId(Long recordId) {
        currentRecordId = recordId;
        // A full refresh is used because both the old and the new playing rows change colour.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlayQueueAudioBean item) {
        boolean playing = currentRecordId != null && currentRecordId.equals(item.getRecordId());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setTextColor(R.id.tv_title, ContextCompat.getColor(getContext(),
                playing ? R.color.bg_green_21B88D : R.color.bg_black_081724));
    }
}
