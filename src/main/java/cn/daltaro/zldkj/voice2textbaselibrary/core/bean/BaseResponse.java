package cn.daltaro.zldkj.voice2textbaselibrary.core.bean;

/**
 * The envelope of every answer of the app's server: status 1 means success, msg is the server's
 * message and data the payload (null when the call carries none).
 */
public class BaseResponse<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
