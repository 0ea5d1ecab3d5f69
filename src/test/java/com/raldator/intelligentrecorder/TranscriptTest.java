/*
 * Exercises the transcript page. It writes a 1000-byte file under a timestamp name, stores "hello
 * world" for that path with DataDB.insertForDB, and opens VoiceToTextActivity with that path as
 * "filePath". It then checks the text, playback time, clipboard copy, the .txt written for sharing
 * and the delayed share sheet, and that back closes the page.
 */
package com.raldator.intelligentrecorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raldator.intelligentrecorder.db.DataDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transcript screen shows, plays, copies, shares and closes. */
public class TranscriptTest extends AppTestBase {

    @Test
    public void showsPlaysCopiesSharesAndCloses() throws Exception {
        File mp3 = new File(recordingsDir(), "2024-01-02 03:04:05.mp3");
        Files.write(mp3.toPath(), new byte[1000]);
        // Stored in Realm's default instance under the file path, which is what the page receives
        // as "filePath".
        DataDB.insertForDB(Realm.getDefaultInstance(), mp3.getPath(), "hello world");
        Intent intent = new Intent(app, VoiceToTextActivity.class).putExtra("filePath", mp3.getPath());
        VoiceToTextActivity page = Robolectric.buildActivity(VoiceToTextActivity.class, intent).setup().get();
        assertEquals("hello world", text(page, R.id.tv_text));
        // The total time appears asynchronously, so the test polls for up to 5 s.
        waitFor(() -> text(page, R.id.tv_total_time).equals("00:02:05"), 5000);

        click(page, R.id.iv_play);
        // Play time is driven by the main looper, so advancing it 3 s makes the timer read
        // 00:00:03 without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", text(page, R.id.tv_time));

        click(page, R.id.rl_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.copy_success), latestToast());

        click(page, R.id.rl_share);
        // The text file keeps the MP3's base name with .txt, inside a folder under external
        // storage, and must hold the transcript as UTF-8.
        File txt = new File(android.os.Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-语音转写/2024-01-02 03:04:05.txt");
        assertEquals("hello world", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        assertNull(shadowOf(page).peekNextStartedActivity()); // the share sheet follows 500 ms later
        // Advancing exactly 500 ms brings up the share sheet, so the delay is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertShared(page, txt);

        click(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }
}
