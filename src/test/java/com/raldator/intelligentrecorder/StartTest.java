/*
 * Walks the first-run start. The test accepts the tip and then the permission explanation, grants
 * everything and answers request code 996, then waits for App.isInit. Advancing the looper past
 * the 3 s splash then leads to MainActivity showing HomeFragment. Refusing the tip twice instead
 * finishes the splash with nothing started.
 */
package com.raldator.intelligentrecorder;

import androidx.fragment.app.Fragment;

import com.raldator.intelligentrecorder.application.App;
import com.raldator.intelligentrecorder.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void acceptingTheTipReachesHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first tap accepts the tip.
        click(splash, R.id.tvKnow);
        // The permission explanation comes next; confirming it asks the system.
        click(splash, R.id.tvKnow);
        assertEquals(996, shadowOf(splash).getLastRequestedPermission().requestCode);
        grantAll();
        // The arrays are empty, so the splash must decide from the permissions actually granted by
        // grantAll, not from these results.
        splash.onRequestPermissionsResult(996, new String[0], new int[0]);
        // Initialisation is awaited by polling for up to 5 s.
        waitFor(() -> App.isInit, 5000);
        // The stand-in splash ad shows for 3 s, then the home screen opens.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertTrue(fragment instanceof HomeFragment);
        assertEquals("智能录音机", text(main, R.id.tv_title));
    }

    @Test
    public void decliningTwiceQuits() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.tvRefuse);
        // After the first refusal the tip stays open and its confirm button now reads 再次查看.
        assertEquals("再次查看", text(splash, R.id.tvKnow));
        click(splash, R.id.tvRefuse);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
