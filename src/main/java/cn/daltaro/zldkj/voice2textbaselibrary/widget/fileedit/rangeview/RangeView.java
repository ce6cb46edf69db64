/*
 * Holds a range as two fractions in 0..1, with left never above right, plus a play fraction. It
 * maps them onto the view between strips of handleWidth at each end. On touch down the nearer
 * handle is picked if it is within two handle widths. Each move then sets that handle, stopped at
 * the other one, redraws, and reports pixel positions and fractions to the listener.
 * setRangeValues and setPlayValues change values from code without calling the listener.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget.fileedit.rangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a selected range between two handles (left and right, as fractions 0..1 of the
 * width) and a play position. Dragging a handle reports the new range to the listener; other
 * touches are left to the view's OnTouchListener.
 */
public class RangeView extends View {

    public interface OnRangeValueChangeListener {
        void onRangeValueChanged(float leftX, float rightX, float leftFraction, float rightFraction);
    }

    private final Paint barPaint = new Paint();
    private final Paint rangePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint playPaint = new Paint();
    private float left = 0f;
    private float right = 1f;
    private float play = 0f;
    /** 1 while the left handle is dragged, 2 for the right one, 0 otherwise. */
    private int dragging;
    /**
     * 12 dp in pixels: the margin at each end and the width of each handle, which is drawn outside
     * its edge.
     */
    private final float handleWidth;
    private OnRangeValueChangeListener listener;

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.parseColor("#3D516A"));
        rangePaint.setColor(Color.parseColor("#662F7CF6"));
        handlePaint.setColor(Color.parseColor("#2F7CF6"));
        playPaint.setColor(Color.WHITE);
    }

    public void setRangeValueChangeListener(OnRangeValueChangeListener listener) {
        this.listener = listener;
    }

    public void setRangeValues(float left, float right) {
        this.left = Math.max(0f, Math.min(1f, left));
        // right is clamped to at least the new left, so a swapped pair collapses onto left: (0.8,
        // 0.3) becomes 0.8..0.8.
        this.right = Math.max(this.left, Math.min(1f, right));
        invalidate();
    }

    public void setPlayValues(float play) {
        this.play = Math.max(0f, Math.min(1f, play));
        invalidate();
    }

    private float usableWidth() {
        // At least 1, so fractions don't divide by zero when the view is narrower than both
        // handles or not yet laid out.
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    private float toX(float fraction) {
        // Width 424 px at density 2 gives handleWidth 24 and usable width 376, so fraction 0.5
        // maps to 24 + 188 = 212.
        return handleWidth + fraction * usableWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed for every event and clamped, so drags past either end stop at 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - handleWidth) / usableWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - toX(left));
                float toRight = Math.abs(event.getX() - toX(right));
                // Farther than two handle widths from both handles, nothing is dragged, but the
                // down is still consumed.
                if (Math.min(toLeft, toRight) > 2 * handleWidth) {
                    dragging = 0;
                    return true;
                }
                // Ties go to the left handle; when both sit at the same spot, left is picked and
                // can only move leftward until right moves.
                dragging = toLeft <= toRight ? 1 : 2;
                // Stops a scrolling parent from taking the gesture over while a handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    left = Math.min(fraction, right);
                } else if (dragging == 2) {
                    right = Math.max(fraction, left);
                } else {
                    return true;
                }
                invalidate();
                if (listener != null) {
                    // Sent on each move while a handle is dragged, even when the value didn't
                    // change.
                    listener.onRangeValueChanged(toX(left), toX(right), left, right);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        // Reached only by other actions, such as extra pointers.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 4f;
        float bottom = getHeight() * 3 / 4f;
        canvas.drawRect(handleWidth, top, getWidth() - handleWidth, bottom, barPaint);
        canvas.drawRect(toX(left), top, toX(right), bottom, rangePaint);
        // Handles sit outside the range: the left one ends at its edge and the right one starts at
        // its edge, so at 0 and 1 they fill the margins.
        canvas.drawRect(toX(left) - handleWidth, 0, toX(left), getHeight(), handlePaint);
        canvas.drawRect(toX(right), 0, toX(right) + handleWidth, getHeight(), handlePaint);
        float playX = toX(play);
        canvas.drawLine(playX, 0, playX, getHeight(), playPaint);
    }
}
