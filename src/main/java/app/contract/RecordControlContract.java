/*
 * Declares the recording control view and presenter: the view receives service-kill, clear, raw
 * recorded bytes, record operation codes, volume and timer events, and the presenter offers
 * startRecording.
 */
package app.contract;

import androidx.fragment.app.FragmentActivity;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface RecordControlContract {
    interface RecordControlView extends PageView {

        void showRecordServiceAccidentKillEvent();

        void showClearEvent();

        /**
         * Recorded data arrives as a byte array.
         */
        void showRecordDataEvent(byte[] decode);

        void showRecordOpEvent(int recordOp);

        void showVolumeEvent(int linearVolume);

        void showTimerEvent(int timerCount);

        void showStartMyAuidoActyEvent();

        void showBtnRecord();

        /**
         * Overrides getViewContext from PageView with the narrower FragmentActivity return type,
         * so users of this view get an activity without a cast.
         */
        @Override
        public FragmentActivity getViewContext();
    }
    interface RecordControlPresenter extends BasePresenter<RecordControlView>{
        void startRecording();
    }
}
