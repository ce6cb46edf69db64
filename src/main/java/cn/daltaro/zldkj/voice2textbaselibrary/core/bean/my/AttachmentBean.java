/*
 * Groups five named switches, each its own SwitchBean, so one parsed object answers which features
 * are on. The outer class only holds references and decides nothing itself. Any switch absent from
 * the value stays null, so callers must check it before reading its status.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my;

/**
 * The attachment_param switches of the common list: each one is on for the channels, versions and
 * time window it names.
 */
public class AttachmentBean {

    /**
     * The five fields are independent, and none is read or changed through another.
     */
    private SwitchBean distribution_ad;
    private SwitchBean personality_ad_recommend;
    private SwitchBean appeal;
    private SwitchBean refund;
    private SwitchBean account_password_login;

    public SwitchBean getDistribution_ad() {
        return distribution_ad;
    }

    public void setDistribution_ad(SwitchBean distribution_ad) {
        this.distribution_ad = distribution_ad;
    }

    public SwitchBean getPersonality_ad_recommend() {
        return personality_ad_recommend;
    }

    public void setPersonality_ad_recommend(SwitchBean personality_ad_recommend) {
        this.personality_ad_recommend = personality_ad_recommend;
    }

    public SwitchBean getAppeal() {
        return appeal;
    }

    public void setAppeal(SwitchBean appeal) {
        this.appeal = appeal;
    }

    public SwitchBean getRefund() {
        return refund;
    }

    public void setRefund(SwitchBean refund) {
        this.refund = refund;
    }

    public SwitchBean getAccount_password_login() {
        return account_password_login;
    }

    public void setAccount_password_login(SwitchBean account_password_login) {
        this.account_password_login = account_password_login;
    }

    /** One switch: where and when it is in effect, its status, and a link with a title. */
    public static class SwitchBean {

        /**
         * Channel, time window and version are kept as raw strings and are not parsed or matched
         * here, so any code that checks them against the running app must do its own parsing.
         */
        private String effect_channel;
        private String effect_time;
        private String effect_version;
        /**
         * Reads 0 when never set, the same value a switch sent as 0 would hold.
         */
        private int status;
        /**
         * url and hit_title give the link a switch points to and the title shown with it, and
         * either stays null when not sent.
         */
        private String url;
        private String hit_title;

        public String getEffect_channel() {
            return effect_channel;
        }

        public void setEffect_channel(String effect_channel) {
            this.effect_channel = effect_channel;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public void setEffect_time(String effect_time) {
            this.effect_time = effect_time;
        }

        public String getEffect_version() {
            return effect_version;
        }

        public void setEffect_version(String effect_version) {
            this.effect_version = effect_version;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHit_title() {
            return hit_title;
        }

        public void setHit_title(String hit_title) {
            this.hit_title = hit_title;
        }

    }

}
