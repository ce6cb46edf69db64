package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Stops the playing audio.
 */
public class PlayStopEvent {
}
