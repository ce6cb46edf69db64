package cn.daltaro.zldkj.voice2textbaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small scrolling waveform: every frame adds one bar (the frame's loudest band), and the bars
 * move along: left to right, or right to left (new bars entering on the right) after
 * setRightToLeft().
 */
public class SmallAudioView extends AudioView {

    private boolean rightToLeft = false;

    public SmallAudioView(Context context) {
        this(context, null);
    }

    public SmallAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        reset();
    }

    public void setRightToLeft() {
        rightToLeft = true;
    }

    public void setShowStyle(ShowStyle upShowStyle, ShowStyle downShowStyle) {
        setStyle(upShowStyle, downShowStyle);
    }

    @Override
    public void setWaveData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int max = 0;
        for (byte b : data) {
            max = Math.max(max, Math.abs(b));
        }
        float[] next = new float[BAR_COUNT];
        if (rightToLeft) {
            System.arraycopy(levels, 1, next, 0, BAR_COUNT - 1);
            next[BAR_COUNT - 1] = max / 127f;
        } else {
            System.arraycopy(levels, 0, next, 1, BAR_COUNT - 1);
            next[0] = max / 127f;
        }
        levels = next;
        invalidate();
    }
}
