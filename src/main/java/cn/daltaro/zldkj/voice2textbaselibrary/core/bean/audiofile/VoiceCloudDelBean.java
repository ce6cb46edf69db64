package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile;

/**
 * The answer to a cloud file deletion: the id of the file that was removed.
 */
public class VoiceCloudDelBean {

    private String voice_id;

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

}
