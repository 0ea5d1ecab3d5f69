/*
 * Base for the Robolectric tests. Before each test it clears FileProvider's root cache and two
 * preference stores, and makes every media source report 125 s; after each test it releases the
 * static player. The helpers drive the UI as a person would: they reset the click guards, require
 * the view to be shown, click, and idle the main looper. Others follow started activities, check
 * shares, build spoken or silent mp3 files with external tools, and run a local recognizer server
 * shared by one test class.
 */
package com.raldator.intelligentrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.base.BaseFragment;
import com.raldator.intelligentrecorder.util.MediaUtil;
import com.raldator.zh.bafenyilib.config.BFYConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import recognizer.RecognizerServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: a clean preference store, playable media of 125 s, and helpers that click as a
 * person would (past the 1 s double-click guard) and let the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The current test's application, set in setUpApp.
     */
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots statically, but each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SPUtils.getInstance().clear();
        // A second preference file, by name, is emptied too. commit() writes at once, so the next
        // read sees it empty.
        app.getSharedPreferences("bfy_preference", 0).edit().clear().commit();
        // Every data source reports a 125,000 ms duration with no preparation delay, which
        // MediaUtil shows as 00:02:05.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
    }

    @After
    public void tearDownApp() {
        // Otherwise the static player and its state would carry into the next test.
        MediaUtil.releaseMedia();
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Writes the local config file that overlays the shipped one. */
    protected void config(String json) throws Exception {
        Files.write(BFYConfig.localFile().toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Uses real wall-clock time, since the awaited work runs on other threads. After each 20
        // ms pause the main looper is idled so that posted results run.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline passes without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static void click(View view) throws Exception {
        // lastClickTime is a static long on both bases; setting it to 0 lets the next click pass
        // the fast-click check.
        for (Class<?> type : new Class<?>[]{BaseActivity.class, BaseFragment.class}) {
            Field field = type.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0);
        }
        // A hidden view fails here, because performClick would still work on it.
        assertTrue("not shown", view.isShown());
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast; utilcode shows its own view, so it is read from there. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast made with text gives it directly. Otherwise the first TextView in the toast's
        // view, found depth-first, is used.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** Builds and shows the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the most recently started activity is taken, and it must be of this class.
        assertTrue("no " + type.getSimpleName() + " started", intent != null && type.getName().equals(intent.getComponent().getClassName()));
        // Passing the intent lets its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks that the activity opened a share sheet for the file, readable through its content uri. */
    protected static void assertShared(Activity activity, File file) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent as EXTRA_INTENT, whose EXTRA_STREAM is the shared uri.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver checks that the provider serves exactly the file's
        // bytes.
        assertArrayEquals(Files.readAllBytes(file.toPath()), activity.getContentResolver().openInputStream(uri).readAllBytes());
    }

    protected static File recordingsDir() {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "智能录音机/智能录音机-录音");
        // mkdirs leaves an existing folder as it is.
        dir.mkdirs();
        return dir;
    }

    private static RecognizerServer recognizer;

    /** The local recognizer's address for the config's voiceUrl; started once per test class. */
    protected static String recognizerUrl() throws Exception {
        // Started at first use and kept for the rest of the class until stopRecognizer.
        if (recognizer == null) recognizer = RecognizerServer.start("127.0.0.1", 0, null);
        return "http://127.0.0.1:" + recognizer.getPort() + "/recognize";
    }

    @AfterClass
    public static void stopRecognizer() {
        if (recognizer != null) recognizer.stop();
        // Reset so the next class starts a new server.
        recognizer = null;
    }

    /** A recording in the recordings folder: the words spoken, or 2 s of silence for null. */
    protected static File mp3(String words) throws Exception {
        // The name is fixed, so each call overwrites the same recording.
        File mp3 = new File(recordingsDir(), "2024-01-02 03:04:05.mp3");
        File wav = File.createTempFile("speech", ".wav");
        // For null, sox writes 2 s of 16 kHz mono 16-bit silence; otherwise espeak-ng speaks the
        // words at 140 words a minute into the wav.
        if (words == null) run("sox", "-n", "-r", "16000", "-c", "1", "-b", "16", wav.getPath(), "trim", "0", "2");
        else run("espeak-ng", "-v", "en-us+m1", "-s", "140", "-w", wav.getPath(), words);
        // lame encodes the wav to mp3, after which the temporary wav is deleted.
        run("lame", "--quiet", wav.getPath(), mp3.getPath());
        wav.delete();
        return mp3;
    }

    private static void run(String... command) throws Exception {
        // Requires exit status 0. Output is discarded, including errors, which are merged into it.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /** Expands the first row of the home list and returns its convert button. */
    protected static TextView changeText(Activity main) throws Exception {
        idle();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The row is clicked only when no convert button is shown yet, so calling this on an
        // expanded row does not click it again.
        if (!main.findViewById(R.id.tv_change_text).isShown())
            click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recordItemView));
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_change_text);
    }

    /** Waits for the conversion to open the transcript, and builds it. */
    protected static VoiceToTextActivity converted(Activity from) throws Exception {
        // Allows up to 60 s of real time for the background conversion. peek leaves the intent in
        // place for next() to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 60000);
        return next(from, VoiceToTextActivity.class);
    }
}
