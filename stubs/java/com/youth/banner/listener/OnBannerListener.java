// Stand-in for the com.youth.banner library (youth5201314/banner): the page click listener.
package com.youth.banner.listener;

/** Told the position of a clicked page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
