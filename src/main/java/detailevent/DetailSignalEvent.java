package detailevent;

/**
 * The player screen's share dialog was dismissed.
 */
public class DetailSignalEvent {
}
