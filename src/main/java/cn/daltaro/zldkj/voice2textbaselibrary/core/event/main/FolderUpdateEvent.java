package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Folders changed. 0 other, 1/2/3 the current/save/both folder was deleted, 4/5/6 renamed.
 */
public class FolderUpdateEvent {

    private int type;

    public FolderUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
