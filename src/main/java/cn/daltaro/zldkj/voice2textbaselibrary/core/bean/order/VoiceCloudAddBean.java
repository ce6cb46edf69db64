package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * The answer to adding a file to the cloud list: the new file's id.
 */
public class VoiceCloudAddBean {

    private String voice_id;

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

}
