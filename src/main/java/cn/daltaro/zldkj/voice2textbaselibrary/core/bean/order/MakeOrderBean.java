/*
 * Carries a created order's number and the payment page values as plain strings, each set on its
 * own and read back unchanged. It implements Serializable, so an instance can be written out
 * whole, and all five fields are Strings that serialize with it.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

import java.io.Serializable;

/**
 * A new unpaid order: its number and what the payment page needs (url, app id, referer, form).
 */
public class MakeOrderBean implements Serializable {

    /**
     * The order number; null until set.
     */
    private String order_sn;
    private String url;
    private String appid;
    private String referer;
    private String form;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

}
