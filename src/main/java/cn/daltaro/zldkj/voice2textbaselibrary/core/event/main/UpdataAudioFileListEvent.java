package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * The local file list changed; refreshFolder: the current folder must be read again too.
 */
public class UpdataAudioFileListEvent {

    private boolean refreshFolder;

    public UpdataAudioFileListEvent(boolean refreshFolder) {
        this.refreshFolder = refreshFolder;
    }

    public boolean isRefreshFolder() {
        return refreshFolder;
    }
}
