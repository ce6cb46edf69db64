package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.content.Context;
import android.view.View;

import cn.daltaro.zld.penney.voicetotext.R;
import razerdp.basepopup.BasePopupWindow;

/**
 * The "more" menu of the files tab: new folder, orders, transfer list, import audio, batch.
 */
public class NavMorePopup extends BasePopupWindow {

    public interface NavListener {
        void clickNewFolder();

        void clickOrderList();

        void clickTransferList();

        void clickImportAudio(View view);

        void clickBatch();
    }

    private NavListener listener;

    public NavMorePopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_nav_more);
    }

    public void setListener(NavListener listener) {
        this.listener = listener;
    }

    /** Shows every row again (a row hides itself while its action runs). */
    public void updataView() {
        for (int id : new int[]{R.id.tv_new_folder, R.id.tv_order_list, R.id.tv_transfer_list, R.id.tv_import, R.id.tv_batch}) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /** Binds each row to the listener set now; a tap closes the menu first. */
    public void prepareItems() {
        findViewById(R.id.tv_new_folder).setOnClickListener(v -> run(() -> listener.clickNewFolder()));
        findViewById(R.id.tv_order_list).setOnClickListener(v -> run(() -> listener.clickOrderList()));
        findViewById(R.id.tv_transfer_list).setOnClickListener(v -> run(() -> listener.clickTransferList()));
        findViewById(R.id.tv_import).setOnClickListener(v -> run(() -> listener.clickImportAudio(v)));
        findViewById(R.id.tv_batch).setOnClickListener(v -> run(() -> listener.clickBatch()));
    }

    private void run(Runnable action) {
        dismiss();
        if (listener != null) {
            action.run();
        }
    }
}
