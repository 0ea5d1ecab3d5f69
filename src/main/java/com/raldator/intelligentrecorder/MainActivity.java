/*
 * Sets up the home page and provides showAdDialog, which pages call to play a one-shot rotate
 * animation on their own cl_rote overlay. When the animation ends, a reward video is shown, and
 * its outcome closes the given dialog and reports success through AdCallback. Both overlay views
 * are looked up on the activity passed in, so that activity's layout must contain both ids.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.fragment.HomeFragment;
import com.raldator.intelligentrecorder.util.AdDialogUtil;
import com.raldator.intelligentrecorder.util.RewardCallBack;

import per.goweii.anylayer.AnyLayer;

/**
 * Home screen. Hosts HomeFragment in fl_main; rl_bottom anchors the dialogs of the pages it hosts.
 */
public class MainActivity extends BaseActivity {
    /**
     * Public so hosted pages can anchor to it. It is null until initView runs.
     */
    public RelativeLayout rl_bottom;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_bottom = findViewById(R.id.rl_bottom);
        // replace puts a fresh HomeFragment in fl_main, swapping out whatever the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new HomeFragment()).commit();
    }

    /**
     * Spins the cl_rote overlay of the given page once, then shows the reward video. adCallback
     * runs on a reward, or on an ad error while mAdError is exactly 1.
     */
    public static void showAdDialog(BaseActivity activity, AnyLayer dialog, AdCallback adCallback) {
        View cl_rote = activity.findViewById(R.id.cl_rote);
        View iv_rote = activity.findViewById(R.id.iv_rote);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate);
        // setFillAfter keeps the last frame until clearAnimation in onAnimationEnd. A repeat count
        // of 0 plays it once, so onAnimationEnd fires once per call.
        anim.setFillAfter(true);
        anim.setRepeatCount(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_rote.clearAnimation();
                // The overlay is hidden before the ad is requested, so it does not stay over the
                // page when the ad fails.
                cl_rote.setVisibility(View.GONE);
                AdDialogUtil.showRewardVideoAd(activity, new RewardCallBack() {
                    @Override
                    public void onGetReward() {
                    }

                    @Override
                    public void onShowSuccess() {
                        // The dialog closes as soon as the ad shows, before any reward is known.
                        dialog.dismiss();
                    }

                    @Override
                    public void onRewardSuccessShow() {
                        // Success waits until the ad closes with the reward earned.
                        adCallback.onSuccess();
                    }

                    @Override
                    public void onRewardAgainError() {
                        // Only the first error since mAdError was last reset grants success. For
                        // example, from 0 one error makes it 1 and grants; a second makes it 2 and
                        // does nothing, leaving the dialog open.
                        if (AdDialogUtil.mAdError == 1) {
                            adCallback.onSuccess();
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The overlay is made visible before the animation starts so the spinning image is seen.
        cl_rote.setVisibility(View.VISIBLE);
        iv_rote.startAnimation(anim);
    }

    public interface AdCallback {
        void onSuccess();
    }
}
