package events;

/** An event with two values, relayed by EventSubscribePresenter. */
public class SubscribePairEvent {

    private final Object first;
    private final Object second;

    public SubscribePairEvent(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
