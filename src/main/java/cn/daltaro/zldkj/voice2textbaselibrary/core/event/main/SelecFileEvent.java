/*
 * Carries one chosen file path, fixed at construction and read through getPath.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * A file was chosen.
 */
public class SelecFileEvent {

    private String path;

    public SelecFileEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
