/*
 * Stand-in for the banner library, which no Maven registry serves.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
