package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * The order list changed and must be loaded again.
 */
public class UpdataOrderListEvent {
}
