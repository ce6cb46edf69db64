package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * The common config list changed.
 */
public class UpdataCommonListEvent {
}
