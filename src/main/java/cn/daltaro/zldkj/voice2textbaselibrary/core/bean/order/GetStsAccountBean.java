/*
 * Carries everything an upload needs in one object: where to send it, under which folder, and with
 * which short-lived keys.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * Temporary object-storage credentials: endpoint, bucket, the folder (file_dir, ending in "/") that
 * uploads go to, the STS keys, and the user's remaining transcription time in seconds.
 */
public class GetStsAccountBean {

    private String endpoint;
    private String bucketname;
    /**
     * Because file_dir already ends in "/", an object key is formed by appending the file name
     * directly: "dir/" plus "a.mp3" gives "dir/a.mp3". Adding another "/" would create an empty
     * path segment.
     */
    private String file_dir;
    private String accesskey;
    private String accesskeysecret;
    private String securitytoken;
    /**
     * Kept as the raw string sent with the keys and not parsed here.
     */
    private String expiration;
    /**
     * Seconds: 150 means two and a half minutes of transcription left.
     */
    private int voicetext_time_surplus;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucketname() {
        return bucketname;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public String getFile_dir() {
        return file_dir;
    }

    public void setFile_dir(String file_dir) {
        this.file_dir = file_dir;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public void setAccesskeysecret(String accesskeysecret) {
        this.accesskeysecret = accesskeysecret;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public void setSecuritytoken(String securitytoken) {
        this.securitytoken = securitytoken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public int getVoicetext_time_surplus() {
        return voicetext_time_surplus;
    }

    public void setVoicetext_time_surplus(int voicetext_time_surplus) {
        this.voicetext_time_surplus = voicetext_time_surplus;
    }

}
