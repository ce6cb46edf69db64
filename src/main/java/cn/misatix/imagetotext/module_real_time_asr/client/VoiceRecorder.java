/*
 * Runs AudioRecord in a loop that reads buffers and passes a fresh copy of each to the callback.
 * start calls stop first, so calling it twice replaces the running capture. stop ends the loop by
 * clearing running, waits briefly for the thread and releases the recorder.
 */
package cn.misatix.imagetotext.module_real_time_asr.client;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * Captures the microphone as 16 kHz mono 16-bit PCM on a thread of its own and hands each buffer
 * to the callback. Needs the RECORD_AUDIO permission.
 */
public class VoiceRecorder {

    public static final int SAMPLE_RATE = 16000;

    public interface Callback {
        /** Called on the recorder thread; data holds size bytes of PCM. */
        void onVoice(byte[] data, int size);
    }

    private final Context context;
    private final Callback callback;
    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Volatile because stop clears it on the caller's thread while the loop reads it on the
     * recorder thread.
     */
    private volatile boolean running;

    public VoiceRecorder(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        stop();
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 100 ms per buffer, or the platform's minimum if that is larger.
        final int size = Math.max(minSize, SAMPLE_RATE * 2 / 10);
        // 3200 bytes (16000 × 2 bytes / 10) serve as both the recorder's internal buffer and the
        // size of each read.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Without permission or a microphone the recorder isn't initialized; it is released and
        // the caller gets an exception rather than a thread that reads nothing.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IllegalStateException("microphone not available");
        }
        // The loop uses this local copy, so stop nulling audioRecord doesn't touch the loop's
        // reference.
        final AudioRecord record = audioRecord;
        record.startRecording();
        running = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    // A fresh array of exactly read bytes, so the callback can keep it while
                    // buffer is reused.
                    byte[] data = new byte[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    callback.onVoice(data, read);
                } else if (read < 0) {
                    // A negative read is an error code; the loop ends and the recorder stays open
                    // until stop.
                    break;
                } else {
                    // Zero bytes read: a short pause instead of spinning.
                    SystemClock.sleep(10);
                }
            }
        }, "VoiceRecorder");
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            try {
                // The loop checks running only between reads, so this waits up to 500 ms for the
                // read in progress.
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            try {
                // stop throws if the recorder isn't recording; it is caught so that release still
                // runs.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
