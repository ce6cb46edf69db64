/*
 * Shows a text next to its translation into a chosen language, using a presenter for the
 * translation and for file export. The launcher builds its extras with setParams, and
 * getBundleData reads them and cuts the text to 2000 characters. Picking a language in the popup
 * translates the same text again. Results are joined into transContent, which the copy action, the
 * TXT export and the Word export use. Exports take the same submit, showSubmit, clickView path as
 * in the detail screen, with the popup choosing the format.
 */
package cn.misatix.imagetotext.module_real_time_asr.order.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import contract.TranslateContract;

import app.media.FileShareUtils;
import app.media.StatusBarUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.base.activity.BaseActivity;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.baidu.TranslateResultBean;
import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.AudioSharePop;
import cn.misatix.imagetotext.module_real_time_asr.common.popupwindows.TransLangPop;
import cn.misatix.imagetotext.module_real_time_asr.util.AppConfig;

import java.util.List;

import app.export.TranslatePresenter;

public class TranslateActivity extends BaseActivity<TranslatePresenter> implements View.OnClickListener, TranslateContract.TranslateView {

    public ImageView iv_navigation_bar_left;
    public LinearLayout ll_container_copy;
    public LinearLayout ll_container_share;
    public TextView tvLang;
    public TextView tvContent;
    public TextView tvTransContent;
    public TextView tvTextNums;
    /**
     * The source text, at most 2000 characters after getBundleData, sent on every translate
     * request.
     */
    private String content;//翻译内容
    private static final String KEY_FOR_CONTENT = "key_for_content";
    private static final String KEY_FOR_LANGSTR = "key_for_langstr";
    private static final String KEY_FOR_LANG = "key_for_lang";
    private static final String KEY_FOR_NAME = "key_for_name";
    private String name;
    private TransLangPop transLangPop;
    private String langStr;
    private String lang;
    public LinearLayout llContainerTxt;
    public LinearLayout llContainerWord;
    /**
     * Starts empty, so both exports are refused until a non-empty result arrives; showTransResult
     * replaces it on each successful result.
     */
    private StringBuilder transContent = new StringBuilder();
    private AudioSharePop audioSharePop;


    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new TranslatePresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_translate;
    }

    /**
     * Relies on initToolbar having run initview and getBundleData first, since the views and the
     * bundle values are used here.
     */
    @Override
    public void initEventAndData() {

        tvLang.setText(langStr);
        tvContent.setText(content);
        mPresenter.translateText(content, lang);


    }

    private void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            langStr = bundle.getString(KEY_FOR_LANGSTR);
            lang = bundle.getString(KEY_FOR_LANG);
            content = bundle.getString(KEY_FOR_CONTENT);
            // Prefixed with a fixed label and used as the export file name; a missing name becomes
            // the text "null" through string concatenation.
            name = "译文_"+bundle.getString(KEY_FOR_NAME);
            // Texts over 2000 characters are cut; a 2500-character text keeps characters 0 to
            // 1999, and only those are shown and translated.
            if (content.length() > 2000) {
                content = content.substring(0, 2000);
            }

        }
    }


    /**
     * The second argument is stored as the displayed language label and the third as the language
     * code sent to the presenter.
     */
    public static Bundle setParams(String name, String cn, String langStr, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_LANGSTR, cn);
        bundle.putString(KEY_FOR_LANG, langStr);
        bundle.putString(KEY_FOR_CONTENT, content);
        bundle.putString(KEY_FOR_NAME, name);
        return bundle;
    }

    @Override
    public void initToolbar() {
        StatusBarUtils.setStatusBar(this);
        changStatusDark(true);
        initview();
        // Runs after initview and before initEventAndData, so the bundle values are ready for the
        // first translate request.
        getBundleData();
    }

    public void initview() {
        iv_navigation_bar_left = (ImageView) this.findViewById(R.id.iv_navigation_bar_left);
        ll_container_copy = (LinearLayout) this.findViewById(R.id.ll_container_copy);
        ll_container_share = (LinearLayout) this.findViewById(R.id.ll_container_share);
        iv_navigation_bar_left.setOnClickListener(this);
        ll_container_copy.setOnClickListener(this);
        ll_container_share.setOnClickListener(this);
        tvLang = (TextView) this.findViewById(R.id.tv_lang);
        tvLang.setOnClickListener(this);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        tvTransContent = (TextView) this.findViewById(R.id.tv_trans_content);
        tvTextNums = (TextView) this.findViewById(R.id.tv_text_nums);
        llContainerTxt = (LinearLayout) this.findViewById(R.id.ll_container_txt);
        llContainerWord = (LinearLayout) this.findViewById(R.id.ll_container_word);
    }

    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();

        } else if (id == R.id.tv_lang) {
            showTransLangPop();

        } else if (id == R.id.ll_container_copy) {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the translated text shown on screen, not transContent.
            ClipData mClipData = ClipData.newPlainText("", tvTransContent.getText().toString());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.toast_copy_suc));

        } else if (id == R.id.ll_container_share) {
            showAudioSharePop();

        }
    }

    private void showTransLangPop() {
        if (transLangPop == null) {
            transLangPop = new TransLangPop(this);
        }
        // A selection stores the new code and label and translates the same stored content again;
        // the new result replaces the old one in showTransResult.
        transLangPop.setOnLangSelectListener(new TransLangPop.OnLangSelectListener() {
            @Override
            public void onLangSelect(String cn, String english) {
                lang = english;
                langStr = cn;
                tvLang.setText(langStr);
                mPresenter.translateText(content, lang);

            }
        });
        transLangPop.showPopupWindow();
    }


    @Override
    public void showTransResult(List<TranslateResultBean.TransResultBean> transResult) {
        // A null or empty result leaves the previous translation on screen. Segments are joined
        // with no separator: "Hello" and "world" give "Helloworld".
        if (transResult != null && transResult.size() > 0) {
            transContent = new StringBuilder();
            for (TranslateResultBean.TransResultBean tmpBean : transResult) {

                transContent.append(tmpBean.getDst());
            }
            tvTransContent.setText(transContent.toString());

        }
    }

    private void showAudioSharePop() {
        if (audioSharePop == null) {
            audioSharePop = new AudioSharePop(this);

        }
        // The file-share entry is hidden in the popup, and its callback below does nothing.
        audioSharePop.setShareFileGone();
        audioSharePop.setOnItemClickListener(new AudioSharePop.OnItemClickListener() {
            @Override
            public void onShareTxt() {
                if (TextUtils.isEmpty(transContent)) {
                    showToast("导出TXT失败，内容为空");
                    return;
                }
                // llContainerTxt and llContainerWord get no click listeners here; they only tell
                // clickView, through the presenter's submit, which format to export.
                mPresenter.submit(llContainerTxt);


            }

            @Override
            public void onShareWord() {
                if (TextUtils.isEmpty(transContent)) {
                    showToast("导出Word失败，内容为空");
                    return;
                }
                mPresenter.submit(llContainerWord);
            }

            @Override
            public void onShareFile() {

            }
        });
        audioSharePop.showPopupWindow();
    }

    /**
     * Exports transContent under the prefixed name: the TXT container leads to createTxt and the
     * Word container to createDoc.
     */
    private void clickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_container_txt) {
            mPresenter.createTxt(AppConfig.EXPROT_TEXT, name, transContent.toString());


        } else if (id == R.id.ll_container_word) {
            mPresenter.createDoc(AppConfig.EXPROT_TEXT, name, transContent.toString());
        }
    }

    /**
     * Both create callbacks pass the presenter's value to FileShareUtils.shareFile.
     */
    @Override
    public void showCreateDoc(String data) {
        FileShareUtils.shareFile(mActivity, data);
    }

    @Override
    public void showCreateTxt(String data) {
        FileShareUtils.shareFile(mActivity, data);
    }

    @Override
    public void showSubmit(View v) {
        clickView(v);

    }
}
