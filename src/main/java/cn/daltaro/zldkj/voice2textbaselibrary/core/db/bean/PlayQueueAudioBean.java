/*
 * Plain data holder for one play-queue row. It keeps the recording id, title and local file path
 * side by side, and the constructor and accessors only store and return them.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

/**
 * One entry of the play queue: the recording it plays (recordId) and the title shown for it.
 */
public class PlayQueueAudioBean {

    /**
     * A boxed Long, null until assigned, unlike a primitive that would default to 0.
     */
    private Long id; //主键id

    private Long recordId; //录音id

    private String title; //文件标题

    /**
     * Kept next to recordId, but nothing in this class keeps the two pointing at the same
     * recording.
     */
    private String fileLocalPath; //文件本地路径

    public PlayQueueAudioBean() {
    }

    public PlayQueueAudioBean(Long id, Long recordId, String title, String fileLocalPath) {
        this.id = id;
        this.recordId = recordId;
        this.title = title;
        this.fileLocalPath = fileLocalPath;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

}
