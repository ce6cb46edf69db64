/*
 * Identifies one real-time transcription record by its long id and carries two display flags for
 * the detail screen, each fixed at construction.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder;

/**
 * Opens the detail of a real-time transcription.
 */
public class RealTimeDetailEvent {

    private long id;

    private boolean showMaxHit;

    private boolean showSubmit;

    /**
     * The two-argument form never sets showSubmit, so it keeps Java's default of false.
     */
    public RealTimeDetailEvent(long id, boolean showMaxHit) {
        this.id = id;
        this.showMaxHit = showMaxHit;
    }

    public RealTimeDetailEvent(long id, boolean showMaxHit, boolean showSubmit) {
        this.id = id;
        this.showMaxHit = showMaxHit;
        this.showSubmit = showSubmit;
    }

    public long getId() {
        return id;
    }

    public boolean isShowMaxHit() {
        return showMaxHit;
    }

    public boolean isShowSubmit() {
        return showSubmit;
    }
}
