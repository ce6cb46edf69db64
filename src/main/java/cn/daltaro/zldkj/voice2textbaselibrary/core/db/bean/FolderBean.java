/*
 * Holds one folder record with a boxed Long key, the owning account id, a name, creation and
 * modification times, and a type code. The empty constructor leaves the boxed fields null and
 * folderType 0, which matches neither listed type. The full constructor sets every field from its
 * arguments.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

/**
 * A local folder of one account (userId "tmp" while logged out). folderType 2 marks the account's
 * default folder; folders the user adds have folderType 1.
 */
public class FolderBean {

    /**
     * Boxed, so it may be null, and it stays null after the empty constructor.
     */
    private Long folderId; //文件夹主键id

    private String userId; //账户id

    private String folderName; //文件夹名

    /**
     * createTime and modifiedTime are boxed Longs that may be null. Nothing here updates
     * modifiedTime when the name or any other field changes.
     */
    private Long createTime;

    private Long modifiedTime;

    /**
     * Stored as given; neither the constructor nor the setter rejects values other than 1 and 2.
     */
    private int folderType; //1：用户新建 2：默认文件夹

    public FolderBean() {
    }

    /**
     * Arguments must follow this exact order: id, account id, name, the two times, then the type.
     */
    public FolderBean(Long folderId, String userId, String folderName, Long createTime, Long modifiedTime, int folderType) {
        this.folderId = folderId;
        this.userId = userId;
        this.folderName = folderName;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.folderType = folderType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

}
