/*
 * Reports one order's payment state, keyed by its order number.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

/**
 * The payment state of an order: pay_status 2 = paid, 0 = not paid.
 */
public class CallbackGetOrderDetailBean {

    private String order_sn;
    /**
     * An int that reads 0 when never set, which is the not-paid value, so a missing status counts
     * as unpaid and only 2 means paid.
     */
    private int pay_status;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

}
