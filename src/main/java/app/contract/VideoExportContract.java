package app.contract;

import java.io.File;

import android.content.Context;

import app.presenter.BasePresenter;
import app.view.PageView;

/**
 * A video made of a picture and an audio file (CreateVideoActivity), then saved to the album.
 */
public interface VideoExportContract {

    interface ContractView extends PageView {

        void showCreateVideoSuccess();

        void showSaveFile(Boolean isFlag);
    }

    interface Presenter extends BasePresenter<ContractView> {

        void createVideo(String videoPath, String imgPath, String audioPath);

        void saveToAlbum(Context context, File file);
    }
}
