package cn.daltaro.zldkj.voice2textbaselibrary.core.event.menu;

/**
 * Opens the text input with a text.
 */
public class EditTextStrEvent {

    private String str;

    public EditTextStrEvent(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }
}
