package detailevent;

/**
 * The player is ready for the loaded item.
 */
public class DetailNotifyEvent {
}
