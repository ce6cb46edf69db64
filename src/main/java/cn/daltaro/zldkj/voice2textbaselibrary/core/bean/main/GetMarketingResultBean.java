package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main;

/**
 * Whether the user has been rewarded for a review (is_praise 1 = yes).
 */
public class GetMarketingResultBean {

    private int is_praise;

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

}
