/*
 * Makes links in a TextView reachable by touch and by keys. A tap that stays within the touch slop
 * clicks the first ClickableSpan under the finger, and a still tap on plain text calls
 * OnLinkClickListener.onEmptyAreaClick. Arrow keys move the selection from link to link among the
 * lines currently visible, and Enter or the D-pad centre key clicks the selected link. When focus
 * arrives backward, onTakeFocus leaves a marker span so navigation can start from the end. One
 * lazily created instance is shared through getInstance, together with its touch state and its
 * listener.
 */
package app.text;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickableMovementMethod extends ScrollingMovementMethod {
    /**
     * These are the modes for navigateLinks: click the selected link, select the previous link, or
     * select the next link.
     */
    public static final int MODE_CLICK = 1;
    public static final int MODE_PREVIOUS = 2;
    public static final int MODE_NEXT = 3;

    /**
     * Set once the pointer leaves the touch slop around the down point. A gesture that has moved
     * is never treated as a click.
     */
    public boolean moved;
    public float downX;
    public float downY;
    public int touchSlop = 0;

    public OnLinkClickListener listener;

    public static ClickableMovementMethod instance;
    /**
     * A zero-width span marking that focus arrived from behind. When it is present, navigateLinks
     * treats a missing selection as sitting at the end of the text.
     */
    public static Object focusMarker = new NoCopySpan.Concrete();

    public static ClickableMovementMethod getInstance() {
        // Created on first use and reused afterwards, so every widget that uses getInstance shares
        // the listener and the touch fields.
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
            // Only the first ACTION_DOWN of the key triggers the click, not its repeats. If no
            // single link is selected, the key falls through to scrolling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && navigateLinks(MODE_CLICK, widget, buffer)) {
                    return true;
            }
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public boolean down(TextView widget, Spannable buffer) {
        // Down and right select the next link, while up and left select the previous one. When
        // there is no such link, the call falls back to normal scrolling.
        if (navigateLinks(MODE_NEXT, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    @Override
    public boolean up(TextView widget, Spannable buffer) {
        if (navigateLinks(MODE_PREVIOUS, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }

    @Override
    public boolean left(TextView widget, Spannable buffer) {
        if (navigateLinks(MODE_PREVIOUS, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    public boolean right(TextView widget, Spannable buffer) {
        if (navigateLinks(MODE_NEXT, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }


    @Override
    public void initialize(TextView widget, Spannable text) {
        // Each new text starts with no selection and no focus marker, so navigation begins from
        // scratch.
        Selection.removeSelection(text);
        text.removeSpan(focusMarker);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);
        // FOCUS_BACKWARD means focus came from a later view, so the marker is placed. Forward
        // focus clears the marker so that navigation starts from the top.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(focusMarker, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(focusMarker);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The scaled touch slop is read only once, on the first touch, from the widget's
        // configuration.
        if (touchSlop == 0) {
            ViewConfiguration configuration = ViewConfiguration.get(widget.getContext());
            touchSlop = configuration.getScaledTouchSlop();
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.moved = false;
                super.onTouchEvent(widget, buffer, event);
                downY = event.getY();
                downX = event.getX();
                ClickableSpan[] spans = getClickableSpansAt(widget, buffer, event);
                // Returning true on a down over a link keeps the gesture, so the matching up is
                // delivered here.
                if (spans.length != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement beyond the slop on either axis marks the gesture as a drag. With a slop
                // of 16, a shift of 20 pixels on x sets moved.
                if (Math.abs(event.getX() - downX) > touchSlop ||Math.abs(event.getY() - downY) > touchSlop) {
                    this.moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                super.onTouchEvent(widget, buffer, event);
                ClickableSpan[] links = getClickableSpansAt(widget, buffer, event);
                // A still tap over a link clicks only the first span found at that offset.
                if (!this.moved && links.length != 0) {
                    links[0].onClick(widget);
                    return false;
                }
                // A still tap away from any link is reported to the listener as an empty-area
                // click.
                if (!this.moved) {
                    if (listener != null) {
                        listener.onEmptyAreaClick();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(widget, buffer, event);
    }


    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    /**
     * Maps the touch point into layout coordinates by removing the total padding and adding the
     * scroll offset. It then finds the line and the character offset on that line.
     */
    public final ClickableSpan[] getClickableSpansAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A tap past the widest point of the line returns no spans, so a touch to the right of a
        // short line's last character does not hit a link that ends there. With a line max of 120
        // and an x of 150, the result is empty.
        if (x > (int) layout.getLineMax(line)) {
            return new ClickableSpan[0];
        }
        return buffer.getSpans(off, off, ClickableSpan.class);
    }

    /**
     * Returns whether it handled the navigation. It gathers links from the lines between the
     * scroll top and the visible bottom, then normalises the selection. With no selection and the
     * focus marker present, the selection sits at the end of the text. A selection fully below or
     * above the visible lines collapses to MAX_VALUE or -1, so min equals max and any visible link
     * qualifies.
     */
    public final boolean navigateLinks(int mode, TextView widget, Spannable buffer) {
        int bestStart;
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top + widget.getHeight() - padding;
        int startLine = layout.getLineForVertical(top);
        int endLine = layout.getLineForVertical(bottom);
        int start = layout.getLineStart(startLine);
        int end = layout.getLineEnd(endLine);
        ClickableSpan[] links = buffer.getSpans(start, end, ClickableSpan.class);
        int bestStart2 = -1;
        int selStart = Selection.getSelectionStart(buffer);
        int selEnd = Selection.getSelectionEnd(buffer);
        int min = Math.min(selStart, selEnd);
        int max = Math.max(selStart, selEnd);
        if (min < 0 && buffer.getSpanStart(focusMarker) >= 0) {
            max = buffer.length();
            min = max;
        }
        if (min > end) {
            max = Integer.MAX_VALUE;
            min = Integer.MAX_VALUE;
        }
        if (max < start) {
            max = -1;
            min = -1;
        }
        switch (mode) {
            case MODE_CLICK:
                // A click needs a non-empty selection that covers exactly one link.
                if (min == max) {
                    return false;
                }
                ClickableSpan[] candidates = buffer.getSpans(min, max, ClickableSpan.class);
                if (candidates.length != 1) {
                    return false;
                }
                candidates[0].onClick(widget);
                break;
            case MODE_NEXT:
                // Picks the link with the smallest start after the selection start; here
                // bestStart2 holds that start and bestStart its end. With links at 5..9 and 20..25
                // and a selection of 5..9, it selects 20..25.
                bestStart2 = Integer.MAX_VALUE;
                bestStart = Integer.MAX_VALUE;
                for (int i = 0; i < links.length; i++) {
                    int a = buffer.getSpanStart(links[i]);
                    if ((a > min || min == max) && a < bestStart2) {
                        bestStart2 = a;
                        bestStart = buffer.getSpanEnd(links[i]);
                    }
                }
                if (bestStart < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, bestStart2, bestStart);
                    return true;
                }
                break;
            case MODE_PREVIOUS:
                // Picks the link with the largest end before the selection end. From 20..25 it
                // picks 5..9 and sets the selection from end 9 back to start 5.
                bestStart = -1;
                for (int i2 = 0; i2 < links.length; i2++) {
                    int b = buffer.getSpanEnd(links[i2]);
                    if ((b < max || min == max) && b > bestStart) {
                        bestStart2 = buffer.getSpanStart(links[i2]);
                        bestStart = b;
                    }
                }
                if (bestStart2 >= 0) {
                    Selection.setSelection(buffer, bestStart, bestStart2);
                    return true;
                }
                break;
        }
        return false;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public interface OnLinkClickListener {
        void onEmptyAreaClick();

        void onLinkClick(String link);
    }
}
