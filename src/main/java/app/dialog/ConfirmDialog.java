/*
 * A single-button AlertDialog subclass that shows a title, a message and a confirm button. The
 * chained setters only store texts in fields, and onCreate copies them into the views; the
 * framework runs onCreate on the first show(), so the texts must be set before the dialog is first
 * shown. A confirm click dismisses the dialog and then calls the ConfirmListener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.penney.voicetotext.R;

public class ConfirmDialog extends AlertDialog {
    public TextView titleText;
    public TextView contentText;
    public TextView confirmButton;

    public String title;
    public String content;
    public String buttonText;


    public ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /** A permission explanation (texts from DialogHelper); the button goes on to the request. */
    public ConfirmDialog(Context context, String content) {
        this(context);
        // Each setter returns this, so the preset title, the given content and the preset button
        // text are set in one chain before any view exists.
        setDialogTitle("权限说明").setContent(content).setButtonText("去开启");
    }

    /**
     * setOnDialogClickListener and setListener write the same field, so the last call wins.
     */
    public void setOnDialogClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    /**
     * The dialog is told to close before the listener runs, so the confirm action happens after
     * the close request.
     */
    private void onConfirmClick(View view) {
        dismiss();
        listener.onConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_right_btn);

        // A field left null gives null text here, which leaves that view empty.
        titleText.setText(title);
        contentText.setText(content);
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    public ConfirmDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
