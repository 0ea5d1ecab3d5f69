/*
 * Launches SplashActivity under Robolectric and taps through the tip and permission screens. It
 * then grants permissions, waits up to 10 s of real time for the SDK's init, advances past the
 * splash and builds the MainActivity it starts. The visible text of each screen is printed along
 * the way. Its only checks are the helpers': a clicked view must be shown, the wait must not time
 * out, and the started activity must be MainActivity.
 */
package com.raldator.intelligentrecorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.intelligentrecorder.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start (README): App, then the launcher, printing what each screen shows.
 * The taps are the ones a person makes on the tip and the permission prompt.
 */
public class AppHost extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("tip", splash);
        click(splash, R.id.tvKnow);
        print("permission", splash);
        click(splash, R.id.tvKnow);
        grantAll();
        // The permission result is delivered directly with empty arrays; the permissions
        // themselves were granted just above.
        splash.onRequestPermissionsResult(996, new String[0], new int[0]);
        waitFor(() -> App.isInit, 10000);
        idle();
        print("splash ad", splash);
        // Advances the main looper by 4 s of fake time so the splash's delayed work runs.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(4));
        print("home", next(splash, MainActivity.class));
    }

    private static void print(String title, Activity activity) {
        StringBuilder out = new StringBuilder("== " + title + " (" + activity.getClass().getSimpleName() + ") ==\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden subtrees are skipped, so only what is on screen is printed, in view-tree order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
