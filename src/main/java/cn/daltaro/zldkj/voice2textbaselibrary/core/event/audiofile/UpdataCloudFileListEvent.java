package cn.daltaro.zldkj.voice2textbaselibrary.core.event.audiofile;

/**
 * The cloud file list changed and must be loaded again.
 */
public class UpdataCloudFileListEvent {
}
