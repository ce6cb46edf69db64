/*
 * Draws the peak gains of a SoundFile as vertical lines, one per pixel column, starting at a
 * scroll offset. It colours the half-open selection start..end and draws the play position as a
 * full-height line. Positions are pixels at the current zoom, so maxPos, the pixel/time
 * conversions and the selection all change when setZoomLevel rescales them, and every conversion
 * needs a sound file set. The view moves nothing on its own touches: it passes them, flings and 40
 * px pinch steps to the WaveformListener. Positions change only through setParameters, setPlayback
 * and zooming.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.extend.soundfile.SoundFile;

/**
 * The waveform of a SoundFile, scrolled by an offset, with the selection start..end and the play
 * position drawn over it. Positions are in pixels; one frame of the sound file is drawn at
 * ZOOM_FACTORS[zoomLevel] pixels. Touches, flings and pinches go to the WaveformListener.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();

        void waveformZoomIn();

        void waveformZoomOut();
    }

    /**
     * Pixels per frame, indexed by zoomLevel. At 0.25 four frames share a pixel; at 4 each frame
     * is four pixels wide.
     */
    private static final double[] ZOOM_FACTORS = {0.25, 0.5, 1, 2, 4};

    private final Paint gridPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private SoundFile soundFile;
    /**
     * Starts at index 2, one pixel per frame.
     */
    private int zoomLevel = 2;
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    /**
     * -1 matches no drawn column while offset is not negative, so no play line shows.
     */
    private int playbackPos = -1;
    private float density = 1f;
    /**
     * Set by setSoundFile even when it is given null; hasSoundFile tells whether a file is
     * actually present.
     */
    private boolean initialized;
    private WaveformListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * Horizontal finger span at the last zoom step, the baseline for the 40 px threshold in
     * onScale.
     */
    private float initialScaleSpan;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        gridPaint.setColor(Color.parseColor("#3D516A"));
        selectedPaint.setColor(Color.parseColor("#2F7CF6"));
        unselectedPaint.setColor(Color.parseColor("#8A97A8"));
        playbackPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                listener.waveformFling(vx);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                initialScaleSpan = Math.abs(detector.getCurrentSpanX());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float span = Math.abs(detector.getCurrentSpanX());
                // Each 40 px change from the baseline fires one step and moves the baseline, so a
                // long pinch can step several levels: spans of 100, 145 and then 190 give two
                // zoom-ins.
                if (span - initialScaleSpan > 40) {
                    listener.waveformZoomIn();
                    initialScaleSpan = span;
                } else if (span - initialScaleSpan < -40) {
                    listener.waveformZoomOut();
                    initialScaleSpan = span;
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * 31.25 with SoundFile's 16000 Hz and 512 samples per frame.
     */
    private double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    /**
     * Width of the whole waveform in pixels, truncated; for example, 1000 frames at zoom 0.25 give
     * 250.
     */
    public int maxPos() {
        return (int) (soundFile.getNumFrames() * ZOOM_FACTORS[zoomLevel]);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / ZOOM_FACTORS[zoomLevel] / framesPerSecond();
    }

    /**
     * Rounds to the nearest pixel: 2 s at zoom 4 is 2 × 31.25 × 4 + 0.5 = 250.5, giving 250, and
     * pixelsToSeconds(250) gives 2.0 back.
     */
    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond() * ZOOM_FACTORS[zoomLevel] + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    public void zoomIn() {
        if (zoomLevel < ZOOM_FACTORS.length - 1) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (zoomLevel > 0) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    /** Rescales the selection and keeps the centre of the view on the same moment. */
    private void setZoomLevel(int level) {
        // Computed before zoomLevel is replaced, since it needs the old factor.
        double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        int center = offset + getMeasuredWidth() / 2;
        zoomLevel = level;
        selectionStart = (int) (selectionStart * ratio);
        selectionEnd = (int) (selectionEnd * ratio);
        // Keeps the moment at the view's centre in place. With width 1000, offset 500 and zoom 1
        // to 2, center 1000 becomes 2000 and offset becomes 1500. The result is never negative, so
        // near the start the view pins to 0.
        offset = Math.max(0, (int) (center * ratio) - getMeasuredWidth() / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        // Fed every event with its result ignored, so the moves of a pinch still reach
        // waveformTouchMove.
        scaleGestureDetector.onTouchEvent(event);
        // With only onFling overridden, true comes from a fling on the up event; that gesture then
        // gets waveformFling instead of waveformTouchEnd.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int center = height / 2;
        canvas.drawLine(0, center, getMeasuredWidth(), center, gridPaint);
        if (soundFile == null) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        // Stops at the end of the waveform; if offset is past maxPos the width is negative and no
        // column is drawn.
        int width = Math.min(getMeasuredWidth(), maxPos() - offset);
        for (int x = 0; x < width; x++) {
            int pos = offset + x;
            // Column pos shows frame pos / factor, so pos 10 at zoom 4 is frame 2; the index is
            // clamped to the last gain.
            int frame = Math.min(gains.length - 1, (int) (pos / ZOOM_FACTORS[zoomLevel]));
            // Gain 255 reaches to 2 dp from the top and bottom: height 200 and density 2 give half
            // 96, a line from 4 to 196.
            float half = gains[frame] / 255f * (center - 2 * density);
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - half, x, center + half, paint);
            // Only an exact pixel match draws the play line, and it is drawn after that column's
            // gain so it stays on top.
            if (pos == playbackPos) {
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        // waveformDraw runs after every draw with a sound file, but not when none is set.
        if (listener != null) {
            listener.waveformDraw();
        }
    }
}
