// Stand-in for EasyFloat (com.lzf.easyfloat, not served): the screen height a float may be dragged in.
package com.lzf.easyfloat.interfaces;

import android.content.Context;

public interface OnDisplayHeight {
    int getDisplayRealHeight(Context context);
}
