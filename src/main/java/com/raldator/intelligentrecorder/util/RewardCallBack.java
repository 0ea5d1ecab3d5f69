package com.raldator.intelligentrecorder.util;

/**
 * Reward video events as AdDialogUtil reports them.
 */
public interface RewardCallBack {
    void onGetReward();

    void onShowSuccess();

    void onRewardSuccessShow();

    void onRewardAgainError();
}
