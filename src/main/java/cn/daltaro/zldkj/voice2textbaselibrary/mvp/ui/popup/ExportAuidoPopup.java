/*
 * Offers save, share or cancel for one recording and shows its title and the export folder. Each
 * choice first dismisses the popup. If a listener is set, it receives the choice; if not, an
 * ExportAudioEvent carrying the type, file path, title and folder is posted on EventBus. resetData
 * lets the same popup serve another recording.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import activity.EventBus;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.ExportAudioEvent;
import razerdp.basepopup.BasePopupWindow;

/**
 * Export one recording: save a copy to the export folder (type 1) or share the file (type 2). The
 * copy itself is done by whoever observes ExportAudioEvent, unless a listener takes the choice.
 */
public class ExportAuidoPopup extends BasePopupWindow {

    public interface OnExportPopupClickListener {
        void onClick(int position, AudioFileBean fileBean);
    }

    private AudioFileBean audioFile;
    private final String exportDir;
    private OnExportPopupClickListener listener;

    public ExportAuidoPopup(Context context, AudioFileBean audioFile, String exportDir) {
        super(context);
        this.exportDir = exportDir;
        // Save is position 0 and share is position 1; listeners get these numbers as they are.
        findViewById(R.id.tv_save).setOnClickListener(v -> choose(0));
        findViewById(R.id.tv_share).setOnClickListener(v -> choose(1));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // resetData fills audioFile, which choose reads later, and sets the two text views.
        resetData(audioFile);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_export_audio);
    }

    public void resetData(AudioFileBean audioFile) {
        this.audioFile = audioFile;
        ((TextView) findViewById(R.id.tv_title)).setText(audioFile.getTitle());
        ((TextView) findViewById(R.id.tv_path)).setText(exportDir);
    }

    public void setOnExportPopupClickListener(OnExportPopupClickListener listener) {
        this.listener = listener;
    }

    private void choose(int position) {
        dismiss();
        if (listener != null) {
            listener.onClick(position, audioFile);
        } else {
            // Adds one to the position: 0 becomes type 1 for save and 1 becomes type 2 for share.
            EventBus.getInstance().post(new ExportAudioEvent(getContext(), position + 1,
                    audioFile.getFileLocalPath(), audioFile.getTitle(), exportDir));
        }
    }
}
