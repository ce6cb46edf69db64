/*
 * Tests whether the microphone can really record by opening and starting a short-lived AudioRecord
 * with the static settings below. It also checks single permissions through ContextCompat.
 * canStartRecording overwrites bufferSize on every call, so that field holds the last computed
 * minimum.
 */
package app.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

public class AudioRecordCheck {

    public static int audioSource = MediaRecorder.AudioSource.MIC; //音频采集源(默认为麦克风)
    public static int sampleRate = 44100; //采样率(CD音质  默认为44100)
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO; //双声道
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //量化位数(默认)
    public static int bufferSize = 0; //缓存的音频大小

    /**
     * 检查权限
     *
     * @param context    上下文对象
     * @param permission 权限名称
     * @return 权限是否被启用
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        return result;
    }


    /**
     * 是否可以开始录音
     *
     * @return 返回 true 代表可以开始录音
     */
    public static boolean canStartRecording(Context context) {
        boolean canStartRecording = false;
        //产生的录音缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

        } catch (IllegalArgumentException e) {
            return canStartRecording;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.release();
            return canStartRecording;
        }
        ///根据开始录音判断是否有录音权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return canStartRecording;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }


}
