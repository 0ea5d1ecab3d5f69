// Stand-in for the ad SDK's reward video callback (the ad SDK is not served).
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onShow();

    void onRewardVerify();

    void onClose();

    void onError(String error);
}
