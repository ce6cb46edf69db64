/*
 * Stand-in for the zlw audio recorder library (not served): a small replacement written from the
 * app's callers (RecordService). It records from Android's AudioRecord (under Robolectric its
 * shadow feeds it) and reports volume, spectrum and raw data while
 * recording, and writes the result file while recording: WAV (header + PCM), PCM, or MP3 encoded
 * with LAME (jump3r).
 */
package com.zlw.main.recorderlib.recorder;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import javax.sound.sampled.AudioFormat;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final RecordHelper instance = new RecordHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener recordStateListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordFftDataListener recordFftDataListener;
    private RecordDataListener recordDataListener;

    private RecordConfig config;
    private File resultFile;
    private OutputStream pcmOut;
    private AudioRecordThread recordThread;

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        return instance;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.recordStateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.recordSoundSizeListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        this.recordFftDataListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        this.recordDataListener = listener;
    }

    public synchronized void start(Context context, String filePath, RecordConfig recordConfig) {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            notifyError("recorder is busy: " + state);
            return;
        }
        config = recordConfig;
        resultFile = new File(filePath);
        File dir = resultFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // WAV and PCM are written straight into the result file (WAV after a 44-byte header that
        // stop() fills in); MP3 is encoded while recording.
        try {
            pcmOut = new FileOutputStream(resultFile);
            if (recordConfig.getFormat() == RecordConfig.RecordFormat.WAV) {
                pcmOut.write(new byte[44]);
            } else if (recordConfig.getFormat() == RecordConfig.RecordFormat.MP3) {
                // MP3 is encoded inline on the capture thread in pure Java here, whereas the zlw
                // library encodes MP3 with its own native LAME build on a separate encode thread.
                pcmOut = new Mp3OutputStream(pcmOut, recordConfig);
            }
        } catch (IOException e) {
            notifyError(e.getMessage());
            return;
        }
        startThread();
    }

    public synchronized void pause() {
        if (state != RecordState.RECORDING) {
            return;
        }
        // Pause stops the capture thread but leaves pcmOut open, so resume appends to the same
        // file, whereas the zlw library records each run to its own temporary PCM file and joins
        // them when stopped.
        stopThread();
        changeState(RecordState.PAUSE);
    }

    public synchronized void resume(Context context) {
        if (state != RecordState.PAUSE) {
            return;
        }
        startThread();
    }

    public synchronized void stop() {
        if (state != RecordState.RECORDING && state != RecordState.PAUSE) {
            return;
        }
        stopThread();
        changeState(RecordState.STOP);
        try {
            pcmOut.close();
            if (config.getFormat() == RecordConfig.RecordFormat.WAV) {
                try (RandomAccessFile raf = new RandomAccessFile(resultFile, "rw")) {
                    raf.write(wavHeader(raf.length() - 44, config.getSampleRate(), config.getChannelCount(), config.getEncoding()));
                }
            }
        } catch (IOException e) {
            notifyError(e.getMessage());
        }
        pcmOut = null;
        changeState(RecordState.FINISH);
        state = RecordState.IDLE;
    }

    private void startThread() {
        recordThread = new AudioRecordThread(config, pcmOut);
        if (!recordThread.init()) {
            notifyError("AudioRecord init failed");
            recordThread = null;
            return;
        }
        recordThread.start();
        changeState(RecordState.RECORDING);
    }

    private void stopThread() {
        AudioRecordThread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            thread.running = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Encodes the PCM written to it as MP3 with LAME (jump3r, the Java port) into the file stream. */
    private static class Mp3OutputStream extends OutputStream {
        private final OutputStream file;
        private final LameEncoder encoder;
        private final byte[] mp3;

        Mp3OutputStream(OutputStream file, RecordConfig cfg) {
            this.file = file;
            encoder = new LameEncoder(new AudioFormat(cfg.getSampleRate(), cfg.getEncoding(),
                    cfg.getChannelCount(), cfg.getEncoding() > 8, false), LameEncoder.BITRATE_AUTO,
                    LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
            mp3 = new byte[encoder.getMP3BufferSize()];
        }

        @Override
        public void write(int b) {
            throw new UnsupportedOperationException("PCM is written in frames");
        }

        @Override
        public void write(byte[] pcm, int off, int len) throws IOException {
            int chunk = encoder.getPCMBufferSize();
            for (int done = 0; done < len; done += chunk) {
                file.write(mp3, 0, encoder.encodeBuffer(pcm, off + done, Math.min(chunk, len - done), mp3));
            }
        }

        @Override
        public void close() throws IOException {
            try {
                file.write(mp3, 0, encoder.encodeFinish(mp3));
            } finally {
                encoder.close();
                file.close();
            }
        }
    }

    static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bits) {
        long byteRate = (long) sampleRate * channels * bits / 8;
        int blockAlign = channels * bits / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLe(h, 4, dataLength + 36, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, channels, 2);
        putLe(h, 24, sampleRate, 4);
        putLe(h, 28, byteRate, 4);
        putLe(h, 32, blockAlign, 2);
        putLe(h, 34, bits, 2);
        putAscii(h, 36, "data");
        putLe(h, 40, dataLength, 4);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] b, int off, long v, int len) {
        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private void changeState(RecordState newState) {
        state = newState;
        mainHandler.post(() -> {
            if (recordStateListener != null) {
                recordStateListener.onStateChange(newState);
            }
        });
    }

    private void notifyError(String error) {
        mainHandler.post(() -> {
            if (recordStateListener != null) {
                recordStateListener.onError(error);
            }
        });
    }

    private void onAudioData(byte[] data, int bits) {
        short[] samples = toSamples(data, bits);
        final int soundSize = soundSize(samples);
        final byte[] fft = spectrum(samples);
        mainHandler.post(() -> {
            if (recordDataListener != null) {
                recordDataListener.onData(data);
            }
            if (recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(soundSize);
            }
            if (recordFftDataListener != null) {
                recordFftDataListener.onFftData(fft);
            }
        });
    }

    private static short[] toSamples(byte[] data, int bits) {
        if (bits == 8) {
            short[] s = new short[data.length];
            for (int i = 0; i < data.length; i++) {
                s[i] = (short) (((data[i] & 0xff) - 128) << 8);
            }
            return s;
        }
        short[] s = new short[data.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return s;
    }

    /** Loudness in dB of full scale shifted to 0..100 (silence 0). */
    static int soundSize(short[] samples) {
        if (samples.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples.length);
        if (rms < 1) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, 20 * Math.log10(rms)));
    }

    /** Magnitude spectrum (Hann window, radix-2 FFT of up to 1024 samples), one byte 0..127 per bin. */
    static byte[] spectrum(short[] samples) {
        int n = 1;
        while (n * 2 <= Math.min(samples.length, 1024)) {
            n *= 2;
        }
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n && n > 1; i++) {
            re[i] = samples[i] / 32768.0 * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
        }
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        byte[] out = new byte[n / 2];
        for (int i = 0; i < out.length; i++) {
            double mag = Math.hypot(re[i], im[i]);
            double db = 20 * Math.log10(mag + 1e-9);
            out[i] = (byte) Math.max(0, Math.min(127, (db + 60) * 127 / 80));
        }
        return out;
    }

    private class AudioRecordThread extends Thread {
        private final RecordConfig cfg;
        private final OutputStream out;
        private final int bytesPerSecond;
        private final int frameBytes;
        private AudioRecord audioRecord;
        volatile boolean running = true;

        AudioRecordThread(RecordConfig cfg, OutputStream out) {
            super("record-audio");
            this.cfg = cfg;
            this.out = out;
            bytesPerSecond = cfg.getSampleRate() * cfg.getChannelCount() * cfg.getEncoding() / 8;
            // 40 ms per read, whole frames
            int blockAlign = cfg.getChannelCount() * cfg.getEncoding() / 8;
            frameBytes = Math.max(blockAlign, bytesPerSecond / 25 / blockAlign * blockAlign);
        }

        boolean init() {
            int minBuffer = AudioRecord.getMinBufferSize(cfg.getSampleRate(), cfg.getChannelConfig(), cfg.getEncodingConfig());
            int bufferSize = Math.max(minBuffer, frameBytes * 2);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, cfg.getSampleRate(),
                        cfg.getChannelConfig(), cfg.getEncodingConfig(), bufferSize);
            } catch (RuntimeException e) {
                return false;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return false;
            }
            return true;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[frameBytes];
            long startTime = System.nanoTime();
            long total = 0;
            try {
                audioRecord.startRecording();
                while (running) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        notifyError("AudioRecord read error " + n);
                        break;
                    }
                    if (n == 0) {
                        continue;
                    }
                    out.write(buffer, 0, n);
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    onAudioData(data, cfg.getEncoding());
                    // A real microphone blocks in read(); a source that answers at once is paced to real time.
                    total += n;
                    long ahead = total * 1000 / bytesPerSecond - (System.nanoTime() - startTime) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (IOException e) {
                notifyError(e.getMessage());
            } catch (InterruptedException e) {
                // stop requested
            } finally {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }
}
