package event;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

/**
 * An entry of the play queue changed.
 */
public class PlayQueueAudioEvent {

    private PlayQueueAudioBean audio;

    public PlayQueueAudioEvent(PlayQueueAudioBean audio) {
        this.audio = audio;
    }

    public PlayQueueAudioBean getAudio() {
        return audio;
    }
}
