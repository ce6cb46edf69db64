/*
 * One presenter call extracts audio from a source path into a new path, typed by operateType;
 * onExtractSucceeded reports success.
 */
package app.contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface ExtractAudioContract {
    interface View extends PageView {
        void onExtractSucceeded();
    }

    interface Presenter extends BasePresenter<View> {
        void extractAudio(String audioPath, String newAudioPath, String operateType, String audioTitle);
    }
}
