// Stand-in for Nier Visualizer (bogerchan, not served): captures the waveform of an audio session with
// android.media.audiofx.Visualizer and draws it with the renderers on a SurfaceView.
package me.bogerchan.niervisualizer;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import me.bogerchan.niervisualizer.renderer.IRenderer;

public class NierVisualizerManager {
    private Visualizer visualizer;

    /** Attaches to the audio session; 0 on success, -1 if the session cannot be captured. */
    public int init(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setEnabled(false);
            int[] range = Visualizer.getCaptureSizeRange();
            visualizer.setCaptureSize(Math.max(range[0], Math.min(512, range[1])));
            return 0;
        } catch (RuntimeException e) {
            visualizer = null;
            return -1;
        }
    }

    public void start(final SurfaceView view, final IRenderer[] renderers) {
        if (visualizer == null) {
            return;
        }
        visualizer.setEnabled(false);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                draw(view.getHolder(), renderers, waveform);
            }

            // Only waveform capture is enabled (the final false in the setDataCaptureListener call
            // turns FFT capture off), so every renderer gets wave data, whereas Nier Visualizer
            // also feeds FFT data to renderers that ask for it.
            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    private static void draw(SurfaceHolder holder, IRenderer[] renderers, byte[] waveform) {
        if (!holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Rect area = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            for (IRenderer renderer : renderers) {
                renderer.render(canvas, area, waveform);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
            } catch (RuntimeException ignored) {
                // already stopped
            }
            visualizer.release();
            visualizer = null;
        }
    }
}
