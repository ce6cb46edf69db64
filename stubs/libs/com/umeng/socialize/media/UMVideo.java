// Stand-in for Umeng share (com.umeng.socialize, not served): a video address to share.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
