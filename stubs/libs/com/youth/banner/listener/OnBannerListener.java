// Stand-in for the Banner 1.x library (not served at that version): click callback of a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
