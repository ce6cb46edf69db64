/*
 * Creates an empty Space view that fills the parent's width and has the given height in pixels,
 * using LinearLayout layout params.
 */
package app.text;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

public class SpacerFactory {
    public static View createSpacer(Context context, int size) {
        View v = new Space(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        return v;
    }
}
