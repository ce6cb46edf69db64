package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * The recording was ended; clears the recorder state.
 */
public class ClearEvent {
}
