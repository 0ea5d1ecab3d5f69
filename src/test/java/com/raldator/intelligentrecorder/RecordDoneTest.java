/*
 * Opens RecordDoneActivity on a 2048-byte file named like a timestamp and checks the title, size
 * line and duration it shows. It also drives playback, the change-voice and share buttons, and
 * back handling, where only the done button may finish the screen. The ad banner's close must
 * survive into a fresh activity on the same file.
 */
package com.raldator.intelligentrecorder;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordDoneTest extends AppTestBase {

    /**
     * Set by open() and read by assertShared, so each test must call open() first.
     */
    private File file;

    private RecordDoneActivity open() throws Exception {
        // The title shown is this name without its .mp3 extension.
        file = new File(recordingsDir(), "2024-05-02 09:00:00.mp3");
        Files.write(file.toPath(), new byte[2048]);
        return Robolectric.buildActivity(RecordDoneActivity.class,
                new Intent(app, RecordDoneActivity.class).putExtra("filePath", file.getAbsolutePath())).setup().get();
    }

    @Test
    public void showsPlaysSharesAndOnlyDoneCloses() throws Exception {
        RecordDoneActivity done = open();
        assertEquals("2024-05-02 09:00:00", text(done, R.id.tv_title));
        // 2048 bytes / 1024 = 2.000 KB, shown to three decimals.
        assertEquals("2.000KB  mp3", text(done, R.id.tv_close_content));
        waitFor(() -> "00:02:05".equals(text(done, R.id.tv_total_time)), 2000);

        ImageView play = done.findViewById(R.id.iv_play);
        click(play);
        assertEquals(R.mipmap.ic_record_item_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // 25.5 s of looper time shows as 00:00:25, so partial seconds are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25_500));
        assertEquals("00:00:25", text(done, R.id.tv_time));
        click(play);
        assertEquals(R.mipmap.ic_record_item_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(play); // continues to the end
        // 25 s + 100 s runs past the 125 s length, so playback ends at 00:02:05 and the icon
        // returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals("00:02:05", text(done, R.id.tv_time));
        assertEquals(R.mipmap.ic_record_item_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        click(done, R.id.tv_change_voice);
        assertEquals("功能待确定", latestToast());

        click(done, R.id.tv_share);
        assertShared(done, file);

        done.onBackPressed();
        assertFalse(done.isFinishing());
        click(done, R.id.tv_done);
        assertTrue(done.isFinishing());
    }

    @Test
    public void closedBannerStaysClosed() throws Exception {
        RecordDoneActivity done = open();
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_ad).getVisibility());
        click(done, R.id.ad_close);
        assertEquals(View.GONE, done.findViewById(R.id.rl_ad).getVisibility());
        // A second activity built by open() starts with the banner gone, so the close outlives the
        // activity instance.
        assertEquals(View.GONE, open().findViewById(R.id.rl_ad).getVisibility());
    }
}
