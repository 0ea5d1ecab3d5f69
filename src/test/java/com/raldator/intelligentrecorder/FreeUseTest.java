/*
 * Covers the free-use paths a non-VIP user takes when converting. Rewarded ads grant uses stored
 * in the freeCount and freeDay preferences, and an ad error still grants the first use. Used-up
 * uses lead to an upgrade dialog instead, and a free day skips the dialogs for 24 hours. The main
 * looper is advanced by hand so the ad spinner, the ad's playtime and its close control can be
 * driven step by step.
 */
package com.raldator.intelligentrecorder;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.intelligentrecorder.util.AdDialogUtil;
import com.raldator.intelligentrecorder.util.DateUtil;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free uses won by watching reward ads. */
public class FreeUseTest extends AppTestBase {

    /**
     * Moves the paused main looper's clock forward, running every task posted or delayed within
     * that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search in child index order, returning the first TextView whose text matches
     * exactly, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps a dialog button that starts an ad: the spinner turns once, then the ad plays to its reward and is closed. */
    private static void watchAd(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        assertTrue(main.findViewById(R.id.cl_rote).isShown());
        assertNotNull(main.findViewById(R.id.iv_rote).getAnimation());
        // Runs the pending tasks, after which the spinner must be gone again.
        idle();
        assertFalse(main.findViewById(R.id.cl_rote).isShown());
        // 6000 ms of looper time lets the ad reach its reward before the close control, found by
        // its text from the window's decor view, is tapped.
        idleFor(6000);
        click(find(main.getWindow().getDecorView(), "关闭"));
    }

    @Test
    public void twoAdsWinAUseAndThenAFreeDay() throws Exception {
        config("{\"otherParams\":{\"voiceUrl\":\"" + recognizerUrl() + "\"}}");
        mp3("please convert this recording to text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(changeText(main));
        watchAd(main, R.id.tv_watch_ad);
        assertNull(main.findViewById(R.id.tv_watch_ad));
        assertEquals(1, PreferenceUtil.getInt("freeCount", 0));
        watchAd(main, R.id.tv_sure); // the once dialog offers a free day for a second ad
        // freeDay holds the grant time in epoch milliseconds, so it must lie within 60000 ms of
        // now.
        long freeDay = PreferenceUtil.getLong("freeDay", 0);
        assertTrue(System.currentTimeMillis() - freeDay < 60000);
        assertEquals(5, PreferenceUtil.getInt("freeCount", 0));
        // The expiry shown is the grant time plus 24 × 3600_000 = 86,400,000 ms, formatted with
        // seconds.
        assertEquals("有效期：" + DateUtil.timeStamp2DateForyyyy_mm_dd_hh_mm_ss(freeDay + 24 * 3600_000L), text(main, R.id.tv_vip_desc));
        click(main, R.id.tv_sure); // the one-day dialog converts
        assertFalse(text(converted(main), R.id.tv_text).isEmpty());
    }

    @Test
    public void anAdErrorGrantsTheUseOnlyAsTheFlowsFirstError() throws Exception {
        config("{\"adServer\":\"\",\"otherParams\":{\"voiceUrl\":\"" + recognizerUrl() + "\"}}");
        mp3("please convert this recording to text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdDialogUtil.mAdError = 1; // left from an earlier flow: the tap starts a new count
        click(changeText(main));
        click(main, R.id.tv_watch_ad);
        // The error grants the use as a finished ad would: freeCount is 1 and the ad dialog is
        // closed.
        assertEquals(1, PreferenceUtil.getInt("freeCount", 0));
        assertNull(main.findViewById(R.id.tv_watch_ad));
        click(main, R.id.iv_close); // the once dialog's close converts
        assertFalse(text(converted(main), R.id.tv_text).isEmpty());

        AdDialogUtil.mAdError = 1; // a second error in one flow grants nothing
        // Called directly with a callback that would set freeCount to 9; the count stays 1 and
        // mAdError rises from 1 to 2, so the callback never ran.
        MainActivity.showAdDialog(main, null, () -> PreferenceUtil.put("freeCount", 9));
        idle();
        assertEquals(2, AdDialogUtil.mAdError);
        assertEquals(1, PreferenceUtil.getInt("freeCount", 0));
    }

    @Test
    public void usedUpFreeUsesOfferTheUpgradeWhoseCloseStillConverts() throws Exception {
        config("{\"otherParams\":{\"voiceUrl\":\"" + recognizerUrl() + "\"}}");
        // 5 is the count a free day sets, and with it the tap offers no ad button.
        PreferenceUtil.put("freeCount", 5);
        mp3("please convert this recording to text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(changeText(main));
        assertNull(main.findViewById(R.id.tv_watch_ad));
        click(main, R.id.tv_sure); // the upgrade's own button opens the VIP page
        next(main, PayVipActivity.class);
        // A second tap on the row reaches the upgrade again, and closing it instead of buying
        // still converts.
        click(changeText(main));
        click(main, R.id.iv_close);
        assertFalse(text(converted(main), R.id.tv_text).isEmpty());
    }

    @Test
    public void aFreeDaySkipsTheDialogsForTwentyFourHours() throws Exception {
        config("{\"otherParams\":{\"voiceUrl\":\"" + recognizerUrl() + "\"}}");
        mp3(null);
        // 23 hours ago lies inside the 24-hour window, so the tap skips the dialogs. The silent
        // mp3 then ends in the no-text toast, which shows the conversion ran.
        PreferenceUtil.put("freeDay", System.currentTimeMillis() - 23 * 3600_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(changeText(main));
        assertNull(main.findViewById(R.id.tv_watch_ad));
        waitFor(() -> "没有识别到文字".equals(latestToast()), 60000);
        // 25 hours ago lies outside the window, so the ad dialog returns.
        PreferenceUtil.put("freeDay", System.currentTimeMillis() - 25 * 3600_000L);
        click(changeText(main));
        assertNotNull(main.findViewById(R.id.tv_watch_ad));
    }
}
