package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.LocalAudioFileBean;

/**
 * A local file was added to the import selection.
 */
public class ImpotFileSelecEvent {

    private LocalAudioFileBean fileBean;

    public ImpotFileSelecEvent(LocalAudioFileBean fileBean) {
        this.fileBean = fileBean;
    }

    public LocalAudioFileBean getFileBean() {
        return fileBean;
    }
}
