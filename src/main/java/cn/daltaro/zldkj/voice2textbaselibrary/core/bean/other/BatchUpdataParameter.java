/*
 * Bundles one cloud file's id with the folder name and file name to apply to it, all set together
 * through the constructor. Without a no-argument constructor, an instance cannot be made without
 * passing all three values. The setters still allow each value to change later.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * One cloud file whose folder and title are synced in a batch edit.
 */
public class BatchUpdataParameter {

    public BatchUpdataParameter(String voice_id, String voice_folder_name, String voice_file_name) {
        this.voice_id = voice_id;
        this.voice_folder_name = voice_folder_name;
        this.voice_file_name = voice_file_name;
    }

    /**
     * Declared after the constructor but still assigned by it; null arguments are stored as null.
     */
    private String voice_id;
    private String voice_folder_name;
    private String voice_file_name;

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getVoice_folder_name() {
        return voice_folder_name;
    }

    public void setVoice_folder_name(String voice_folder_name) {
        this.voice_folder_name = voice_folder_name;
    }

    public String getVoice_file_name() {
        return voice_file_name;
    }

    public void setVoice_file_name(String voice_file_name) {
        this.voice_file_name = voice_file_name;
    }

}
