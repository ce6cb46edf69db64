package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * A period in which the splash advertisement is off (start and end as HH:mm) for a channel/version.
 */
public class GetAdTimePeriodConfigBean {

    private String start_time;
    private String end_time;
    private int status;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
