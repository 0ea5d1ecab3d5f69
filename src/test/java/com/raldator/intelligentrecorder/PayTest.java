/*
 * Tests buying VIP from the home banner and paying once for a single conversion.
 * BFYPay.setPaidForTest decides whether a pay tap succeeds. Before it is set, taps must leave VIP
 * off and the page open. The @After resets that flag and VipConfig.iPaySuccessCallback, both
 * static, so later tests start unpaid with no pending callback.
 */
package com.raldator.intelligentrecorder;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.application.VipConfig;
import com.raldator.zh.bafenyilib.pay.BFYPay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying VIP and paying once, through the stand-in billing. */
public class PayTest extends AppTestBase {

    @After
    public void unpaid() {
        BFYPay.setPaidForTest(false);
        VipConfig.iPaySuccessCallback = null;
    }

    @Test
    public void buyingVipFromTheHomeBanner() throws Exception {
        // The pay page shows the original price 68 in its offer line and 28 as the current price.
        config("{\"otherParams\":{\"money_key_for_vip\":\"28\",\"original_money_key_for_vip\":\"68\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_open_vip);
        PayVipActivity pay = next(main, PayVipActivity.class);
        assertEquals("限时特惠 原价68元", text(pay, R.id.tv_money));
        assertEquals("28", text(pay, R.id.vip_now_money));
        RecyclerView privileges = pay.findViewById(R.id.rv_privilege);
        assertEquals(3, privileges.getChildCount());
        assertEquals("去除页面广告", ((TextView) privileges.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // With nothing bought, restore only reports that there is no purchase to restore.
        click(pay, R.id.tv_retore);
        assertEquals("没有可恢复的购买", latestToast());
        click(pay, R.id.tv_now_pay);
        assertFalse(VipConfig.isVip());
        assertFalse(pay.isFinishing());

        BFYPay.setPaidForTest(true);
        click(pay, R.id.tv_now_pay);
        assertTrue(VipConfig.isVip());
        assertTrue(pay.isFinishing());
        assertEquals("有效期：永久有效", text(main, R.id.tv_vip_desc));
    }

    @Test
    public void payingOnceRunsTheWaitingConversion() throws Exception {
        config("{\"otherParams\":{\"money_key_for_minutes\":\"0.80\",\"voiceUrl\":\"" + recognizerUrl() + "\"}}");
        mp3("please convert this recording to text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = changeText(main);
        // The once price depends on the duration, so the tap waits up to 5000 ms for 00:02:05 to
        // be read.
        waitFor(() -> text(main, R.id.tv_total_time).equals("00:02:05"), 5000);
        click(button);
        click(main, R.id.tv_pay_once);
        PayOnceActivity once = next(main, PayOnceActivity.class);
        assertEquals("2分钟05秒", text(once, R.id.tv_total_time));
        assertEquals("0.80元/分钟", text(once, R.id.tv_unit_price));
        // 2 min 05 s is three started minutes, and 3 × 0.80 = 2.40.
        assertEquals("¥2.40", text(once, R.id.tv_pay_price));
        BFYPay.setPaidForTest(true);
        click(once, R.id.tv_now_pay);
        assertTrue(once.isFinishing());
        assertFalse(text(converted(main), R.id.tv_text).isEmpty());
    }

    @Test
    public void everyStartedMinuteIsCharged() throws Exception {
        // 120 s is exactly two minutes, charged ¥1.00. 59 s is one started minute, charged ¥0.50.
        // With no price configured, both give 0.50 per minute.
        long[] seconds = {120, 59};
        String[] prices = {"¥1.00", "¥0.50"};
        for (int i = 0; i < seconds.length; i++) {
            Intent intent = new Intent(app, PayOnceActivity.class).putExtra("recordTime", seconds[i]);
            PayOnceActivity once = Robolectric.buildActivity(PayOnceActivity.class, intent).setup().get();
            assertEquals(prices[i], text(once, R.id.tv_order_price));
        }
    }
}
