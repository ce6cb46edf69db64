package cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent;

/**
 * The user closed ("dislike") the ad of the files/orders page.
 */
public class ToolFragmentAdDislikeEvent {
}
