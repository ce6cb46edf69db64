/*
 * Decodes an audio file with the ffmpeg AudioDecoder into a temporary raw PCM file, then loads it
 * into memory as little-endian 16-bit mono samples at 16000 Hz. Each block of 512 samples is
 * reduced to one gain from 0 to 255. create builds an instance and runs read on it, returning it
 * only when decoding produced data; read's exceptions pass through to the caller. The constants
 * returned by getSampleRate and getSamplesPerFrame match what read asked ffmpeg for, so callers
 * can turn frame indexes into time.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.extend.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import app.ffmpeg.AudioDecoder;

/**
 * An audio file decoded (through ffmpeg) to 16-bit mono samples, with one gain value per frame of
 * SAMPLES_PER_FRAME samples for the waveform editor.
 */
public class SoundFile {

    public static final int SAMPLE_RATE = 16000;
    public static final int SAMPLES_PER_FRAME = 512;

    public interface ProgressListener {
        /** Returns false to stop loading. */
        boolean reportProgress(double fractionComplete);
    }

    protected String fileType;
    protected ShortBuffer samples;
    protected int[] frameGains;

    /** Decodes the file; null when ffmpeg can't read it as audio. */
    public static SoundFile create(String path, ProgressListener progressListener) throws Exception {
        SoundFile soundFile = new SoundFile();
        return soundFile.read(path, progressListener) ? soundFile : null;
    }

    protected boolean read(String path, ProgressListener progressListener) throws Exception {
        File file = new File(path);
        // Checked before running ffmpeg, so a missing path ends in FileNotFoundException rather
        // than a null result.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Extension after the last dot, lower-cased; empty when the name has no dot.
        fileType = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        File pcm = File.createTempFile("soundfile", ".pcm");
        try {
            // Asks for no video and raw signed 16-bit little-endian PCM, one channel at
            // SAMPLE_RATE, overwriting the temp file; that byte order is why the buffer below is
            // read little-endian.
            int result = AudioDecoder.execute(new String[]{"-i", path, "-vn", "-f", "s16le", "-acodec", "pcm_s16le",
                    "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-y", pcm.getAbsolutePath()});
            // A non-zero exit or empty output means the file couldn't be read as audio, and create
            // then returns null.
            if (result != 0 || pcm.length() == 0) {
                return false;
            }
            byte[] bytes = new byte[(int) pcm.length()];
            try (RandomAccessFile in = new RandomAccessFile(pcm, "r")) {
                in.readFully(bytes);
            }
            // Each sample is two bytes, so the buffer's capacity is the sample count.
            samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        } finally {
            // Runs on every path, failures and exceptions included, once the bytes are in memory
            // or reading has given up.
            pcm.delete();
        }
        // Rounds up so that a final partial frame still gets a gain: 1000 samples make 2 frames.
        int numFrames = (samples.capacity() + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int max = 0;
            int end = Math.min(samples.capacity(), (frame + 1) * SAMPLES_PER_FRAME);
            for (int i = frame * SAMPLES_PER_FRAME; i < end; i++) {
                // Peak absolute sample, where -32768 becomes 32768 for a full gain of 255; a peak
                // of 8192 gives sqrt(0.25) × 255 = 127.
                max = Math.max(max, Math.abs(samples.get(i)));
            }
            // 0..255, on a square-root scale so that quiet parts still show.
            frameGains[frame] = (int) (Math.sqrt(max / 32768.0) * 255);
            // Reports every 1000 frames. On false the loop stops, later frames keep gain 0, and
            // read still returns true.
            if (progressListener != null && frame % 1000 == 0) {
                if (!progressListener.reportProgress((double) frame / numFrames)) {
                    break;
                }
            }
        }
        return true;
    }

    public String getFileType() {
        return fileType;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public ShortBuffer getSamples() {
        // The duplicate shares the samples but has its own position, so readers don't move each
        // other's position.
        return samples.duplicate();
    }
}
