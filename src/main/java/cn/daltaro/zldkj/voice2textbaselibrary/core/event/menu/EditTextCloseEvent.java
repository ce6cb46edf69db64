package cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu;

/**
 * Closes the text input.
 */
public class EditTextCloseEvent {
}
