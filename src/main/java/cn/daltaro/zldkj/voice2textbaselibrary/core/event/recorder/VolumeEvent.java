package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * The sound level of the recording.
 */
public class VolumeEvent {

    private int volume;

    public VolumeEvent(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
