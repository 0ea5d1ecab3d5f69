// Stand-in for the ad SDK (no ad network here): splash, banner and reward video are plain
// placeholder views. With no ad server configured every ad fails. The splash goes on after 3 s,
// the reward is earned after 5 s on screen, and closing the reward video ends it.
package com.bfy.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bfy.adlibrary.impl.BannerAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.bfy.adlibrary.impl.SplashAdCallBack;

public class BFYAdMethod {
    private static final long SPLASH_MILLIS = 3000;
    private static final long REWARD_MILLIS = 5000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appName;

    public static void initAd(Context context, String name, boolean debug, String config, boolean isPro) {
        appName = name;
    }

    public static void showSplashAd(Activity activity, ViewGroup container, String adServer, String adJson, boolean isPro, String splashAd, SplashAdCallBack callBack) {
        if (isPro || adServer == null || adServer.isEmpty()) {
            callBack.OnError(true, "no ad server", -1);
            callBack.skipNextPager();
            return;
        }
        container.addView(placeholder(activity, "开屏广告（占位）"));
        callBack.OnShow(false);
        handler.postDelayed(callBack::skipNextPager, SPLASH_MILLIS);
    }

    public static void showBannerAd(Activity activity, boolean show, String adServer, String adJson, ViewGroup container, BannerAdCallback callback) {
        if (!show || adServer == null || adServer.isEmpty()) {
            callback.onHide();
            return;
        }
        container.removeAllViews();
        container.addView(placeholder(activity, "横幅广告（占位）"), new ViewGroup.LayoutParams(-1, (int) (60 * activity.getResources().getDisplayMetrics().density)));
        callback.onShow();
    }

    public static void showRewardVideoAd(Activity activity, String adServer, String adJson, RewardVideoAdCallBack callBack) {
        if (adServer == null || adServer.isEmpty()) {
            handler.post(() -> callBack.onError("no ad server"));
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.setClickable(true);
        layer.addView(placeholder(activity, "激励视频广告（占位）"));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(40, 40, 40, 40);
        layer.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        content.addView(layer, new FrameLayout.LayoutParams(-1, -1));
        Runnable reward = callBack::onRewardVerify;
        handler.postDelayed(reward, REWARD_MILLIS);
        close.setOnClickListener(v -> {
            handler.removeCallbacks(reward);
            content.removeView(layer);
            callBack.onClose();
        });
        callBack.onShow();
    }

    public static void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(appName == null ? text : text + " · " + appName);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return view;
    }
}
