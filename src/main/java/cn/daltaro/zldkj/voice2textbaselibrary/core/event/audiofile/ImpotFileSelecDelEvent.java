package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * A picked import file was taken off the selection.
 */
public class ImpotFileSelecDelEvent {

    private int pos;

    private String path;

    public ImpotFileSelecDelEvent(int pos, String path) {
        this.pos = pos;
        this.path = path;
    }

    public int getPos() {
        return pos;
    }

    public String getPath() {
        return path;
    }
}
