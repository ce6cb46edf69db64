/*
 * Holds one configuration key/value pair, both as raw strings. The value of the entry whose key is
 * attachment_param is where the AttachmentBean switches come from.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main;

/**
 * One entry of the server's common configuration list.
 */
public class CommonListBean {

    private String config_key;
    private String config_value;

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getConfig_value() {
        return config_value;
    }

    public void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

}
