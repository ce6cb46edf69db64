package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * The answer to a transcription order: the order's id and the file it is for.
 */
public class VoiceTextOrderAddBean {

    private String voice_text_order_id;
    private String voice_id;

    public String getVoice_text_order_id() {
        return voice_text_order_id;
    }

    public void setVoice_text_order_id(String voice_text_order_id) {
        this.voice_text_order_id = voice_text_order_id;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

}
