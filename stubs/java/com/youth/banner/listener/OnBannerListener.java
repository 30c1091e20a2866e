/*
 * Stand-in for the youth banner library (not served at any version): told which page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
