/*
 * Plain data holder for one upload-list row. It carries the owning recording and account, the file
 * size and the upload progress counters. Its accessors store and return values without checking or
 * relating them.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

/**
 * One entry of the upload (transfer) list: an audio row queued for upload to the cloud.
 * status -1 means waiting.
 */
public class UploadQueneBean {

    private Long id; //主键id

    private Long recordId; //录音id

    private String userId; //账户id

    private String title; //文件标题

    /**
     * A boxed Long that may be null, while totalProgress is a primitive long that defaults to 0.
     */
    private Long fileSize; //文件大小

    private long createTime;

    /**
     * Nothing here keeps curProgress at or below totalProgress or derives a percentage. A caller
     * computing curProgress * 100 / totalProgress would divide by zero while totalProgress is
     * still 0.
     */
    private long curProgress; //已上传

    private long totalProgress; //总大小

    /**
     * No other status values are defined in this class.
     */
    private int status; //-1：等待上传

    /**
     * Leaves status at 0, not -1, so an entry built this way is not marked as waiting until
     * setStatus(-1) is called.
     */
    public UploadQueneBean() {
    }

    public UploadQueneBean(Long id, Long recordId, String userId, String title, Long fileSize, long createTime, long curProgress, long totalProgress, int status) {
        this.id = id;
        this.recordId = recordId;
        this.userId = userId;
        this.title = title;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.curProgress = curProgress;
        this.totalProgress = totalProgress;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCurProgress() {
        return curProgress;
    }

    public void setCurProgress(long curProgress) {
        this.curProgress = curProgress;
    }

    public long getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
