// Stand-in for the ad SDK's splash callback (the ad SDK is not served).
package com.bfy.adlibrary.impl;

public interface SplashAdCallBack {
    void OnShow(boolean isExpressAd);

    void OnClick();

    void skipNextPager();

    void OnError(boolean isLoad, String error, int code);
}
