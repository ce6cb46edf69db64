/*
 * Binds cloud folders, each holding a list of voice files, to an ExpandableListView, with folders
 * as groups and files as their children. Each new row is inflated once, and its subviews are
 * cached in a holder stored as the view's tag. Recycled rows read that holder back and get every
 * field set again. Taps on a child's play or more button pass the group position, child position
 * and bean to the listener given through setOnItemChildClickListener. The backgrounds pair up: an
 * expanded group is rounded on top and its last child is rounded at the bottom, so an open folder
 * draws as one card.
 */
package cn.misatix.imagetotext.module_real_time_asr.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.AppLinks;
import app.media.DateFormatter;
import app.media.StringUtils;
import app.media.TimeFormatUtils;

import app.text.SingleClickListener;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudListBean;
import cn.misatix.imagetotext.module_real_time_asr.R;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

public class CloudAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference. A null list gives zero groups, but getChildrenCount, getGroup and
     * getChild index it directly, so they need a non-null list.
     */
    private List<VoiceCloudListBean> list;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Read when a tap happens, so a listener set after rows were bound still gets their taps;
     * while it is null, taps do nothing.
     */
    private OnItemChildClickListener onItemChildClickListener;

    public CloudAdapter(Context context, List<VoiceCloudListBean> list) {
        mContext = context;
        this.list = list;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A folder whose file list is null counts as having no children rather than throwing.
        return list.get(groupPosition).getVoice_folder_val() == null ? 0 :
                list.get(groupPosition).getVoice_folder_val().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getVoice_folder_val().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The first child of any group always reports id 0, and other children use their bean's
        // hashCode. Because hasStableIds is false, the view does not rely on these ids across data
        // changes.
        if (childPosition == 0) {
            return 0;
        }
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Lookups run only for a freshly inflated row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_file_list_group, null);
            groupViewHolder.tvFolderName = convertView.findViewById(R.id.tv_title);
            groupViewHolder.ivIndicator = convertView.findViewById(R.id.iv_indicator);
            groupViewHolder.ll_container_group = convertView.findViewById(R.id.ll_container_group);
            groupViewHolder.v_line = convertView.findViewById(R.id.v_line);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        VoiceCloudListBean n = list.get(groupPosition);
        groupViewHolder.tvFolderName.setText(n.getVoice_folder_name());

        // Both branches set the indicator, background and divider, because a recycled row keeps
        // whatever state the previous group left on it.
        if (isExpanded) {
            groupViewHolder.ivIndicator.setSelected(true);
            groupViewHolder.ll_container_group.setBackground(resources.getDrawable(R.drawable.layer_bg_item_up_radius));
            groupViewHolder.v_line.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.ivIndicator.setSelected(false);
            groupViewHolder.ll_container_group.setBackground(resources.getDrawable(R.drawable.layer_bg_item_both_radius));
            groupViewHolder.v_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_file_list_child, null);
            childViewHolder.llContainer = convertView.findViewById(R.id.ll_container);
            childViewHolder.ivPlayPause = convertView.findViewById(R.id.iv_play_pause);
            childViewHolder.tvName = convertView.findViewById(R.id.tv_name);
            childViewHolder.tvDurtion = convertView.findViewById(R.id.tv_durtion);
            childViewHolder.ivClound = convertView.findViewById(R.id.iv_clound);
            childViewHolder.tvFormat = convertView.findViewById(R.id.tv_format);
            childViewHolder.tvMemory = convertView.findViewById(R.id.tv_memory);
            childViewHolder.tvDate = convertView.findViewById(R.id.tv_date);
            childViewHolder.ivMore = convertView.findViewById(R.id.iv_more);
            childViewHolder.tvSwitchMark = convertView.findViewById(R.id.tv_switch_mark);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        VoiceCloudBean voiceCloudBean = list.get(groupPosition).getVoice_folder_val().get(childPosition);

        childViewHolder.tvName.setText(voiceCloudBean.getVoice_file_name());
        // When the stored format contains a comma, the label is the extension taken from the
        // file's real URL instead.
        if (AppLinks.containsComma(voiceCloudBean.getVoice_format())) {
            String format = StringUtils.extractAudioExtension(voiceCloudBean.getVoice_url_true());
            childViewHolder.tvFormat.setText(format);
        } else {
            childViewHolder.tvFormat.setText(voiceCloudBean.getVoice_format());
        }
        // The byte count is shown as a size string with a fitting unit.
        childViewHolder.tvMemory.setText(ConvertUtils.byte2FitMemorySize(voiceCloudBean.getVoice_size()));
        childViewHolder.tvDurtion.setText(TimeFormatUtils.formatDuration(voiceCloudBean.getVoice_time()));
        // Create time is in seconds. The long literal makes the multiply run in long arithmetic,
        // so 3,000,000 s becomes 3,000,000,000 ms, which an int could not hold.
        childViewHolder.tvDate.setText(DateFormatter.format(voiceCloudBean.getCreate_time() * 1000L));

        // Only an is_voicetext value of 2 shows the switch mark; every other value hides it.
        if (voiceCloudBean.getIs_voicetext() == 2) {
            childViewHolder.tvSwitchMark.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.tvSwitchMark.setVisibility(View.GONE);
        }

        // Only the last child gets the bottom-rounded background, which closes the card started by
        // the expanded group.
        if (isLastChild) {
            childViewHolder.llContainer.setBackground(resources.getDrawable(R.drawable.layer_bg_item_down_radius));
        } else {
            childViewHolder.llContainer.setBackground(resources.getDrawable(R.drawable.layer_bg_item_both_sides));
        }

        // New listeners are attached on every bind, so the captured positions and bean always
        // match what this row shows now.
        childViewHolder.ivPlayPause.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.clickPlay(groupPosition, childPosition, voiceCloudBean);
                }
            }
        });

        childViewHolder.ivMore.setOnClickListener(new SingleClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.clickMore(groupPosition, childPosition, voiceCloudBean);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so interaction goes only through the play and more buttons.
        return false;
    }


    public class GroupViewHolder {
        public TextView tvFolderName;
        public ImageView ivIndicator;
        public LinearLayout ll_container_group;
        public View v_line;
    }

    public class ChildViewHolder {
        public LinearLayout llContainer;
        public ImageView ivPlayPause;
        public TextView tvName;
        public TextView tvDurtion;
        public ImageView ivClound;
        public TextView tvFormat;
        public TextView tvMemory;
        public TextView tvDate;
        public ImageView ivMore;
        public TextView tvSwitchMark;
    }


    /**
     * Swaps in the new list and redraws; later calls read whatever list was passed last.
     */
    public void refresh(List<VoiceCloudListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the two buttons on a file row, each given the row's positions and its bean.
     */
    public interface OnItemChildClickListener {
        void clickPlay(int groupPostion, int childPostion, VoiceCloudBean voiceCloudBean);

        void clickMore(int groupPostion, int childPostion, VoiceCloudBean voiceCloudBean);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }


}
