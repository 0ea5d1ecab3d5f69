package com.raldator.intelligentrecorder.util;

import android.app.Activity;

import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.raldator.zh.bafenyilib.config.BFYConfig;

public class AdDialogUtil {
    /**
     * Ad errors since the caller last reset it; callers grant the reward when it is exactly 1.
     */
    public static int mAdError = 0;

    /**
     * Shows the reward video. onRewardSuccessShow comes when the ad closes after the reward was
     * earned; each ad error raises mAdError and calls onRewardAgainError.
     */
    public static void showRewardVideoAd(Activity activity, RewardCallBack rewardCallBack) {
        BFYAdMethod.showRewardVideoAd(activity, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            private boolean rewarded;

            @Override
            public void onShow() {
                rewardCallBack.onShowSuccess();
            }

            @Override
            public void onRewardVerify() {
                rewarded = true;
                rewardCallBack.onGetReward();
            }

            @Override
            public void onClose() {
                if (rewarded) rewardCallBack.onRewardSuccessShow();
            }

            @Override
            public void onError(String error) {
                mAdError++;
                rewardCallBack.onRewardAgainError();
            }
        });
    }
}
