package events;

/** An event without values, relayed by EventSubscribePresenter. */
public class SubscribeEmptyEvent {
}
