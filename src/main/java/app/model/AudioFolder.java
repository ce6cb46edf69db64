/*
 * Holds the values of one storage-browser row. The setters fill it and the getters read it back
 * unchanged, with no checks or derived values.
 */
package app.model;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.filemanger.bean.FileType;

/**
 * One entry of the storage browser: a folder or an audio file (type 0), or the divider row that
 * follows each entry (type 1).
 */
public class AudioFolder {

    private String name;
    private String path;
    private long modifiedTime;
    /**
     * Null until it is set.
     */
    private FileType fileType;
    private long fileSize;
    /**
     * A new instance has type 0, so a row is treated as an entry rather than a divider until it is
     * set otherwise.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
