package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * A recording was saved; opens the file list.
 */
public class StartMyAuidoActyEvent {
}
