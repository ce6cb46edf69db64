/*
 * Streams a SoundFile's decoded 16-bit mono samples into a streaming AudioTrack from a worker
 * thread, in chunks of about 0.2 s. playbackStart is the sample index where the current run began,
 * and the reported position is that index plus the track's playback head, converted to
 * milliseconds. pause and seekTo stop the worker and move playbackStart, and start resumes from
 * it. The completion listener is posted to the main thread only if the run reached the end without
 * being stopped.
 */
package player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.nio.ShortBuffer;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.extend.soundfile.SoundFile;

/**
 * Plays the decoded samples of a SoundFile through an AudioTrack, from a position in milliseconds.
 * Like MediaPlayer, it reports the end on the main thread.
 */
public class ExtSoundPlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final ShortBuffer samples;
    private final int sampleRate;
    private final int numSamples;
    private final AudioTrack audioTrack;
    private final short[] buffer;
    private volatile boolean keepPlaying;
    private Thread playThread;
    private int playbackStart;
    private OnCompletionListener listener;

    public ExtSoundPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        numSamples = samples.capacity();
        // The track buffer is at least 0.2 s of 16-bit samples: at 44100 Hz, 44100 / 5 * 2 = 17640
        // bytes, so the chunk array holds 8820 samples.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5 * 2);
        buffer = new short[bufferSize / 2];
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public void start() {
        if (isPlaying()) {
            return;
        }
        keepPlaying = true;
        audioTrack.flush();
        audioTrack.play();
        playThread = new Thread(() -> {
            int position = playbackStart;
            while (position < numSamples && keepPlaying) {
                int count = Math.min(buffer.length, numSamples - position);
                // A duplicate gives this chunk its own position and leaves the shared sample
                // buffer's position unchanged.
                ShortBuffer source = samples.duplicate();
                source.position(position);
                source.get(buffer, 0, count);
                // A negative result is a write error; it ends the run without completion.
                if (audioTrack.write(buffer, 0, count) < 0) {
                    break;
                }
                position += count;
            }
            if (position >= numSamples && keepPlaying && listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Checked again on the main thread, because stop may have run between the post
                    // and this callback.
                    if (keepPlaying) {
                        listener.onCompletion();
                    }
                });
            }
        });
        playThread.start();
    }

    public void pause() {
        if (isPlaying()) {
            // Milliseconds are turned back into a sample index with a double rate, so 44100 Hz
            // stays 44.1 per ms: 1500 ms gives 66150.
            playbackStart = (int) (getCurrentPosition() * (sampleRate / 1000.0));
            // The writer is stopped first so no chunk is written after the track pauses.
            stopThread();
            audioTrack.pause();
        }
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            stopThread();
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.stop();
        }
    }

    public void release() {
        stop();
        audioTrack.release();
    }

    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        stop();
        // Clamped to the file: 2000 ms at 8000 Hz gives sample 16000, and a time past the end
        // gives numSamples.
        playbackStart = Math.max(0, Math.min(numSamples, (int) (msec * (sampleRate / 1000.0))));
        if (wasPlaying) {
            start();
        }
    }

    public int getCurrentPosition() {
        return (int) ((playbackStart + audioTrack.getPlaybackHeadPosition()) * (1000.0 / sampleRate));
    }

    private void stopThread() {
        keepPlaying = false;
        try {
            // Joining waits for the writer's current write to return; a call from the writer
            // itself skips the join, which would never end.
            if (playThread != null && playThread != Thread.currentThread()) {
                playThread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        playThread = null;
    }
}
