// Stand-in for Banner's OnBannerListener, which no registry serves: called with the clicked page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
