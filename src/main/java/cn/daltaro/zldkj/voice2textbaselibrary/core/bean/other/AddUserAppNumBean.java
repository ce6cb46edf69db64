/*
 * Carries a user's allowances after a reward as plain fields: a VIP flag with an end time, the
 * remaining transcription time, and the remaining download, share and export counts. Setters store
 * values as given and getters return them, and nothing recomputes one field from another.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * The allowances after a reward: VIP flag and end time, transcription time and the daily counts.
 */
public class AddUserAppNumBean {

    /**
     * An int flag, not a boolean; an unset value reads 0.
     */
    private int is_vip;
    /**
     * A long, so large timestamps fit; the unit is not fixed by this class.
     */
    private long vip_end_time;
    /**
     * The four surplus values are ints stored without range checks, so negative numbers are kept
     * as given.
     */
    private int surplus_switch_time;
    private int surplus_down_num;
    private int surplus_share_num;
    private int surplus_exprot_num;

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getSurplus_switch_time() {
        return surplus_switch_time;
    }

    public void setSurplus_switch_time(int surplus_switch_time) {
        this.surplus_switch_time = surplus_switch_time;
    }

    public int getSurplus_down_num() {
        return surplus_down_num;
    }

    public void setSurplus_down_num(int surplus_down_num) {
        this.surplus_down_num = surplus_down_num;
    }

    public int getSurplus_share_num() {
        return surplus_share_num;
    }

    public void setSurplus_share_num(int surplus_share_num) {
        this.surplus_share_num = surplus_share_num;
    }

    public int getSurplus_exprot_num() {
        return surplus_exprot_num;
    }

    public void setSurplus_exprot_num(int surplus_exprot_num) {
        this.surplus_exprot_num = surplus_exprot_num;
    }

}
