package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * A step result handed through an Rx stream: a message, a status (1 ok, below 1 a refusal) and data.
 */
public class CommomEmitterBean {

    public CommomEmitterBean(String msg, int status, Object data) {
        this.msg = msg;
        this.status = status;
        this.data = data;
    }

    private String msg;
    private int status;
    private Object data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
