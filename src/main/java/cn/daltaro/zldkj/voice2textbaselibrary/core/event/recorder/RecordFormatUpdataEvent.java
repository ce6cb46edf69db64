package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * The record format setting changed.
 */
public class RecordFormatUpdataEvent {
}
