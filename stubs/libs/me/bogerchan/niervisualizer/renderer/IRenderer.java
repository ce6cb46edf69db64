// Stand-in for Nier Visualizer (bogerchan, not served): draws one frame of captured audio.
package me.bogerchan.niervisualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface IRenderer {
    /** waveform: unsigned 8-bit samples, 128 = silence. */
    void render(Canvas canvas, Rect area, byte[] waveform);
}
