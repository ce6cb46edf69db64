/*
 * Holds one feedback entry and its reply as plain fields. Both times are kept as strings and never
 * parsed here, so ordering or comparing entries by date needs parsing first.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my;

/**
 * One feedback entry of the user with the service's reply (empty until replied); is_read 1 = the
 * reply has been read.
 */
public class UserFeedbackListBean {

    private String id;
    private String content;
    private String contact;
    /**
     * Empty until the service replies, so an empty reply_content marks an entry still waiting for
     * an answer.
     */
    private String reply_content;
    private String create_datetime;
    private String reply_datetime;
    /**
     * Reads 0 when never set, so an entry counts as read only when the value is exactly 1.
     */
    private int is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public String getReply_datetime() {
        return reply_datetime;
    }

    public void setReply_datetime(String reply_datetime) {
        this.reply_datetime = reply_datetime;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

}
