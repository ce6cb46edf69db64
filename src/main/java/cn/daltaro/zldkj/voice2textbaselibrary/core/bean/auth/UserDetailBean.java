/*
 * Holds the account snapshot as flat fields with paired getters and setters and no derived values,
 * so each remaining amount is stored as given and is not computed from the others. The field names
 * double as cache keys, so renaming a field changes what is written and read back. Names such as
 * iocn_url and isbvip must therefore stay as they are.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth;

/**
 * The signed-in user's account: profile, VIP kinds and their end times (seconds), the remaining
 * transcription time (seconds), the daily download/share/export allowances and the cloud space (bytes).
 * Field names are the keys under which the user cache keeps them.
 */
public class UserDetailBean {

    /**
     * user_id is a String, so compare it with equals rather than ==.
     */
    private String user_id;
    private String nickname;
    private String iocn_url;
    private String phone;
    /**
     * The VIP kinds are int flags, not booleans, and read 0 until set, so they must be compared
     * with a number rather than tested as true or false.
     */
    private int is_vip;
    private int is_svip;
    private int isbvip;
    private int vip_type;
    /**
     * End times are seconds held in a long, so multiply by 1000 before comparing with
     * System.currentTimeMillis: 90 becomes 90000 ms.
     */
    private long vip_end_time;
    private long svip_end_time;
    private long bvip_end_time;
    private int is_all_lift_vip;
    private int is_all_lift_svip;
    private int is_all_lift_bvip;
    /**
     * is_close_ad and reg_more_than_ten_day are int flags like the VIP ones and read 0 until set.
     */
    private int is_close_ad;
    private int reg_more_than_ten_day;
    /**
     * The daily allowances are int counts that read 0 when absent, which looks the same as an
     * allowance that has been used up.
     */
    private int surplus_down_num;
    private int surplus_share_num;
    private int surplus_exprot_num;
    /**
     * Remaining transcription time in seconds, kept in one general field plus one field per VIP
     * kind: 3600 means 60 minutes. An int holds up to 2147483647 seconds.
     */
    private int surplus_switch_time;
    private int surplus_switch_time_of_bvip;
    private int surplus_switch_time_of_svip;
    private int is_try_switch_text;
    /**
     * Cloud space is in bytes and held in longs, because an int overflows past 2147483647 bytes.
     * surplus_memory is a separate field and is not recomputed from memory_total minus memory_use.
     * With 1073741824 total and 536870912 used, it holds 536870912 only if it was set to that.
     */
    private long memory_total;
    private long memory_use;
    private long surplus_memory;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIocn_url() {
        return iocn_url;
    }

    public void setIocn_url(String iocn_url) {
        this.iocn_url = iocn_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_svip() {
        return is_svip;
    }

    public void setIs_svip(int is_svip) {
        this.is_svip = is_svip;
    }

    public int getIsbvip() {
        return isbvip;
    }

    public void setIsbvip(int isbvip) {
        this.isbvip = isbvip;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public long getSvip_end_time() {
        return svip_end_time;
    }

    public void setSvip_end_time(long svip_end_time) {
        this.svip_end_time = svip_end_time;
    }

    public long getBvip_end_time() {
        return bvip_end_time;
    }

    public void setBvip_end_time(long bvip_end_time) {
        this.bvip_end_time = bvip_end_time;
    }

    public int getIs_all_lift_vip() {
        return is_all_lift_vip;
    }

    public void setIs_all_lift_vip(int is_all_lift_vip) {
        this.is_all_lift_vip = is_all_lift_vip;
    }

    public int getIs_all_lift_svip() {
        return is_all_lift_svip;
    }

    public void setIs_all_lift_svip(int is_all_lift_svip) {
        this.is_all_lift_svip = is_all_lift_svip;
    }

    public int getIs_all_lift_bvip() {
        return is_all_lift_bvip;
    }

    public void setIs_all_lift_bvip(int is_all_lift_bvip) {
        this.is_all_lift_bvip = is_all_lift_bvip;
    }

    public int getIs_close_ad() {
        return is_close_ad;
    }

    public void setIs_close_ad(int is_close_ad) {
        this.is_close_ad = is_close_ad;
    }

    public int getReg_more_than_ten_day() {
        return reg_more_than_ten_day;
    }

    public void setReg_more_than_ten_day(int reg_more_than_ten_day) {
        this.reg_more_than_ten_day = reg_more_than_ten_day;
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

    public int getSurplus_switch_time() {
        return surplus_switch_time;
    }

    public void setSurplus_switch_time(int surplus_switch_time) {
        this.surplus_switch_time = surplus_switch_time;
    }

    public int getSurplus_switch_time_of_bvip() {
        return surplus_switch_time_of_bvip;
    }

    public void setSurplus_switch_time_of_bvip(int surplus_switch_time_of_bvip) {
        this.surplus_switch_time_of_bvip = surplus_switch_time_of_bvip;
    }

    public int getSurplus_switch_time_of_svip() {
        return surplus_switch_time_of_svip;
    }

    public void setSurplus_switch_time_of_svip(int surplus_switch_time_of_svip) {
        this.surplus_switch_time_of_svip = surplus_switch_time_of_svip;
    }

    public int getIs_try_switch_text() {
        return is_try_switch_text;
    }

    public void setIs_try_switch_text(int is_try_switch_text) {
        this.is_try_switch_text = is_try_switch_text;
    }

    public long getMemory_total() {
        return memory_total;
    }

    public void setMemory_total(long memory_total) {
        this.memory_total = memory_total;
    }

    public long getMemory_use() {
        return memory_use;
    }

    public void setMemory_use(long memory_use) {
        this.memory_use = memory_use;
    }

    public long getSurplus_memory() {
        return surplus_memory;
    }

    public void setSurplus_memory(long surplus_memory) {
        this.surplus_memory = surplus_memory;
    }

}
