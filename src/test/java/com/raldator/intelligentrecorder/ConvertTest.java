/*
 * Converts a home-screen recording through MainActivity under Robolectric, steering the recognizer
 * by writing voiceUrl into the app config before each tap. The first test converts once as a VIP
 * user. It then points voiceUrl at a closed port, so reopening the stored text can only pass if no
 * request is made. The second test walks three failing cases in step through parallel arrays,
 * checking each case's toast, an empty DataDB table and that no screen was started.
 */
package com.raldator.intelligentrecorder;

import android.widget.TextView;

import com.raldator.intelligentrecorder.db.DataDB;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A VIP user converts a home row; failures toast and store nothing. */
public class ConvertTest extends AppTestBase {

    /**
     * The url is spliced into the JSON as is, so it must hold no quote or backslash.
     */
    private void voiceUrl(String url) throws Exception {
        config("{\"otherParams\":{\"voiceUrl\":\"" + url + "\"}}");
    }

    /**
     * Port 0 asks the OS for a free port, and try-with-resources closes the socket on return, so
     * nothing listens at the returned URL and a request fails to connect.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/recognize";
        }
    }

    @Test
    public void vipConvertsARowAndThenOpensTheStoredText() throws Exception {
        voiceUrl(recognizerUrl());
        // Set before the activity is built, so the home screen starts as VIP and the tap converts
        // with no ad dialog.
        PreferenceUtil.put("is_pro", true);
        mp3("please convert this recording to text");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        click(changeText(main));
        String words = text(converted(main), R.id.tv_text);
        assertFalse(words.isEmpty());
        // Back on the home screen the row offers the stored text, which opens with no request.
        voiceUrl(closedUrl());
        // The pause and resume cycle makes the home row be shown again, so its button now reads
        // look_text.
        home.pause().resume();
        TextView button = changeText(main);
        assertEquals(main.getString(R.string.look_text), button.getText().toString());
        click(button);
        assertEquals(words, text(next(main, VoiceToTextActivity.class), R.id.tv_text));
    }

    @Test
    public void failuresToastAndStoreNothing() throws Exception {
        PreferenceUtil.put("is_pro", true);
        File mp3 = mp3(null);
        // Kept in memory because case 1 overwrites the file with 5000 zero bytes, and case 2 must
        // restore the silent audio.
        byte[] silence = Files.readAllBytes(mp3.toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For index i, case 0 cannot connect, case 1 sends bytes the recognizer rejects and its
        // message shows in the toast, and case 2 sends silence and nothing is recognized.
        String[] urls = {closedUrl(), recognizerUrl(), recognizerUrl()};
        byte[][] audio = {silence, new byte[5000], silence};
        String[] toasts = {"网络连接失败，请稍后重试", "转文字失败：audio cannot be decoded as mp3", "没有识别到文字"};
        for (int i = 0; i < urls.length; i++) {
            voiceUrl(urls[i]);
            Files.write(mp3.toPath(), audio[i]);
            click(changeText(main));
            String toast = toasts[i];
            // Copied to an effectively final local so the lambda can use it; polls for up to 60000
            // ms.
            waitFor(() -> toast.equals(latestToast()), 60000);
            assertTrue(Realm.getDefaultInstance().where(DataDB.class).findAll().isEmpty());
            assertNull(shadowOf(main).peekNextStartedActivity());
        }
    }
}
