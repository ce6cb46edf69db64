/*
 * Keeps one adapter for its lifetime: the constructor wires it into the list and setData swaps its
 * rows, so the popup can be refilled and shown again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.penney.voicetotext.R;
import cn.daltaro.zld.penney.voicetotext.ui.my.adapter.ComboHitAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase notices of a goods list, numbered, in a dialog closed by its button.
 */
public class NoticePopup extends Dialog {

    private final ComboHitAdapter adapter = new ComboHitAdapter(R.layout.item_vip_hit, new ArrayList<>());

    public NoticePopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The single button only dismisses; no callback is reported.
        findViewById(R.id.tv_dialog_right_btn).setOnClickListener(v -> dismiss());
    }

    public void setData(List<String> notices) {
        // Null becomes an empty list instead of reaching the adapter; a non-null list is handed
        // over as is.
        adapter.replaceData(notices == null ? new ArrayList<>() : notices);
    }
}
