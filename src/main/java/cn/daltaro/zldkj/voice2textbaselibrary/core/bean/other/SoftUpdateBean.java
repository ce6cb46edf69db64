/*
 * Holds the update check answer as four plain fields that read back exactly as stored.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * The update check: status (1 none, 2 optional, 3 advised, 4 forced), the notes and the download link.
 */
public class SoftUpdateBean {

    /**
     * Not checked against the listed codes; an unset status reads 0, which matches none of them.
     */
    private int status;
    private String remark;
    /**
     * version and url are plain strings, and nothing here compares version with the running app.
     */
    private String version;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
