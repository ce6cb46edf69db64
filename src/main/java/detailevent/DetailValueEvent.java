/*
 * Immutable carrier of one play-queue item, fixed at construction; nothing checks it, so the value
 * may be null.
 */
package detailevent;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

/**
 * The player screen's item changed.
 */
public class DetailValueEvent {
    private final PlayQueueAudioBean value;

    public DetailValueEvent(PlayQueueAudioBean value) {
        this.value = value;
    }

    public PlayQueueAudioBean getValue() {
        return value;
    }
}
