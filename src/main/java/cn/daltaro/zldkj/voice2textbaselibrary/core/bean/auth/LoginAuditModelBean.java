package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth;

/**
 * The answer to a review-mode login: the openid to log in with.
 */
public class LoginAuditModelBean {

    private String openid;

    public String getopenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

}
