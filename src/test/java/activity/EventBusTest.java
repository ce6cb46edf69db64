/*
 * Checks that the shared EventBus hands each posted event only to subscribers of its type, and
 * does not replay earlier posts to later subscribers.
 */
package activity;

import static org.junit.Assert.assertEquals;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class EventBusTest {

    static class Ping {
        final int n;
        Ping(int n) { this.n = n; }
    }

    @Test
    public void deliversPostedEventsOfTheObservedTypeOnly() {
        EventBus bus = EventBus.getInstance();
        TestSubscriber<Ping> pings = bus.observe(Ping.class).test();
        TestSubscriber<String> strings = bus.toObservable(String.class).test();

        bus.post(new Ping(1));
        bus.post("hello");
        // Posted through getDefault yet counted as the second ping, so both accessors reach the
        // same bus.
        EventBus.getDefault().post(new Ping(2));

        pings.assertValueCount(2);
        assertEquals(1, pings.values().get(0).n);
        assertEquals(2, pings.values().get(1).n);
        strings.assertValue("hello");
        pings.dispose();
        strings.dispose();
    }

    @Test
    public void aLateObserverDoesNotGetEarlierEvents() {
        EventBus bus = EventBus.getInstance();
        // Posted before anyone observes, so the late subscriber gets nothing.
        bus.post(new Ping(7));
        TestSubscriber<Ping> late = bus.observe(Ping.class).test();
        late.assertNoValues();
        late.dispose();
    }
}
