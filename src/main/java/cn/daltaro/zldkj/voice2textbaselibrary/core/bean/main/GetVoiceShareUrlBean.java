package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main;

/**
 * A share link of a cloud audio file and the text to share with it.
 */
public class GetVoiceShareUrlBean {

    private String voice_id;
    private String share_url;
    private String share_content;

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

}
