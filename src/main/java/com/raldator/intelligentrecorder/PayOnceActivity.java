/*
 * Shows a one-time purchase for a single recording. initView reads the recording length in seconds
 * from the intent and splits it into minutes and seconds. It charges every started minute at the
 * per-minute rate from VipConfig and shows the same total as both the order price and the pay
 * price. Tapping pay hands that total string to VipConfig.payMinutes, and destroying the screen
 * clears VipConfig's shared pay-success callback.
 */
package com.raldator.intelligentrecorder;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.intelligentrecorder.base.BaseActivity;

//单次购买
public class PayOnceActivity extends BaseActivity {
    @BindView(R.id.iv_notch)
    ImageView iv_notch;
    //录音时长
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    //单价
    @BindView(R.id.tv_unit_price)
    TextView tv_unit_price;
    //购买总价
    @BindView(R.id.tv_order_price)
    TextView tv_order_price;
    //支付价格
    @BindView(R.id.tv_pay_price)
    TextView tv_pay_price;
    private String price;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusHeight(iv_notch);
        createClick();
        // A missing extra gives 0, which shows 0分钟00秒 and a price of 0.00.
        long recordTime = getIntent().getLongExtra("recordTime", 0);
        int[] ints = formatSeconds(recordTime);
        tv_total_time.setText(ints[0] + "分钟" +
                (ints[1] < 10 ? "0" : "") +
                ints[1] + "秒");
        tv_unit_price.setText(VipConfig.getMoney_key_for_minutes() + "元/分钟");
        // Any leftover second rounds up to a whole minute: 125 s gives [2, 5], so 3 minutes are
        // charged.
        int moneyN = ints[0] + (ints[1] > 0 ? 1 : 0);
        // The same string feeds both price labels and payMinutes, so the amount sent matches what
        // is displayed; parseFloat throws if the configured rate is not numeric.
        price = String.format("%.2f", moneyN * Float.parseFloat(VipConfig.getMoney_key_for_minutes()));
        tv_order_price.setText("¥" + price);
        tv_pay_price.setText("¥" + price);
    }

    /**
     * Splits a second count into whole minutes and remaining seconds, for example 61 gives [1, 1];
     * a negative input gives negative parts because Java division truncates toward zero.
     */
    public static int[] formatSeconds(long time) {
        int[] result = new int[2];
        result[0] = (int) (time / 60);
        result[1] = (int) (time % 60);
        return result;
    }

    private void createClick() {
        addClick(new int[]{R.id.iv_back, R.id.tv_now_pay}, v -> {
            if (isFastClick())
                return;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_now_pay:
                    tecentAnalyze("007_1.0.0_paid3");
                    VipConfig.payMinutes(this, price);
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is a static field reached through VipConfig, so it is cleared here rather
        // than left to outlive this screen.
        VipConfig.iPaySuccessCallback = null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_once;
    }
}
