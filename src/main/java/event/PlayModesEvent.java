package event;

/**
 * The player's play modes changed: mode is the repeat mode, value the shuffle mode.
 */
public class PlayModesEvent {

    private boolean mode;
    private boolean value;

    public PlayModesEvent(boolean mode, boolean value) {
        this.mode = mode;
        this.value = value;
    }

    public boolean getMode() {
        return mode;
    }

    public boolean getValue() {
        return value;
    }
}
