package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

/**
 * The result of a real-time transcription: textResult is the Gson JSON of the list of
 * RealTimeTextBean segments. Its id, as a string, is the switchTextOrderId of the audio row.
 */
public class RealTimeTransBean {

    private Long id; //主键id

    private long createTime;

    private String textResult; //转写结果(json)

    private String fileLocalPath; //录音文件本地路径

    public RealTimeTransBean() {
    }

    public RealTimeTransBean(Long id, long createTime, String textResult, String fileLocalPath) {
        this.id = id;
        this.createTime = createTime;
        this.textResult = textResult;
        this.fileLocalPath = fileLocalPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTextResult() {
        return textResult;
    }

    public void setTextResult(String textResult) {
        this.textResult = textResult;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

}
