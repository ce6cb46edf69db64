package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Asks to bind the player service again.
 */
public class ReBindPlayerServiceEvent {
}
