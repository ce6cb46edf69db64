package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * The player moved to another position of the play queue.
 */
public class CurPlayPosEvent {

    private int pos;

    public CurPlayPosEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
