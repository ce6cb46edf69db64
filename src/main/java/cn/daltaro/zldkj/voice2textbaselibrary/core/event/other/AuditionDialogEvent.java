/*
 * Carries what the audition dialog needs to play one file: a display name, a file path, extra text
 * and an int source tag. All four are fixed in the constructor and can only be read back through
 * the getters.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.other;

/**
 * Asks to open the audition (preview play) dialog.
 */
public class AuditionDialogEvent {

    private String name;

    private String path;

    private String otherInfo;

    private int from;

    public AuditionDialogEvent(String name, String path, String otherInfo, int from) {
        this.name = name;
        this.path = path;
        this.otherInfo = otherInfo;
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public int getFrom() {
        return from;
    }
}
