/*
 * Describes one cloud audio file as a plain holder of fields, read and written only through its
 * getters and setters. It has no logic of its own, so every rule about its values lives with the
 * code that fills and reads it. It is Serializable, so an instance can be passed whole through
 * Java serialization, for example as an Android Intent extra.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile;

import java.io.Serializable;

/**
 * One audio file kept in the user's cloud space. create_time is in seconds; voice_url_true is the
 * address it is downloaded from; is_voicetext is 2 once it has been transcribed.
 */
public class VoiceCloudBean implements Serializable {

    private String id;
    private String voice_folder_name;
    private String voice_file_name;
    /**
     * A boxed Long, unlike the other numbers, so it stays null when never set, and unboxing that
     * null into a long throws NullPointerException.
     */
    private Long voice_size;
    private int voice_time;
    private String voice_format;
    private String voice_rate;
    private String voice_url_true;
    /**
     * Reads 0 when never set, so a file counts as transcribed only when the value is exactly 2.
     */
    private int is_voicetext;
    private String voice_text_order_id;
    /**
     * Seconds, so multiply by 1000 before building a java.util.Date or comparing with
     * System.currentTimeMillis: 60 becomes 60000 ms.
     */
    private long create_time;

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

    public String getVoice_file_name() {
        return voice_file_name;
    }

    public void setVoice_file_name(String voice_file_name) {
        this.voice_file_name = voice_file_name;
    }

    public Long getVoice_size() {
        return voice_size;
    }

    public void setVoice_size(Long voice_size) {
        this.voice_size = voice_size;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(int voice_time) {
        this.voice_time = voice_time;
    }

    public String getVoice_format() {
        return voice_format;
    }

    public void setVoice_format(String voice_format) {
        this.voice_format = voice_format;
    }

    public String getVoice_rate() {
        return voice_rate;
    }

    public void setVoice_rate(String voice_rate) {
        this.voice_rate = voice_rate;
    }

    public String getVoice_url_true() {
        return voice_url_true;
    }

    public void setVoice_url_true(String voice_url_true) {
        this.voice_url_true = voice_url_true;
    }

    public int getIs_voicetext() {
        return is_voicetext;
    }

    public void setIs_voicetext(int is_voicetext) {
        this.is_voicetext = is_voicetext;
    }

    public String getVoice_text_order_id() {
        return voice_text_order_id;
    }

    public void setVoice_text_order_id(String voice_text_order_id) {
        this.voice_text_order_id = voice_text_order_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

}
