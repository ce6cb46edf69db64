/*
 * Progress dialog that shows a percentage on a ProgressWheel above a message text. The setters
 * store progress and message in fields and push them to the views only once onCreate has built
 * them. show rewrites the views from the fields, so values set before the first show still appear.
 * Progress is kept in wheel degrees and converted back to percent for display.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.penney.voicetotext.R;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.ProgressWheel;

public class ProgressDialog2 extends AlertDialog {
    public ProgressWheel progressWheel;
    public TextView messageView;
    public int progress;
    public String message;

    public ProgressDialog2(Context context) {
        super(context);
    }

    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view must be set before super.onCreate, because AlertDialog installs its content
        // there.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);
        progressWheel.setText("0%");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        progressWheel.setProgress(progress);
        // show displays the rounded degree-to-percent value, while setProgressValue displays its
        // clamped input directly; e.g. 33 is stored as 118 degrees and show later displays 33.
        progressWheel.setText(getProgressValue() + "%");
        messageView.setText(message);
    }

    /**
     * 获取加载进度
     *
     * @return 加载进度
     */
    public int getProgressValue() {
        // Adding 180 rounds to the nearest percent: 118 gives 11980 / 360 = 33, and 180 gives 50.
        return (progress * 100 + 180) / 360;
    }

    /**
     * 设置加载框显示文本
     *
     * @param message 要显示的文本
     * @return this
     */
    public ProgressDialog2 setMessageText(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * 设置加载进度条，在0-100之间
     *
     * @param progress 加载进度
     * @return this
     */
    public ProgressDialog2 setProgressValue(int progress) {
        // Input outside 0 to 100 is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        // Stored as degrees of the wheel: 50 gives 180, and 33 gives 118 through integer division.
        // getProgressValue converts the degrees back to percent.
        this.progress = 360 * progress / 100;
        if (progressWheel != null) {
            progressWheel.setProgress(this.progress);
            progressWheel.setText(progress + "%");
        }
        return this;
    }

    /**
     * 设置加载框的标题文本
     *
     * @param title 标题
     * @return this
     */
    public ProgressDialog2 setTitleText(String title) {
        setTitle(title);
        return this;
    }

}
