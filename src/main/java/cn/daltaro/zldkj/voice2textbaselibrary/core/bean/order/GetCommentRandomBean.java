package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * A review text the user can copy when rating the app.
 */
public class GetCommentRandomBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
