/*
 * Builds its radio buttons at construction from the fixed format list and checks the first one
 * added. On confirm it turns the checked button's tag into an output file name before posting the
 * event.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

import activity.EventBus;
import app.media.AppPathUtils;
import app.media.StringUtils;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.AudioSwitchFormatEvent;

/**
 * "Convert format": the user picks a target format and the dialog posts an AudioSwitchFormatEvent
 * (source, a new file in the audio folder with that extension, title); the presenter of the screen
 * that opened it (told apart by fromType: 0 file popup, 1 file list / import pages, 2 storage
 * browser) runs the conversion and saves the new file. The source's own format is not offered.
 */
public class AudioActionDialog extends Dialog {

    /**
     * Offered target formats, in display order; each also becomes its radio button's tag and the
     * output extension.
     */
    private static final String[] FORMATS = {"mp3", "wav", "m4a", "aac", "flac", "amr"};

    private final String srcPath;
    private final String title;
    private final int fromType;
    private final RadioGroup group;

    public AudioActionDialog(Context context, String srcPath, String title, int fromType) {
        super(context);
        this.srcPath = srcPath;
        this.fromType = fromType;
        String name = StringUtils.getFileName(srcPath);
        this.title = TextUtils.isEmpty(title) ? StringUtils.removeExtension(name) : title;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audio_action_coreb);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        group = findViewById(R.id.rg_format);
        // Source extension, lowercased: "talk.MP3" gives "mp3", so MP3 is left out; a name without
        // a dot gives "" and all six formats are offered.
        String own = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        for (String format : FORMATS) {
            if (format.equals(own)) {
                continue;
            }
            RadioButton button = new RadioButton(context);
            button.setId(android.view.View.generateViewId());
            button.setText(format.toUpperCase(Locale.ROOT));
            button.setTag(format);
            button.setTextSize(15);
            group.addView(button);
            // Only the first button added gets checked, so confirm has a selection by default.
            if (group.getCheckedRadioButtonId() == -1) {
                group.check(button.getId());
            }
        }
        ((TextView) findViewById(R.id.tv_dialog_left_btn)).setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.tv_dialog_right_btn)).setOnClickListener(v -> convert());
    }

    private void convert() {
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        if (checked == null) {
            return;
        }
        // Output name is the current time in milliseconds plus the checked tag, e.g. <millis>.wav
        // in the audio folder, so repeated conversions get distinct files.
        String outPath = AppPathUtils.getAudioDir() + System.currentTimeMillis() + "." + checked.getTag();
        dismiss();
        EventBus.getInstance().post(new AudioSwitchFormatEvent(fromType, srcPath, outPath, title));
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Set after super.show() so it applies to the shown window: 80 % of a 1080 px screen
            // gives 864 px.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    /**
     * Alias of show() for callers that use this name.
     */
    public void showDialog() {
        show();
    }
}
