/*
 * Holds a format-conversion request as four values fixed in the constructor, with no setters, so a
 * subscriber reads exactly what the sender set. The title travels alongside the two paths
 * unchanged.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Asks to convert srcPath to outPath; fromType names the screen that handles it.
 */
public class AudioSwitchFormatEvent {

    private int fromType;

    private String srcPath;

    private String outPath;

    private String title;

    public AudioSwitchFormatEvent(int fromType, String srcPath, String outPath, String title) {
        this.fromType = fromType;
        this.srcPath = srcPath;
        this.outPath = outPath;
        this.title = title;
    }

    public int getFromType() {
        return fromType;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public String getTitle() {
        return title;
    }
}
