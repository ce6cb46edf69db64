package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * A newer app version is available.
 */
public class AppHaveNewVersionEvent {
}
