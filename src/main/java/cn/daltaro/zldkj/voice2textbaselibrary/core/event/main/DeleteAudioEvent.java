/*
 * Carries one AudioFileBean reference set in the constructor; the getter hands the receiver that
 * same object, not a copy.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

/**
 * Asks to delete an audio file.
 */
public class DeleteAudioEvent {

    private AudioFileBean audioFileBean;

    public DeleteAudioEvent(AudioFileBean audioFileBean) {
        this.audioFileBean = audioFileBean;
    }

    public AudioFileBean getAudioFileBean() {
        return audioFileBean;
    }
}
