package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

/**
 * A local audio file was picked for import; from tells which screen asked.
 */
public class ImpotAudioSelecEvent {

    private int from;

    private LocalAudioFileBean fileBean;

    public ImpotAudioSelecEvent(int from, LocalAudioFileBean fileBean) {
        this.from = from;
        this.fileBean = fileBean;
    }

    public int getFrom() {
        return from;
    }

    public LocalAudioFileBean getFileBean() {
        return fileBean;
    }
}
