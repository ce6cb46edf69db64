package event;

/**
 * The playing audio changed; state is the id of the audio now playing (null when none).
 */
public class AudioChangedEvent {

    private Long state;

    public AudioChangedEvent(Long state) {
        this.state = state;
    }

    public Long getState() {
        return state;
    }
}
