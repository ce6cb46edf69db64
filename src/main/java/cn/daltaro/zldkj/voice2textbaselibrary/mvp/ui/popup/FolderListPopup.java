/*
 * Fills a vertical list popup with one text row per FolderBean. Tapping a row dismisses the popup
 * and posts a FolderSwitchEvent with that folder's id and name on EventBus. updateFolderList can
 * be called again to replace the rows.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.mvp.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import activity.EventBus;
import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.main.FolderSwitchEvent;
import razerdp.basepopup.BasePopupWindow;

/**
 * The folder list under the folder name of the files tab: a tap opens that folder (FolderSwitchEvent).
 */
public class FolderListPopup extends BasePopupWindow {

    private LinearLayout container;

    public FolderListPopup(Context context, List<FolderBean> folders) {
        super(context);
        updateFolderList(folders);
    }

    @Override
    public View onCreateContentView() {
        // Keeps the root as container because updateFolderList adds its rows there. The
        // constructor's call to updateFolderList needs it set by then.
        container = (LinearLayout) createPopupById(R.layout.popup_list);
        return container;
    }

    public void updateFolderList(List<FolderBean> folders) {
        // Clears the old rows first, so a repeated update does not add duplicates.
        container.removeAllViews();
        for (FolderBean folder : folders) {
            TextView row = (TextView) View.inflate(getContext(), R.layout.item_popup_row, null);
            row.setText(folder.getFolderName());
            row.setOnClickListener(v -> {
                dismiss();
                EventBus.getInstance().post(new FolderSwitchEvent(folder.getFolderId(), folder.getFolderName()));
            });
            container.addView(row);
        }
    }
}
