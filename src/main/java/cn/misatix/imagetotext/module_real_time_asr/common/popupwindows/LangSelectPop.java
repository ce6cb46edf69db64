/*
 * Shows a bottom-anchored list of four recognition languages and reports the one the user taps.
 * onCreateContentView inflates the layout and calls initView. initView fills a RecyclerView
 * adapter with fixed LanguageBean entries, marks the first as selected and installs a click
 * handler. That handler moves the selection flag from currentLang to the tapped item, refreshes
 * the list, and passes the item's name and code to the listener set through
 * setOnLangSelectListener.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.LanguageBean;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.adapter.LangSelectAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class LangSelectPop extends BasePopupWindow {
    private OnLangSelectListener onLangSelectListener;
    private List<LanguageBean> listLang = new ArrayList<>();
    private  View view;
    /**
     * Holds the entry whose select flag is true, so a tap can clear it before flagging the new
     * one; initView resets it to the first entry.
     */
    private LanguageBean currentLang;


    public LangSelectPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
    }

    private void initView(){
        RecyclerView rvLang = view.findViewById(R.id.rv_lang);
        rvLang.setLayoutManager(new LinearLayoutManager(getContext()));
        LangSelectAdapter adapter = new LangSelectAdapter();
        rvLang.setAdapter(adapter);
        listLang = new ArrayList<>();
        // Only this first entry starts with select true, which matches currentLang below, so one
        // row is flagged at the start and each tap keeps it at one.
        listLang.add(new LanguageBean("普通话","cn",true));
        listLang.add(new LanguageBean("英文","en",false));
        listLang.add(new LanguageBean("四川话","dialect-sichuan",false));
        listLang.add(new LanguageBean("东北话","dialect-dongbei",false));
        adapter.setNewInstance(listLang);
        currentLang = listLang.get(0);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                dismiss();
                // Example: with "cn" current, tapping position 2 clears "cn", flags
                // "dialect-sichuan", makes it current and passes its name and "dialect-sichuan" to
                // the listener.
                currentLang.setSelect(false);
                LanguageBean data = (LanguageBean) adapter.getItem(position);
                data.setSelect(true);
                currentLang = data;
                // A full refresh is used because two rows change at once: the old selection and
                // the new one.
                adapter.notifyDataSetChanged();
                if(onLangSelectListener != null){
                    onLangSelectListener.onLangSelect(data.getName(),data.getCode());
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        view = createPopupById(R.layout.pop_lang_select);
        initView();
        return view;
    }

    public void setOnLangSelectListener(OnLangSelectListener onLangSelectListener) {
        this.onLangSelectListener = onLangSelectListener;
    }

    public interface OnLangSelectListener{
        void onLangSelect(String name,String boss_id);
    }
}
