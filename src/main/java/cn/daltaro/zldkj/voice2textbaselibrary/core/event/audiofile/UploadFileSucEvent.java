package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * An audio row was uploaded: its id and the id the server gave the file.
 */
public class UploadFileSucEvent {

    private Long reocrdId;

    private String serverFileId;

    public UploadFileSucEvent(Long reocrdId, String serverFileId) {
        this.reocrdId = reocrdId;
        this.serverFileId = serverFileId;
    }

    public Long getReocrdId() {
        return reocrdId;
    }

    public String getServerFileId() {
        return serverFileId;
    }
}
