package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;

/**
 * Asks to upload an audio file to the cloud.
 */
public class UploadAudioEvent {

    private AudioFileBean audioFileBean;

    public UploadAudioEvent(AudioFileBean audioFileBean) {
        this.audioFileBean = audioFileBean;
    }

    public AudioFileBean getAudioFileBean() {
        return audioFileBean;
    }
}
