/*
 * Decides VIP status from two stored preferences and wraps the SDK's pay and restore calls. A VIP
 * purchase or restore sets is_pro, posts BecomeVip on the EventBus, then runs and clears any
 * waiting iPaySuccessCallback before finishing the paying activity. A minutes purchase runs the
 * callback but leaves it set.
 */
package com.raldator.intelligentrecorder.application;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.intelligentrecorder.event.MessageEvent;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.pay.BFYPay;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * VIP state, prices and payments. A bought VIP is stored as is_pro; a free day runs for 24 h from
 * the time stored in freeDay.
 */
public class VipConfig {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L keeps the product in long arithmetic.
     */
    public static final long FREE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Runs once after a successful payment, for example the conversion that waited for it.
     */
    public static IPaySuccessCallback iPaySuccessCallback;

    public interface IPaySuccessCallback {
        void onSuccess();
    }

    public static boolean isVip() {
        // 0 means no free day was granted and is checked on its own. A day started at time T
        // counts until T + 86,400,000 ms.
        long freeDay = PreferenceUtil.getLong("freeDay", 0);
        return PreferenceUtil.getBoolean("is_pro", false)
                || (freeDay != 0 && freeDay + FREE_DAY_MILLIS > System.currentTimeMillis());
    }

    /**
     * Prices come from the config as strings, with the shown defaults when a key is missing.
     */
    public static String getMoney_key_for_minutes() {
        return BFYConfig.getOtherParamsForKey("money_key_for_minutes", "0.50");
    }

    public static String getMoney_key_for_vip() {
        return BFYConfig.getOtherParamsForKey("money_key_for_vip", "38");
    }

    public static String getOriginal_money_key_for_vip() {
        return BFYConfig.getOtherParamsForKey("original_money_key_for_vip", "98");
    }

    public static void payVip(Activity activity, View view, String analyze) {
        // Every result shows the SDK's message; only a paid result makes the user VIP.
        BFYPay.pay(activity, BFYPay.PRODUCT_VIP, getMoney_key_for_vip(), (paid, message) -> {
            ToastUtils.showLong(message);
            if (paid) becomeVip(activity);
        });
    }

    public static void payMinutes(Activity activity, String price) {
        BFYPay.pay(activity, "minutes", price, (paid, message) -> {
            ToastUtils.showLong(message);
            if (!paid) return;
            // The waiting callback runs here but is not cleared, so it stays set afterwards.
            if (iPaySuccessCallback != null) iPaySuccessCallback.onSuccess();
            activity.finish();
        });
    }

    public static void restoreVip(Activity activity, View view) {
        BFYPay.restore(activity, BFYPay.PRODUCT_VIP, (restored, message) -> {
            ToastUtils.showLong(message);
            if (restored) becomeVip(activity);
        });
    }

    private static void becomeVip(Activity activity) {
        PreferenceUtil.put("is_pro", true);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.BecomeVip, null));
        if (iPaySuccessCallback != null) {
            // The callback is cleared before it runs, so it fires once for this purchase, and a
            // new callback set while it runs is kept.
            IPaySuccessCallback callback = iPaySuccessCallback;
            iPaySuccessCallback = null;
            callback.onSuccess();
        }
        // Finishes the activity that started the payment or restore.
        activity.finish();
    }
}
