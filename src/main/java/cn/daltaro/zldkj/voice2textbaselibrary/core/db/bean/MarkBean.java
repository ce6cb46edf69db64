/*
 * Plain data holder for one mark row. The full constructor and setters only store what they are
 * given, and the getters return it unchanged, so nothing here checks or defaults a value.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

/**
 * A mark (bookmark) set on a recording at a playback position. markId is set by the caller
 * (the creation time in milliseconds).
 */
public class MarkBean {

    /**
     * A boxed Long, so it stays null until the caller sets it, for example after the no-argument
     * constructor.
     */
    private Long markId; //标签id

    private Long recordId; //所属录音id

    private String userId; //账户id

    private String markName; //标签名

    /**
     * Stored as an int, so it reaches at most 2,147,483,647 ms, about 24.8 days of playback.
     */
    private int timeNodes; //标记的播放位置(毫秒)

    /**
     * A primitive long, so an unset creation time reads as 0 rather than null.
     */
    private long createTime;

    /**
     * Leaves markId, recordId, userId and markName null, and timeNodes and createTime 0.
     */
    public MarkBean() {
    }

    public MarkBean(Long markId, Long recordId, String userId, String markName, int timeNodes, long createTime) {
        this.markId = markId;
        this.recordId = recordId;
        this.userId = userId;
        this.markName = markName;
        this.timeNodes = timeNodes;
        this.createTime = createTime;
    }

    public Long getMarkId() {
        return markId;
    }

    public void setMarkId(Long markId) {
        this.markId = markId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getTimeNodes() {
        return timeNodes;
    }

    public void setTimeNodes(int timeNodes) {
        this.timeNodes = timeNodes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
