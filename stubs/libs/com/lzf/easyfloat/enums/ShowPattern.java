// Stand-in for EasyFloat (com.lzf.easyfloat, not served): where a floating window shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Over every app, as a system overlay (needs the overlay permission). */
    ALL_TIME,
    /** Only over the activity that created it. */
    CURRENT_ACTIVITY
}
