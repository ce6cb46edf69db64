/*
 * Holds seven time-limit settings, each a TimeConfigBean that pairs an int value with a remark
 * string. The field names split into notvip and vip groups, plus one general voice_maxtime. The
 * outer class only stores the seven references. It fills in no defaults and checks no values.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

public class VoiceMaxTimeConfigBean {

    /**
     * Every field is null on a new instance, so a call such as
     * getNotvip_live_life_maxtime().getValue() throws NullPointerException unless that entry was
     * set. Callers must check for null first.
     */
    private TimeConfigBean notvip_live_life_maxtime;
    private TimeConfigBean notvip_live_sigle_maxtime;
    private TimeConfigBean notvip_voice_sigle_maxtime;
    private TimeConfigBean vip_live_enable_voice;
    private TimeConfigBean vip_live_month_maxtime;
    private TimeConfigBean vip_live_sigle_maxtime;
    private TimeConfigBean voice_maxtime;

    public TimeConfigBean getNotvip_live_life_maxtime() {
        return notvip_live_life_maxtime;
    }

    public TimeConfigBean getNotvip_live_sigle_maxtime() {
        return notvip_live_sigle_maxtime;
    }

    public TimeConfigBean getNotvip_voice_sigle_maxtime() {
        return notvip_voice_sigle_maxtime;
    }

    public TimeConfigBean getVip_live_enable_voice() {
        return vip_live_enable_voice;
    }

    public TimeConfigBean getVip_live_month_maxtime() {
        return vip_live_month_maxtime;
    }

    public TimeConfigBean getVip_live_sigle_maxtime() {
        return vip_live_sigle_maxtime;
    }

    public TimeConfigBean getVoice_maxtime() {
        return voice_maxtime;
    }

    public void setNotvip_live_life_maxtime(TimeConfigBean notvip_live_life_maxtime) {
        this.notvip_live_life_maxtime = notvip_live_life_maxtime;
    }

    public void setNotvip_live_sigle_maxtime(TimeConfigBean notvip_live_sigle_maxtime) {
        this.notvip_live_sigle_maxtime = notvip_live_sigle_maxtime;
    }

    public void setNotvip_voice_sigle_maxtime(TimeConfigBean notvip_voice_sigle_maxtime) {
        this.notvip_voice_sigle_maxtime = notvip_voice_sigle_maxtime;
    }

    public void setVip_live_enable_voice(TimeConfigBean vip_live_enable_voice) {
        this.vip_live_enable_voice = vip_live_enable_voice;
    }

    public void setVip_live_month_maxtime(TimeConfigBean vip_live_month_maxtime) {
        this.vip_live_month_maxtime = vip_live_month_maxtime;
    }

    public void setVip_live_sigle_maxtime(TimeConfigBean vip_live_sigle_maxtime) {
        this.vip_live_sigle_maxtime = vip_live_sigle_maxtime;
    }

    public void setVoice_maxtime(TimeConfigBean voice_maxtime) {
        this.voice_maxtime = voice_maxtime;
    }

    /**
     * TimeConfigBean is a non-static inner class, so each instance holds a reference to an outer
     * VoiceMaxTimeConfigBean. Outside this class it must be created as outer.new TimeConfigBean().
     */
    public class TimeConfigBean {

        private String remark;
        /**
         * value defaults to 0 and gets no range check; remark is free text stored beside it.
         */
        private int value;

        public String getRemark() {
            return remark;
        }

        public int getValue() {
            return value;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
