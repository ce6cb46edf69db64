/*
 * Draws a divider after each item of a RecyclerView with a linear layout: below each item in a
 * vertical list, and to its right in a horizontal one. getItemOffsets reserves dividerSize pixels
 * for that gap, and onDraw paints into it. The paint comes from the theme's list divider drawable,
 * a drawable resource or a solid-colour Paint. Every other constructor starts from the
 * two-argument one, which checks the orientation and loads the theme drawable.
 */
package app.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used to read the platform list divider from the context's theme.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public int orientation;

    public Drawable divider;
    public Paint paint;
    /**
     * The default thickness in pixels, used with the theme drawable whatever the drawable's own
     * size.
     */
    public int dividerSize = 2;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link RecyclerView}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link LinearLayoutManager#HORIZONTAL} or {@link
     *                    LinearLayoutManager#VERTICAL}.
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Any orientation other than the two LinearLayoutManager constants is rejected with an
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("参数错误");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        // The theme drawable loaded by the delegated constructor stays set. When the theme
        // supplies one, both it and this colour rectangle are drawn, with the rectangle on top.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerRes) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, dividerRes);
        // The size comes from the drawable's intrinsic width for a horizontal list, else its height.
        dividerSize = orientation == LinearLayoutManager.HORIZONTAL
                ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included, so a list of n items gains n times
            // dividerSize of extra length.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // A vertical list stacks its items, so its dividers are horizontal lines; a horizontal
            // list gets vertical lines.
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    public final void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts after the child's right margin and spans the parent's height
            // inside its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public final void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // With a child bottom of 200, a bottom margin of 8 and a size of 2, the divider fills
            // 208 to 210 across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
