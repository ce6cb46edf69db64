/*
 * Holds three untyped values fixed at construction, and the getters return them as Object for the
 * receiver to cast.
 */
package events;

/** An event with three values, relayed by EventSubscribePresenter. */
public class SubscribeTripleEvent {

    private final Object first;
    private final Object second;
    private final Object third;

    /**
     * Note that showTripleEvent lists its parameters as first, third, second.
     */
    public SubscribeTripleEvent(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }
}
