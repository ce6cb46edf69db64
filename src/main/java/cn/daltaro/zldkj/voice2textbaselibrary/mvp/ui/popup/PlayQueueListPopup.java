/*
 * Lists the player's queue in a RecyclerView inside a popup and lets the user jump to an item,
 * delete it, or change the play order. Row taps go through handleItemChildClick, which drives
 * AudioPlayer and keeps the local playQueue in step with the player's own list. Deleting the last
 * item closes this popup and posts a FinishActyEvent naming the detail activity. The order row and
 * refreshOrderView both redraw the order icon and label through PlayModeUtils.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.PlayModeUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.other.FinishActyEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.adpter.PlayQueueAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import activity.EventBus;

import app.text.SingleClickListener;

import cn.daltaro.zld.penney.voicetotext.R;

import razerdp.basepopup.BasePopupWindow;

import app.anim.PopupAnimUtils;

import player.AudioPlayer;

public class PlayQueueListPopup extends BasePopupWindow {

    public View contentView;
    public Context context;
    public RecyclerView recyclerView;
    public PlayQueueAdapter adapter;
    public List<PlayQueueAudioBean> playQueue;
    public Long recordId;
    public ImageView orderIcon;
    public TextView orderText;

    public PlayQueueListPopup(Context context, List<PlayQueueAudioBean> playQueue) {
        super(context);
        this.context = context;
        this.playQueue = playQueue;
        LinearLayout llOrder = (LinearLayout) findViewById(R.id.ll_container_order);
        orderIcon = (ImageView) findViewById(R.id.iv_order);
        orderText = (TextView) findViewById(R.id.tv_order);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must run after recyclerView is found and playQueue is assigned, because it binds that
        // list to a new adapter.
        initRecyclerView();

        llOrder.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The order row passes true where refreshOrderView passes false; that flag is the
                // only difference between a tap here and a plain refresh.
                PlayModeUtils.updateModeView(orderIcon,orderText,true);
            }
        });

        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    public final void initRecyclerView() {
        adapter = new PlayQueueAdapter();
        adapter.replaceData(playQueue);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field, so handleItemChildClick receives the
        // adapter the event came from.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            handleItemChildClick(adapter, view, position);
        });
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.ll_container) {
            // The current id is set and the rows rebound before playback starts at the same
            // position, so position must index the same list the player holds.
            setCurrentRecordId(playQueue.get(position).getRecordId());
            adapter.notifyDataSetChanged();
            AudioPlayer.play(position);
        } else if (id == R.id.iv_del) {
            AudioPlayer.remove(position);
            // The queue is reloaded from the player after removal so that later positions match
            // its list. For example, deleting from a one-item queue gives size 0, so the popup
            // closes and the detail activity is told to finish instead of an empty list being
            // shown.
            playQueue = AudioPlayer.getPlayQueue();
            if (playQueue.size() == 0) {
                dismiss();
                EventBus.getInstance().post(new FinishActyEvent("PlayerDetailActivity"));
            } else {
                updateData(playQueue);
            }
        }
    }


    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void updateData(List<PlayQueueAudioBean> newQueue) {
        // Replaces both the field and the adapter's data, then also redraws the order display.
        this.playQueue = newQueue;
        adapter.replaceData(newQueue);
        refreshOrderView(); // 刷新显示
    }

    public void setCurrentRecordId(Long recordId) {
        this.recordId = recordId;
        adapter.setCurrentRecordId(recordId);
    }

    @Override
    public View onCreateContentView() {
        return contentView = createPopupById(R.layout.popup_play_queue);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return PopupAnimUtils.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return PopupAnimUtils.createDismissAnimator(contentView);
    }


    /**
     * 更新排序状态显示
     */
    public final void refreshOrderView() {
        PlayModeUtils.updateModeView(orderIcon,orderText,false);
    }

}
