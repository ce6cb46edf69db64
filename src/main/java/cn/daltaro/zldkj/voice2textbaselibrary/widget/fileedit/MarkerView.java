/*
 * Turns touches, focus gains, draws and D-pad keys on an image view into calls on a
 * MarkerListener, which moves the marker. With no listener, touches and keys fall through to the
 * image view's own handling. Touch positions are raw screen X, so they don't shift as the marker
 * itself moves under the finger. A held arrow key raises velocity by one per repeat up to 20, and
 * any key release sets it back.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A draggable handle (start or end of the selection) of the waveform editor. Drags, focus and the
 * arrow keys go to the MarkerListener.
 */
public class MarkerView extends AppCompatImageView {

    /**
     * Most callbacks pass the marker they came from, so one listener can serve both the start and
     * the end marker.
     */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        void markerEnter(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    private MarkerListener listener;
    /**
     * Steps per arrow press: 1 on a first press, then 2, 3 and so on for each key repeat, capped
     * at 20; 0 after any key is released.
     */
    private int velocity;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that the marker can hold focus, which is how the arrow keys reach
        // onKeyDown.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        // Once a listener is set, every event is consumed, cancel included, so the gesture stays
        // with this marker.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.markerDraw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holding an arrow key speeds the marker up.
        velocity = event.getRepeatCount() == 0 ? 1 : Math.min(velocity + 1, 20);
        // Only left, right and centre are handled; other keys, or any key when there is no
        // listener, go to the image view's default handling.
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.markerLeft(this, velocity);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.markerRight(this, velocity);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.markerEnter(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resetting here makes the next press start again at 1; markerKeyUp goes out for any
        // released key, arrows or not.
        velocity = 0;
        if (listener != null) {
            listener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
