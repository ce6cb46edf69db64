/*
 * Describes one audio recording for storage and list display: its local and cloud location, size,
 * duration, owner, folder, upload and text-conversion state, and selection flags. It is
 * Serializable, so it can be passed whole. It implements MultiItemEntity, and getItemType returns
 * fileType, so a multi-type adapter picks the row layout from that value. The full constructor
 * sets all twenty-three fields. The empty constructor leaves updataStatus at 0 and fileType at 1.
 * Each boolean flag has two getter names and two setter names that reach the same field.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AudioFileBean implements Serializable, MultiItemEntity {

    /**
     * The fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes. Changing this value makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2772984181873940044L;
    /**
     * audioId is a Long wrapper rather than a long, so it is null on a bean built with the empty
     * constructor.
     */
    private Long audioId; //文件主键id

    /**
     * serverFileId is a string id separate from the numeric audioId, and nothing in this class
     * links the two.
     */
    private String serverFileId;

    private String userId; //账户id

    /**
     * Both timestamps are Long wrappers that default to null. Unboxing either one into a long
     * while it is null throws NullPointerException.
     */
    private Long createTime;

    private Long modifiedTime;

    private int duration;  //录音时长

    private Long fileSize; //文件大小

    /**
     * The status codes are plain ints with no allowed values defined here. Each is 0 until set.
     */
    private int uploadCloudStatus;

    private String fileName; //文件名

    private String title; //文件标题

    private String fileLocalPath;//文件本地路径

    private Long folderId;  //所属文件夹Id

    private String folderName;

    /**
     * The explicit 0 matches the int default. The full constructor overwrites it with whatever
     * value is passed.
     */
    private int updataStatus = 0;

    private String contentText; //语音内容

    private String fileCloudUrl;//文件云端路径

    private int showStatus;

    private int switchTextStatus;

    private String switchTextOrderId; //订单id

    /**
     * switchTextNum is an int counter that defaults to 0, with no bounds enforced.
     */
    private int switchTextNum;

    /**
     * fileType defaults to 1, and getItemType returns this field. A bean from the empty
     * constructor therefore reports item type 1 until setFileType changes it.
     */
    private int fileType = 1;

    /**
     * The two flags default to false and are independent of every other field.
     */
    private boolean isChecked;

    private boolean isSwitchPart;

    /**
     * The empty constructor leaves object fields null, ints at 0 except fileType at 1, and
     * booleans false, so the bean can be built first and filled through setters.
     */
    public AudioFileBean() {
    }


    /**
     * Copies each argument straight into its field, with no null or range checks. Whatever
     * fileType is passed replaces the default 1, and through getItemType it becomes the adapter
     * item type.
     */
    public AudioFileBean(Long audioId, String serverFileId, String userId, Long createTime, Long modifiedTime, int duration, Long fileSize, int uploadCloudStatus, String fileName, String title, String fileLocalPath, Long folderId, String folderName, int updataStatus, String contentText, String fileCloudUrl, int showStatus, int switchTextStatus, String switchTextOrderId, int switchTextNum, int fileType, boolean isChecked, boolean isSwitchPart) {
        this.audioId = audioId;
        this.serverFileId = serverFileId;
        this.userId = userId;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.duration = duration;
        this.fileSize = fileSize;
        this.uploadCloudStatus = uploadCloudStatus;
        this.fileName = fileName;
        this.title = title;
        this.fileLocalPath = fileLocalPath;
        this.folderId = folderId;
        this.folderName = folderName;
        this.updataStatus = updataStatus;
        this.contentText = contentText;
        this.fileCloudUrl = fileCloudUrl;
        this.showStatus = showStatus;
        this.switchTextStatus = switchTextStatus;
        this.switchTextOrderId = switchTextOrderId;
        this.switchTextNum = switchTextNum;
        this.fileType = fileType;
        this.isChecked = isChecked;
        this.isSwitchPart = isSwitchPart;
    }

    public Long getAudioId() {
        return audioId;
    }

    public String getContentText() {
        return contentText;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileCloudUrl() {
        return fileCloudUrl;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * getIsChecked() and isChecked() return the same field, and so do getIsSwitchPart() and
     * isSwitchPart(). Either naming style can be used.
     */
    public boolean getIsChecked() {
        return this.isChecked;
    }

    public boolean getIsSwitchPart() {
        return this.isSwitchPart;
    }

    /**
     * Returns fileType, so changing fileType moves this row to another item type in a multi-type
     * adapter. For example, the default fileType of 1 gives item type 1.
     */
    @Override
    public int getItemType() {
        return fileType;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getServerFileId() {
        return serverFileId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public int getSwitchTextNum() {
        return switchTextNum;
    }

    public String getSwitchTextOrderId() {
        return switchTextOrderId;
    }

    public int getSwitchTextStatus() {
        return switchTextStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdataStatus() {
        return updataStatus;
    }

    public int getUploadCloudStatus() {
        return uploadCloudStatus;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isSwitchPart() {
        return this.isSwitchPart;
    }

    public void setAudioId(Long audioId) {
        this.audioId = audioId;
    }

    /**
     * setChecked() writes the same field as setIsChecked(), because bean naming treats a boolean
     * isChecked getter as the property "checked".
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileCloudUrl(String fileCloudUrl) {
        this.fileCloudUrl = fileCloudUrl;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * setIsChecked() is kept alongside setChecked() to match the getIsChecked() naming; the last
     * call made wins.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsSwitchPart(boolean isSwitchPart) {
        this.isSwitchPart = isSwitchPart;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setServerFileId(String serverFileId) {
        this.serverFileId = serverFileId;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * setSwitchPart() and setIsSwitchPart() both write isSwitchPart, so whichever runs last
     * decides the value.
     */
    public void setSwitchPart(boolean switchPart) {
        isSwitchPart = switchPart;
    }

    public void setSwitchTextNum(int switchTextNum) {
        this.switchTextNum = switchTextNum;
    }

    public void setSwitchTextOrderId(String switchTextOrderId) {
        this.switchTextOrderId = switchTextOrderId;
    }

    public void setSwitchTextStatus(int switchTextStatus) {
        this.switchTextStatus = switchTextStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdataStatus(int updataStatus) {
        this.updataStatus = updataStatus;
    }

    public void setUploadCloudStatus(int uploadCloudStatus) {
        this.uploadCloudStatus = uploadCloudStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds a one-line dump of every field in declaration order, with strings in single quotes.
     * Null fields print as "null" rather than failing, and contentText is included in full, so the
     * output can be long.
     */
    @Override
    public String toString() {
        return "AudioFileBean{" +
                "audioId=" + audioId +
                ", serverFileId='" + serverFileId + '\'' +
                ", userId='" + userId + '\'' +
                ", createTime=" + createTime +
                ", modifiedTime=" + modifiedTime +
                ", duration=" + duration +
                ", fileSize=" + fileSize +
                ", uploadCloudStatus=" + uploadCloudStatus +
                ", fileName='" + fileName + '\'' +
                ", title='" + title + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", folderId=" + folderId +
                ", folderName='" + folderName + '\'' +
                ", updataStatus=" + updataStatus +
                ", contentText='" + contentText + '\'' +
                ", fileCloudUrl='" + fileCloudUrl + '\'' +
                ", showStatus=" + showStatus +
                ", switchTextStatus=" + switchTextStatus +
                ", switchTextOrderId='" + switchTextOrderId + '\'' +
                ", switchTextNum=" + switchTextNum +
                ", fileType=" + fileType +
                ", isChecked=" + isChecked +
                ", isSwitchPart=" + isSwitchPart +
                '}';
    }
}
