/*
 * Drives the recorder screens under Robolectric. Most tests go through openRecorder, which
 * installs a fake microphone playing a 440 Hz tone before any activity is built and then taps
 * start on the home screen. After that, recordFor lets real time pass so the timer and the MP3
 * file grow before the asserts. The permission test uses answerRequest instead: it resets
 * preferences, denies all three permissions, and hands chosen grant or deny results straight to
 * MainActivity.onRequestPermissionsResult.
 */
package com.raldator.intelligentrecorder;

import android.content.Intent;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends AppTestBase {

    /** Opens the recorder from home, with a 440 Hz tone at the microphone. */
    private RecordActivity openRecorder() throws Exception {
        // The provider is set before MainActivity is built, so the recorder's AudioRecord reads
        // from this source instead of real hardware.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            // Sample index kept across calls, so the wave continues smoothly from one buffer to
            // the next.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++)
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100));
                // Reporting size means every requested sample counts as read; a read never comes
                // back short.
                return size;
            }
        });
        // Granted first because, as the last test shows, home opens RecordActivity only when all
        // three permissions are granted.
        grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_start);
        return next(main, RecordActivity.class);
    }

    /**
     * Sleeps in real time because the recording is timed by the wall clock, not by the looper.
     * idle() follows so the caller reads the screen afterwards.
     */
    private static void recordFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    @Test
    public void savedRecordingIsATimestampedMp3() throws Exception {
        RecordActivity record = openRecorder();
        click(record, R.id.tv_save); // within the first second: ignored
        assertFalse(record.isFinishing());
        // 1.4 s sits between one and two seconds, which leaves room for timing jitter either way
        // around the expected 00:00:01.
        recordFor(1400);
        assertEquals("00:00:01", text(record, R.id.tv_time));
        click(record, R.id.tv_save);
        assertTrue(record.isFinishing());
        // Exactly one file means nothing else, such as the current.mp3 seen in the next test, is
        // left next to the saved recording.
        File[] files = recordingsDir().listFiles();
        assertEquals(1, files.length);
        // The name without .mp3 must parse as, say, "2024-01-02 03:04:05". It is read in the
        // default time zone, so the 5 s window holds only if the name was written in that zone
        // too.
        long stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(files[0].getName().replace(".mp3", "")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 5000);
        byte[] mp3 = Files.readAllBytes(files[0].toPath());
        // Matches only when the first byte is 0xFF and the top three bits of the second are set.
        // 0xFF << 8 is 0xFF00, and OR-ing the masked second byte gives 0xFFE0.
        assertEquals(0xFFE0, (mp3[0] & 0xFF) << 8 | mp3[1] & 0xE0); // MPEG frame sync
        // 128 kbit/s is 16,000 bytes/s, so 1.4 s is about 22,400 bytes. The bounds allow for
        // timing jitter and encoder padding.
        assertTrue(mp3.length + " bytes", mp3.length > 12_000 && mp3.length < 40_000); // ~1.4 s at 128 kbit/s
        RecordDoneActivity done = next(record, RecordDoneActivity.class);
        // RecordDoneActivity must receive the saved file's absolute path under the "filePath"
        // extra.
        assertEquals(files[0].getAbsolutePath(), done.getIntent().getStringExtra("filePath"));
    }

    @Test
    public void pauseContinueResetAndLeaveWithConfirm() throws Exception {
        RecordActivity record = openRecorder();
        recordFor(1200);
        click(record, R.id.tv_pause);
        // While paused, the button offers continue_record.
        assertEquals(record.getString(R.string.continue_record), text(record, R.id.tv_pause));
        String paused = text(record, R.id.tv_time);
        recordFor(1200);
        // 1.2 s spent paused leaves the time unchanged.
        assertEquals(paused, text(record, R.id.tv_time));
        click(record, R.id.tv_pause);
        assertEquals(record.getString(R.string.pause_record), text(record, R.id.tv_pause));
        recordFor(1300);
        // Counted time is 1.2 s before the pause plus 1.3 s after, 2.5 s, which shows as 00:00:02.
        // The 1.2 s paused must not count.
        assertEquals("00:00:02", text(record, R.id.tv_time));
        // Reset is pressed while paused. Afterwards the button offers pause_record again and the
        // time restarts from zero; 300 ms is too short to reach 00:00:01.
        click(record, R.id.tv_pause);
        click(record, R.id.rl_reset);
        recordFor(300);
        assertEquals("00:00:00", text(record, R.id.tv_time));
        assertEquals(record.getString(R.string.pause_record), text(record, R.id.tv_pause));

        record.onBackPressed();
        // tv_cancel dismisses the leave prompt: the page stays open and current.mp3 is still on
        // disk.
        click(record, R.id.tv_cancel);
        assertFalse(record.isFinishing());
        assertTrue(new File(recordingsDir(), "current.mp3").exists());
        // Leaving this time goes through tv_cancle and then tv_sure, after which the folder must
        // be empty, so the unsaved current.mp3 is gone.
        click(record, R.id.tv_cancle);
        click(record, R.id.tv_sure);
        assertTrue(record.isFinishing());
        assertEquals(0, recordingsDir().list().length);
    }

    @Test
    public void backWithConfirmStopsTheRecorderAndDeletesTheFile() throws Exception {
        RecordActivity record = openRecorder();
        recordFor(1200);
        record.onBackPressed();
        click(record, R.id.tv_sure);
        assertTrue(record.isFinishing());
        // Reads the time once the page is finishing and again 1.2 s later; any change would mean
        // capture went on.
        String stopped = text(record, R.id.tv_time);
        recordFor(1200);
        assertEquals(stopped, text(record, R.id.tv_time)); // the microphone is off
        assertEquals(0, recordingsDir().list().length);
    }

    /** Taps record on a fresh home screen, confirms the explanation and answers the system request. */
    private MainActivity answerRequest(boolean askAgain, int... results) throws Exception {
        // Clearing SPUtils storage makes home behave as on first use, so the explanation appears
        // again; the last assert shows it otherwise appears only once.
        SPUtils.getInstance().clear();
        shadowOf(app).denyPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_start);
        click(main, R.id.tvKnow);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // results[i] answers requestedPermissions[i]: 0 is PackageManager.PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED. Each denial sets shouldShowRequestPermissionRationale to
        // askAgain, so false acts like "don't ask again".
        for (int i = 0; i < results.length; i++) {
            if (results[i] == 0) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            else shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], askAgain);
        }
        // Dropped so that later getNextStartedActivity calls see only what the app starts in
        // response to the answer.
        shadowOf(main).clearNextStartedActivities(); // the system's request page
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return main;
    }

    @Test
    public void homeAsksForAllThreePermissionsBeforeRecording() throws Exception {
        MainActivity main = answerRequest(true, 0, 0, 0);
        assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // RECORD_AUDIO is granted but both storage permissions are denied and still askable. The
        // app should only show the permission toast and start nothing.
        main = answerRequest(true, 0, -1, -1); // storage refused
        assertEquals(app.getString(R.string.permission), latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Every permission is denied with no rationale, which counts as refused for good. The app
        // should open this app's system details page, addressed as package:<name>.
        main = answerRequest(false, -1, -1, -1); // refused for good
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        click(main, R.id.iv_start); // the explanation shows once
        // The next tap gets a toast telling the user to enable recording in system settings, with
        // no new explanation or request.
        assertEquals("请到系统设置开启录音权限", latestToast());
    }
}
