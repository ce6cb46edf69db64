/*
 * Answers duration, format and sample rate for an audio file. Each asks AudioDecoder.getMediaInfo
 * first and falls back to Android's MediaPlayer or MediaExtractor, or to the path, when that
 * throws or yields null. A missing file returns 0 or an empty string before any decoder runs.
 * isSupportedAudioFormat checks a format string against a fixed list.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.FileUtils;

import java.io.IOException;

import app.ffmpeg.AudioDecoder;
import app.ffmpeg.TrackInfo;

/**
 * 专门用来解析音频信息
 */

public class MediaInfoUtils {


    public static String logTag = "打印--MediaUtils";


    /**
     * 获取时长（秒），解析失败或结果异常时改用MediaPlayer
     */
    public static int  getDuration(String path){
        int duration=0;
        if(!FileUtils.isFileExists(path)){
            return 0;
        }
        try {
            Long dur = AudioDecoder.getMediaInfo(path).getDuration();
            if(dur !=null){
                // Divided by 1000 to get seconds, so 185000 gives 185. A null, a result above
                // 429493 or an exception all hand over to the player.
                duration = (int) (dur / 1000);
                if(duration>429493){
                    return getDurationByPlayer(path);
                }

                return duration;
            }else {
                return getDurationByPlayer(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getDurationByPlayer(path);
        }

    }

    /**
     * This method does no existence check of its own; getDuration makes it. Any failure to prepare
     * gives 0.
     */
    public static int getDurationByPlayer(String path){
        int duration =0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            duration = mp.getDuration()/1000;
            mp.release();
            mp = null;
        } catch (IOException | RuntimeException e) {
            mp.release();
            duration = 0;
            e.printStackTrace();
        }
        return  duration;
    }


    public static String getFormat(String path){
        if(!FileUtils.isFileExists(path)){
            return "";
        }
        try {
            String dur = AudioDecoder.getMediaInfo(path).getFormat();
            return dur;
        } catch (Exception e) {
            // Guesses the format from the path: "/x/a.flac" gives "flac", and a path with no dot
            // gives "aac".
            String aacFormat = StringUtils.extractAudioExtension(path);
            return aacFormat;
        }
    }


    /**
     * 判断是否为支持的音频格式
     */
    public static boolean isSupportedAudioFormat(String format) {
        // Exact, case-sensitive match: "MP3" gives false and a null format throws.
        return (format.equals("mp3") || format.equals("wav") || format.equals("aac") ||
                format.equals("m4a") || format.equals("amr") || format.equals("flac") ||
                 format.equals("opus") ||format.equals("wma") ||
                format.equals("ogg"));
    }

    /**
     * 获取第一条音轨的采样率，失败时改用MediaExtractor
     */
    public static long  getTrackSampleRate(String path){
        if(!FileUtils.isFileExists(path)){
            return 0;
        }
        try {
            // Casts the first stream to TrackInfo; an empty stream list or another stream type
            // throws and falls back to the extractor.
            Long sampleRate = ((TrackInfo) AudioDecoder.getMediaInfo(path).getStreams().get(0)).getSampleRate();
            if(sampleRate!=null){
                return sampleRate;
            }else{
                return getSampleRateByExtractor(path);
            }
        } catch (Exception e) {
            return getSampleRateByExtractor(path);
        }
    }

    public static long getSampleRateByExtractor(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Reads track 0 only; any failure, including a missing key, ends in the return of 0
            // below.
            long sampleRate = extractor.getTrackFormat(0).getInteger(MediaFormat.KEY_SAMPLE_RATE);
            return sampleRate;
        } catch (Exception e) {
        } finally {
            extractor.release();
        }
        return 0;
    }

}
