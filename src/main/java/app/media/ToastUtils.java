/*
 * Keeps one Toast with a custom layout, built when the class first loads and placed 500 px above
 * the bottom, centred horizontally. showToast sets the text of the shared TextView and shows that
 * same Toast, so App.getInstance() must be ready before first use.
 */
package app.media;

import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.app.App;

public class ToastUtils {
    public static Toast toast;
    public static View toastView;
    public static TextView contentText;
    static {
        Application context = App.getInstance();
        toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast,null);
        contentText = toastView.findViewById(R.id.tv_content);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.setView(toastView);
    }

    public static void showToast(String content) {
        contentText.setText(content);
        toast.show();
    }
}
