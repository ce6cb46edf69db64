package cn.daltaro.zldkj.voice2textbaselibrary.widget.filemanger.bean;

/**
 * Kind of an entry in the storage browser (AllAudioFileActivity): a folder, an audio file, or
 * anything else.
 */
public enum FileType {
    directory, music, other
}
