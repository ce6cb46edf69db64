package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * An order changed.
 */
public class UpdataOrderEvent {
}
