package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * PCM data of the recording, for real-time transcription.
 */
public class RecordRealDataEvent {

    private byte[] data;

    public RecordRealDataEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
