package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Shows or updates the bottom play bar.
 */
public class BottomPlaybarEvent {

    private int type;

    public BottomPlaybarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
