// Stand-in for Banner's OnBannerListener (library not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
