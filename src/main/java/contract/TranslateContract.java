package contract;

import android.view.View;

import java.util.List;

import app.presenter.BasePresenter;
import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.baidu.TranslateResultBean;

/**
 * Translating a transcript and exporting the translation as TXT or Word.
 */
public interface TranslateContract {

    interface TranslateView extends PageView {

        void showTransResult(List<TranslateResultBean.TransResultBean> transResult);

        void showCreateTxt(String data);

        void showCreateDoc(String data);

        /** The write permission is granted (or not needed): export for the tapped view. */
        void showSubmit(View view);
    }

    interface Presenter extends BasePresenter<TranslateView> {
    }
}
