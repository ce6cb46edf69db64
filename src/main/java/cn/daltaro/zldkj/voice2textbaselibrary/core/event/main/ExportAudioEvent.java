/*
 * Bundles an export request (a Context, a type code, the source path, a title and the destination
 * folder) into fields fixed at construction and exposed only through getters.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

import android.content.Context;

/**
 * Asks to copy the audio at path, as title, into exportFolderPath; type tells what follows.
 */
public class ExportAudioEvent {

    /**
     * The Context is held by reference for as long as the event object lives.
     */
    private Context context;

    private int type;

    private String path;

    private String title;

    private String exportFolderPath;

    public ExportAudioEvent(Context context, int type, String path, String title, String exportFolderPath) {
        this.context = context;
        this.type = type;
        this.path = path;
        this.title = title;
        this.exportFolderPath = exportFolderPath;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getExportFolderPath() {
        return exportFolderPath;
    }
}
