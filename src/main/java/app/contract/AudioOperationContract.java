/*
 * Pairs the view and presenter of the audio operations screen. Each of the presenter's three
 * actions takes a title, a source path and a target path, and the view offers a success callback
 * named for each action, plus edit-text and list-refresh methods.
 */
package app.contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AudioOperationContract {
    interface View extends PageView {
        void showEditText(String str);

        void closeEditText();

        void showUpdataAudioFileListEvent(boolean isRefreshFolder);

        void onConvertFormatSucceeded();

        void onAccompanimentSucceeded();

        void onPlaySucceeded();
    }

    interface Presenter extends BasePresenter<View> {
        void convertFormat(String title, String filePath, String newFilePath);

        void extractAccompaniment(String title, String filePath, String newFilePath);

        void playAudio(String title, String filePath, String newFilePath);
    }
}
