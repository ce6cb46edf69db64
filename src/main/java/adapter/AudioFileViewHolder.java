/*
 * Looks up the four views of an inflated item_audio_folder row once, when the holder is created,
 * so binding only sets their contents; an id absent from the layout leaves that field null.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.penney.voicetotext.R;

/** A folder or audio-file row of the storage browser. */
public class AudioFileViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView name;
    public final TextView info;
    public final TextView action;

    public AudioFileViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        name = itemView.findViewById(R.id.tv_name);
        info = itemView.findViewById(R.id.tv_info);
        action = itemView.findViewById(R.id.tv_btn_import);
    }
}
