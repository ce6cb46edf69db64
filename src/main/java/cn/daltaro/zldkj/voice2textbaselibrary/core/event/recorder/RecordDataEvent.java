/*
 * Wraps one buffer of recorded PCM bytes; the getter returns the same array, not a copy.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * PCM data of the recording.
 */
public class RecordDataEvent {

    private byte[] data;

    public RecordDataEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
