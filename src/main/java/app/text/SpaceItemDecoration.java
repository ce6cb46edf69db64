/*
 * Adds spacing around RecyclerView items: the left and right sides get spacing and the bottom gets
 * twice that, and only adapter position 0 also gets top spacing. With a spacing of 8, each item
 * gets 8, 8 and 16, plus 8 above the first item.
 */
package app.text;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration  extends RecyclerView.ItemDecoration {

    /**
     * item间距
     */
    public int spacing;

    /**
     * @param spacing item间距
     */
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing * 2;

        //第一个格子额外设置顶部间距
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }

    }
}
