/*
 * Keeps BAR_COUNT levels and redraws them whenever setWaveData, reset or setStyle changes them.
 * setWaveData takes, for each group of bands, the largest absolute byte divided by 127. onDraw
 * draws the centre line and then each half through drawHalf: direction -1 goes up and 1 goes down.
 * Subclasses read and replace levels and BAR_COUNT.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording waveform: draws the latest spectrum frame (one byte 0..127 per band, as the recorder
 * sends it) as bars above the centre line and mirrored below it, each half in its own style.
 */
public class AudioView extends View {

    public enum ShowStyle {
        /** outlined bars */
        STYLE_HOLLOW_LUMP,
        /** a line through the band tops */
        STYLE_WAVE,
        /**
         * Draws nothing for that half; only the centre line remains.
         */
        STYLE_NOTHING
    }

    protected static final int BAR_COUNT = 48;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ShowStyle upStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    protected ShowStyle downStyle = ShowStyle.STYLE_WAVE;
    /** Bar heights 0..1, oldest first. */
    protected float[] levels = new float[BAR_COUNT];

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3F7BFF"));
        paint.setStrokeWidth(3f);
    }

    public void setStyle(ShowStyle upShowStyle, ShowStyle downShowStyle) {
        this.upStyle = upShowStyle;
        this.downStyle = downShowStyle;
        invalidate();
    }

    public void reset() {
        levels = new float[BAR_COUNT];
        invalidate();
    }

    /** Takes one spectrum frame: the bands are grouped into BAR_COUNT bars. */
    public void setWaveData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        float[] next = new float[BAR_COUNT];
        // per is at least 1. With 100 bands, per is 2 and the bars use bands 0..95, so the last 4
        // are ignored. With fewer than 48 bands, each bar takes one band and the bars past the end
        // stay 0.
        int per = Math.max(1, data.length / BAR_COUNT);
        for (int i = 0; i < BAR_COUNT; i++) {
            int max = 0;
            for (int j = i * per; j < Math.min(data.length, (i + 1) * per); j++) {
                max = Math.max(max, Math.abs(data[j]));
            }
            next[i] = max / 127f;
        }
        // Replaces levels with a new array instead of writing into the old one.
        levels = next;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getHeight() / 2f;
        canvas.drawLine(0, centre, getWidth(), centre, paint);
        drawHalf(canvas, upStyle, centre, -1);
        drawHalf(canvas, downStyle, centre, 1);
    }

    private void drawHalf(Canvas canvas, ShowStyle style, float centre, int direction) {
        // Each bar's slot is the view width divided by the number of levels.
        float step = getWidth() / (float) levels.length;
        if (style == ShowStyle.STYLE_HOLLOW_LUMP) {
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < levels.length; i++) {
                // Heights scale to 90 % of half the view height, which leaves a margin at the
                // edge.
                float h = levels[i] * centre * 0.9f;
                // Each bar is inset by 20 % of its slot on both sides, leaving gaps between bars.
                float left = i * step + step * 0.2f;
                float right = (i + 1) * step - step * 0.2f;
                // min and max put top and bottom in order, so the same call draws both upward
                // (direction -1) and downward (direction 1).
                canvas.drawRect(left, Math.min(centre, centre + direction * h), right, Math.max(centre, centre + direction * h), paint);
            }
        } else if (style == ShowStyle.STYLE_WAVE) {
            Path path = new Path();
            // The line starts at the left edge on the centre line and passes through the middle of
            // each slot.
            path.moveTo(0, centre);
            for (int i = 0; i < levels.length; i++) {
                path.lineTo(i * step + step / 2, centre + direction * levels[i] * centre * 0.9f);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }
}
