/*
 * Reads an audio file's length through MediaPlayer and its sample rate through MediaExtractor.
 * Both return 0 when the file is missing or cannot be read, and each releases the player or
 * extractor it creates.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.FileUtils;

import java.io.IOException;

/**
 * 专门用来解析音频信息
 */

public class MediaDurationUtils {


    public static String logTag = "打印--MediaExtractorUtils";


    /**
     * 通过MediaPlayer获取时长（秒）
     */
    public static int  getDurationSeconds(String path){
        int duration =0;
        if(!FileUtils.isFileExists(path)){
            return 0;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            // Milliseconds are cut down to whole seconds: 59999 becomes 59, and an unknown
            // duration of -1 becomes 0.
            duration = mp.getDuration()/1000;
            mp.release();
            mp = null;
        } catch (IOException | RuntimeException e) {
            mp.release();
            duration = 0;
            e.printStackTrace();
        }
        return duration;
    }

    public static int getSampleRate(String path){
        if(!FileUtils.isFileExists(path)){
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        int sampleRate = 0;
        try {
            extractor.setDataSource(path);
            // Only track 0 is read; a missing sample-rate key throws and yields 0.
            sampleRate = extractor.getTrackFormat(0).getInteger(MediaFormat.KEY_SAMPLE_RATE);
        } catch (Exception e) {
            sampleRate = 0;
        } finally {
            extractor.release();
        }
        return sampleRate;
    }

}
