package cn.daltaro.zldkj.voice2textbaselibrary.core.event.my;

/**
 * The recycle bin changed and must be loaded again.
 */
public class RecycleListRefreshEvent {
}
