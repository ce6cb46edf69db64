/*
 * Groups cloud files by folder: each instance is one folder and its list of file beans, and those
 * file beans still carry the folder name themselves.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile;

import java.util.List;

/**
 * One cloud folder with the files it holds.
 */
public class VoiceCloudListBean {

    private String id;
    private String voice_folder_name;
    /**
     * Null when never set, so callers must check it before iterating.
     */
    private List<VoiceCloudBean> voice_folder_val;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoice_folder_name() {
        return voice_folder_name;
    }

    public void setVoice_folder_name(String voice_folder_name) {
        this.voice_folder_name = voice_folder_name;
    }

    public List<VoiceCloudBean> getVoice_folder_val() {
        return voice_folder_val;
    }

    public void setVoice_folder_val(List<VoiceCloudBean> voice_folder_val) {
        this.voice_folder_val = voice_folder_val;
    }

}
