/*
 * Offers a process-wide publish/subscribe channel: post pushes any object into one serialized
 * PublishProcessor, and observe narrows that stream to a single event class. Subscribers only see
 * events posted after they subscribe. getInstance, getDefault and Holder all return the same
 * eagerly built instance.
 */
package activity;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import io.reactivex.Flowable;

public class EventBus {
    public final FlowableProcessor<Object> subject;

    public EventBus() {
        // toSerialized lets post be called from several threads without breaking the processor's
        // one-signal-at-a-time rule.
        subject = PublishProcessor.create().toSerialized();
    }

    public static EventBus getInstance() {
        return Holder.getInstance();
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Flowable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public <T> Flowable<T> toObservable(Class<T> eventType) {
        return observe(eventType);
    }
    public static class Holder {
        public static final EventBus INSTANCE = new EventBus();

        public static EventBus getInstance() {
            return INSTANCE;
        }
    }
}
