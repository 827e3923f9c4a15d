// Stand-in for com.youth.banner (not served by any registry): the banner click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
