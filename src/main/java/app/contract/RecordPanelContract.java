/*
 * Declares the record panel view, which gets recording events like those of the record control
 * view plus started, stopped and hide calls, and a presenter that adds nothing to BasePresenter.
 */
package app.contract;

import android.view.View;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface RecordPanelContract {
    interface RecordPanelView extends PageView {
        /**
         * Receives the record button's View, unlike the argument-free showBtnRecord of the record
         * control view.
         */
        void showBtnRecord(View vw);
        void showClearEvent();

        void showRecordDataEvent(byte[] decode);

        void showRecordOpEvent(int recordOp);

        void showRecordStarted();

        void showRecordStopped();

        void showVolumeEvent(int linearVolume);

        void showTimerEvent(int timerCount);

        void showRecordServiceAccidentKillEvent();
        void hideRecordPanel();

    }
    /**
     * Has no methods of its own, so the panel presenter exposes only what BasePresenter declares.
     */
    interface RecordPanelPresenter extends BasePresenter<RecordPanelView>{
    }
}
