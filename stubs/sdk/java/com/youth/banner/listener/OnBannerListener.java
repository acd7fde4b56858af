// Stands in for com.youth.banner.listener.OnBannerListener of the banner library 1.4: told the 0-based position
// of the page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
