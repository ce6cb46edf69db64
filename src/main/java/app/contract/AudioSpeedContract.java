/*
 * Links the speed-change screen and its presenter: saving an audio at a given speed, and a
 * recording start gated by a permission check.
 */
package app.contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AudioSpeedContract {
    interface View extends PageView {
        void showSpeedAudioSaved();

        void startRecord();

        void showRecordPermissionDenied();
    }

    interface Presenter extends BasePresenter<View> {
        void saveSpeedAudio(String speed, String title, String src, String target);

        void checkAndStartRecording();
    }
}
