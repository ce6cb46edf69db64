package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth;

/**
 * The answer to a login: the token that later requests carry and the user's id.
 */
public class LoginBean {

    private String token;
    private String user_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
