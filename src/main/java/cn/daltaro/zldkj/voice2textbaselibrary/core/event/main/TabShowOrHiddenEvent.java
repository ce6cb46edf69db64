package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Hides or shows the tab bar of the main screen.
 */
public class TabShowOrHiddenEvent {

    private boolean hidden;

    public TabShowOrHiddenEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
