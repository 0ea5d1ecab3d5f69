// Stand-in for the maker SDK's billing (no store can be reached here): every payment answers
// unpaid. Only a test's own call to setPaidForTest makes payments succeed; a paid VIP is recorded
// so that restore can report it.
package com.raldator.zh.bafenyilib.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

public class BFYPay {
    public static final String PRODUCT_VIP = "vip";
    private static final String PURCHASED_KEY = "bfy_pay_purchased_";
    private static boolean paidForTest;

    public interface PayCallBack {
        void onPayResult(boolean paid, String message);
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void pay(Activity activity, String product, String price, PayCallBack callBack) {
        boolean paid = paidForTest;
        if (paid) PreferenceUtil.put(PURCHASED_KEY + product, true);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onPayResult(paid, paid ? "支付成功" : "支付未完成"));
    }

    public static void restore(Activity activity, String product, PayCallBack callBack) {
        boolean bought = PreferenceUtil.getBoolean(PURCHASED_KEY + product, false);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onPayResult(bought, bought ? "恢复成功" : "没有可恢复的购买"));
    }
}
