/*
 * Holds one transcription order's full record as mutable fields with plain getters and setters.
 * These are the ids linking it to the order and to the cloud file, the file's name, address,
 * format, size and duration, the order state, the result and edited texts, the creation time and
 * two integer flags. Nothing here parses the result string or checks the state value, so callers
 * interpret status and third_voicetext_content_detail themselves.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * A transcription order: the file it is for, its state (0 none, 1-3 running, 4 done, 5 failed),
 * the result as a JSON list of sentences (third_voicetext_content_detail) and the user's edited text.
 */
public class VoiceTextOrderDetailBean {

    /**
     * id and voice_text_order_id are separate fields, and nothing here ties one to the other.
     */
    private String id;
    private String voice_text_order_id;
    private String voice_cloud_id;
    private String voice_file_name;
    private String voice_url_true;
    private String voice_format;
    /**
     * voice_size is a long while voice_time is an int, so only the size can hold values above
     * Integer.MAX_VALUE. The units of either are not fixed here.
     */
    private long voice_size;
    private int voice_time;
    /**
     * Stored as given, with no check against the listed codes. An out-of-range number is kept as
     * is, and an unset status reads 0.
     */
    private int status;
    /**
     * Kept as raw text. Parsing it into sentences is left to callers, and it may be null.
     */
    private String third_voicetext_content_detail;
    /**
     * A field separate from the detail text, so storing an edit here leaves the original result
     * untouched.
     */
    private String third_voicetext_content_edit;
    /**
     * A string, not a number, so its format is whatever the source supplies, and any ordering by
     * it is textual.
     */
    private String create_datetime;
    /**
     * Both flags are plain ints with no codes defined in this class; the list bean's comment gives
     * 2 as the set value. An unset flag reads 0.
     */
    private int is_deduct_texttime;
    private int is_refund;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoice_text_order_id() {
        return voice_text_order_id;
    }

    public void setVoice_text_order_id(String voice_text_order_id) {
        this.voice_text_order_id = voice_text_order_id;
    }

    public String getVoice_cloud_id() {
        return voice_cloud_id;
    }

    public void setVoice_cloud_id(String voice_cloud_id) {
        this.voice_cloud_id = voice_cloud_id;
    }

    public String getVoice_file_name() {
        return voice_file_name;
    }

    public void setVoice_file_name(String voice_file_name) {
        this.voice_file_name = voice_file_name;
    }

    public String getVoice_url_true() {
        return voice_url_true;
    }

    public void setVoice_url_true(String voice_url_true) {
        this.voice_url_true = voice_url_true;
    }

    public String getVoice_format() {
        return voice_format;
    }

    public void setVoice_format(String voice_format) {
        this.voice_format = voice_format;
    }

    public long getVoice_size() {
        return voice_size;
    }

    public void setVoice_size(long voice_size) {
        this.voice_size = voice_size;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(int voice_time) {
        this.voice_time = voice_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThird_voicetext_content_detail() {
        return third_voicetext_content_detail;
    }

    public void setThird_voicetext_content_detail(String third_voicetext_content_detail) {
        this.third_voicetext_content_detail = third_voicetext_content_detail;
    }

    public String getThird_voicetext_content_edit() {
        return third_voicetext_content_edit;
    }

    public void setThird_voicetext_content_edit(String third_voicetext_content_edit) {
        this.third_voicetext_content_edit = third_voicetext_content_edit;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public int getIs_deduct_texttime() {
        return is_deduct_texttime;
    }

    public void setIs_deduct_texttime(int is_deduct_texttime) {
        this.is_deduct_texttime = is_deduct_texttime;
    }

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

}
