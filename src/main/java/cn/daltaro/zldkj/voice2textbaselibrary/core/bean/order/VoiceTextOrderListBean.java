/*
 * Holds one row of the transcription order list as a lighter subset of the order detail. It has
 * the ids, file name, creation time, size, duration, state and the two flags, but no file address
 * and no result texts. The fields are plain and unchecked, so an unset int reads as 0.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * One transcription order in the list (status as in the detail; is_refund 2 = refunded,
 * is_deduct_texttime 2 = time was deducted).
 */
public class VoiceTextOrderListBean {

    /**
     * The row's own id. This class has no voice_text_order_id field, unlike the detail bean.
     */
    private String id;
    private String voice_cloud_id;
    private String voice_file_name;
    private String create_datetime;
    /**
     * A long, like the detail bean's size, so values can be copied between the two without
     * narrowing.
     */
    private long voice_size;
    private int voice_time;
    private int status;
    /**
     * Test against 2 for the refunded and deducted cases; 0 only means the value was 0 or never
     * set.
     */
    private int is_refund;
    private int is_deduct_texttime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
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

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    public int getIs_deduct_texttime() {
        return is_deduct_texttime;
    }

    public void setIs_deduct_texttime(int is_deduct_texttime) {
        this.is_deduct_texttime = is_deduct_texttime;
    }

}
