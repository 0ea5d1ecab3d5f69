package com.raldator.intelligentrecorder.application;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raldator.intelligentrecorder.PayOnceActivity;
import com.raldator.intelligentrecorder.PayVipActivity;
import com.raldator.intelligentrecorder.R;
import com.raldator.intelligentrecorder.util.MediaUtil;

import per.goweii.anylayer.AnyLayer;

/**
 * The app's dialogs. Each blocks the page behind it; close buttons only dismiss unless the
 * callback says otherwise.
 */
public class DialogConfig {

    private static AnyLayer layer(Activity activity, int layoutId) {
        return AnyLayer.with(activity)
                .contentView(layoutId)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(true)
                .backgroundColorInt(activity.getResources().getColor(R.color.black_80))
                .gravity(Gravity.CENTER);
    }

    /**
     * Asks to confirm with the given title; only the confirm button calls onSure.
     */
    public static void set_del(Activity activity, View view, String title, IDialogDelCallback callback) {
        layer(activity, R.layout.dialog_del)
                .bindData(layer -> ((TextView) layer.getView(R.id.tv_title)).setText(title))
                .onClickToDismiss(R.id.tv_cancel, (layer, v) -> {
                })
                .onClickToDismiss(R.id.tv_sure, (layer, v) -> callback.onSure())
                .show();
    }

    /**
     * Free uses are spent: the sure button opens PayVipActivity, closing goes on with onClose.
     */
    public static void set_update_vip(Activity activity, FreeCallback callback) {
        layer(activity, R.layout.dialog_update_vip)
                .onClickToDismiss(R.id.iv_close, (layer, v) -> callback.onClose())
                .onClickToDismiss(R.id.tv_sure, (layer, v) -> {
                    openPayVip(activity);
                    callback.onSure(layer);
                })
                .show();
    }

    /**
     * One free use was won; the sure button offers a free day for a second ad.
     */
    public static void set_once(Activity activity, FreeCallback callback) {
        layer(activity, R.layout.dialog_once)
                .onClickToDismiss(R.id.iv_close, (layer, v) -> callback.onClose())
                .onClick(R.id.tv_sure, (layer, v) -> callback.onSure(layer))
                .show();
    }

    /**
     * A free day was won; both buttons go on with the conversion.
     */
    public static void set_one_day(Activity activity, FreeCallback callback) {
        layer(activity, R.layout.dialog_one_day)
                .onClickToDismiss(R.id.iv_close, (layer, v) -> callback.onClose())
                .onClickToDismiss(R.id.tv_sure, (layer, v) -> {
                    callback.onSure(layer);
                    callback.onClose();
                })
                .show();
    }

    /**
     * Offers buying VIP, paying once for a recording of the given seconds, or watching an ad.
     */
    public static void set_no_vip(Activity activity, long seconds, View view, GetPayResult getPayResult) {
        layer(activity, R.layout.dialog_no_vip)
                .bindData(layer -> ((TextView) layer.getView(R.id.tv_content)).setText("录音时长 " + MediaUtil.formatSeconds(seconds) + "，开通VIP或单次购买后即可转文字"))
                .onClickToDismiss(R.id.iv_close, (layer, v) -> {
                })
                .onClickToDismiss(R.id.tv_buy_vip, (layer, v) -> {
                    VipConfig.iPaySuccessCallback = getPayResult::onSuccess;
                    openPayVip(activity);
                })
                .onClickToDismiss(R.id.tv_pay_once, (layer, v) -> {
                    VipConfig.iPaySuccessCallback = getPayResult::onSuccess;
                    Intent intent = new Intent(activity, PayOnceActivity.class);
                    intent.putExtra("recordTime", seconds);
                    activity.startActivity(intent);
                })
                .onClick(R.id.tv_watch_ad, (layer, v) -> getPayResult.onUserOnce(layer))
                .show();
    }

    private static void openPayVip(Activity activity) {
        Intent intent = new Intent(activity, PayVipActivity.class);
        intent.putExtra("analyze", "弹窗");
        activity.startActivity(intent);
    }

    public interface IDialogDelCallback {
        void onSure();
    }

    public interface FreeCallback {
        void onClose();

        void onSure(AnyLayer anyLayer);
    }

    public interface GetPayResult {
        void onUserOnce(AnyLayer anyLayer);

        void onSuccess();
    }
}
