package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * The record service was killed by the system.
 */
public class RecordServiceAccidentKillEvent {
}
