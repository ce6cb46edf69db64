/*
 * Holds one string, webpage_url, which is set and read through a plain getter and setter pair.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

public class AudioShareUrlBean {
    private String webpage_url;

    public String getWebpage_url() {
        return webpage_url;
    }

    public void setWebpage_url(String webpage_url) {
        this.webpage_url = webpage_url;
    }
}
