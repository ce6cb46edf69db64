/*
 * Groups a device id, a request timestamp and a signature string. The class only stores them and
 * does no signing, timestamp checking or validation of the signature.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

public class YtInfoBean {
    private int dev_id;
    /**
     * The timestamp is a long and defaults to 0; the class fixes no unit for it.
     */
    private long request_timestamp;
    private String signature;

    public int getDev_id() {
        return dev_id;
    }

    public long getRequest_timestamp() {
        return request_timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public void setRequest_timestamp(long request_timestamp) {
        this.request_timestamp = request_timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
