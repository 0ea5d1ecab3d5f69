// Stand-in for the ad SDK's banner callback (the ad SDK is not served).
package com.bfy.adlibrary.impl;

public interface BannerAdCallback {
    void onShow();

    void onHide();
}
