// Stand-in for Nier Visualizer (bogerchan, not served): the waveform as a line across the middle.
package me.bogerchan.niervisualizer.renderer.line;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import me.bogerchan.niervisualizer.renderer.IRenderer;

public class LineRenderer implements IRenderer {
    private final Paint paint;
    private float[] points = new float[0];

    public LineRenderer(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void render(Canvas canvas, Rect area, byte[] waveform) {
        int n = waveform.length;
        if (n < 2) {
            return;
        }
        if (points.length != (n - 1) * 4) {
            points = new float[(n - 1) * 4];
        }
        float step = area.width() / (float) (n - 1);
        float half = area.height() / 2f;
        float prevX = area.left;
        float prevY = area.exactCenterY() + ((waveform[0] & 0xff) - 128) * half / 128f;
        for (int i = 1; i < n; i++) {
            float x = area.left + i * step;
            float y = area.exactCenterY() + ((waveform[i] & 0xff) - 128) * half / 128f;
            int k = (i - 1) * 4;
            points[k] = prevX;
            points[k + 1] = prevY;
            points[k + 2] = x;
            points[k + 3] = y;
            prevX = x;
            prevY = y;
        }
        canvas.drawLines(points, paint);
    }
}
