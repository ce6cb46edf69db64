/*
 * Carries the target folder's id and name, fixed at construction. folderId is a boxed Long and so
 * can hold null.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * The file list switches to another folder.
 */
public class FolderSwitchEvent {

    private Long folderId;

    private String folderName;

    public FolderSwitchEvent(Long folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
