package cn.daltaro.zldkj.voice2textbaselibrary.core.event.order;

/**
 * An audio row changed by an order (e.g. transcribed).
 */
public class UpdateAudioFileEvent {
}
