/*
 * Holds a response's code and message plus a nested DataBean carrying the token. A caller reaches
 * the token through getData().getToken(), so data must be non-null before that call.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent;

/**
 * The customer-service token answer.
 */
public class TxServiceBean {

    /**
     * An int whose meaning is not fixed here; an unset value reads 0.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The token. */
    public static class DataBean {

        /**
         * Null until set.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }

}
