package cn.daltaro.zldkj.voice2textbaselibrary.core.event.other;

/**
 * Asks the activity with this simple name to finish.
 */
public class FinishActyEvent {

    private String actyStr;

    public FinishActyEvent(String actyStr) {
        this.actyStr = actyStr;
    }

    public String getActyStr() {
        return actyStr;
    }
}
