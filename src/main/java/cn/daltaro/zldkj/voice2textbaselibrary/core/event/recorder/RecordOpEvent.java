package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * A recorder operation: 1 start, 2 pause, 3 resume, 4 save, 5 discard, 6 saved (after transcoding).
 */
public class RecordOpEvent {

    private int type;

    public RecordOpEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
