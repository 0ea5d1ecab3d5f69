// Stand-in for the maker SDK's entry points (not served, no server here): start-up, the ad and
// review switches of the remote config (BFYConfig), the splash report, score, share and the
// configured web pages, all with the platform's intents.
package com.raldator.zh.bafenyilib;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;

public class BFYMethod {
    private static final String TAG = "BFYMethod";
    private static boolean phoneState;

    public interface InitCallBack {
        void onInitFinish();
    }

    public interface ConfigCallBack {
        void onConfig(String bfyConfig);
    }

    public interface SplashCallBack {
        void onResult(boolean isSkip, String adName, int code);
    }

    /** Loads the config off the main thread, then calls back on the main thread. */
    public static void init(Application application, InitCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BFYConfig.get();
            BFYConfig.setMoreAppPics(BFYConfig.readMoreAppPics());
            main.post(callBack::onInitFinish);
        }).start();
    }

    public static void setPhoneState(boolean granted) {
        phoneState = granted;
    }

    /** Hands the config to the ad SDK, then tells the splash whether to skip its ad (review state). */
    public static void splashReportStatistical(Activity activity, ConfigCallBack configCallBack, SplashCallBack splashCallBack) {
        Log.i(TAG, "splash start of " + AppUtils.getAppPackageName() + ", phone state " + phoneState);
        configCallBack.onConfig(BFYConfig.get().toString());
        splashCallBack.onResult(isReviewState(), "splash", 0);
    }

    public static void reportSplashAd(Activity activity) {
        Log.i(TAG, "splash ad shown in " + activity.getClass().getSimpleName());
    }

    public static boolean isShowAdState() {
        return "on".equals(BFYConfig.getString("adState", "off"));
    }

    public static boolean isReviewState() {
        return "on".equals(BFYConfig.getString("reviewState", "off"));
    }

    public static void score(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, AppUtils.getAppName() + " " + BFYConfig.getString("shareUrl", ""));
        start(activity, Intent.createChooser(send, AppUtils.getAppName()));
    }

    public static void openUrl(BFYBaseActivity activity, UrlType urlType) {
        JsonObject urls = BFYConfig.get().getAsJsonObject("urls");
        String url = urls != null && urls.has(urlType.name()) ? urls.get(urlType.name()).getAsString() : "";
        if (url.isEmpty()) {
            ToastUtils.showShort("页面地址未配置");
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The more-apps entry shows only when the config turns it on. */
    public static void setShowMoreApp(View view) {
        view.setVisibility("on".equals(BFYConfig.getString("showMoreApp", "off")) ? View.VISIBLE : View.GONE);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开的应用");
        }
    }
}
