package cn.daltaro.zldkj.voice2textbaselibrary.core.event.order;

/**
 * An order changed.
 */
public class UpdataOrderEvent {
}
