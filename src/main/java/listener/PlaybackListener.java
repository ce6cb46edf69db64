package listener;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

/**
 * Callbacks of the music player service to the screens that registered with
 * MusicPlayerService.addPlaybackListener. They arrive on the main thread.
 */
public interface PlaybackListener {

    /** Another queue item is loaded; null when the queue has run empty. */
    void onPlayItemChanged(PlayQueueAudioBean item);

    void onPlayStateChanged(boolean stateChanged, boolean isPlaying);

    /** The loaded item is prepared and its session can be visualized. */
    void onPlayerReady();

    /** Position and duration in milliseconds, about twice a second while playing. */
    void onProgressUpdate(long position, long duration);
}
