package cn.daltaro.zldkj.voice2textbaselibrary.core.event.my;

/**
 * The feedback answers were read.
 */
public class FeedBackReadEvent {
}
