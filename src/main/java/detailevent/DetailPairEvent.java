package detailevent;

/**
 * The player's play state: whether it is playing (first) and whether it changed (second).
 */
public class DetailPairEvent {
    private final boolean first;
    private final boolean second;

    public DetailPairEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getFirst() {
        return first;
    }

    public boolean getSecond() {
        return second;
    }
}
