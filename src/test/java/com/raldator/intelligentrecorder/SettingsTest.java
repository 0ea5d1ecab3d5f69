/*
 * Exercises the settings screen. It checks the red dot shown on both home and settings until the
 * privacy page is opened from About, and the VIP card, which leads to payment only when the user
 * is not pro and ads are on. It also checks the score, share and feedback intents, and the
 * more-apps banner built from configured pictures. State is set through PreferenceUtil ("is_pro")
 * and through config JSON fields such as adState and moreAppPics, before the page under test is
 * built.
 */
package com.raldator.intelligentrecorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ms.banner.Banner;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Takes a controller so it can be applied straight to Robolectric.buildActivity(...).setup()
     * in one expression.
     */
    private static int visibility(ActivityController<?> page, int id) {
        return page.get().findViewById(id).getVisibility();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call looks at the next start
     * in order. With nothing started it returns null and this throws.
     */
    private static String nextUrl(Activity from) {
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    @Test
    public void privacyReadInAboutClearsBothRedDots() throws Exception {
        // Kept as a controller so home can be paused and resumed later to refresh its dot.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.iv_setting);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, open).setup();
        assertEquals(View.VISIBLE, visibility(home, R.id.iv_red));
        assertEquals(View.VISIBLE, visibility(settings, R.id.iv_red));
        click(settings.get(), R.id.ll_about);
        AboutActivity about = next(settings.get(), AboutActivity.class);
        assertEquals("智能录音机", text(about, R.id.tv_app_name));
        assertTrue(text(about, R.id.tv_version).contains("1.0.0"));
        click(about, R.id.tv_privacy);
        assertEquals("https://example.com/recorder/privacy.html", nextUrl(about));
        // The dots are checked only after pause().resume(), so the test expects each page to
        // refresh them on resume rather than at the click.
        settings.pause().resume();
        home.pause().resume();
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, visibility(settings, R.id.iv_red));
        assertNotEquals(View.VISIBLE, visibility(home, R.id.iv_red));
        click(settings.get(), R.id.iv_back);
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void vipCardOpensPaymentOnlyForNonVipsWithAds() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.cl_vip);
        // The payment page gets "analyze" set to 设置, and the settings page finishes behind it.
        assertEquals("设置", next(settings, PayVipActivity.class).getIntent().getStringExtra("analyze"));
        assertTrue(settings.isFinishing());

        // Preferences outlive the activity, so is_pro is set back to false before the ads case.
        PreferenceUtil.put("is_pro", true);
        assertEquals(View.GONE, visibility(Robolectric.buildActivity(SettingActivity.class).setup(), R.id.cl_vip));
        PreferenceUtil.put("is_pro", false);
        // With ads switched off, the card hides even for a non-pro user.
        config("{\"adState\":\"off\"}");
        assertEquals(View.GONE, visibility(Robolectric.buildActivity(SettingActivity.class).setup(), R.id.cl_vip));
    }

    @Test
    public void scoreShareAndFeedbackStartTheirIntents() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.ll_score);
        // The rating link is the market URL for this app's package id.
        assertEquals("market://details?id=com.raldator.intelligentrecorder", nextUrl(settings));
        click(settings, R.id.ll_share);
        // Share wraps an ACTION_SEND intent inside a chooser; the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/recorder"));
        click(settings, R.id.ll_feedback);
        assertEquals("https://example.com/recorder/feedback.html", nextUrl(settings));
    }

    @Test
    public void moreAppBannerShowsConfiguredPicturesAndOpensMoreApps() throws Exception {
        config("{\"moreAppPics\":[\"file:///a.png\",\"file:///b.png\"]}");
        BFYConfig.setMoreAppPics(new ArrayList<>()); // the SDK fetches afresh only with an empty cache, as at a start
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        Banner banner = settings.get().findViewById(R.id.settingBannerView);
        // The pictures arrive asynchronously, so waitFor polls for up to 5000 ms until the banner
        // shows.
        waitFor(banner::isShown, 5000);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // One page for each configured picture: two URLs give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first page opens the more-apps URL.
        click(pager.getChildAt(0));
        assertEquals("https://example.com/recorder/more.html", nextUrl(settings.get()));

        // An empty list plus a fresh resume must end with the banner hidden.
        config("{\"moreAppPics\":[]}");
        BFYConfig.setMoreAppPics(new ArrayList<>());
        settings.pause().resume();
        waitFor(() -> banner.getVisibility() == View.GONE, 5000);
    }
}
