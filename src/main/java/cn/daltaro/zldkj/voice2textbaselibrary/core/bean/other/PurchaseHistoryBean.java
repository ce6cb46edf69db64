/*
 * Carries four display strings for one purchase record: a nickname, a date text, a purchase text
 * and an avatar value in a field spelled avator. Each string has a getter and a setter with no
 * checks. Any of them stays null until it is set.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

public class PurchaseHistoryBean {
    private String nickname;
    private String date_text;
    private String purchase_text;
    private String avator;

    public String getAvator() {
        return avator;
    }

    public String getDate_text() {
        return date_text;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPurchase_text() {
        return purchase_text;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setDate_text(String date_text) {
        this.date_text = date_text;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPurchase_text(String purchase_text) {
        this.purchase_text = purchase_text;
    }
}
