package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * A local change of an uploaded file (folder, name) must be sent to the cloud.
 */
public class PostCloudEvent {

    private Long audioId;

    private String serverFileId;

    private String folderName;

    private String fileName;

    public PostCloudEvent(Long audioId, String serverFileId, String folderName, String fileName) {
        this.audioId = audioId;
        this.serverFileId = serverFileId;
        this.folderName = folderName;
        this.fileName = fileName;
    }

    public Long getAudioId() {
        return audioId;
    }

    public String getServerFileId() {
        return serverFileId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFileName() {
        return fileName;
    }
}
