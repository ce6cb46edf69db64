package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * The play speed was chosen: "050" .. "200" (percent).
 */
public class SpeedEvent {

    private String speed;

    public SpeedEvent(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }
}
