package wave;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.extend.soundfile.SoundFile;

/**
 * The sound file of the waveform editor for the formats of AppPreferences.isInListB, played by a
 * MediaPlayer instead of ExtSoundPlayer.
 */
public class WaveFileLoaderBase extends SoundFile {

    public interface ProgressListener extends SoundFile.ProgressListener {
    }

    public static WaveFileLoaderBase create(String path, ProgressListener progressListener) throws Exception {
        WaveFileLoaderBase soundFile = new WaveFileLoaderBase();
        return soundFile.read(path, progressListener) ? soundFile : null;
    }
}
