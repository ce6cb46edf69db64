package cn.daltaro.zldkj.voice2textbaselibrary.core.event.my;

/**
 * A counted use was spent (101 export, 102 share, 103 download) and must be reported.
 */
public class AddUserAppNumEvent {

    private String type;

    public AddUserAppNumEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
