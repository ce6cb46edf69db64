package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * The player service was killed by the system.
 */
public class PlayerServiceAccidentKillEvent {
}
