/*
 * Splits audio editing into a presenter that takes a file id or path with integer start and end
 * times for deleting, trimming, cutting and renaming, and a view with one callback per outcome.
 * Deleting a range is reported by which section it came from: front, behind or central, each with
 * a message string.
 */
package app.contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface AudioEditContract {

    interface AudioEditView extends PageView {

        void showDelFileOfFrontSection(String msg);

        void showDelFileOfBehindSection(String msg);

        void showDelFileOfCentralSection(String msg);

        void showTemMoveAudioFolder();

        void showCutFile();
    }

    interface AudioEditPresenter extends BasePresenter<AudioEditView> {

        void deleteAudioFile(String fileId, int code);

        void deleteAudioRange(String fileId, int startTime, int endTime, int code);

        void trimAudio(String fileId, int startTime, int endTime);

        /**
         * Unlike the id-based methods, cutting works from a source path and a name for the result.
         */
        void cutAudio(String audioFileName, int startTime, int endTime, String srcAudioPath);

        void renameAudio(String audioPath, String audioFileName);
    }
}
